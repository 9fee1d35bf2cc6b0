/*
 * Gson target holding one integer per device type, each keyed by its JSON name, plus a total. The
 * field Unknow reads the key Unknown_Type.
 */
package com.zalteren.smartlivingforstaff.model;

import com.google.gson.annotations.SerializedName;

public class DeviceType {
    @SerializedName("Eser")
    public int Eser;
    @SerializedName("Gateway")
    public int Gateway;
    @SerializedName("Sensor_Hub_Temp")
    public int Sensor_Hub_Temp;
    @SerializedName("Sensor_Hub_Gas")
    public int Sensor_Hub_Gas;
    @SerializedName("Wristband_A1")
    public int Wristband_A1;
    @SerializedName("Wristband_A2")
    public int Wristband_A2;
    @SerializedName("Wireless_Button")
    public int Wireless_Button;
    @SerializedName("IP_Camera")
    public int IP_Camera;
    @SerializedName("Unknown_Type")
    public int Unknow;
    @SerializedName("total")
    public int total;
}
