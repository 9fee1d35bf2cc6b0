/*
 * Gson-mapped device as read from responses. Status and type are strings here and owner is a list,
 * so the same JSON keys decode differently than in DeviceCreate.
 */
package com.zalteren.smartlivingforstaff.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyDevice {
    @SerializedName("_id")
    public String id;
    @SerializedName("_name")
    public String name;
    @SerializedName("_type")
    public String type;
    @SerializedName("address")
    public String address;
    @SerializedName("_domaId")
    public String domaId;
    @SerializedName("_deviId")
    public String deviId;
    @SerializedName("_status")
    public String status;
    @SerializedName("owner")
    public List<Owner> owner;
}
