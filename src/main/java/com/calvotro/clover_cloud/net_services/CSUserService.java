/*
 * Retrofit declarations for the user endpoints that CSUserController calls: sign-in, sign-up and
 * sign-out, profile and image updates, device registration, the session cookie, payment marking
 * and inbox reads. All paths are relative and resolve against the base URL's path.
 */
package com.calvotro.clover_cloud.net_services;

import com.calvotro.clover_cloud.models.user_entities.CSMarkPaidEntity;
import com.calvotro.clover_cloud.models.user_entities.CSRefreshUserEntity;
import com.calvotro.clover_cloud.models.user_entities.CSUpdateUserEntity;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface CSUserService {

    @POST("users/mark_paid")
    Call<CSMarkPaidEntity> markPaid(@Body RequestBody mediaType, @QueryMap Map<String, String> extraParams);

    @PUT("users/devices/{uuid}")
    @FormUrlEncoded
    Call<ResponseBody> putDevicesInfo(@Path(value = "uuid", encoded = true) String deviceId, @FieldMap Map<String, String> extraParams, @QueryMap Map<String, String> headMap);

    @GET("users/current")
    Call<CSRefreshUserEntity> refreshUser();

    /**
     * The inbox calls return a raw ResponseBody and leave parsing to the caller.
     */
    @GET("comm/inbox") //TODO RESPONSE ENTITY
    Call<ResponseBody> requestInbox();

    @GET("comm/inbox/count") //TODO RESPONSE ENTITY
    Call<ResponseBody> requestInboxCount();

    @GET("comm/inbox/{token}/read") //TODO RESPONSE ENTITY
    Call<ResponseBody> requestInboxReaded(@Path(value="token", encoded = true) String token);

    @POST("users/devices/{uuid}/m_session")
    Call<ResponseBody> requestSessionCookie(@Path(value = "uuid", encoded = true) String deviceID);

    /**
     * The second map is a query map; the controller passes an empty one.
     */
    @FormUrlEncoded
    @POST("users/sign_in")
    Call<ResponseBody> signInWithUser(@FieldMap Map<String, String> inputMap, @QueryMap Map<String, String> extraParams);

    /**
     * A DELETE with no body, so the token and any extras go in the query map.
     */
    @DELETE("users/sign_out")
    Call<ResponseBody> signOutWithUser(@QueryMap Map<String, String> extraParams);

    @FormUrlEncoded
    @POST("users")
    Call<ResponseBody> signUpWithUser(@FieldMap Map<String, String> inputMap, @QueryMap Map<String, String> extraParams);

    /**
     * A multipart PATCH to the same users path as updateUser. The part names come from the map
     * keys.
     */
    @Multipart
    @PATCH("users")
    Call<CSUpdateUserEntity> upLoadImage(@PartMap Map<String, RequestBody> requestBodyMap);

    @FormUrlEncoded
    @PATCH("users")
    Call<CSUpdateUserEntity> updateUser(@FieldMap Map<String, String> inputMap, @QueryMap Map<String, String> extraParams);
}
