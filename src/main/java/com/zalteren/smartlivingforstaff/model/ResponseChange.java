/*
 * Gson target for a response holding a status code, a name and one device decoded as MyDevice.
 */
package com.zalteren.smartlivingforstaff.model;

import com.google.gson.annotations.SerializedName;

public class ResponseChange {
    @SerializedName("statusCode")
    public int statusCode;
    @SerializedName("name")
    public String name;
    @SerializedName("data")
    public MyDevice data;
}
