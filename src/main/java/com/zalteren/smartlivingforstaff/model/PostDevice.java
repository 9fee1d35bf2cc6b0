/*
 * Pairs a device id with an owner array, written under the keys _id and owner by Gson.
 */
package com.zalteren.smartlivingforstaff.model;

import com.google.gson.annotations.SerializedName;

public class PostDevice {
    @SerializedName("_id")
    public String id;
    @SerializedName("owner")
    public Owner[] owner;

}
