/*
 * Static helpers for an Android content app; they hold no state of their own. They probe the
 * device and screen, pick cover image URLs for list entries, reshape fetched list data in place,
 * and start NetController requests, while cached category info and unread counts are posted on
 * EventBus. Cached data is read from the default Realm and from SharedPreferences.
 * getListDataCoverUrl is the shared rule for which image an entry shows and is used by
 * getAllImageUrl and shareEntry. sortWikiData marks its letter headers as pinned, so
 * removeDataPinned strips them again, and both share paths hand a Fresco-decoded bitmap to
 * CSShareHelper or fall back to text only.
 */
package com.calvotro.jewel.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.calvotro.clover_cloud.models.CSFavInfoModel;
import com.calvotro.clover_cloud.models.CSFavModel;
import com.calvotro.clover_common.CSShareHelper;
import com.calvotro.clover_app.helpers.DimenHelper;
import com.calvotro.clover_app.helpers.UserPrivacyDialogHelper;
import com.calvotro.jewel.config.CommonField;
import com.calvotro.jewel.models.CateInfoModel;
import com.calvotro.jewel.models.ListDataModel;
import com.calvotro.jewel.models.MessageCategoryInfo;
import com.calvotro.jewel.models.MessageUnReadNums;
import com.calvotro.jewel.models.OnRelatedResponse;
import com.calvotro.jewel.models.RealmListData;
import com.calvotro.jewel.models.UiSetsEntity;
import com.calvotro.jewel.net.NetController;
import com.calvotro.jewel.ui.activity.WebViewActivity;
import com.calvotro.jewel.ui.utils.AnalyticsHelper;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.calvotro.jewel.ui.utils.SharedPreferencesHelper;
import com.calvotro.watch.R;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import io.realm.Realm;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.EventBus;

public class Presenter {
    //判断手机是否miui
    public static boolean isMIUI() {

        // The check is an exact, case-sensitive match on Build.MANUFACTURER, so any other
        // manufacturer string returns false without reading any file.
        if (Build.MANUFACTURER.equals("Xiaomi")) {
            Properties prop = new Properties();
            try {
                // Reads build.prop from the system root directory; if it cannot be opened or read,
                // the device is treated as not MIUI.
                prop.load(new FileInputStream(new File(Environment
                        .getRootDirectory(), "build.prop")));
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            // Any one of the three MIUI keys being present is enough; their values are not
            // inspected.
            return prop.getProperty("ro.miui.ui.version.code", null) != null
                    || prop.getProperty("ro.miui.ui.version.name", null) != null
                    || prop.getProperty("ro.miui.internal.storage", null) != null;
        } else {
            return false;
        }
    }

    /**
     * Display.getSize gives the area available to the app, which leaves out system decorations
     * such as a navigation bar, unlike getRealScreenSize.
     */
    public static Point getAppUsableScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    public static Map<String, String> getDeviceInfo(Context context) {
        Map<String, String> deviceInfo = new HashMap<>();
        deviceInfo.put("device[device_model]", "Android");
        // ANDROID_ID, read from the secure settings, serves as the device uuid.
        deviceInfo.put("device[device_uuid]",
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        // Brand and model are joined with no separator, e.g. brand "Foo" and model "X1" give
        // "FooX1".
        deviceInfo.put("device[device_name]", Build.BRAND + Build.MODEL);
        return deviceInfo;
    }

    public static String generateRandomId() {
        // A random version 4 UUID in its 36-character text form; each call gives a new value.
        return UUID.randomUUID().toString();
    }

    /**
     * 获取所有需要加载的图片的地址
     *
     * @param context
     * @return 图片地址
     */
    public static List<String> getAllImageUrl(Context context) {
        List<String> imageList = new ArrayList<>();

        Gson gson = new Gson();
        // The Realm is opened here and closed only after the loop, so every cached JSON string is
        // read while it is open.
        Realm realm = Realm.getDefaultInstance();
        List<String> aliasList = new ArrayList<>();

        aliasList.add("cover");
        aliasList.add("video");
        aliasList.add("brands");
        aliasList.add("wiki");
        aliasList.add("magazine");

        // For each alias only page 1 of the cached list is read; aliases with nothing cached are
        // skipped.
        for (String alias : aliasList) {
            RealmListData model = RealmListData.getModelByAlias(realm, alias, 1);
            if (model == null) {
                continue;
            }
            List<ListDataModel> listDataFromJson = gson.fromJson(model.getJsonString(), new TypeToken<List<ListDataModel>>() {
            }.getType());

            for (ListDataModel data : listDataFromJson) {
                // Uses the non-thumbnail cover rule, which returns whatever the chosen getter
                // gives, so the list can hold null where an entry has no matching cover field.
                imageList.add(getListDataCoverUrl(context, data, alias));
                List<String> entryImgs = data.getEntry_imgs();
                if (entryImgs != null && entryImgs.size() > 0) {
                    // An entry's extra images follow its cover, keeping each entry's images
                    // together in the result.
                    imageList.addAll(entryImgs);
                }
            }
        }
        realm.close();
        return imageList;
    }

    public static void checkAllDatas(Context context) {
        for (String alias : new String[]{"magazine", "brands", "video"}) {
            // Asks NetController for page 1 of each of these three aliases; the remaining
            // arguments are passed through unchanged.
            NetController.getInstance(context).requestDataList(alias, 1, null, true, null);
        }
    }

    public static Point getRealScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point screenSize = new Point();
        // API 17 and later offer getRealSize, which includes system decorations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(screenSize);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            //api>=14
            try {

                // On API 14 to 16 the raw size is read through reflection on getRawWidth and
                // getRawHeight; if reflection fails, the point keeps 0 for any value not yet read.
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                screenSize.x = (Integer) mGetRawW.invoke(display);
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                screenSize.y = (Integer) mGetRawH.invoke(display);
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException ignored) {
            }
        }
        // Below API 14 no branch runs and the point comes back as 0,0.
        return screenSize;
    }

    public static int getNavigationBarHeight(Context context) {
        // The gap between real and usable size is taken as the navigation bar: a width gap means a
        // side bar, a height gap a bottom one; e.g. real 1080x2340 and usable 1080x2210 give 130.
        Point appUsableSize = getAppUsableScreenSize(context);
        Point realScreenSize = getRealScreenSize(context);
        if (appUsableSize.x < realScreenSize.x) {
            return realScreenSize.x - appUsableSize.x;
        } else if (appUsableSize.y < realScreenSize.y) {
            return realScreenSize.y - appUsableSize.y;
        }
        // Also reached when the real size is 0,0, since the usable size is never smaller than
        // that.
        return 0;
    }

    /**
     * 获取ImageView 所需显示的 URL
     *
     * @param context
     * @param listData ListData
     * @param alias    listData alias
     * @return 显示图片地址
     */
    public static String getListDataCoverUrl(Context context, ListDataModel listData, String alias) {
        // Defaults to the full-size, non-thumbnail cover.
        return getListDataCoverUrl(context, listData, alias, false);
    }


    public static String getListDataCoverUrl(Context context, ListDataModel listData, String alias, boolean needThumb) {
        String url;
        // needThumb only changes the "cover" alias; every other alias ignores it.
        switch (alias) {
            case "cover":
                if (needThumb) {
                    url = listData.getCover_thumb_hd();
                } else {
                    // Falls back to the plain landscape cover when the 568h variant is null or
                    // empty.
                    url = listData.getCover_landscape_568h();
                    if (url == null || url.equals("")) {
                        url = listData.getCover_landscape();
                    }
                }
                break;
            case "video":
            case "magazine":
            case "news":
            case "column":
            case "opinion":
            case "feature":
            case "events":
            case "LOCAL_ALIAS_SEARCH":
            case "LOCAL_ALIAS_USER_FAV_WIKI":
            case "LOCAL_ALIAS_USER_FAV_ARTICLE":
                // isJewelApp returns false, so these aliases take the else branch: focus entries
                // (is_focus 1) use cover_hd, falling back to cover, and all others use
                // cover_thumb_hd.
                if (isJewelApp()) {
                    if (listData.getIs_focus() == 1) {
                        url = listData.getCover_landscape_hd();
                        if (url == null || url.equals("")) {
                            url = listData.getCover();
                        }
                        if (url == null || url.equals("")) {
                            url = listData.getCover_landscape();
                        }
                    } else {
                        url = listData.getCover_thumb_hd();
                    }
                } else {
                    if (listData.getIs_focus() == 1) {
                        url = listData.getCover_hd();
                        if (url == null || url.equals("")) {
                            url = listData.getCover();
                        }
                    } else {
                        url = listData.getCover_thumb_hd();
                    }
                }
                break;

            default:
                // Only null triggers the fallback here; an empty 568h string is returned as is,
                // unlike in the "cover" case.
                if (listData.getCover_landscape_568h() != null) {
                    url = listData.getCover_landscape_568h();
                } else {
                    url = listData.getCover_landscape();
                }
                break;
        }
        return url;
    }

    //判断手机是否联网
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager is treated as offline.
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                // Needs an active network that reports both isConnected and the CONNECTED state; a
                // null active network means false.
                return networkInfo.getState() == NetworkInfo.State.CONNECTED;
            }
        }
        return false;
    }

    /**
     * Derives an aspect value from the number after "=" in the URL fragment divided by 320;
     * without a usable fragment it returns dfault.
     */
    public static float getImageAspecByUrl(String url, float dfault) {
        float aspic = dfault;
        if (url == null) return aspic;
        // URI.create sits outside the try, so a URL it cannot parse throws
        // IllegalArgumentException to the caller instead of yielding dfault.
        URI uri = URI.create(url);
        String fragment = uri.getFragment();
        if (fragment != null) {//80008&width=640
            try {
                // Example: fragment "80008&width=640" splits into "80008&width" and "640", giving
                // 640 / 320 = 2.0. A fragment with no "=", or one whose text after the first "="
                // is not a plain integer (as in "a=1&b=2"), throws inside the try and keeps
                // dfault.
                String[] split = fragment.split("=");
                aspic = Integer.valueOf(split[1]) / 320f;
            } catch (Exception ignored) {
            }
        }
        return aspic;
    }


    public static String getLocalStringName(Context context) {
        // The stored language position indexes this array resource; a position outside the array
        // yields the fixed default label below.
        String[] strings = context.getResources().getStringArray(R.array.text_lang_list);
        int position = SharedPreferencesHelper.getTextLanguage(context);
        if (position < strings.length && position >= 0) {
            return strings[position];
        }
        return "大陆简体";
    }

    public static int getNewsTextZoomByCode(int textSizeCode) {
        // Maps the stored text-size code to a zoom value, e.g. code 3 gives 120; codes outside 0
        // to 4 use 100.
        switch (textSizeCode) {
            case 0:
                return 80;
            case 1:
                return 90;
            case 2:
                return 100;
            case 3:
                return 120;
            case 4:
                return 130;
            default:
                return 100;
        }
    }

    public static void showPrivacyDialog(final Activity activity) {
        // Only the two link clicks act here: each opens the URL NetController supplies in
        // WebViewActivity, while cancel and confirm add nothing.
        UserPrivacyDialogHelper.tryShowPrivacyDialog(activity, activity.getWindow().getDecorView(), new UserPrivacyDialogHelper.OnPrivacyClickListener() {
            @Override
            public void onUserAgentClick(View view, Activity activity) {
                WebViewActivity.start(activity, NetController.getInstance(activity).getUserAgentUrl());
            }

            @Override
            public void onPrivacyClick(View view, Activity activity) {
                WebViewActivity.start(activity, NetController.getInstance(activity).getPrivacyUrl());
            }

            @Override
            public void onCancelClick(View view, Activity activity) {
            }

            @Override
            public void onConfirmClick(View view, Activity activity) {
            }
        });
    }

    public static void requestHonoredInfos(Context context) {
        NetController.getInstance(context).requestHonoredInfos();
    }

    public static void requestCateInfo(Context context) {
        SharedPreferences infoPreference = SharedPreferencesHelper.getCateInfoPreference(context);
        // Cached category JSON, when present, is posted on EventBus before the network request, so
        // subscribers get data without waiting; a missing key or JSON that parses to null posts
        // nothing.
        String cateInfoJson = infoPreference.getString("PREFERENCE_KEY_CATE_INFO", null);
        if (cateInfoJson != null) {
            Gson gson = new Gson();
            CateInfoModel cateInfo = gson.fromJson(cateInfoJson, CateInfoModel.class);
            if (cateInfo != null) {
                EventBus.getDefault().post(new MessageCategoryInfo(cateInfo));
            }
        }
        // Issued every time, whether or not a cached copy was posted.
        NetController.getInstance(context).requestCategoryInfo(null);
    }

    public static void addFavInfos(Context context, List<ListDataModel> listDatas, CSFavModel response) {
        // A null or empty list, a null response, or a null entries map leaves every entry
        // unchanged.
        if (listDatas == null || listDatas.size() == 0) {
            return;
        }
        if (response == null) {
            return;
        }
        Map<String, CSFavInfoModel> favInfos = response.getEntries();
        if (favInfos == null) {
            return;
        }
        for (ListDataModel listData : listDatas) {
            // Entries with cloud_guid 0 are skipped without a lookup.
            int cloudGuid = listData.getCloud_guid();
            if (cloudGuid == 0) {
                continue;
            }
            int type = listData.getType();
            // The entries map is keyed by the token CommonField builds from type and cloud_guid;
            // entries without a match keep their existing fav count and liked flag.
            CSFavInfoModel favInfo = favInfos.get(CommonField.getCloudToken(type, cloudGuid));
            if (favInfo != null) {
                listData.setFavNum(favInfo.getFavs_count_str());
                listData.setLiked(favInfo.isFaved());
            }
        }
    }

    /**
     * True when the first child plus the vertical padding is taller than the view; e.g. view 800,
     * child 760 and padding 20 and 30 give 810 > 800. Only the first child counts, and no children
     * means false.
     */
    public static boolean canScroll(ScrollView mScrollView) {
        View childView;
        int childHeight;
        if (mScrollView.getChildCount() == 0)
            return false;

        childView = mScrollView.getChildAt(0);
        if (childView == null) {
            return false;
        }
        childHeight = childView.getHeight();
        int height = childHeight + mScrollView.getPaddingTop() +
                mScrollView.getPaddingBottom();
        return mScrollView.getHeight() < height;
    }

    public static void checkUnReadNums(Context context, String alias, List<ListDataModel> listData) {
        if (listData == null) {
            return;
        }
        // The last sync time for each alias is stored in milliseconds; a missing value reads as 0,
        // so every entry with a positive timestamp counts as unread.
        SharedPreferences lastUpdataPreference = SharedPreferencesHelper.getDataLastUpdatePreference(context);
        long syncTime = lastUpdataPreference.getLong(alias, 0);
        int unReadCount = 0;
        for (ListDataModel entry : listData) {
            // pubdate_timestamp is in seconds and is scaled to milliseconds, with 1000L keeping
            // the multiply in long; e.g. sync 5,000 ms and pubdate 6 s give 6,000 > 5,000, so the
            // entry counts.
            if (syncTime < entry.getPubdate_timestamp() * 1000L) {
                unReadCount++;
            }
        }
        // Nothing is posted when no entry is newer, so subscribers only receive nonzero counts.
        if (unReadCount != 0) {
            EventBus.getDefault().post(new MessageUnReadNums(unReadCount, alias));
        }

    }


    public static String getMonthString(Calendar calendar) {
        String month = null;
        // Calendar.MONTH is zero-based (0 is January); any value outside 0 to 11, such as
        // Calendar.UNDECIMBER, returns null.
        switch (calendar.get(Calendar.MONTH)) {
            case 0: {
                month = "JAN";
                break;
            }
            case 1: {
                month = "FEB";
                break;
            }
            case 2: {
                month = "MAR";
                break;
            }
            case 3: {
                month = "APR";
                break;
            }
            case 4: {
                month = "MAY";
                break;
            }
            case 5: {
                month = "JUN";
                break;
            }
            case 6: {
                month = "JUL";
                break;
            }
            case 7: {
                month = "AUG";
                break;
            }
            case 8: {
                month = "SEP";
                break;
            }
            case 9: {
                month = "OCT";
                break;
            }
            case 10: {
                month = "NOV";
                break;
            }
            case 11: {
                month = "DEC";
                break;
            }
        }
        return month;
    }

    public static boolean SetMIUIStatusBarLightMode(Window window, boolean darkmode) { // 设置MIUI状态栏黑色字体
        boolean result = false;
        // Returns false and changes nothing unless the device passes isMIUI and the window is
        // non-null.
        if (isMIUI()) {
            if (window != null) {
                Class clazz = window.getClass();
                try {
                    int darkModeFlag = 0;
                    // The MIUI flag constant and the window's setExtraFlags(flags, mask) are
                    // reached by reflection because they are not in the public SDK; any failure
                    // leaves result false.
                    Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                    Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                    darkModeFlag = field.getInt(layoutParams);
                    Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                    if (darkmode) {
                        // Passing the flag as both value and mask sets it, while value 0 with the
                        // flag as mask clears it.
                        extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色字体
                    } else {
                        extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                    }
                    result = true;
                } catch (Exception e) {

                }
                // On API 23 and later, darkmode also sets the standard light-status-bar flag;
                // setSystemUiVisibility replaces the decor view's earlier visibility flags, and
                // this step does not affect the returned value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (darkmode) {
                        if (window.getDecorView() != null) {
                            window.getDecorView().setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        }
                    }
                }
            }
        }
        return result;
    }

    public static View getToolbarTextView(Context context, String title) {
        // Inflated with no parent, so the root view gets no layout params from a container.
        View view = LayoutInflater.from(context).inflate(R.layout.include_title_toolbar, null, false);
        TextView textTitle = (TextView) view.findViewById(R.id.text_title);
        textTitle.setText(title);
        return view;
    }

    public static void clearFrescoCache() {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // clearCaches drops Fresco's memory and disk caches.
        imagePipeline.clearCaches();

    }


    /**
     * Returns a filtered copy and leaves the input list untouched; null or empty input returns
     * null, not an empty list. The pinned entries removed include the letter headers that
     * sortWikiData inserts.
     */
    public static List<ListDataModel> removeDataPinned(List<ListDataModel> datas) {
        if (datas == null || datas.size() == 0) {
            return null;
        }
        List<ListDataModel> newData = new ArrayList<>(datas);
        ListIterator<ListDataModel> iterator = newData.listIterator();
        while (iterator.hasNext()) {
            ListDataModel next = iterator.next();
            if (next.isPinned()) {
                iterator.remove();
            }
        }
        return newData;
    }

    public static void sortWikiData(Context context, List<ListDataModel> datas) {
        if (datas == null || datas.size() == 0) {
            return;
        }

        // Sorts in place by ListDataModel's own ordering; the list must also accept insertions,
        // since headers are added to it.
        Collections.sort(datas);
        ListIterator<ListDataModel> iterator = datas.listIterator();
        // Starts at char 0, so the first titled entry always gets a header.
        char lastTitle = 0;
        while (iterator.hasNext()) {
            ListDataModel next = iterator.next();
            String title = next.getTitle();
            // Entries without a title sort last and get no letter header.
            if (title == null) {
                continue;
            }

            // A header is inserted whenever the first character changes; characters are compared
            // exactly, so "a" and "A" get separate headers.
            char firstChar = title.charAt(0);
            if (firstChar != lastTitle) {
                lastTitle = firstChar;
                ListDataModel sortTitle = new ListDataModel();
                sortTitle.setPinned(true);
                sortTitle.setTitle(String.valueOf(firstChar));

                // After next(), hasPrevious is true: previous() moves the cursor back before the
                // current entry, add() places the header there, and next() returns the same entry
                // again so the loop continues after it. For "Apple", "Avocado", "Banana" the list
                // becomes "A", Apple, Avocado, "B", Banana.
                if (iterator.hasPrevious()) {
                    iterator.previous();
                    iterator.add(sortTitle);
                    iterator.next();
                }
            }
        }
    }

    public static void requestSearchData(Context context, String query, int page) {
        NetController
                .getInstance(context)
                .requestSearchDataList(query, page, null);
    }

    public static void getRelatedNews(Context context, String term, OnRelatedResponse relatedResponse) {
        NetController.getInstance(context).requestReleatedDataList(term, null,relatedResponse);
    }

    /**
     * 根据状态栏高度设置 Toolbar 的高度和上边距
     *
     * @param activity
     * @param toolbar
     */
    public static void setToolbarHeight(Activity activity, Toolbar toolbar) {
        // A status bar height of 0 leaves the toolbar unchanged.
        int statusBarHeight = DimenHelper.getStatusBarHeight(activity);
        if (statusBarHeight != 0) {
            // Below KitKat the toolbar gets only its raw height and no top padding.
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){
                statusBarHeight = 0;
            }
            // Example: a 72 px status bar and a 168 px toolbar_raw_height give a 240 px toolbar
            // with 72 px top padding, so its content starts below the status bar area.
            toolbar.getLayoutParams().height =(int)( statusBarHeight+activity.getResources().getDimension(R.dimen.toolbar_raw_height));
            toolbar.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    public static boolean isJewelApp() {
        // Returns a constant false, so jewel-only branches such as the one in getListDataCoverUrl
        // are not taken.
        return false;
    }

    public static void shareApp(final Context context) {
        // Fetches a packaged resource through Fresco, limited to 3000 by 3000 with a maximum
        // bitmap size of 3000.
        ImageRequest shareIconRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse("res:///2131231021"))
                .setResizeOptions(new ResizeOptions(3000, 3000, 3000))
                .build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>>
                dataSource = imagePipeline.fetchDecodedImage(shareIconRequest, null);
        // The bitmap passed to onNewResultImpl is only valid during the callback, so it is handed
        // to CSShareHelper synchronously there.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                CSShareHelper.shareTextImage(context, context.getString(R.string.share_subject),
                        context.getString(R.string.text_share_app), context.getString(R.string.share_title)
                        , bitmap, "com.calvotro.watch.fileProvider");
                // The executor below runs callbacks directly on the thread Fresco delivers them
                // on, so the analytics event is moved to the UI thread, and only when the context
                // is an Activity.
                if(context instanceof Activity){

                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // getClass() is evaluated inside the anonymous Runnable, so the
                            // event's first argument is that Runnable's class name.
                            AnalyticsHelper.sendEvent(getClass().getName(), "Sections"
                                    , "ClickButton"
                                    , "Share");
                        }
                    });
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {

                // If fetching or decoding fails, the same subject and text are shared without an
                // image.
                CSShareHelper.shareText(context, context.getString(R.string.share_subject),
                        context.getString(R.string.text_share_app), context.getString(R.string.share_title));

            }
        }, new Executor() {
            // Runs each callback at once on the calling thread instead of handing it to another
            // thread.
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });


    }


    public static void shareEntry(Context context, final ListDataModel listData, final String alias, final String shareUrl) {

        if (context == null || listData == null) {
            return;
        }
        // A given shareUrl is used as the image to fetch; only when it is null does the entry's
        // cover from getListDataCoverUrl serve instead.
        String imageUrl = shareUrl;
        if(null==imageUrl){
            imageUrl =getListDataCoverUrl(context, listData, alias);
        }
        ImageRequest shareIconRequest = ImageRequest.fromUri(imageUrl);
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>>
                dataSource = imagePipeline.fetchDecodedImage(shareIconRequest, null);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {

                // The subject is the entry title; the body is "title - summary", a newline, then
                // the share link with the localized share suffix appended directly.
                CSShareHelper.shareTextImage(context, listData.getTitle()
                        , listData.getTitle() + " - " + listData.getSummary() + "\n" +
                                listData.getLink_share() + context.getString(R.string.text_share_content)
                        , context.getString(R.string.share_title)
                        , bitmap, "com.calvotro.watch.fileProvider");
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {

                // On failure only the title comes from the entry; the body becomes the generic app
                // share text.
                CSShareHelper.shareText(context, listData.getTitle(),
                        context.getString(R.string.text_share_app), context.getString(R.string.share_title));
            }
        }, new Executor() {
            @Override
            public void execute(Runnable command) {
                // Runs each callback at once on the thread that delivers it.
                command.run();
            }
        });
    }

    public static void shareEntry(Context context, ListDataModel listData, String alias) {
        // Passes null, so the entry's cover image is shared.
        shareEntry(context, listData, alias, null);
    }

    public static void showRoundImage(ImageView imageView, String url, ImageLoader imageLoader) {
        // Caches on disk and in memory, clears the view before loading and draws the result
        // through a circle displayer.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .displayer(new CircleBitmapDisplayer())
                .build();
        // The true flag lets the loader check the view's actual size when it decodes.
        imageLoader.displayImage(url, new ImageViewAware(imageView, true), options);
    }


    public static void mergeFocusData(Context context, List<ListDataModel> mDatas) {
        // Folds following focus entries of the same pin group into the first entry's focus_group
        // and removes them from mDatas in place, so the list must support iterator removal.
        if (mDatas == null || mDatas.size() == 0) {
            return;
        }
        ListIterator<ListDataModel> iterator = mDatas.listIterator();

        while (iterator.hasNext()) {
            ListDataModel nextData = iterator.next();
            UiSetsEntity nextUiSets = nextData.getUi_sets();
            // Only a focus entry whose ui_sets has is_focus_pin 1 starts a group; its
            // focus_pin_group is the key that later entries are matched against.
            if (nextData.getIs_focus() == 1 && nextUiSets != null && nextUiSets.getIs_focus_pin() == 1) {
                //判断当前 focus data 是否需要 pin
                int compareGroup = nextUiSets.getFocus_pin_group();
                // The inner scan steps past non-focus entries and focus entries without ui_sets,
                // leaves them in place and keeps collecting.
                while (iterator.hasNext()) {
                    ListDataModel compareData = iterator.next();
                    UiSetsEntity compareUiSets = compareData.getUi_sets();
                    if (compareData.getIs_focus() == 1 && compareUiSets != null) {
                        //判断下一个 focus data 是否需要 归组
                        if (nextUiSets.getIs_focus_pin() == 1 && compareUiSets.getFocus_pin_group() == compareGroup) {
                            //归组需要继续
                            List<ListDataModel> focusGroupData = nextData.getFocus_group();
                            // The group list is created for the first follower and reused for
                            // later ones.
                            if (focusGroupData == null) {
                                focusGroupData = new ArrayList<>();
                            }
                            focusGroupData.add(compareData);
                            nextData.setFocus_group(focusGroupData);
                            // Removing through the shared iterator keeps the outer and inner loops
                            // on one cursor.
                            iterator.remove();
                        } else {
                            //不需要归组 或者 当前已经是下一组数据
                            /*使当前 游标 回退*/
                            if (iterator.hasPrevious()) {
                                // Stepping back lets the outer loop's next() return this entry, so
                                // it can start its own group; e.g. [F g1 pinned, F g1, N, F g1, F
                                // g2 pinned] becomes [F g1 holding two, N, F g2 pinned].
                                iterator.previous();
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

}
