/*
 * Retrofit declarations for list, exchange, related, search and category requests; each returns a
 * Call that runs only when executed or enqueued. Path values use encoded=true, so they are
 * inserted without URL escaping.
 */
package com.calvotro.jewel.net;

import com.calvotro.jewel.models.ListDataModel;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface ListService {
    @GET("/app/watch/list/{category}/{lang}")
    Call<List<ListDataModel>> listDatas(@Path(encoded = true, value = "category") String category,
                                        @Path(encoded = true, value = "lang") String lang,
                                        @QueryMap Map<String, String> queryMap);

    /**
     * fieldMap becomes a form-encoded POST body while queryMap goes into the URL.
     */
    @FormUrlEncoded
    @POST("/api/cloud/list/exchange")
    Call<List<ListDataModel>> listDatasByCloudToken(@FieldMap Map<String, String> fieldMap,
                                                    @QueryMap Map<String, String> queryMap);

    /**
     * listRelates and requestCategoryInfo return a raw ResponseBody, leaving parsing to the
     * caller.
     */
    @GET("/api/news/related/{entry_id}/{lang}")
    Call<ResponseBody> listRelates(@Path(encoded = true, value = "entry_id") String entry_id,
                                   @Path(encoded = true, value = "lang") String lang,
                                   @QueryMap Map<String, String> queryMap);

    @GET("/app/watch/search/{lang}")
    Call<List<ListDataModel>> searchData(@Path(encoded = true, value = "lang") String lang,
                                         @QueryMap Map<String, String> queryMap);

    @GET("/app/watch/category/watch")
    Call<ResponseBody> requestCategoryInfo(@QueryMap Map<String, String> queryMap);
}
