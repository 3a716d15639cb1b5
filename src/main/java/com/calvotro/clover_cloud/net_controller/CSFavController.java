package com.calvotro.clover_cloud.net_controller;

import com.calvotro.clover_cloud.models.CSFavModel;
import com.calvotro.clover_cloud.net_services.CSFavService;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Static helpers that build Retrofit calls on CSFavService and enqueue them. Results and errors
 * reach the caller only through the given callback.
 */
public class CSFavController {

    public static void listFavInfos(CSFavService csFavService, String serviceName, Callback<CSFavModel> callback, RequestBody body, String favEntry, boolean isLoadmore, Map<String, String> extraParams) {
        // Retrofit rejects a null query map, so a missing one becomes an empty map.
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        Map<String, String> postAt = new HashMap<>();
        // The two paging headers are sent only when loading more. favEntry must then be non-null,
        // because Retrofit rejects null header values.
        if (isLoadmore) {
            postAt.put("IC-Post-At", favEntry);
            postAt.put("IC-Post-Z", "1");
        }
        Call<CSFavModel> call = csFavService.listFavInfos(serviceName, postAt, body, extraParams);
        call.enqueue(callback);
    }

    public static void listUserFavInfos(CSFavService csFavService, String serviceName, Callback<CSFavModel> callback, Map<String, String> extraParams) {
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        Call<CSFavModel> call = csFavService.listUserFavInfos(serviceName, extraParams);
        call.enqueue(callback);
    }

    public static void updateFavInfos(CSFavService csFavService, String serviceName, Callback<CSFavModel> callback, RequestBody body, String favEntry, boolean isLoadmore, Map<String, String> extraParams) {
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        Map<String, String> postAt = new HashMap<>();
        // Same paging headers as listFavInfos, with the same non-null rule for favEntry.
        if (isLoadmore) {
            postAt.put("IC-Post-At", favEntry);
            postAt.put("IC-Post-Z", "1");
        }
        Call<CSFavModel> call = csFavService.updateFavInfos(serviceName, postAt, body, extraParams);
        call.enqueue(callback);
    }
}
