/*
 * Declares the app-server calls as Retrofit Calls whose relative paths resolve against the base
 * URL. Only update is parsed straight into a model; the others return the raw body.
 */
package com.calvotro.clover_app.net;

import com.calvotro.clover_app.models.UpdateInfoModel;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Retrofit service of the app server (base URL in CSBaseNetController.APP_BASE_URL).
 */
public interface CSAppService {

    @GET
    Call<ResponseBody> getByUrl(@Url String url, @QueryMap Map<String, String> params);

    @GET("update")
    Call<UpdateInfoModel> getUpdateInfo(@QueryMap Map<String, String> params);

    @GET("honored")
    Call<ResponseBody> getHonoredInfo(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("phone_info")
    Call<ResponseBody> postPhoneInfo(@FieldMap Map<String, String> fields);
}
