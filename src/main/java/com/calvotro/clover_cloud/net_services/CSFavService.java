/*
 * Retrofit declarations for the favorite-list endpoints under /api/v2/{service_name}, which
 * CSFavController fills with headers, a body and query maps.
 */
package com.calvotro.clover_cloud.net_services;

import com.calvotro.clover_cloud.annotations.CSNeedDecode;
import com.calvotro.clover_cloud.models.CSFavModel;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface CSFavService {
    /**
     * Because of the leading slash, Retrofit resolves these paths from the host root and ignores
     * any path in the base URL. With encoded = true, service_name is inserted unescaped and may
     * contain slashes.
     */
    @PUT("/api/v2/{service_name}/favorites")
    @CSNeedDecode
    Call<CSFavModel> updateFavInfos(@Path(value = "service_name", encoded = true) String serviceName, @HeaderMap Map<String, String> headMap,@Body RequestBody requestBody, @QueryMap Map<String, String> extraParams);

    /**
     * The only read here; it sends no headers or body.
     */
    @GET("/api/v2/{service_name}/favorites")
    @CSNeedDecode
    Call<CSFavModel> listUserFavInfos(@Path(value = "service_name", encoded = true) String serviceName,@QueryMap Map<String, String> extraParams);

    @POST("/api/v2/{service_name}/entries")
    @CSNeedDecode
    Call<CSFavModel> listFavInfos(@Path(value = "service_name", encoded = true) String serviceName,@HeaderMap Map<String, String> headMap,  @Body RequestBody requestBody, @QueryMap Map<String, String> extraParams);
}
