/*
 * Reply to an upload: a name and the numeric status code.
 */
package Service;

import com.google.gson.annotations.SerializedName;

public class ResponseUpload {
    @SerializedName("name")
    public String name;
    @SerializedName("statusCode")
    public int statusCode;
}
