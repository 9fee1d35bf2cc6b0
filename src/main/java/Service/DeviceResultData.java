/*
 * Gson mapping for the body of one device reading, carrying twelve ECG measurement slots and a set
 * of vital-sign and environment values. Every scalar value is kept as a String, so any numeric
 * parsing is left to the code that reads these fields.
 */
package Service;

import com.google.gson.annotations.SerializedName;

public class DeviceResultData {
    @SerializedName("ECGComments")
    public String ECGComments;
    /**
     * Each numbered slot is bound to its exact JSON key, so a reading holds at most twelve ECG
     * entries; a key missing from the message leaves its field null.
     */
    @SerializedName("EcgMeasurements1")
    public EcgMeasurements EcgMeasurements1;
    @SerializedName("EcgMeasurements10")
    public EcgMeasurements EcgMeasurements10;
    @SerializedName("EcgMeasurements11")
    public EcgMeasurements EcgMeasurements11;
    @SerializedName("EcgMeasurements12")
    public EcgMeasurements EcgMeasurements12;
    @SerializedName("EcgMeasurements2")
    public EcgMeasurements EcgMeasurements2;
    @SerializedName("EcgMeasurements3")
    public EcgMeasurements EcgMeasurements3;
    @SerializedName("EcgMeasurements4")
    public EcgMeasurements EcgMeasurements4;
    @SerializedName("EcgMeasurements5")
    public EcgMeasurements EcgMeasurements5;
    @SerializedName("EcgMeasurements6")
    public EcgMeasurements EcgMeasurements6;
    @SerializedName("EcgMeasurements7")
    public EcgMeasurements EcgMeasurements7;
    @SerializedName("EcgMeasurements8")
    public EcgMeasurements EcgMeasurements8;
    @SerializedName("EcgMeasurements9")
    public EcgMeasurements EcgMeasurements9;

    /**
     * Heart rate and symptoms are text, apart from the ECG comments.
     */
    @SerializedName("HeartRate")
    public String HeartRate;
    @SerializedName("Symptoms")
    public String Symptoms;

    /**
     * From here on the short keys cover battery, environment, glucose, hemo, oxygen saturation,
     * pulse, speed, surface values and uid; their JSON names must match these annotations exactly.
     */
    @SerializedName("batt")
    public String batt;
    @SerializedName("envHumid")
    public String envHumid;
    @SerializedName("evnTemp")

    public String envTemp;
    @SerializedName("glu")
    public String glu;
    @SerializedName("hemo")
    public String hemo;
    @SerializedName("o2Sat")
    public String o2Sat;
    @SerializedName("pulse")
    public String pulse;
    @SerializedName("speed")
    public String speed;
    @SerializedName("surfHumid")
    public String surfHumid;
    @SerializedName("surfTemp")
    public String surfTemp;
    @SerializedName("uid")
    public String uid;
}
