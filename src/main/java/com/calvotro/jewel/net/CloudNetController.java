/*
 * Connects the app to the cloud account base class. It supplies URLs, device info and token and
 * cookie handling, and turns results into EventBus messages and stored preferences. One instance,
 * reached through getInstance, reads and writes the context field mContext, which the static
 * holder also reads. Favourite requests go through a lazily built Retrofit service, and each
 * builds a query map and an optionally encrypted JSON body. Their responses are handled on a
 * thread pool and either posted as MessageFavData or, for the user's list, exchanged for list data
 * through NetController.
 */
package com.calvotro.jewel.net;

import android.app.Activity;
import android.content.Context;
import android.webkit.CookieManager;

import com.calvotro.clover_cloud.helpers.CSCloudSharedPreferencesHelper;
import com.calvotro.clover_cloud.models.CSFavInfoModel;
import com.calvotro.clover_cloud.models.CSFavModel;
import com.calvotro.clover_cloud.models.CSInboxEntity;
import com.calvotro.clover_cloud.models.message.CSMessageInbox;
import com.calvotro.clover_cloud.models.message.CSMessageUserRefresh;
import com.calvotro.clover_cloud.models.message.CSMessageUserState;
import com.calvotro.clover_cloud.models.user_entities.CSUserEntity;
import com.calvotro.clover_cloud.net.CSCloudNetController;
import com.calvotro.clover_cloud.net.CSHazeGsonConverterFactory;
import com.calvotro.clover_cloud.net.CSHeaderInterceptor;
import com.calvotro.clover_cloud.net_controller.CSFavController;
import com.calvotro.clover_cloud.net_services.CSFavService;
import com.calvotro.clover_cloud.presenter.CSCloudPresenter;
import com.calvotro.jewel.config.CommonApi;
import com.calvotro.jewel.config.CommonField;
import com.calvotro.jewel.config.CommonFieldBase;
import com.calvotro.jewel.data.ListDataRepository;
import com.calvotro.jewel.models.FavUpdateModel;
import com.calvotro.jewel.models.MessageFavData;
import com.calvotro.jewel.presenter.CloudPresenter;
import com.calvotro.jewel.presenter.Presenter;
import com.calvotro.jewel.ui.activity.WebViewActivity;
import com.calvotro.jewel.ui.application.AppApplication;
import com.calvotro.jewel.ui.utils.ThreadpoolHelper;
import com.google.gson.Gson;

import io.realm.Realm;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class CloudNetController extends CSCloudNetController {

    /**
     * The holder defers building the instance until getInstance first reads it, so the constructor
     * receives the context that getInstance has just set.
     */
    private static class ControllerHolder {
        private static final CloudNetController instance =
                new CloudNetController(mContext);
    }

    /**
     * Only the first context is kept, reduced to its application context; later arguments are
     * ignored while mContext is set, and every call returns the same instance.
     */
    public static CloudNetController getInstance(Context context) {
        if (mContext == null)
            mContext = context.getApplicationContext();
        return ControllerHolder.instance;
    }

    /**
     * mIsDebug is assigned after init(false); it decides whether favourite requests add raw=1 and
     * skip body encryption.
     */
    private CloudNetController(Context context) {
        mContext = context;
        init(false);
        mIsDebug = AppApplication.IS_DEV_ENVIRONMENT;
    }

    /**
     * Replaces the shared mContext read by every method here, so a context passed in stays
     * referenced until replaced again.
     */
    public CloudNetController setContext(Context context) {
        mContext = context;
        return this;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    protected Realm getAppRealm() {
        return null;
    }

    @Override
    protected String getBaseUrlUser() {
        return CommonApi.getBaseUserUrl();
    }

    @Override
    protected String getBaseUrlSync() {
        return null;
    }

    @Override
    protected String getBaseUrlSign() {
        return CommonApi.getBaseUserUrlHost();
    }

    @Override
    protected CSCloudPresenter getCloudPresenter() {
        return null;
    }

    @Override
    protected Map<String, String> getDeviceInfo() {
        return Presenter.getDeviceInfo(mContext);
    }

    /**
     * Base handling runs first, then the same sign state is posted to subscribers.
     */
    @Override
    protected void onMessageUserSignIn(CSMessageUserState signState) {
        super.onMessageUserSignIn(signState);
        EventBus.getDefault().post(signState);
    }

    @Override
    protected void onProSettled(Context context, boolean isPro) {

    }

    @Override
    protected Interceptor getInterceptor() {
        return null;
    }

    @Override
    protected String getIcAppVersion() {
        return "iwac-0.1.0";
    }

    @Override
    protected String getProductKey() {
        return null;
    }

    @Override
    protected void refreshUI() {

    }

    @Override
    protected void clearUserInfo() {
        CloudPresenter.clearUserInfoStatic(mContext);
    }

    /**
     * Only a successful refresh with a user is saved and posted with that user; a failure or a
     * null user both post an empty CSMessageUserRefresh, so listeners still get a completion
     * signal.
     */
    @Override
    protected void onRefreshUserFinished(boolean isSuccess, CSUserEntity userEntity) {
        if (isSuccess) {
            if (userEntity != null) {
                CSCloudPresenter.saveUserInfo(mContext, userEntity);
                EventBus.getDefault().post(new CSMessageUserRefresh(userEntity));
            } else {
                EventBus.getDefault().post(new CSMessageUserRefresh());
            }
        } else {
            EventBus.getDefault().post(new CSMessageUserRefresh());
        }
    }

    /**
     * The raw response text, not the parsed entity, is stored under the inbox key, and only when
     * an entity was produced; a null entity leaves the stored inbox and listeners untouched.
     */
    @Override
    protected void onRequestInboxFinished(String raw, CSInboxEntity inboxEntity) {
        if (inboxEntity != null) {
            CSCloudSharedPreferencesHelper
                    .getInboxPreference(mContext)
                    .edit()
                    .putString("CS_PREFERENCE_KEY_INBOX", raw)
                    .apply();
            EventBus.getDefault().post(new CSMessageInbox(inboxEntity));
        }
    }

    /**
     * The token lives in the static AppApplication.USER_TOKEN, which getAuthToken reads back, so
     * both share one value across the app.
     */
    @Override
    protected void onAuthTokenLoaded(String token) {
        AppApplication.USER_TOKEN = token;
    }

    /**
     * Session cookies are dropped before the new cookie is set; url serves as the cookie URL and
     * as the page the web view opens.
     */
    @Override
    protected void onCookieLoaded(Activity activity, String url, String cookie, String domain) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, cookie);
        WebViewActivity.start(activity, url);
    }

    @Override
    protected String getAuthToken() {
        return AppApplication.USER_TOKEN;
    }

    /**
     * Cached favourites service, built on first use by getFavService and reused by all later
     * favourite calls.
     */
    private CSFavService favService;

    // Lazily builds the favourites service with a salted header interceptor.
    private CSFavService getFavService() {
        // Only the first call builds the client and service; later calls return the cached one, so
        // interceptor or timeout changes need a fresh instance.
        if (favService == null) {
            CSHeaderInterceptor headerInterceptor =
                    new CSHeaderInterceptor(mContext, getIcAppVersion(), this);
            // Salting is enabled with "icty-time" as the header key; the interceptor also receives
            // this controller and the app version string.
            headerInterceptor.setNeedSalt(true);
            headerInterceptor.setSaltHeaderKey("icty-time");
            // Connection failures are retried, and connect and read each time out after 30
            // seconds.
            OkHttpClient client = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .addInterceptor(headerInterceptor)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            Retrofit.Builder favBuilder = new Retrofit.Builder();
            // Responses are decoded by CSHazeGsonConverterFactory with CommonField.appCode.
            favBuilder.addConverterFactory(CSHazeGsonConverterFactory.create(
                            new Gson(), CommonField.appCode))
                    .client(client)
                    .baseUrl("https://fav.example");
            favService = favBuilder.build().create(CSFavService.class);
        }
        return favService;
    }

    public void listFavInfos(List<String> favIds, String aliasCategory, int page) {
        // A null or empty favIds sends no request and posts no event.
        if (favIds != null && favIds.size() != 0) {
            // Ids are joined with a trailing comma, so ["a","b"] becomes "a,b,", then sent as the
            // "reses" field of a JSON object.
            StringBuilder stringBuilder = new StringBuilder();
            for (String favId : favIds) {
                stringBuilder.append(favId).append(",");
            }
            CSFavService favService = getFavService();
            String method = "iwac";

            Map<String, String> queryMap = new HashMap<>();
            boolean isNeedCrypt = true;
            // In debug builds the raw=1 query is added and the body is sent unencrypted.
            if (mIsDebug) {
                queryMap.put("raw", "1");
                isNeedCrypt = false;
            }
            // One sync-adjusted timestamp feeds both the body encoding and the string passed to
            // CSFavController.
            long connect_time = CloudPresenter.localTimeToSyncTime(System.currentTimeMillis());
            Gson gson = new Gson();
            Map<String, String> bodyMap = new HashMap<>();
            bodyMap.put("reses", stringBuilder.toString());
            String rawData = gson.toJson(bodyMap);
            RequestBody requestBody = createFavBody(rawData, connect_time, isNeedCrypt);
            // With the non-list callback, a successful response is posted as MessageFavData with
            // this page and isFav false.
            CSFavController.listFavInfos(favService, method,
                    createFavCallback(aliasCategory, page, false), requestBody,
                    String.valueOf(connect_time), isNeedCrypt, queryMap);
        }
    }

    /**
     * No body is sent here, so mIsDebug only adds the raw=1 query.
     */
    public void listUserFavInfos(String aliasCategory, int page,
                                 ListDataRepository.LoadDatasCallback callback) {
        CSFavService favService = getFavService();
        String method = "iwac";
        Map<String, String> queryMap = new HashMap<>();
        if (mIsDebug) {
            queryMap.put("raw", "1");
        }
        // Articles are excluded from the article alias and requested for every other alias.
        String cloudEntryType = CommonFieldBase.getCloudEntryType(7);
        if ("LOCAL_ALIAS_USER_FAV_ARTICLE".equals(aliasCategory)) {
            queryMap.put("exclude_types", cloudEntryType);
        } else {
            queryMap.put("include_types", cloudEntryType);
        }

        // The list callback exchanges the returned favourite keys for list data through
        // NetController before the caller's callback hears back.
        CSFavController
                .listUserFavInfos(favService, method,
                        createFavListCallback(aliasCategory, page, true, false, callback),
                        queryMap);

    }

    /**
     * Without a list callback, a failure only cancels the call and a success ends as a
     * MessageFavData event.
     */
    private Callback<CSFavModel> createFavCallback(String aliasCategory, int page, boolean isFav) {
        return createFavListCallback(aliasCategory, page, false, isFav, null);
    }

    private Callback<CSFavModel> createFavListCallback(String aliasCategory, int page,
                                                       boolean isList, boolean isFav,
                                                       ListDataRepository.LoadDatasCallback callback) {
        // onFailure cancels and reports no data; onResponse moves all work to ThreadpoolHelper, so
        // the list callback and EventBus posts run on a pool thread.
        return new Callback<CSFavModel>() {
            @Override
            public void onFailure(Call<CSFavModel> call, Throwable e) {
                call.cancel();
                if (callback != null) {
                    callback.onDataNotAvailable();
                }
            }

            @Override
            public void onResponse(Call<CSFavModel> call, retrofit2.Response<CSFavModel> response) {
                ThreadpoolHelper.getInstance().execute(() -> {
                    CSFavModel bodyModel = response.body();
                    // A missing or unsuccessful body reports no data to the list callback, if any,
                    // and posts no event.
                    if (bodyModel == null || !bodyModel.isSuccess()) {
                        if (callback != null) {
                            callback.onDataNotAvailable();
                        }
                        return;
                    }
                    if (isList) {
                        // Exchange the favourite keys for the list data.
                        StringBuilder builder = new StringBuilder();
                        // LinkedHashMap keeps insertion order, so keys reach listDatasByCloudToken
                        // in that order, again with a trailing comma, e.g. "k1,k2,".
                        LinkedHashMap<String, CSFavInfoModel> entries = bodyModel.getEntries();
                        if (entries != null && entries.size() > 0) {
                            Set<Map.Entry<String, CSFavInfoModel>> entrySet = entries.entrySet();
                            for (Map.Entry<String, CSFavInfoModel> entry : entrySet) {
                                builder.append(entry.getKey()).append(",");
                            }

                            // The caller's callback is handed on, so its result comes from the
                            // exchange request rather than from here.
                            NetController.getInstance(mContext)
                                    .listDatasByCloudToken(aliasCategory, builder.toString(),
                                            null, callback);
                        } else {
                            // A success with no entries still reports no data, the same as a
                            // failed response.
                            if (callback != null) {
                                callback.onDataNotAvailable();
                            }
                        }
                    } else {
                        EventBus.getDefault().post(new MessageFavData(aliasCategory,
                                page, bodyModel, isFav));
                    }
                });
            }
        };
    }

    /**
     * Both paths declare application/json; the encrypted one sends the bytes from encodeFavData
     * keyed on connect_time, the other sends rawData as text.
     */
    private RequestBody createFavBody(String rawData, long connect_time, boolean isNeedCrypt) {
        RequestBody rawBody;
        if (isNeedCrypt) {
            byte[] encodeData = CloudPresenter.encodeFavData(rawData, connect_time, true);
            rawBody = RequestBody.create(MediaType.parse("application/json"), encodeData);
        } else {
            rawBody = RequestBody.create(MediaType.parse("application/json"), rawData);
        }

        return rawBody;
    }

    /**
     * The result is posted as MessageFavData with page 0.
     */
    public void updateUserFavInfos(String aliasCategory, String favId, boolean isFav) {
        CSFavService favService = getFavService();
        String method = "iwac";

        Map<String, String> queryMap = new HashMap<>();
        boolean isNeedCrypt = true;
        if (mIsDebug) {
            queryMap.put("raw", "1");
            isNeedCrypt = false;
        }
        // favId and isFav are serialised by Gson from FavUpdateModel into the request body.
        FavUpdateModel model = new FavUpdateModel(favId, isFav);
        Gson gson = new Gson();
        String rawData = gson.toJson(model);
        long connect_time = (int) CloudPresenter.localTimeToSyncTime(System.currentTimeMillis());
        RequestBody requestBody = createFavBody(rawData, connect_time, isNeedCrypt);
        CSFavController.updateFavInfos(favService, method,
                createFavCallback(aliasCategory, 0, true), requestBody,
                String.valueOf(connect_time), isNeedCrypt, queryMap);
    }

}
