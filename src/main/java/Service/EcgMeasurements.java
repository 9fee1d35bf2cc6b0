/*
 * One ECG entry: its strip as text, the lead label and a numeric timestamp.
 */
package Service;

import com.google.gson.annotations.SerializedName;

public class EcgMeasurements {
    @SerializedName("EcgStrip")
    public String EcgStrip;
    @SerializedName("Lead")
    public String Lead;
    @SerializedName("TimeStamp")
    public Long TimeStamp;
}
