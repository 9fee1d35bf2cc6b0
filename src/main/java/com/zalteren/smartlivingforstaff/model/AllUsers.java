/*
 * Gson target for a JSON object whose data array holds MyUser records.
 */
package com.zalteren.smartlivingforstaff.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllUsers {
    @SerializedName("data")
    public List<MyUser> data;
}
