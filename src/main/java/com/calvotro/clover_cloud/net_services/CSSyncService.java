/*
 * Retrofit declarations for sync: a form-encoded PUT that fetches user status and a POST that
 * sends a raw commit body. Both take caller-supplied headers and extra query parameters.
 */
package com.calvotro.clover_cloud.net_services;

import com.calvotro.clover_cloud.annotations.CSNeedDecode;
import com.calvotro.clover_cloud.models.CSSyncResponseModel;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;

public interface CSSyncService {

    /**
     * These paths are relative, so they resolve against the base URL's path, unlike the absolute
     * favorites paths.
     */
    @PUT("u/status.json")
    @CSNeedDecode
    @FormUrlEncoded
    Call<CSSyncResponseModel> getUserState(@FieldMap Map<String, String> inputMap, @HeaderMap Map<String, String> headMap, @QueryMap Map<String, String> extraParams);

    /**
     * The body is sent as given, with the content type it was created with.
     */
    @POST("commits.json")
    @CSNeedDecode
    Call<CSSyncResponseModel> commitSyncData(@Body RequestBody requestBody, @HeaderMap Map<String, String> headMap, @QueryMap Map<String, String> extraParams);

}
