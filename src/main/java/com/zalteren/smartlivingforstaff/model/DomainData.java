/*
 * Gson target for a response carrying a status code, a name and a data object. That object holds
 * account, domain and home counts plus per-type device counts.
 */
package com.zalteren.smartlivingforstaff.model;

import com.google.gson.annotations.SerializedName;

public class DomainData {
    @SerializedName("statusCode")
    public int statusCode;
    @SerializedName("name")
    public String name;
    public class DomainDetail {
        @SerializedName("accounts")
        public int accounts;
        @SerializedName("domains")
        public int domains;
        @SerializedName("homes")
        public int homes;
        @SerializedName("devices")
        public DeviceType devices;
    }
    @SerializedName("data")
    public DomainDetail data;
}
