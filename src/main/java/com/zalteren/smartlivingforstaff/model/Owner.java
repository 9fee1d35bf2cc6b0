/*
 * Gson-mapped owner entry with an id, first and last names, and start and end values held as
 * unparsed strings.
 */
package com.zalteren.smartlivingforstaff.model;

import com.google.gson.annotations.SerializedName;

public class Owner {
    @SerializedName("_id")
    public String id;
    @SerializedName("_firstname")
    public String firstName;
    @SerializedName("_lastname")
    public String lastName;
    @SerializedName("start")
    public String start;
    @SerializedName("end")
    public String end;
}
