/*
 * Acts as the app's singleton cloud presenter, plugging its own network controller and image
 * loading into the inherited CSCloudPresenter while turning every sync hook off. Most static
 * helpers forward straight to CloudNetController; results reach the UI asynchronously, and the
 * inbox and sign-out flows post their results as EventBus messages. Favourite data goes through
 * CLHaze: encoding turns a JSON string into bytes, optionally deflates them and encodes them with
 * the app code and a salt. Decoding reverses this, reading the salt from a response header and
 * always inflating. Sign-out clears the base user info, the global token and cached favourites
 * before posting its events.
 */
package com.calvotro.jewel.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.calvotro.clhaze.CLHaze;
import com.calvotro.clover_cloud.helpers.CSCloudSharedPreferencesHelper;
import com.calvotro.clover_cloud.models.CSInboxEntity;
import com.calvotro.clover_cloud.models.CSSyncCommitModel;
import com.calvotro.clover_cloud.models.CSSyncResponseModel;
import com.calvotro.clover_cloud.models.message.CSMessageInbox;
import com.calvotro.clover_cloud.models.message.CSMessageUserSignOut;
import com.calvotro.clover_cloud.net.CSCloudNetController;
import com.calvotro.clover_cloud.presenter.CSCloudPresenter;
import com.calvotro.clover_cloud.ui.fragment.CSUserSignUpFragment;
import com.calvotro.jewel.config.CommonApi;
import com.calvotro.jewel.config.CommonField;
import com.calvotro.jewel.data.UserFavDataRepository;
import com.calvotro.jewel.models.ListDataModel;
import com.calvotro.jewel.models.MessageLocalRefresh;
import com.calvotro.jewel.net.CloudNetController;
import com.calvotro.jewel.ui.activity.SignUpActivity;
import com.calvotro.jewel.ui.application.AppApplication;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.realm.Realm;
import io.realm.RealmObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class CloudPresenter extends CSCloudPresenter {

    /**
     * The holder class is initialised only on the first getInstance call, and the JVM runs that
     * initialisation once, so every caller gets the same instance without locking.
     */
    private static class PresenterHolder {
        private static final CloudPresenter instance = new CloudPresenter();
    }

    public static CloudPresenter getInstance() {
        return PresenterHolder.instance;
    }

    /**
     * A user counts as signed in exactly when the base presenter still holds raw JSON for the
     * signed-in user.
     */
    public static boolean isUserSigned(Context context) {
        return CSCloudPresenter.getSignedInUserRawJson(context) != null;
    }

    /**
     * Steps run in a fixed order: UTF-8 bytes, optional deflate, then CLHaze.encode with the salt
     * passed as its decimal string (salt 42 becomes "42"). Any exception on the way gives null, so
     * callers must check for null before sending.
     */
    public static byte[] encodeFavData(String json, long apiSalt, boolean isDeflate) {
        byte[] bytes = null;
        try {
            bytes = json.getBytes("UTF-8");
            if (isDeflate) {
                bytes = CLHaze.Deflate(bytes);
            }
            bytes = CLHaze.encode(CommonField.appCode, bytes, String.valueOf(apiSalt));
        } catch (Exception e) {
            e.printStackTrace();
            bytes = null;
        }
        return bytes;
    }

    /**
     * The cached inbox is posted first so subscribers can show it at once; the server request
     * always runs afterwards, even when nothing is cached or the cached JSON parses to null.
     */
    public static void requestInbox(Context context) {
        // 从本地获取inbox，如果有的，直接分享出去，然后再从server上refresh
        String rawJson = CSCloudSharedPreferencesHelper.getInboxPreference(context).getString("CS_PREFERENCE_KEY_INBOX", null);
        if (rawJson != null) {
            CSInboxEntity inbox = new Gson().fromJson(rawJson, CSInboxEntity.class);
            if (inbox != null) {
                EventBus.getDefault().post(new CSMessageInbox(inbox));
            }
        }
        CloudNetController.getInstance(context).requestInbox();
    }

    public static void setInboxReaded(Context context, String inboxId) {
        CloudNetController.getInstance(context).setInboxReaded(inboxId);
    }

    public static void refreshUser(Context context) {
        CloudNetController.getInstance(context).refreshUser();
    }

    public static void listFavInfos(Context context, List<String> needRequestInfos, String aliasCategory, int page) {
        CloudNetController.getInstance(context).listFavInfos(needRequestInfos, aliasCategory, page);
    }

    /**
     * A null or empty list returns without any request. If every item is filtered out,
     * listFavInfos is still called with an empty list. For example, items with guids 0, 5 and 7
     * and types 1, 888 and 2 give one token, built from the third item.
     */
    public static void requestFavInfos(Context context, List<ListDataModel> listDatas, String aliasCategory, int page) {
        if (listDatas == null || listDatas.size() == 0) return;
        List<String> needRequestInfos = new ArrayList<>();
        for (ListDataModel listData : listDatas) {
            int cloudGuid = listData.getCloud_guid();
            int type = listData.getType();
            // items without a cloud id and items of type 888 are not requested
            if (cloudGuid == 0 || type == 888) continue;
            String cloudToken = CommonField.getCloudToken(listData.getType(), cloudGuid);
            needRequestInfos.add(cloudToken);
        }
        listFavInfos(context, needRequestInfos, aliasCategory, page);
    }


    public static void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * The base user info, the global token and the favourite cache are cleared before the events
     * are posted, so subscribers that react to sign-out already see the cleared state.
     */
    public static void clearUserInfoStatic(Context context) {
        getInstance().clearUserInfo(context);
        //清除全局的用户token
        AppApplication.USER_TOKEN = null;
        UserFavDataRepository.clearUserFavData(context);
        EventBus.getDefault().post(new CSMessageUserSignOut());
        EventBus.getDefault().post(new MessageLocalRefresh(true));
    }

    /**
     * The change-password API URL is handed to the controller together with the activity, and the
     * controller requests a session cookie for it.
     */
    public static void resetPassword(Activity activity) {
        String url = CommonApi.getChangePwdApi();
        // 重置密码
        CloudNetController.getInstance(activity).requestSessionCookie(activity, url);
    }

    /**
     * When no user is signed in, the sign-up screen opens instead, and the requested favourite
     * change is not sent.
     */
    public static void updateUserFavInfos(Context context, String aliasCategory, String favId, boolean isFav) {
        if (isUserSigned(context)) {
            CloudNetController.getInstance(context).updateUserFavInfos(aliasCategory, favId, isFav);
        } else {
            SignUpActivity.start(context, CSUserSignUpFragment.CS_PARAM_INIT_TYPE_NORMAL);
        }
    }

    /**
     * The base presenter fetches its network controller through this hook, so its calls run on the
     * app's CloudNetController.
     */
    @Override
    protected CSCloudNetController getCloudNetController(Context context) {
        return CloudNetController.getInstance(context);
    }

    @Override
    protected void getBitmapByUrlWithoutCacheAsync(int width, int height, String url, final CSImageLoadListener imageLoadListener) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions op = new DisplayImageOptions.Builder().cacheOnDisk(false).cacheInMemory(false).bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.EXACTLY).build(); // 不缓存到内存，不缓存到本地，ARGB_8888格式
        imageLoader.loadImage(url, new ImageSize(width, height), op, new ImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (imageLoadListener != null) {
                    imageLoadListener.onSuccess(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }
        });
    }

    /**
     * Sync timestamps are in seconds and local times are in milliseconds, so a sync time of 1500
     * becomes 1500000.
     */
    public static long syncTimeToLocalTime(long syncTime) {
        return syncTime * 1000;
    }


    /**
     * Integer division truncates, so 1999 ms becomes 1 s and the sub-second part is lost.
     */
    public static long localTimeToSyncTime(long localTime) {
        return localTime / 1000;
    }


    /******* Sync is disabled; the following overrides do nothing ***************/

    @Override
    protected boolean isSyncEnable() {
        // With sync reported as disabled, the hooks below return false or null, or do nothing.
        return false;
    }

    @Override
    protected void onResponseSyncSuccess(Context context, CSSyncResponseModel model) {

    }

    @Override
    protected List<CSSyncCommitModel> getLocalCommitModelList(Context context) {
        return null;
    }

    @Override
    protected boolean checkCanPush(Context context) {
        return false;
    }

    @Override
    protected void startSyncInitActivity(Context context, boolean isNeedRegister) {

    }

    @Override
    protected void clearLocalDataInTrans(Context context, Realm realm) {

    }

    @Override
    public CSSyncCommitModel generateCommitModel(Context context, Realm realm, RealmObject realmObject) {
        return null;
    }

    @Override
    protected void dealWithResponseCommitsInTransaction(Context context, Realm realm, List<CSSyncCommitModel> csSyncCommitModelList) {

    }

    @Override
    protected List<Class> getNeedConvertClasses() {
        return null;
    }

    /**
     * The whole body is read into memory. The salt comes from the "icty-time" header, and a
     * missing or non-numeric value makes Integer.valueOf throw NumberFormatException to the
     * caller.
     */
    public static String decodeFavData(Response<ResponseBody> response) throws IOException {
        byte[] data = response.body().bytes();
        String raw = response.headers().get("icty-time");
        int apiSalt = Integer.valueOf(raw);
        return decodeFavData(data, apiSalt);
    }

    /**
     * The bytes are decoded with the app code and a salt derived from apiSalt through
     * CLHaze.getApiSalt, then always inflated before being read as UTF-8.
     */
    public static String decodeFavData(byte[] data, int apiSalt) {
        byte[] salted = null;
        try {
            salted = CLHaze.decode(CommonField.appCode, data, CLHaze.getApiSalt(apiSalt));
            salted = CLHaze.Inflate(salted);
        } catch (Exception e) {
            e.printStackTrace();
            salted = null;
        }

        // Any decode or inflate failure, or an unsupported encoding, ends in a null return, so
        // callers must treat null as failure.
        if (salted != null) {
            try {
                return new String(salted, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * 获取手机deviceId
     */
    public static String getDeviceId(Context context) {
        // A null context returns null; otherwise the value is the platform's ANDROID_ID from
        // Settings.Secure.
        if (context == null) return null;
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
