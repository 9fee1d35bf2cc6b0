/*
 * Retrofit endpoint that posts a DeviceData body to device/data, with the caller's Authorization
 * header value.
 */
package Service;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface EserService {
    @POST("device/data")
    Call<ResponseUpload> uploadEserData(@Header("Authorization") String auth, @Body DeviceData data);
}
