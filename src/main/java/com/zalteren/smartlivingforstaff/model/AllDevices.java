/*
 * Gson target for a JSON object whose data array holds MyDevice records.
 */
package com.zalteren.smartlivingforstaff.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllDevices {
    @SerializedName("data")
    public List<MyDevice> data;
}
