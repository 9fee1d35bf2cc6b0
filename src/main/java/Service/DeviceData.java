/*
 * Outer JSON message for one device reading: identifier, timestamp text, type text and the nested
 * reading values.
 */
package Service;

import com.google.gson.annotations.SerializedName;

public class DeviceData {
    @SerializedName("id")
    public String id;
    @SerializedName("ts")
    public String ts;
    @SerializedName("type")
    public String type;

    @SerializedName("data")
    public DeviceResultData data;
}
