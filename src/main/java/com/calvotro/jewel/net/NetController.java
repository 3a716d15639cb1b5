/*
 * Fetches article lists, related items, category info and search results over HTTP, and hands them
 * to callers through callbacks or EventBus. List pages are also cached with RealmListData. One
 * shared instance is built lazily: the first getInstance call stores the application context and
 * builds a Retrofit with a host-keyed cookie jar and 30-second timeouts. Each request method then
 * creates the shared ListService from that Retrofit on first use. Every request runs its
 * parameters through addCommonParams, and most put the language code from getLanguageCode into the
 * path.
 */
package com.calvotro.jewel.net;

import android.content.Context;

import com.calvotro.clover_app.models.CSMessageUpdateInfo;
import com.calvotro.clover_app.models.HonoredModel;
import com.calvotro.clover_app.models.MessageHonored;
import com.calvotro.clover_app.net.CSAppService;
import com.calvotro.clover_app.net.CSBaseNetController;
import com.calvotro.clover_cloud.net.CSCloudNetController;
import com.calvotro.jewel.config.CommonApi;
import com.calvotro.jewel.data.ListDataRepository;
import com.calvotro.jewel.models.CateInfoModel;
import com.calvotro.jewel.models.ListDataModel;
import com.calvotro.jewel.models.MessageCategoryInfo;
import com.calvotro.jewel.models.MessageSearchData;
import com.calvotro.jewel.models.OnRelatedResponse;
import com.calvotro.jewel.models.RealmListData;
import com.calvotro.jewel.presenter.Presenter;
import com.calvotro.jewel.ui.utils.SharedPreferencesHelper;
import com.calvotro.jewel.ui.utils.ThreadpoolHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Supplies app identity values to the base controller through the overridden getters, and uses the
 * inherited mContext, mAppRetrofit and mAppService.
 */
public class NetController extends CSBaseNetController {
    /**
     * Set by getInstance on first configuration. Every ListService request derives listService
     * from it, so it must be set before any request method runs.
     */
    private Retrofit dataRetrofit;
    /**
     * Created lazily by whichever request method runs first, then reused by all of them.
     */
    private ListService listService;

    @Override
    protected String getAppBundleId() {
        return "com.calvotro.watch";
    }

    @Override
    protected String getAppName() {
        return "watch_android";
    }

    @Override
    protected int getVersionCode() {
        return 4;
    }

    @Override
    protected String getChannel() {
        return CommonApi.getChannel(mContext);
    }

    /**
     * Holder idiom: the JVM creates the instance only when this class is first accessed, and class
     * initialization is thread-safe.
     */
    private static class ControllerHolder {
        private static final NetController instance = new NetController();
    }

    /**
     * Configuration runs only while the instance has no context, so later calls with other
     * contexts return the already configured object unchanged. The application context is stored,
     * so the singleton never keeps an Activity alive.
     */
    public static NetController getInstance(Context context) {
        if (ControllerHolder.instance.getContext() == null) {
            ControllerHolder.instance.setContext(context.getApplicationContext());
            OkHttpClient client = new OkHttpClient.Builder()
                    .cookieJar(new CookieJar() {
                        // Cookies are keyed by host only. Each response's cookies replace stored
                        // ones with the same name, domain and path, and the rest are kept.
                        private final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

                        @Override
                        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                            // A host with no stored cookies gets a fresh empty list instead of
                            // null.
                            List<Cookie> cookies = cookieStore.get(url.uri().getHost());
                            return cookies == null ? new ArrayList<Cookie>() : cookies;
                        }

                        @Override
                        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                            // The key is the exact host name, so cookies saved from one host are
                            // never sent to a different subdomain. On the first response for a
                            // host, the existing list passed to mergeCookies is null.
                            cookieStore.put(url.uri().getHost(), CSCloudNetController.mergeCookies(cookieStore.get(url.uri().getHost()), cookies));
                        }
                    })
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.addConverterFactory(GsonConverterFactory.create())
                    .client(client);
            // Every relative path in ListService resolves against this base URL.
            builder.baseUrl("http://cdn.example");
            ControllerHolder.instance.setDataRetrofit(builder.build());
        }
        return ControllerHolder.instance;
    }

    private NetController() {
    }

    public Retrofit getDataRetrofit() {
        return dataRetrofit;
    }

    /**
     * Sends cloudTokens as a separate "reses" map next to the common params. The result goes to
     * the callback on Retrofit's callback executor, which is the main thread on Android.
     */
    public void listDatasByCloudToken(final String alias, final String cloudTokens, Map<String, String> params,
                                      final ListDataRepository.LoadDatasCallback callback) {
        if (listService == null) {
            listService = dataRetrofit.create(ListService.class);
        }
        // The caller's map is mutated and returned, so after this call it also holds app_ver and
        // ver. Only a null map is replaced with a new one.
        params = addCommonParams(params);
        Map<String, String> resesParams = new HashMap<>();
        resesParams.put("reses", cloudTokens);
        listService.listDatasByCloudToken(resesParams, params).enqueue(new Callback<List<ListDataModel>>() {
            @Override
            public void onResponse(Call<List<ListDataModel>> call, Response<List<ListDataModel>> response) {
                // The body is null for unsuccessful responses. That case is reported as
                // unavailable data and nothing is cached.
                final List<ListDataModel> list = response.body();
                if (list == null) {
                    if (callback != null) {
                        callback.onDataNotAvailable();
                    }
                    return;
                }
                if (callback != null) {
                    // The callback runs before the cache write is queued, so callers can see the
                    // data before it is stored under the alias with page 1.
                    callback.onDatasLoaded(list, true);
                }
                ThreadpoolHelper.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = new Gson();
                        // Stores the list as JSON text keyed by alias and page 1. This is the same
                        // key shape requestDataList uses with category and page.
                        RealmListData.save(new RealmListData(alias, 1, gson.toJson(list)));
                    }
                });
            }

            @Override
            public void onFailure(Call<List<ListDataModel>> call, Throwable t) {
                if (callback != null) {
                    callback.onDataNotAvailable();
                }
            }
        });
    }


    public NetController setDataRetrofit(Retrofit dataRetrofit) {
        this.dataRetrofit = dataRetrofit;
        return this;
    }


    /**
     * A sticky post keeps the last MessageHonored, so subscribers that register later still
     * receive it.
     */
    @Override
    protected void onGetHonoredResponse(HonoredModel honoredModel) {
        EventBus.getDefault().postSticky(new MessageHonored(honoredModel));
    }

    @Override
    protected void postUpdateEvent(CSMessageUpdateInfo csMessageUpdateInfo) {
        // A plain post reaches only subscribers registered at this moment.
        EventBus.getDefault().post(csMessageUpdateInfo);
    }

    /**
     * checkUnread selects a background mode. In that mode the response only updates unread counts
     * and the cache, and the callback is never invoked on any path, success or failure.
     */
    public void requestDataList(final String category, final int page, Map<String, String> params,
                                final boolean checkUnread, final ListDataRepository.LoadDatasCallback callback) {
        if (listService == null) {
            listService = dataRetrofit.create(ListService.class);
        }
        params = addCommonParams(params);
        // Put after addCommonParams, so it overwrites any page value the caller supplied.
        params.put("page", String.valueOf(page));

        final Gson gson = new Gson();
        String languageCode = getLanguageCode(mContext);
        listService.listDatas(category, languageCode, params).enqueue(new Callback<List<ListDataModel>>() {
            @Override
            public void onResponse(Call<List<ListDataModel>> call, final Response<List<ListDataModel>> response) {
                // Body handling moves to the thread pool because the Presenter helpers and the
                // Realm save run here. Results return to the main thread through
                // getMainThreadInstance.
                ThreadpoolHelper.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        final List<ListDataModel> list = response.body();
                        if (list == null) {
                            if (!checkUnread) {
                                ThreadpoolHelper.getMainThreadInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onDataNotAvailable();
                                    }
                                });
                            }
                            return;
                        }
                        if (checkUnread) {
                            // Runs before the category post-processing, so unread counts are
                            // checked against the list as received.
                            Presenter.checkUnReadNums(mContext, category, list);
                        }
                        // Only these categories are post-processed. Any other category is cached
                        // and delivered as received. The same list object goes to the helper, the
                        // cache and the callback, so any in-place change, such as sortWikiData
                        // reordering "brands", is what gets stored and shown.
                        switch (category) {
                            case "news":
                            case "opinion":
                            case "magazine":
                            case "events":
                            case "column":
                            case "feature": {
                                Presenter.mergeFocusData(mContext, list);
                                break;
                            }
                            case "brands": {
                                Presenter.sortWikiData(mContext, list);
                                break;
                            }
                        }
                        // Saved before the callback is queued. Unlike in listDatasByCloudToken,
                        // the cache already holds this page when the caller sees it.
                        RealmListData.save(new RealmListData(category, page, gson.toJson(list)));
                        if (!checkUnread) {
                            ThreadpoolHelper.getMainThreadInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onDatasLoaded(list, true);
                                }
                            });
                        }
                    }
                });
            }

            // Failures are reported through the callback when one is expected.
            @Override
            public void onFailure(Call<List<ListDataModel>> call, Throwable t) {
                // Called directly rather than through getMainThreadInstance, because Retrofit
                // already delivers onFailure on its callback executor.
                if (!checkUnread) {
                    callback.onDataNotAvailable();
                }
            }
        });
    }

    /**
     * Always asks for page 1. The response must be a JSON object whose array under the field named
     * by key holds the items: for key "x" the body is {"x":[...]}. A missing body, read error,
     * missing field, parse error or network failure never reaches onRelatedResponse, so the caller
     * gets no call at all.
     */
    public void requestReleatedDataList(final String key, Map<String, String> params,
                                        final OnRelatedResponse onRelatedResponse) {
        if (listService == null) {
            listService = dataRetrofit.create(ListService.class);
        }
        params = addCommonParams(params);
        params.put("page", String.valueOf(1));
        final Gson gson = new Gson();
        String languageCode = getLanguageCode(mContext);
        listService.listRelates(key, languageCode, params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String data = null;
                try {
                    if (response.body() != null) {
                        // string() reads the whole body and closes it, so the body can be read
                        // only once.
                        data = response.body().string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                JSONObject jsonObject = null;
                String listJson = null;
                if (data != null) {
                    try {
                        jsonObject = new JSONObject(data);
                        // getJSONArray throws JSONException when the field is absent or not an
                        // array, which leaves listJson null.
                        listJson = jsonObject.getJSONArray(key).toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                List<ListDataModel> list = null;
                if (listJson != null) {
                    try {
                        // The anonymous TypeToken subclass keeps the generic element type, which
                        // Gson needs to build ListDataModel items instead of plain maps.
                        list = gson.fromJson(listJson, new TypeToken<List<ListDataModel>>() {
                        }.getType());
                    } catch (Exception e) {

                    }
                }
                // An empty JSON array gives an empty, non-null list, which is still delivered.
                if (list != null) {
                    if (onRelatedResponse != null) {
                        onRelatedResponse.onResponse(list);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }


    /**
     * Takes no callback. The parsed result arrives as a MessageCategoryInfo event, posted from a
     * pool thread.
     */
    public void requestCategoryInfo(Map<String, String> params) {
        if (listService == null) {
            listService = dataRetrofit.create(ListService.class);
        }
        params = addCommonParams(params);
        final Gson gson = new Gson();
        listService.requestCategoryInfo(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                ThreadpoolHelper.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        String data = null;
                        try {
                            if (response.body() != null) {
                                data = response.body().string();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (data != null) {
                            // The raw body is stored before parsing, so the preference holds
                            // exactly the text the server sent.
                            SharedPreferencesHelper.getCateInfoPreference(mContext)
                                    .edit().putString("PREFERENCE_KEY_CATE_INFO", data).apply();
                            CateInfoModel cateInfoModel = gson.fromJson(data, CateInfoModel.class);
                            EventBus.getDefault().post(new MessageCategoryInfo(cateInfoModel));
                        }
                    }
                });

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Results are posted as MessageSearchData with the page. An unsuccessful HTTP response posts a
     * null list with the page, while a network failure posts the no-argument message.
     */
    public void requestSearchDataList(final String key, final int page, Map<String, String> params) {
        if (listService == null) {
            listService = dataRetrofit.create(ListService.class);
        }
        Map<String, String> nParams = addCommonParams(params);
        nParams.put("page", String.valueOf(page));
        // Put after the common params, so it overwrites any search_text the caller passed.
        nParams.put("search_text", key);
        String languageCode = getLanguageCode(mContext);
        listService.searchData(languageCode, nParams).enqueue(new Callback<List<ListDataModel>>() {
            @Override
            public void onResponse(Call<List<ListDataModel>> call, Response<List<ListDataModel>> response) {
                List<ListDataModel> list = response.body();
                EventBus.getDefault().post(new MessageSearchData(list, page));
            }

            @Override
            public void onFailure(Call<List<ListDataModel>> call, Throwable t) {
                EventBus.getDefault().post(new MessageSearchData());
            }
        });
    }

    /**
     * Sends a request through the base class's app Retrofit with empty params and discards the
     * response. Failures produce no event or callback. initAppRetrofit runs first so that
     * mAppRetrofit exists before mAppService is created from it.
     */
    public void requestTrackUrl(String url) {
        initAppRetrofit();
        if (mAppService == null) {
            mAppService = mAppRetrofit.create(CSAppService.class);
        }
        HashMap<String, String> params = new HashMap<>();
        mAppService.getByUrl(url, params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    // Maps the stored text language setting to the language code used in request paths.
    private String getLanguageCode(Context context) {
        int code = SharedPreferencesHelper.getTextLanguage(context);
        String lan = "zh-hans";
        // Any setting other than 0, 1 or 2 keeps the "zh-hans" default; for example, a stored 5
        // yields "zh-hans".
        switch (code) {
            case 0: {
                lan = "zh-hans";
                break;
            }
            case 1: {
                lan = "zh-hk";
                break;
            }
            case 2: {
                lan = "zh-tw";
                break;
            }
        }
        return lan;
    }

    /**
     * The fixed keys overwrite any values the caller put under the same names. The returned map is
     * the one passed in unless it was null.
     */
    private Map<String, String> addCommonParams(Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("app_ver", "53");
        params.put("ver", "android");
        return params;
    }

}
