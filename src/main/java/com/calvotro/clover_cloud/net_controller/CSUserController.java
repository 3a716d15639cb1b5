/*
 * Static helpers that build form fields, JSON or multipart bodies from their arguments and enqueue
 * the matching CSUserService call, handing the result to the caller's Callback. The sign-in,
 * sign-out, sign-up and image helpers return without enqueuing anything, and so without ever
 * calling back, when a required argument is null. requestSessionCookie instead wraps its own
 * callback: it parses the JSON reply into CSSessionEntity and passes a cookie string to
 * OnSessionResponseListener. updateAvatar and updateCover both go through uploadUserImage and
 * differ only in the part key.
 */
package com.calvotro.clover_cloud.net_controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.util.Log;

import com.calvotro.clover_cloud.models.CSMarkPaidRequest;
import com.calvotro.clover_cloud.models.CSSessionEntity;
import com.calvotro.clover_cloud.models.user_entities.CSMarkPaidEntity;
import com.calvotro.clover_cloud.models.user_entities.CSRefreshUserEntity;
import com.calvotro.clover_cloud.models.user_entities.CSUpdateUserEntity;
import com.calvotro.clover_cloud.net_services.CSUserService;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CSUserController {


    /**
     * Serializes paymentId, orderToken and deviceId through CSMarkPaidRequest with Gson, so the
     * JSON field names come from that model. The JSON is posted as the body, and extraParams go to
     * the query string.
     */
    public static void markPaid(CSUserService csUserService, Callback<CSMarkPaidEntity> callback, String paymentId, String orderToken,String deviceId, Map<String, String> extraParams) {
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }

        CSMarkPaidRequest obj = new CSMarkPaidRequest(paymentId, orderToken, deviceId);
        Gson gson = new Gson();
        String objStr = gson.toJson(obj);
        MediaType mediaType = MediaType.parse("application/json");
        // Because the media type names no charset, OkHttp encodes the string as UTF-8 and appends
        // charset=utf-8.
        RequestBody body = RequestBody.create(mediaType, objStr);

        Call<CSMarkPaidEntity> call = csUserService.markPaid(body, extraParams);
        call.enqueue(callback);
    }

    /**
     * Registers this device, using Settings.Secure.ANDROID_ID as the path segment; extraParams
     * become the form fields.
     */
    public static void putDevicesInfo(CSUserService csUserService, Context context, Callback<ResponseBody> callback, Map<String, String> extraParams) {
        // Stays empty and fills the service's query-map parameter, so no query parameters are
        // added.
        Map<String, String> headMap = new HashMap<>();
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        // The id is inserted into the path unescaped (encoded = true on the service), and Retrofit
        // rejects a null path value.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Call<ResponseBody> call = csUserService.putDevicesInfo(deviceId,extraParams,headMap);
        call.enqueue(callback);
    }

    public static void refreshUser(CSUserService csUserService, Callback<CSRefreshUserEntity> callback) {
        Call<CSRefreshUserEntity> call = csUserService.refreshUser();
        call.enqueue(callback);
    }

    /**
     * The inbox helpers hand back the raw ResponseBody, so the callback must read and close it
     * itself.
     */
    public static void requestInbox(CSUserService csUserService, Callback<ResponseBody> callback) {

        Call<ResponseBody> call = csUserService.requestInbox();
        call.enqueue(callback);
    }

    public static void requestInboxCount(CSUserService csUserService, Callback<ResponseBody> callback) {


        Call<ResponseBody> call = csUserService.requestInboxCount();
        call.enqueue(callback);
    }

    /**
     * The token is inserted into the path unescaped.
     */
    public static void requestInboxReaded(CSUserService csUserService, String token, Callback<ResponseBody> callback) {

        Call<ResponseBody> call = csUserService.requestInboxReaded(token);
        call.enqueue(callback);
    }

    public static void requestSessionCookie(CSUserService csUserService,OnSessionResponseListener callback, String deviceID, Map<String, String> extraParams) {

        csUserService.requestSessionCookie(deviceID).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Failures are only logged and the listener is not called.
                Log.d("requestSessionCookie","onFailure",t);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Gson gson = new Gson();

                String responseJSONStr = null;
                // Retrofit's body() is null for non-2xx responses, so an error reply also ends
                // without calling the listener.
                if (response.body() != null) {
                    try {
                        // string() reads the whole body and closes it, so the body can be read
                        // only once.
                        responseJSONStr = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                CSSessionEntity sessionEntity = null;
                if (responseJSONStr != null) {
                    // Gson returns null for an empty string, and that case also ends without
                    // calling the listener.
                    sessionEntity = gson.fromJson(responseJSONStr, CSSessionEntity.class);
                }
                if (sessionEntity != null) {
                    // Builds a cookie value: an m_session of abc gives _clean_session=abc. The
                    // domain is passed along unchanged.
                    String cookie = "_clean_session=" + sessionEntity.getM_session();
                    String domain = sessionEntity.getDomain();
                    callback.onSessionLoad(cookie, domain);
                }
            }
        });
    }

    /**
     * 登入接口
     * @param csUserService
     * @param callback
     * @param login
     * @param password
     * @param extraParams
     */
    public static void signInWithName(CSUserService csUserService, Callback<ResponseBody> callback, String login, String password, Map<String, String> extraParams) {
        // Returns without calling the callback when either credential is null.
        if (login == null || password == null)
            return;
        Map<String, String> inputMap = new HashMap<>();
        inputMap.put("user[login]", login);
        inputMap.put("user[password]", password);
        // extraParams is merged after the credentials, so a key such as user[login] in it
        // overrides the argument.
        if (extraParams != null)
            inputMap.putAll(extraParams);

        // An empty map fills the service's query-map parameter, so no query parameters are sent.
        Map<String, String> headMap = new HashMap<>();

        csUserService.signInWithUser(inputMap,headMap).enqueue(callback);
    }

    /**
     * 登出接口
     * @param csUserService
     * @param callback
     * @param authToken
     * @param extraParams
     */
    public static void signOutWithToken(CSUserService csUserService, Callback<ResponseBody> callback, String authToken, Map<String, String> extraParams) {
        // A null token returns without calling the callback.
        if (authToken == null)
            return;
        Map<String, String> inputMap = new HashMap<>();
        inputMap.put("auth_token", authToken);
        if (extraParams != null) {
            inputMap.putAll(extraParams);
        }
        // signOutWithUser is a DELETE whose only parameter is a query map, so auth_token and the
        // extra parameters travel in the URL query string.
        csUserService.signOutWithUser(inputMap).enqueue(callback);
    }

    /**
     * 注册接口
     * @param csUserService
     * @param callback
     * @param email
     * @param username
     * @param password
     * @param extraParams
     */
    public static void signUpWithName(CSUserService csUserService, Callback<ResponseBody> callback, String email, String username, String password, Map<String, String> extraParams) {
        if (email == null || username == null || password == null)
            return;
        Map<String, String> inputMap = new HashMap<>();
        inputMap.put("user[email]", email);
        inputMap.put("user[username]", username);
        inputMap.put("user[password]", password);
        // The confirmation field is filled from the same password, so the two always match.
        inputMap.put("user[confirm_password]", password);
        if (extraParams != null)
            inputMap.putAll(extraParams);

        Map<String, String> headMap = new HashMap<>();

        csUserService.signUpWithUser(inputMap,headMap).enqueue(callback);

    }

    /**
     * 更改用户头像
     * @param csUserService
     * @param callback
     * @param userAvatar
     */
    public static void updateAvatar(CSUserService csUserService, Callback<CSUpdateUserEntity> callback, Bitmap userAvatar) {
        // The key closes the name quote and adds a filename, so the part header becomes
        // name="user[avatar]"; filename="avatar.jpg".
        uploadUserImage(csUserService, callback, "user[avatar]\"; filename=\"avatar.jpg", userAvatar);
    }

    /**
     * 更改封面图片
     * @param csUserService
     * @param callback
     * @param userCover
     */
    public static void updateCover(CSUserService csUserService, Callback<CSUpdateUserEntity> callback, Bitmap userCover) {
        // Same key trick as updateAvatar, naming the part user[cover] with filename cover.jpg.
        uploadUserImage(csUserService, callback, "user[cover]\"; filename=\"cover.jpg", userCover);
    }

    /**
     * 更新用户信息
     * @param csUserService
     * @param callback
     * @param nickName
     * @param userBio
     * @param userLocation
     * @param extraParams
     */
    public static void updateUser(CSUserService csUserService, Callback<CSUpdateUserEntity> callback, String nickName, String userBio, String userLocation, Map<String, String> extraParams) {

        // The values go into a @FieldMap, and Retrofit rejects a null value there, so all three
        // strings must be non-null.
        Map<String, String> inputMap = new HashMap<>();
        inputMap.put("user[nickname]", nickName);
        inputMap.put("user[info[bio]]", userBio);
        inputMap.put("user[info[location]]", userLocation);

        if (extraParams != null)
            inputMap.putAll(extraParams);

        Map<String, String> headMap = new HashMap<>();

        csUserService.updateUser(inputMap,headMap).enqueue(callback);

    }

    /**
     * 上传用户图片
     * @param csUserService
     * @param callback
     * @param fileKey 供拼接用
     * @param userBitmap  bitmap 类型
     */
    public static void uploadUserImage(CSUserService csUserService, Callback<CSUpdateUserEntity> callback, String fileKey, Bitmap userBitmap) {
        // A null key or bitmap returns without calling the callback.
        if (fileKey == null || userBitmap == null)
            return;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality argument of 0. The whole encoded image
        // is held in memory as one byte array.
        userBitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
        byte[] bitMapData = bos.toByteArray();
        MediaType mediaType = MediaType.parse("multipart/form-data");
        // This media type becomes the part's own Content-Type header inside the multipart request.
        RequestBody body = RequestBody.create(mediaType, bitMapData);

        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        // Retrofit writes each part header as form-data; name="<key>", so the quote inside fileKey
        // ends the name and appends the filename parameter.
        requestBodyMap.put(fileKey, body);
        csUserService.upLoadImage(requestBodyMap).enqueue(callback);

    }

    //OnSessionResponseListener
    public interface OnSessionResponseListener {
        /**
         * Receives the session cookie string and the server-reported domain. It is called only
         * after a successful response whose body parses to a non-null CSSessionEntity.
         */
        void onSessionLoad(String cookie,String domain);
    }

}
