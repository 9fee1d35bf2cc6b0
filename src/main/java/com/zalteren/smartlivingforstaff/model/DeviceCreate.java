/*
 * Gson-mapped device record whose fields take the annotated JSON keys, mostly prefixed with an
 * underscore. Unlike MyDevice, category, status and type are integers here, and owner is a single
 * object.
 */
package com.zalteren.smartlivingforstaff.model;

import com.google.gson.annotations.SerializedName;

public class DeviceCreate {
    @SerializedName("_category")
    public int category;
    @SerializedName("_deviId")
    public String deviId;
    @SerializedName("_domaId")
    public String domaId;
    @SerializedName("_name")
    public String name;
    @SerializedName("_status")
    public int status;
    @SerializedName("_type")
    public int type;
    @SerializedName("lastActive")
    public String lastActive;
    @SerializedName("config")
    public String config;
    @SerializedName("properties")
    public String properties;
    @SerializedName("owner")
    public Owner owner;
}
