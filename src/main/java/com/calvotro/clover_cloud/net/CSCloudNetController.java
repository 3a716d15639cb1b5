/*
 * Builds the HTTP clients and Retrofit services for the user, signing and sync endpoints, and
 * turns their responses into calls on abstract hooks that a subclass supplies. The constructor
 * runs init, which asks the subclass for URLs, token, interceptor and presenter, then creates up
 * to three Retrofit instances. Public request methods hand a service and a callback to
 * CSUserController or CSSyncController. Sign-in, inbox and sync callbacks move parsing and storage
 * onto the CSThreadpoolHelper pool. Sync answers that span several pages collect their commits in
 * the static mCommitModelsCache until the last page, which is then applied through the presenter.
 */
package com.calvotro.clover_cloud.net;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.widget.Toast;

import com.calvotro.clover_cloud.R;
import com.calvotro.clover_cloud.helpers.CSAliPayController;
import com.calvotro.clover_cloud.helpers.CSBooleanSerializer;
import com.calvotro.clover_cloud.helpers.CSCloudSharedPreferencesHelper;
import com.calvotro.clover_app.helpers.CSThreadpoolHelper;
import com.calvotro.clover_cloud.helpers.CSPayHelper;
import com.calvotro.clover_cloud.models.CSErrorEntity;
import com.calvotro.clover_cloud.models.CSInboxEntity;
import com.calvotro.clover_cloud.models.CSRealmHolder;
import com.calvotro.clover_cloud.models.CSRealmSyncCommitWrapperModel;
import com.calvotro.clover_cloud.models.CSSignedModel;
import com.calvotro.clover_cloud.models.CSSyncCommitModel;
import com.calvotro.clover_cloud.models.CSSyncResponseModel;
import com.calvotro.clover_cloud.models.message.CSMessageUserState;
import com.calvotro.clover_cloud.models.user_entities.CSMarkPaidEntity;
import com.calvotro.clover_cloud.models.user_entities.CSRefreshUserEntity;
import com.calvotro.clover_cloud.models.user_entities.CSSignInEntity;
import com.calvotro.clover_cloud.models.user_entities.CSUpdateUserEntity;
import com.calvotro.clover_cloud.models.user_entities.CSUserEntity;
import com.calvotro.clover_cloud.net_controller.CSSyncController;
import com.calvotro.clover_cloud.net_controller.CSUserController;
import com.calvotro.clover_cloud.net_services.CSSignService;
import com.calvotro.clover_cloud.net_services.CSSyncService;
import com.calvotro.clover_cloud.net_services.CSUserService;
import com.calvotro.clover_cloud.presenter.CSCloudPresenter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.realm.Realm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A subclass provides context, base URLs, auth token, Realm and the result hooks; everything here
 * only reads those values or calls those hooks.
 */
public abstract class CSCloudNetController {

    /**
     * When true, pushSyncData and getUserStatus add the header raw=1, and pushSyncData sends
     * payloadJson unchanged. The isDebug argument of init is a separate value that only decides
     * whether the logging interceptor is added.
     */
    protected boolean mIsDebug;

    protected Retrofit mUserRetrofit;
    protected CSUserService mUserService;
    protected Retrofit mSignRetrofit;
    protected CSSignService mSignService;


    protected Retrofit mSyncRetrofit;
    protected CSSyncService mSyncService;
    /**
     * Static and so shared by every instance; the response callbacks use it for toasts, strings,
     * saving user info and purchase consumption, while the sync and inbox code uses getContext()
     * instead.
     */
    public static Context mContext;
    /**
     * Static buffer that gathers the commits of every page of one paged sync answer, so the last
     * page can hand the whole set to the presenter; the 304 branch empties it.
     */
    protected static List<CSSyncCommitModel> mCommitModelsCache;

    /**
     * These callbacks are created on first use and then reused for every request of their kind;
     * mSyncCallBack is the exception and is replaced on each getSyncCallBack call.
     */
    protected Callback<CSRefreshUserEntity> mRefreshUserCallBack;
    protected Callback<ResponseBody> mSignInCallBack;

    protected Callback<CSUpdateUserEntity> mUpdateUserCallBack;
    protected Callback<CSMarkPaidEntity> mMarkPaidCallBack;
    protected Callback<ResponseBody> mFavCallBack;

    protected Callback<CSSyncResponseModel> mSyncCallBack;

    /**
     * Shared by the user and sign Retrofit converters, the call adapter factory and the sign-in
     * parsing, so all of them read booleans through CSBooleanSerializer.
     */
    protected Gson mGson;

    /**
     * Same as passing false, so no HTTP body logging is added.
     */
    protected CSCloudNetController() {
        this(false);
    }
    /**
     * init runs inside this constructor, so every abstract method it calls runs before the
     * subclass constructor body; an override must therefore not depend on fields that the subclass
     * constructor assigns.
     */
    protected CSCloudNetController(boolean isDebug) {
        init(isDebug);
    }
    /**
     * Creates the clients in a fixed order: interceptor first, then the user client and Retrofit,
     * then the optional sign Retrofit on the same client, then the optional sync client.
     */
    protected void init(boolean isDebug) {
        // A null from getInterceptor selects the default header interceptor, whose user-state
        // messages go to onMessageUserSignIn; a supplied interceptor gets no listener here.
        Interceptor interceptor = getInterceptor();
        if (interceptor == null) {
            interceptor = new CSHeaderInterceptor(getContext(), getIcAppVersion(), this);
            ((CSHeaderInterceptor)interceptor).setOnMessageUserStateListener(this::onMessageUserSignIn);

        }

        // The token is read once, at build time; tokens obtained later by sign-in are stored
        // through CSCloudPresenter.setAuthToken and reported via onAuthTokenLoaded.
        if (interceptor instanceof CSHeaderInterceptor) {
            ((CSHeaderInterceptor)interceptor).setAuthToken(getAuthToken());
        }


        // The user client does not retry failed connections, allows 20 seconds to connect and 20
        // to read, and keeps cookies only in memory for this client's lifetime.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .addInterceptor(interceptor)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() {

                    // in-memory cookies, keyed by host
                    private final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

                    @Override
                    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                        // Returns the stored list object itself, or a new empty list for a host
                        // that has set no cookies yet.
                        List<Cookie> hostCookies = cookieStore.get(url.uri().getHost());
                        return hostCookies == null ? new ArrayList<>() : hostCookies;
                    }

                    @Override
                    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        // The response's cookies replace stored ones with the same name, domain and
                        // path, and the rest are kept.
                        cookieStore.put(url.uri().getHost(), mergeCookies(cookieStore.get(url.uri().getHost()), cookies));
                    }
                });

        // BODY level logs full request and response bodies.
        if (isDebug) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logging);
        }

        OkHttpClient okHttpClient = builder.build();

        // This one builder makes both the user and the sign Retrofit, so they share the converter,
        // call adapter and client and differ only in base URL.
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

        // Built only when no Gson has been set yet; booleans, boxed and primitive, go through the
        // same CSBooleanSerializer.
        if (mGson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            CSBooleanSerializer booleanSerializer = new CSBooleanSerializer();
            gsonBuilder.registerTypeAdapter(Boolean.class, booleanSerializer)
                    .registerTypeAdapter(boolean.class, booleanSerializer);
            mGson = gsonBuilder.create();
        }

        // The call adapter factory receives the same onMessageUserSignIn handler as the default
        // interceptor.
        retrofitBuilder
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(new CSBaseCallAdapterFactory(mGson, this::onMessageUserSignIn))
                .client(okHttpClient)
                .baseUrl(getBaseUrlUser());

        // Retrofit.Builder.build takes a snapshot of the base URL, so the baseUrl change below
        // leaves this instance on the user URL.
        mUserRetrofit = retrofitBuilder.build();
        mUserService = mUserRetrofit.create(CSUserService.class);


        // A null sign URL leaves mSignRetrofit and mSignService null, and the Alipay methods
        // depend on mSignService.
        if (getBaseUrlSign() != null) {
            retrofitBuilder.baseUrl(getBaseUrlSign());

            mSignRetrofit = retrofitBuilder.build();
            mSignService = mSignRetrofit.create(CSSignService.class);
        }

        // A null sync URL leaves the sync Retrofit and service unset, and getCloudPresenter is
        // then not called during init.
        if (getBaseUrlSync() != null) {
            // The flag is set on the one interceptor object that the user client already holds,
            // since both clients are given the same instance.
            if (interceptor instanceof CSHeaderInterceptor) {
                ((CSHeaderInterceptor) interceptor).setNeedSalt(true);
            }
            // The sync client uses 30-second timeouts and has neither the cookie jar nor the
            // logging interceptor of the user client.
            OkHttpClient syncOkHttpClient = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(false)
                    .addInterceptor(interceptor)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            Retrofit.Builder syncRetrofitBuilder = new Retrofit.Builder();

            // Sync responses are converted with the presenter's own Gson instead of mGson, and no
            // call adapter factory is added.
            syncRetrofitBuilder.
                    addConverterFactory(CSHazeGsonConverterFactory.create(getCloudPresenter().getSyncResponseGson()))
                    .client(syncOkHttpClient)
                    .baseUrl(getBaseUrlSync());

            setSyncRetrofit(syncRetrofitBuilder.build());

            setSyncService(getSyncRetrofit().create(CSSyncService.class));
        }

    }

    /**
     * Read once by init and passed to a CSHeaderInterceptor.
     */
    protected abstract String getAuthToken();

    protected abstract Context getContext();

    protected abstract String getIcAppVersion();

    /**
     * May return null to skip building the sync client and service.
     */
    protected abstract String getBaseUrlSync();

    /**
     * May return null to skip building the sign Retrofit.
     */
    protected abstract String getBaseUrlSign();

    /**
     * Required: init passes it to Retrofit.Builder.baseUrl for the user Retrofit.
     */
    protected abstract String getBaseUrlUser();

    /**
     * Called by signOutWithToken and by onMessageUserSignIn when a state message asks for logout.
     */
    protected abstract void clearUserInfo();

    /**
     * Return null to use the default CSHeaderInterceptor built in init.
     */
    protected abstract Interceptor getInterceptor();

    /**
     * Receives true when the product key maps to a positive value, otherwise false.
     */
    protected abstract void onProSettled(Context context, boolean isPremium);

    /**
     * init calls it when a sync URL is present, and the sync callbacks call it on every answer.
     */
    protected abstract CSCloudPresenter getCloudPresenter();

    /**
     * The received cookies replace stored ones with the same name, domain and path, and the rest
     * of the stored ones are kept. stored may be null.
     */
    public static List<Cookie> mergeCookies(List<Cookie> stored, List<Cookie> received) {
        // Each stored cookie is compared with every received one, so the cost is stored size times
        // received size. Kept stored cookies come first, then all received cookies in their given
        // order. received must be non-null because it is iterated even when stored is null.
        List<Cookie> merged = new ArrayList<>();
        if (stored != null) {
            for (Cookie c : stored) {
                boolean replaced = false;
                for (Cookie n : received) {
                    if (n.name().equals(c.name()) && n.domain().equals(c.domain())
                            && n.path().equals(c.path())) {
                        replaced = true;
                        break;
                    }
                }
                if (!replaced) {
                    merged.add(c);
                }
            }
        }
        // Stored [a at /, b at /] and received [a at /] give [b, new a].
        merged.addAll(received);
        return merged;
    }

    /**
     * Sent along with sign-in, sign-up, sign-out, session-cookie and device-info requests.
     */
    protected abstract Map<String, String> getDeviceInfo();

    /**
     * Called from requestSessionCookie with the activity and URL that were passed to it.
     */
    protected abstract void onCookieLoaded(Activity context, String url, String cookie, String domain);

    /**
     * Called on a pool thread, after the token has been stored through
     * CSCloudPresenter.setAuthToken.
     */
    protected abstract void onAuthTokenLoaded(String authToken);


    /**
     * Only a state whose isNeedLogOut is true has an effect here: it clears the user info; other
     * states are ignored unless an override handles them.
     */
    protected void onMessageUserSignIn(CSMessageUserState messageUserState) {
        if (messageUserState.isNeedLogOut()) {
            clearUserInfo();
        }
    }

    /**
     * The sync callback closes the returned Realm after dealWithResponseResult.
     */
    protected abstract Realm getAppRealm();

    /**
     * Returning null makes dealWithProductInfo do nothing.
     */
    protected abstract String getProductKey();

    /**
     * The callbacks here always pass true; refresh, update and sign-in all report through it,
     * sign-in from a pool thread.
     */
    protected abstract void onRefreshUserFinished(boolean isSuccess, CSUserEntity userEntity);

    /**
     * Looks up this app's key in the server's product map: with key value 1 the purchase is
     * consumed and onProSettled gets true; with 0 or no entry it gets false. A null map or key
     * calls neither.
     */
    protected void dealWithProductInfo(Map<String, Integer> productInfo) {
        if (productInfo == null || getProductKey() == null) {
            return;
        }
        Integer isPro;
        isPro = productInfo.get(getProductKey());
        if (isPro != null && isPro > 0) {
            CSPayHelper.consumeGooglePurchase(mContext);
            onProSettled(mContext, true);
        } else {
            onProSettled(mContext, false);
        }
    }

    /**
     * Only a body that reports success reaches the product check; failures and error bodies are
     * dropped.
     */
    protected Callback<CSMarkPaidEntity> getMarkPaidCallBack() {
        if (mMarkPaidCallBack == null) {
            mMarkPaidCallBack = new Callback<CSMarkPaidEntity>() {
                @Override
                public void onResponse(Call<CSMarkPaidEntity> call, Response<CSMarkPaidEntity> response) {
                    CSMarkPaidEntity result = response.body();
                    if (result != null && result.isSuccess()) {
                        dealWithProductInfo(result.getProducts_info());
                    }
                }

                @Override
                public void onFailure(Call<CSMarkPaidEntity> call, Throwable t) {

                }
            };
        }
        return mMarkPaidCallBack;
    }

    /**
     * Any non-null body counts as success: the hook is notified, the user is saved, then product
     * info is applied.
     */
    protected Callback<CSRefreshUserEntity> getRefreshUserCallBack() {
        if (mRefreshUserCallBack == null) {
            mRefreshUserCallBack = new Callback<CSRefreshUserEntity>() {
                @Override
                public void onResponse(Call<CSRefreshUserEntity> call, Response<CSRefreshUserEntity> response) {
                    CSRefreshUserEntity result = response.body();
                    if (result != null) {
                        onRefreshUserFinished(true, result.getUser());

                        CSUserEntity userEntity = result.getUser();
                        CSCloudPresenter.saveUserInfo(mContext, userEntity);

                        dealWithProductInfo(result.getProducts_info());
                    }
                }

                @Override
                public void onFailure(Call<CSRefreshUserEntity> call, Throwable t) {

                }
            };
        }
        return mRefreshUserCallBack;
    }




    /**
     * The body is read as a string here and parsed on the pool, so an error body can be handled
     * before any parsing.
     */
    protected Callback<ResponseBody> getSignInCallBack() {
        if (mSignInCallBack == null) {
            mSignInCallBack = new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    String result = null;
                    try {

                        if (response.body() != null) {
                            // ResponseBody.string() consumes the stream, so the text is kept in
                            // result for the worker.
                            result = response.body().string();
                        }


                        // An error body ends handling here: its alert title, if any parses, is
                        // shown as a toast and no sign-in data is used.
                        if (response.errorBody() != null) {
                            CSErrorEntity errorEntity = null;
                            try {
                                errorEntity = mGson.fromJson(response.errorBody().string(), CSErrorEntity.class);
                            } catch (Exception ignored) {

                            }
                            if (errorEntity != null && errorEntity.getAlert() != null) {
                                String tips = errorEntity.getAlert().getTitle();
                                Toast.makeText(mContext, tips, Toast.LENGTH_SHORT).show();
                            }

                            return;
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    if (result != null) {
                        String finalResult = result;
                        // Parsing, token storage and user saving run off the callback thread; an
                        // unsuccessful parsed answer stops before anything is stored.
                        Runnable runnable = () -> {

                            CSSignInEntity signInEntity = mGson.fromJson(finalResult
                                    , CSSignInEntity.class);
                            if (signInEntity == null || !signInEntity.isSuccess()) {
                                return;
                            }

                            // The token is stored before onAuthTokenLoaded runs, so the hook can
                            // read it back.
                            if (signInEntity.getAuth_token() != null) {
                                CSCloudPresenter.setAuthToken(mContext, signInEntity.getAuth_token());
                                onAuthTokenLoaded(signInEntity.getAuth_token());
                            }

                            onRefreshUserFinished(true, signInEntity.getUser());

                            CSUserEntity userEntity = signInEntity.getUser();
                            CSCloudPresenter.saveUserInfo(mContext, userEntity);
                            // The user is saved before this sign-in state is sent to
                            // onMessageUserSignIn.
                            onMessageUserSignIn(new CSMessageUserState(true));

                        };

                        CSThreadpoolHelper.getInstance().execute(runnable);

                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure is turned into a state message carrying the localized
                    // error text.
                    String tips = mContext.getString(R.string.cs_sign_in_network_error);
                    onMessageUserSignIn(new CSMessageUserState(tips));
                }
            };
        }
        return mSignInCallBack;
    }


    /**
     * Created lazily and kept for the controller's life; each sync response gets its Realm from it
     * and closes it.
     */
    private CSRealmHolder mCSRealmHolder;

    private CSRealmHolder getCSRealmHolder() {
        if (mCSRealmHolder == null) {
            mCSRealmHolder = new CSRealmHolder();
        }
        return mCSRealmHolder;
    }

    /**
     * Returns a new callback on each call because it captures needPushCIds, the local commits to
     * mark PUSHED once a body arrives.
     */
    protected Callback<CSSyncResponseModel> getSyncCallBack(List<String> needPushCIds) {
        mSyncCallBack = new Callback<CSSyncResponseModel>() {
            @Override
            public void onResponse(Call<CSSyncResponseModel> call, Response<CSSyncResponseModel> response) {
                // 304: nothing new on the server
                if (response.code() == 304) {

                    // A 304 records now as the last sync time, clears the pushing flag, refreshes
                    // the UI, drops any cached pages and, in stand-by, starts pushing local
                    // commits again.
                    CSCloudSharedPreferencesHelper.setLastSyncTime(getContext()
                            ,System.currentTimeMillis());
                    CSCloudSharedPreferencesHelper.setIsPushing(false);
                    refreshUI();
                    if (mCommitModelsCache != null) {
                        mCommitModelsCache.clear();
                    }
                    CSCloudSharedPreferencesHelper.setIsPushing(false);
                    if (CSCloudSharedPreferencesHelper.isStandBy() && getCloudPresenter() != null) {
                        getCloudPresenter().pushLocalCommit(getContext());
                    }


                    return;
                }

                // A body is processed on the pool; a response without a body only clears the
                // pushing flag.
                if (response.body() != null) {
                    Runnable runnable = new Runnable() {

                        @Override
                        public void run() {
                            CSSyncResponseModel resultModel = response.body();
                            Realm realm = getCSRealmHolder().getRealm();

                            // Marked PUSHED as soon as any body arrives, before its success flag
                            // is checked.
                            if (needPushCIds != null && needPushCIds.size()> 0) {
                                for (String id : needPushCIds) {
                                    CSRealmSyncCommitWrapperModel.changeModelStateById(realm, id, CSRealmSyncCommitWrapperModel.PUSH_STATE.PUSHED);
                                }
                            }

                            // A successful answer moves on to the presenter's next push page and
                            // skips the page-merging below.
                            if (resultModel.isSuccess()) {
                                getCloudPresenter().pushSyncDataNextPage(getContext()
                                        , CSCloudSharedPreferencesHelper.getMigrationPolicy()
                                        , CSCloudSharedPreferencesHelper.isIsUnique());
                                realm.close();
                                return;
                            }

                            // total_pages 3 with next_page 2 caches this page and requests page 2;
                            // a later answer with next_page 0 or total_pages 0 is treated as the
                            // last page.
                            int totalPage = resultModel.getTotal_pages();
                            int currentPage = resultModel.getNext_page();

                            if (totalPage == 0 || currentPage == 0) {

                                // The last page's commits join the cache, and the presenter
                                // receives the whole cache together with both Realms.
                                List<CSSyncCommitModel> syncCommitModels = resultModel.getCommits();
                                if (syncCommitModels != null) {
                                    if (mCommitModelsCache == null) {
                                        mCommitModelsCache = new ArrayList<>();
                                    }
                                    mCommitModelsCache.addAll(syncCommitModels);
                                }

                                Realm appRealm = getAppRealm();

                                getCloudPresenter().dealWithResponseResult(getContext(), realm, appRealm, resultModel, mCommitModelsCache);

                                appRealm.close();


                                // Cleared only after the result has been applied, then stand-by
                                // mode restarts the push of local commits.
                                CSCloudSharedPreferencesHelper.setIsPushing(false);

                                if (CSCloudSharedPreferencesHelper.isStandBy()) {
                                    getCloudPresenter().pushLocalCommit(getContext());
                                }
                            } else {
                                // more pages to fetch: cache this page's commits and request the next one
                                if (mCommitModelsCache == null) {
                                    mCommitModelsCache = new ArrayList<>();
                                }
                                if (resultModel.getCommits() != null) {
                                    mCommitModelsCache.addAll(resultModel.getCommits());
                                }
                                // Another page request goes out, and its answer comes back through
                                // the sync callback that requestDataByPage supplies.
                                getCloudPresenter().requestDataByPage(getContext(), currentPage);
                            }

                            // Reached by both the last-page and more-pages branches; the success
                            // branch closes the Realm itself before returning.
                            realm.close();




                        }
                    };

                    CSThreadpoolHelper.getInstance().execute(runnable);
                } else {
                    CSCloudSharedPreferencesHelper.setIsPushing(false);
                }
            }

            @Override
            public void onFailure(Call<CSSyncResponseModel> call, Throwable t) {
                // A failed sync clears the pushing flag and, in stand-by, retries by pushing local
                // commits.
                call.cancel();
                CSCloudSharedPreferencesHelper.setIsPushing(false);
                if (CSCloudSharedPreferencesHelper.isStandBy()) {
                    getCloudPresenter().pushLocalCommit(getContext());
                }
            }
        };
        return mSyncCallBack;
    }



    /**
     * Only a successful body updates the hook and the saved user; failures are ignored.
     */
    protected Callback<CSUpdateUserEntity> getUpdateUserCallBack() {
        if (mUpdateUserCallBack == null) {
            mUpdateUserCallBack = new Callback<CSUpdateUserEntity>() {
                @Override
                public void onResponse(Call<CSUpdateUserEntity> call, Response<CSUpdateUserEntity> response) {
                    CSUpdateUserEntity result = response.body();
                    if (result != null && result.isSuccess()) {
                        CSUserEntity userEntity = result.getUser();

                        onRefreshUserFinished(true, result.getUser());

                        CSCloudPresenter.saveUserInfo(mContext, userEntity);
                    }
                }

                @Override
                public void onFailure(Call<CSUpdateUserEntity> call, Throwable t) {

                }
            };
        }
        return mUpdateUserCallBack;
    }

    public Retrofit getUserRetrofit() {
        return mUserRetrofit;
    }

    public Retrofit getSyncRetrofit() {
        return mSyncRetrofit;
    }

    public CSUserService getUserService() {
        return mUserService;
    }

    public CSSyncService getSyncService() {
        return mSyncService;
    }

    /**
     * The setters return this so calls can be chained; they replace a field only, and the paired
     * Retrofit or service is not rebuilt.
     */
    public CSCloudNetController setUserService(CSUserService userService) {
        mUserService = userService;
        return this;
    }

    public CSCloudNetController setSyncService(CSSyncService syncService) {
        mSyncService = syncService;
        return this;
    }

    public CSCloudNetController setUserRetrofit(Retrofit userRetrofit) {
        mUserRetrofit = userRetrofit;
        return this;
    }

    public CSCloudNetController setSyncRetrofit(Retrofit syncRetrofit) {
        mSyncRetrofit = syncRetrofit;
        return this;
    }

    /**
     * Called only from the 304 branch of the sync callback.
     */
    protected abstract void refreshUI();

    /*
     *  user sign
     * */
    public void signInWithName(String userName, String password) {
        // Null name or password sends nothing, and no callback or hook is called.
        if (userName == null || password == null) {
            return;
        }
        CSUserController.signInWithName(mUserService, getSignInCallBack(), userName, password, getDeviceInfo());
    }

    public void signOutWithToken(String authToken) {
        // The server request is sent only with a token and its answer is ignored.
        if (authToken != null) {
            CSUserController.signOutWithToken(mUserService, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            }, authToken, getDeviceInfo());
        }
        // Local user info is cleared in every case, even with a null token or a failed request.
        clearUserInfo();

    }

    public void signUpWithName(String email, String userName, String password) {
        // Any null argument sends nothing; success and failure share the sign-in callback.
        if (email == null || password == null || userName == null) {
            return;
        }

        CSUserController.signUpWithName(mUserService, getSignInCallBack(), email, userName, password, getDeviceInfo());
    }

    public void requestSessionCookie(final Activity context, final String url) {

        // The device's ANDROID_ID is sent with the session request.
        String androidId = Settings.Secure.getString(context.
                getContentResolver(), Settings.Secure.ANDROID_ID);



        CSUserController.requestSessionCookie(mUserService, new CSUserController.OnSessionResponseListener() {
            @Override
            public void onSessionLoad(String cookie, String domain) {
                onCookieLoaded(context, url, cookie, domain);
            }
        }, androidId, getDeviceInfo());
    }

    /*
     * user
     * */
    public void refreshUser() {
        // The result goes through the shared refresh callback.
        CSUserController.refreshUser(mUserService, getRefreshUserCallBack());
    }

    /*
     *  Inbox
     *
     * */
    public void requestInbox() {
        // The body is read on the callback thread and then parsed and stored on the pool.
        CSUserController.requestInbox(mUserService, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A plain Gson without the boolean adapter, unlike mGson.
                Gson gson = new Gson();
                String json = null;
                if (response.body() != null) {
                    try {
                        json = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // A missing body or a read failure leaves json null and ends here without storing
                // anything.
                if (json == null) {
                    return;
                }
                String finalJson = json;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        CSInboxEntity inboxEntity = gson.fromJson(finalJson, CSInboxEntity.class);


                        // The raw JSON is stored before the hook runs, and the hook is called on
                        // the pool thread.
                        SharedPreferences utils = CSCloudSharedPreferencesHelper.getInboxPreference(getContext());
                        utils.edit().putString(CSCloudSharedPreferencesHelper.CS_PREFERENCE_KEY_INBOX, finalJson).apply();


                        onRequestInboxFinished(finalJson, inboxEntity);
                    }
                };

                CSThreadpoolHelper.getInstance().execute(runnable);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                call.cancel();
            }
        });
    }

    protected abstract void onRequestInboxFinished(String body, CSInboxEntity entity);


    public void setInboxReaded(String inboxID) {
        // Any response that is not successful, and any failure, leaves the cached inbox as it was.
        CSUserController.requestInboxReaded(mUserService, inboxID, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Reloaded only once the server has the message as read, so the new list shows it.
                if (response.isSuccessful()) requestInbox();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    // avatar
    public void updateAvatar(Bitmap newImage) {
        // Avatar and cover updates both report through the shared update-user callback.
        CSUserController.updateAvatar(mUserService, getUpdateUserCallBack(), newImage);
    }

    public void updateCover(Bitmap newImage) {
        CSUserController.updateCover(mUserService, getUpdateUserCallBack(), newImage);
    }

    /* User
     * name bio location
     *
     * */

    public void updateUser(CSUserEntity userEntity) {
        // A null entity sends nothing; a null info part sends null bio and location.
        if (userEntity == null) {
            return;
        }
        String bio = null;
        String location = null;
        if (userEntity.getInfo() != null) {
            bio = userEntity.getInfo().getBio();
            location = userEntity.getInfo().getLocation();
        }

        updateUser(userEntity.getNickname(), bio, location);
    }

    public void updateUser(String name, String bio, String location) {
        // An empty extra-data map is passed with each update.
        CSUserController.updateUser(mUserService, getUpdateUserCallBack(), name, bio, location, new HashMap<>());
    }


    public void putDevicesInfo() {
        // The result of this request is ignored.
        CSUserController.putDevicesInfo(mUserService, mContext, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        }, getDeviceInfo());
    }

    /*
     *    sync
     *
     *
     * */
    public void pushSyncData(String payloadJson, List<String> needPushCIds) {
        Map<String, String> headerMap = new HashMap<>();
        // The one converted time value goes both into encodeData and into the time string, so the
        // payload and its time field match.
        long time = CSCloudPresenter.localTimeToSyncTime(System.currentTimeMillis());
        String timeString = String.valueOf(time);

        // debug builds send the payload unencrypted
        boolean isEncrypt = true;
        RequestBody body;
        if (mIsDebug) {
            headerMap.put("raw", "1");
            isEncrypt = false;
            body = RequestBody.create(MediaType.parse("application/json"), payloadJson);
        } else {
            body = RequestBody.create(MediaType.parse("application/json")
                    , CSCloudPresenter.encodeData(payloadJson, time, true));
        }



        // Success and failure are handled by a fresh sync callback that knows which commit ids to
        // mark PUSHED.
        CSSyncController.pushSyncData(mSyncService, getSyncCallBack(needPushCIds), body, timeString, isEncrypt, headerMap);
    }

    public void getUserStatus(Map<String, String> headerMap) {
        // A null header map is replaced by an empty one before raw=1 may be added.
        if (headerMap == null) {
            headerMap = new HashMap<>();
        }
        if (mIsDebug) {
            headerMap.put("raw", "1");
        }
        // Uses the sync callback with no commit ids, so its answer passes through the same 304,
        // paging and merge logic without marking any commit PUSHED.
        CSSyncController.getUserState(mSyncService, getSyncCallBack(null), true, null, headerMap);
    }

    public void markPaid(String orderId, String receipt, String deviceId) {
        Map<String, String> dataMap = new HashMap<>();

        // Sent with an empty data map; the shared mark-paid callback applies any product info.
        CSUserController.markPaid(mUserService, getMarkPaidCallBack(), orderId, receipt, deviceId, dataMap);
    }

    // pay
    public void requestAlipaySuccess(String androidId, String androidBundle, String result, Callback<CSMarkPaidEntity> callback) {
        // params_format is set to query and the callback is supplied by the caller, so nothing
        // here reacts to the answer.
        Map<String, String> headerMap = new HashMap<>();
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("params_format", "query");
        dataMap.put("android_bundle", androidBundle);
        dataMap.put("result", result);

        mSignService.requestAlipaySuccess(androidId, dataMap, headerMap)
                .enqueue(callback);
    }

    public void requestAlipay(final Activity context, String androidID, String androidBundle) {
        Map<String, String> headerMap = new HashMap<>();
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("params_format", "query");
        dataMap.put("android_bundle", androidBundle);
        // Builds the same form fields as requestAlipaySuccess except result, and hands the signed
        // parameters to CSAliPayController.
        mSignService.requestAlipay(androidID, dataMap, headerMap).enqueue(new Callback<CSSignedModel>() {
            @Override
            public void onResponse(Call<CSSignedModel> call, Response<CSSignedModel> response) {
                CSSignedModel result = response.body();

                // A missing body or missing req_params ends quietly, without a toast.
                if (result == null || result.getReq_params() == null) {
                    return;
                }
                CSAliPayController.getInstance(context).dealWithSignedAliParams(context, result.getReq_params());
            }

            @Override
            public void onFailure(Call<CSSignedModel> call, Throwable t) {
                // A network failure shows the localized pay error as a toast.
                call.cancel();
                Toast.makeText(context, context.getString(R.string.cs_pay_network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Has the same shape as onMessageUserSignIn, which init passes as a method reference to the
     * default interceptor and the call adapter factory.
     */
    public interface OnMessageUserStateListener {
        void onReceived(CSMessageUserState messageUserState);
    }
}
