/*
 * Static helpers that turn favorite-list requests into asynchronous calls on a caller-supplied
 * CSFavService and deliver the parsed CSFavModel to the caller's Callback. Each helper swaps a
 * null extraParams for an empty map, because Retrofit's @QueryMap rejects a null map. The two
 * helpers that carry a body also add the encryption headers when asked.
 */
package com.calvotro.clover_cloud.net_controller;

import com.calvotro.clover_cloud.models.CSFavModel;
import com.calvotro.clover_cloud.net_services.CSFavService;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;

public class CSFavController {

    /**
     * Posts the prepared body to the entries endpoint. The body is passed through unchanged;
     * isEncrypt only controls which headers are added.
     */
    public static void listFavInfos(CSFavService csFavService, String serviceName, Callback<CSFavModel> callback, RequestBody body, String postTime, boolean isEncrypt, Map<String, String> extraParams) {
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        Map<String, String> headerMap = new HashMap<>();
        // The time and zipped-flag headers are sent only for an encrypted body. postTime must then
        // be non-null, because Retrofit rejects null header values.
        if (isEncrypt) {
            headerMap.put("IC-Post-At", postTime);
            headerMap.put("IC-Post-Z", "1");
        }
        Call<CSFavModel> call = csFavService.listFavInfos(serviceName, headerMap, body, extraParams);
        // enqueue returns at once and the callback later receives the response or the failure. A
        // Retrofit Call can be enqueued only once.
        call.enqueue(callback);
    }

    public static void listUserFavInfos(CSFavService csFavService, String serviceName, Callback<CSFavModel> callback, Map<String, String> extraParams) {
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        // A plain GET with no body or headers, carrying only the query parameters.
        Call<CSFavModel> call = csFavService.listUserFavInfos(serviceName, extraParams);
        call.enqueue(callback);
    }

    /**
     * Sends the body with PUT to the favorites path, rather than with POST to the entries path.
     */
    public static void updateFavInfos(CSFavService csFavService, String serviceName, Callback<CSFavModel> callback, RequestBody body, String postTime, boolean isEncrypt, Map<String, String> extraParams) {
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        Map<String, String> headerMap = new HashMap<>();
        // Same headers as listFavInfos, with the same non-null rule for postTime.
        if (isEncrypt) {
            headerMap.put("IC-Post-At", postTime);
            headerMap.put("IC-Post-Z", "1");
        }
        Call<CSFavModel> call = csFavService.updateFavInfos(serviceName, headerMap, body, extraParams);
        call.enqueue(callback);
    }
}
