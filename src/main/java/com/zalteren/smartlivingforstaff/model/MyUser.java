/*
 * Gson-mapped user record in which most keys carry an underscore prefix. Phone and address decode
 * into nested objects, and domain nests a MyDomain. Dates and status stay as raw strings, so any
 * parsing falls to the reader.
 */
package com.zalteren.smartlivingforstaff.model;

import com.google.gson.annotations.SerializedName;

public class MyUser {
    @SerializedName("_id")
    public String id;
    @SerializedName("_username")
    public String username;
    @SerializedName("_password")
    public String password;
    @SerializedName("_firstname")
    public String firstname;
    @SerializedName("_lastname")
    public String lastname;
    @SerializedName("firstnameEN")
    public String firstnameEN;
    @SerializedName("lastnameEN")
    public String lastnameEN;
    @SerializedName("_role")
    public String role;
    @SerializedName("_domaId")
    public String domaId;
    @SerializedName("subRole")
    public String subRole;
    /**
     * The lower-case types phone and address are the model classes in this package, not strings.
     */
    @SerializedName("phone")
    public phone phone;
    @SerializedName("email")
    public String email;
    @SerializedName("address")
    public address address;
    @SerializedName("btk")
    public String btk;
    @SerializedName("img")
    public String img;
    @SerializedName("_status")
    public String status;
    @SerializedName("createDate")
    public String createDate;
    @SerializedName("lastUpdate")
    public String lastUpdate;
    @SerializedName("domain")
    public MyDomain domain;
}
