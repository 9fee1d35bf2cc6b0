/*
 * Gson-mapped domain with its id, name and type, all kept as strings.
 */
package com.zalteren.smartlivingforstaff.model;

import com.google.gson.annotations.SerializedName;

public class MyDomain {
    @SerializedName("_id")
    public String id;
    @SerializedName("domainName")
    public String domainName;
    @SerializedName("type")
    public String type;
}
