/*
 * Lazily builds one Retrofit client for the app server and runs three asynchronous calls through
 * it: the update check, the honored list fetch and the device info post. Each call sends the same
 * common parameters, built from the subclass's abstract getters plus the locale, and an
 * interceptor adds an IC-Locale header to every request. mContext must be set before any call,
 * since the interceptor, the parameters and the callbacks all read it at run time. Results leave
 * through the two empty hooks that subclasses override.
 */
package com.calvotro.clover_app.net;

import android.content.Context;

import com.calvotro.clover_app.UpdateCheckController;
import com.calvotro.clover_app.helpers.CSAppSharedPreferencesHelper;
import com.calvotro.clover_app.helpers.CSDeviceIdHelperKt;
import com.calvotro.clover_app.models.CSMessageUpdateInfo;
import com.calvotro.clover_app.models.HonoredModel;
import com.calvotro.clover_app.models.UpdateInfoModel;
import com.calvotro.clover_cloud.presenter.CSCloudPresenter;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the app's net controller: update check, honored (more apps) list and device info, all
 * against the app server at APP_BASE_URL. Subclasses name the app and receive the results.
 */
public abstract class CSBaseNetController {
    /**
     * Retrofit requires a base URL ending in "/", and getPrivacyUrl and getUserAgentUrl append
     * paths to this same value.
     */
    public static final String APP_BASE_URL = "http://app.example/";

    protected Context mContext;
    protected Retrofit mAppRetrofit;
    protected CSAppService mAppService;

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    protected abstract String getAppBundleId();

    protected abstract String getAppName();

    protected abstract int getVersionCode();

    protected abstract String getChannel();

    /**
     * Empty here; called after the honored JSON has been parsed and stored.
     */
    protected void onGetHonoredResponse(HonoredModel honoredModel) {
    }

    /**
     * Empty here; receives each message that UpdateCheckController reports.
     */
    protected void postUpdateEvent(CSMessageUpdateInfo csMessageUpdateInfo) {
    }

    public static String getIcLocale(Context context) {
        return CSCloudPresenter.getIcLocale(context);
    }

    protected void initAppRetrofit() {
        // Later calls return early, so the client and Retrofit are built on the first request
        // only.
        if (mAppRetrofit != null) {
            return;
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The header value is computed for each request from mContext, so a locale
                        // change applies to the next call without rebuilding the client.
                        return chain.proceed(chain.request().newBuilder()
                                .header("IC-Locale", getIcLocale(mContext)).build());
                    }
                })
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        mAppRetrofit = new Retrofit.Builder()
                .baseUrl(APP_BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private CSAppService getAppService() {
        initAppRetrofit();
        if (mAppService == null) {
            // The service proxy is created once from mAppRetrofit and reused for every call.
            mAppService = mAppRetrofit.create(CSAppService.class);
        }
        return mAppService;
    }

    private Map<String, String> getCommonParams() {
        // A fresh map is built on each call, so postPhoneInfo can add its fields without affecting
        // other requests.
        Map<String, String> params = new HashMap<>();
        params.put("bundle_id", getAppBundleId());
        params.put("app_name", getAppName());
        params.put("version_code", String.valueOf(getVersionCode()));
        String channel = getChannel();
        // A null channel is sent as an empty string; the other getters' values are put as they are
        // returned.
        params.put("channel", channel == null ? "" : channel);
        params.put("locale", getIcLocale(mContext));
        return params;
    }

    /**
     * Asks the server for the latest version. The result goes through UpdateCheckController: a newer,
     * not ignored version (or any, with mustShow) posts its info; with mustShow, "up to date" posts a
     * success without info and a failure an unsuccessful message. Otherwise nothing is posted.
     */
    public void requestUpdateInfo(final boolean mustShow) {
        getAppService().getUpdateInfo(getCommonParams()).enqueue(new Callback<UpdateInfoModel>() {
            @Override
            public void onResponse(Call<UpdateInfoModel> call, retrofit2.Response<UpdateInfoModel> response) {
                // A non-2xx answer and a network failure (below) both pass null info, leaving the
                // outcome to mustShow inside checkUpdate.
                checkUpdate(response.isSuccessful() ? response.body() : null, mustShow);
            }

            @Override
            public void onFailure(Call<UpdateInfoModel> call, Throwable t) {
                checkUpdate(null, mustShow);
            }
        });
    }

    private void checkUpdate(UpdateInfoModel info, boolean mustShow) {
        // The installed version code goes to UpdateCheckController for the comparison, and the
        // isExist it reports becomes the message's success flag.
        new UpdateCheckController(mContext, info, getVersionCode(), mustShow)
                .setOnUpdateCheckListener(new UpdateCheckController.OnUpdateCheckListener() {
                    @Override
                    public void OnUpdate(boolean isExist, UpdateInfoModel updateInfo) {
                        postUpdateEvent(new CSMessageUpdateInfo(isExist, updateInfo));
                    }
                })
                .checkUpdate();
    }

    /**
     * Fetches the honored (more apps) JSON, stores it as is and hands the parsed model on.
     */
    public void requestHonoredInfos() {
        getAppService().getHonoredInfo(getCommonParams()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                HonoredModel honoredModel;
                try {
                    // string() reads and closes the body; an IOException from it ends in the catch
                    // below without storing anything.
                    String json = response.body().string();
                    honoredModel = new Gson().fromJson(json, HonoredModel.class);
                    // Gson returns null for an empty body, so nothing is stored or reported then.
                    if (honoredModel == null) {
                        return;
                    }
                    // The raw JSON is stored only after it parsed into a non-null model.
                    CSAppSharedPreferencesHelper.setHonoredJson(mContext, json);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // The hook runs outside the try, so an exception thrown by a subclass is not
                // swallowed as a parse error; Retrofit on Android delivers this callback on the
                // main thread.
                onGetHonoredResponse(honoredModel);
            }

            // A failed fetch is dropped: nothing is stored and the hook is not called.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Sends the device's id, model and system version with the app's common parameters.
     */
    public void postPhoneInfo() {
        Map<String, String> fields = getCommonParams();
        String deviceId = CSDeviceIdHelperKt.getDeviceId(mContext);
        // A null device id is sent as an empty string.
        fields.put("device_id", deviceId == null ? "" : deviceId);
        fields.put("device_model", CSDeviceIdHelperKt.getDeviceModel());
        fields.put("system_version", CSDeviceIdHelperKt.getDeviceSystemVersion());
        fields.put("os", "android");
        // Both callbacks are empty, so the post's result is neither checked nor retried.
        getAppService().postPhoneInfo(fields).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    public String getPrivacyUrl() {
        return APP_BASE_URL + "privacy";
    }

    public String getUserAgentUrl() {
        return APP_BASE_URL + "agreement";
    }
}
