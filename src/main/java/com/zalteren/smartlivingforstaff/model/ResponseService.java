/*
 * Gson target for a response holding a status code, a message and a data string (the token on
 * sign in).
 */
package com.zalteren.smartlivingforstaff.model;

import com.google.gson.annotations.SerializedName;

public class ResponseService {
    @SerializedName("statusCode")
    public int statusCode;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public String data;
}
