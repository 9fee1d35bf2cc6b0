/*
 * Gson-mapped holder of two strings, read from the keys user and gateway.
 */
package com.zalteren.smartlivingforstaff.model;

import com.google.gson.annotations.SerializedName;

public class phone {
    @SerializedName("user")
    public String user;
    @SerializedName("gateway")
    public String gateway;
}
