package com.calvotro.clover_cloud.net_controller;

import com.calvotro.clover_cloud.models.CSSyncResponseModel;
import com.calvotro.clover_cloud.net_services.CSSyncService;
import com.calvotro.clover_cloud.presenter.CSCloudPresenter;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Callback;

/**
 * Static helpers that build the CSSyncService calls and enqueue them, like CSFavController.
 */
public class CSSyncController {

    /**
     * An encrypted body goes out with its time (the salt it was encoded with) and the zipped flag,
     * in the same headers the favourites calls use.
     */
    public static void pushSyncData(CSSyncService csSyncService, Callback<CSSyncResponseModel> callback, RequestBody body, String timeString, boolean isEncrypt, Map<String, String> headerMap) {
        if (headerMap == null) {
            headerMap = new HashMap<>();
        }
        if (isEncrypt) {
            headerMap.put("IC-Post-At", timeString);
            headerMap.put("IC-Post-Z", "1");
        }
        csSyncService.commitSyncData(body, headerMap, new HashMap<>()).enqueue(callback);
    }

    /**
     * withTime adds the request time, in sync seconds, as IC-Post-At.
     */
    public static void getUserState(CSSyncService csSyncService, Callback<CSSyncResponseModel> callback, boolean withTime, Map<String, String> inputMap, Map<String, String> headerMap) {
        if (inputMap == null) {
            inputMap = new HashMap<>();
        }
        if (headerMap == null) {
            headerMap = new HashMap<>();
        }
        if (withTime) {
            headerMap.put("IC-Post-At", String.valueOf(CSCloudPresenter.localTimeToSyncTime(System.currentTimeMillis())));
        }
        csSyncService.getUserState(inputMap, headerMap, new HashMap<>()).enqueue(callback);
    }
}
