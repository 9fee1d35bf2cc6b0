/*
 * Holds one address string, read from the JSON key formatted.
 */
package com.zalteren.smartlivingforstaff.model;

import com.google.gson.annotations.SerializedName;

public class address {
    @SerializedName("formatted")
    public String fullAddress;
}
