/*
 * Gson target that reads the owner key as a list of Owner entries.
 */
package com.zalteren.smartlivingforstaff.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OwnerList {
    @SerializedName("owner")
    public List<Owner> ownerList;
}
