/*
 * Declares the staff app's REST calls for Retrofit. Each method returns an unexecuted Call, and
 * the caller must enqueue or execute it; the Gson converter turns the JSON reply into the declared
 * model type.
 */
package com.zalteren.smartlivingforstaff.service;

import Service.DeviceData;
import Service.ResponseUpload;

import com.zalteren.smartlivingforstaff.model.AllDevices;
import com.zalteren.smartlivingforstaff.model.AllUsers;
import com.zalteren.smartlivingforstaff.model.DeviceCreate;
import com.zalteren.smartlivingforstaff.model.DomainData;
import com.zalteren.smartlivingforstaff.model.PostDevice;
import com.zalteren.smartlivingforstaff.model.ResponseChange;
import com.zalteren.smartlivingforstaff.model.ResponseService;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MyService {
    @FormUrlEncoded
    @POST("account/signin")
    Call<ResponseService> signinAccount(@Field("username") String uid,@Field("password") String password,@Field("btk") String token);

    /**
     * The caller supplies the whole Authorization header value; no method here adds it. The type
     * is appended as a query parameter.
     */
    @GET("account/list")
    Call<AllUsers> getAllUser(@Header("Authorization") String authorization,@Query("type") String type);

    @GET("dashboard/totalcount")
    Call<DomainData> getDomainData(@Header("Authorization") String bk);

    @GET("device/gateway")
    Call<AllDevices> getAllGateway(@Header("Authorization") String bk);

    @GET("device/aidercare")
    Call<AllDevices> getAllAider(@Header("Authorization") String bk);

    /**
     * deviceId replaces the {deviceId} placeholder in the path, URL-encoded by Retrofit.
     */
    @GET("device/show/{deviceId}")
    Call<ResponseChange> showDevice(@Header("Authorization") String bk, @Path("deviceId") String deviceId);

    @POST("device/update")
    Call<ResponseChange> updateOwner(@Header("Authorization") String bk,@Body PostDevice postDevice);

    @POST("device/data")
    Call<ResponseUpload> uploadResultData(@Header("Authorization") String bk,@Body DeviceData deviceData);

    @POST("device/create")
    Call<ResponseService> createDevice(@Header("Authorization") String bk,@Body DeviceCreate deviceCreate);
}
