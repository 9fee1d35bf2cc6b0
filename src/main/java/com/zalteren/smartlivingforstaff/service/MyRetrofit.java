/*
 * Builds a Retrofit client for MainActivity.BAES_URL with a Gson converter and returns generated
 * MyService implementations.
 */
package com.zalteren.smartlivingforstaff.service;

import com.zalteren.smartlivingforstaff.MainActivity;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyRetrofit {
    private Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(MainActivity.BAES_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build();


    /**
     * Each call builds a new Retrofit instance; the private constructor makes this the only route
     * to one.
     */
    public static MyService createRestApi(){
        MyRetrofit retrofit = new MyRetrofit();
        return retrofit.getApi();
    }
    private MyRetrofit(){

    }
    public MyService getApi(){
        return retrofit.create(MyService.class);
    }
}
