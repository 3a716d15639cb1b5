/*
 * Retrofit declarations for two Alipay purchase calls. Each posts a form-encoded field map and
 * appends extra query parameters.
 */
package com.calvotro.clover_cloud.net_services;

import com.calvotro.clover_cloud.models.CSSignedModel;
import com.calvotro.clover_cloud.models.user_entities.CSMarkPaidEntity;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface CSSignService {

    /**
     * name is URL-escaped, since encoded is left at its default of false. The success call posts
     * to the same vendor path with a /success suffix.
     */
    @FormUrlEncoded
    @POST("/api/vendor/purchase/alipay/{name}/success")
    Call<CSMarkPaidEntity> requestAlipaySuccess(@Path("name") String name,@FieldMap Map<String, String> postedObject,@QueryMap Map<String, String> extraParams);

    @FormUrlEncoded
    @POST("/api/vendor/purchase/alipay/{name}")
    Call<CSSignedModel> requestAlipay(@Path("name") String name,@FieldMap Map<String, String> postedObject,@QueryMap Map<String, String> extraParams);

}
