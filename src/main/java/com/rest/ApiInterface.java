/*
 * Declares the Retrofit calls of the alarm API. Login is a form-encoded POST that returns a JSON
 * object. Listing vehicles and authenticating a Bluetooth challenge both send the ApiKey header
 * together with the user token header.
 */
package com.rest;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The car-alarm cloud API.
 */
public interface ApiInterface {
    @FormUrlEncoded
    @POST("login")
    Call<JsonObject> login(@Header("ApiKey") String apiKey, @Field("DeviceModel") String deviceModel,
                           @Field("Username") String username, @Field("Password") String password);

    /**
     * filter goes into the query string, and Retrofit leaves out a query parameter whose value is
     * null.
     */
    @GET("vehicles")
    Call<JsonArray> getvehiclelist(@Header("ApiKey") String apiKey, @Header("UserToken") String userToken,
                                   @Query("filter") String filter);

    @FormUrlEncoded
    @POST("authenticatebluetoothconnection")
    Call<JsonObject> authenticatebluetoothconnection(@Header("ApiKey") String apiKey, @Header("UserToken") String userToken,
                                                     @Field("VehicleId") String vehicleId, @Field("Challenge") String challenge);
}
