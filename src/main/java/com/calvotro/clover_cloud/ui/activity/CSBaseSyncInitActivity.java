/*
 * Serves as the entry point for setting up sync and runs its first-time choices, with concrete
 * subclasses supplying the actual data work. Each static launcher first checks that the app is in
 * the foreground and that the target activity is not already in a running task. It then starts the
 * subclass with a page-type extra, plus the backup JSON for the backup flow. onCreate turns that
 * page type into one or two SyncInitFragment pages in a ViewPager. Button clicks come back through
 * onFragmentButtonClicked, which maps the fragment type and chosen option to a behavior string.
 * That string is passed to the abstract initSyncData, and to dealWithBackupJson for backups,
 * before sync is enabled in shared preferences.
 */
package com.calvotro.clover_cloud.ui.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calvotro.clover_cloud.R;
import com.calvotro.clover_cloud.helpers.CSCloudSharedPreferencesHelper;
import com.calvotro.clover_app.helpers.CSThreadpoolHelper;
import com.calvotro.clover_cloud.ui.adapter.CSDefaultViewPagerAdapter;
import com.calvotro.clover_cloud.ui.fragment.SyncInitFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * CSBaseSyncInitActivity作为同步数据过程的入口以及初始化设置等操作<br>
 * 通信静态接口直接调用{@link CSBaseSyncInitActivity#start(Context, Class, String)}，传入
 * 具体实现类的class参数和对应的activity名称
 */
public abstract class CSBaseSyncInitActivity extends BaseActivity implements SyncInitFragment.OnFragmentInteractionListener
{
    /**
     * Intent extra key and page-type codes; the page type decides which fragment pages initViews
     * builds.
     */
    private static final String ARG_PAGE_TYPE = "ARG_PAGE_TYPE";
    private static final int PAGE_TYPE_INIT = 1;
    private static final int PAGE_TYPE_LOAD_BACKUP = 2;
    private static final int PAGE_TYPE_INIT_NO_COMMIT = 3;

    private static final String ARG_BACKUP_VERSION = "ARG_BACKUP_VERSION";
    private static final String ARG_BACKUP_JSON = "ARG_BACKUP_JSON";


    /**
     * Filled by initViews from the launching intent; mFragmentList is the same list object handed
     * to the pager adapter.
     */
    ViewPager mViewPager;
    List<Fragment> mFragmentList;
    int mPageType;
    String mBackupString;
    int mBackupVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_csbase_sync_init);
        mViewPager = findViewById(R.id.view_pager);
        initViews();
    }

    private void initViews()
    {
        // With no extras, mPageType stays 0, no case below matches, and the pager is given an
        // empty list.
        Bundle args = getIntent().getExtras();
        if(args != null)
        {
            mPageType = args.getInt(ARG_PAGE_TYPE);
            mBackupVersion = args.getInt(ARG_BACKUP_VERSION);
            mBackupString = args.getString(ARG_BACKUP_JSON);
        }

        mFragmentList = new ArrayList<>();
        // The numbers passed to newInstance are the fragment types that onFragmentButtonClicked
        // switches on: INIT gives pages 0 and 1, LOAD_BACKUP gives page 2, and INIT_NO_COMMIT
        // gives page 3.
        switch (mPageType)
        {
            case PAGE_TYPE_INIT:
            {
                mFragmentList.add(SyncInitFragment.newInstance(0));
                mFragmentList.add(SyncInitFragment.newInstance(1));
                break;
            }
            case PAGE_TYPE_LOAD_BACKUP:
            {
                mFragmentList.add(SyncInitFragment.newInstance(2));
                break;
            }
            case PAGE_TYPE_INIT_NO_COMMIT:
            {
                mFragmentList.add(SyncInitFragment.newInstance(3));
                break;
            }
        }

        CSDefaultViewPagerAdapter adapter = new CSDefaultViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(adapter);
    }

    /**
     * Scans up to 100 running tasks and reports true if the class name matches either the top or
     * the base activity of one of them. A null name or a missing ActivityManager counts as not
     * alive, so the launchers go ahead.
     */
    private static boolean isActivityAlive(Context context, String className)
    {
        if(className == null)
            return false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if(activityManager == null)
            return false;

        for (ActivityManager.RunningTaskInfo runningTaskInfo : activityManager.getRunningTasks(100)) {
            if (runningTaskInfo.topActivity.getClassName().equals(className) || runningTaskInfo.baseActivity.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when a running process whose name equals the package name has
     * IMPORTANCE_FOREGROUND; a null process list counts as background.
     */
    public static boolean isAppOnForeground(Context context)
    {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
        {            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 启动初始化Activity对App Cloud数据进行初始化
     * @param context 当前Context
     * @param clazz 具体实现类的class参数
     * @param tag 具体实现类的类名，用于判断该Activity是否已在运行
     */
    protected static void start(Context context, Class<?> clazz, String tag)
    {
        // Both gates return silently, so a launch requested while in the background, or while the
        // activity already runs, is simply dropped.
        if(!CSBaseSyncInitActivity.isAppOnForeground(context))
            return;
        if(isActivityAlive(context, tag))
            return;

        Intent intent = new Intent(context, clazz);
        intent.putExtra(ARG_PAGE_TYPE, PAGE_TYPE_INIT);
        // Starting an activity from a non-Activity context such as a service or application
        // context needs FLAG_ACTIVITY_NEW_TASK.
        if(!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 启动弹框确认开始同步的页面
     * @param context 当前Context
     * @param clazz 具体实现类的class参数
     * @param tag 具体实现类的类名，用于判断该Activity是否已在运行
     */
    protected static void startSyncNoCommit(Context context, Class<?> clazz, String tag)
    {
        if(!CSBaseSyncInitActivity.isAppOnForeground(context))
            return;
        if(isActivityAlive(context, tag))
            return;

        Intent intent = new Intent(context, clazz);
        intent.putExtra(ARG_PAGE_TYPE, PAGE_TYPE_INIT_NO_COMMIT);
        if(!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 同步的入口开端，通过备份字符串进行初始化操作
     * @param context 当前Context
     * @param backupJSONString 备份字符串
     * @param clazz 具体实现类的class参数
     * @param tag 具体实现类的类名，用于判断该Activity是否已在运行
     */
    protected static void start(Context context, String backupJSONString, Class<?> clazz, String tag)
    {
        if(!CSBaseSyncInitActivity.isAppOnForeground(context))
            return;
        if(isActivityAlive(context, tag))
            return;

        Intent intent = new Intent(context, clazz);
        intent.putExtra(ARG_PAGE_TYPE, PAGE_TYPE_LOAD_BACKUP);
        intent.putExtra(ARG_BACKUP_JSON, backupJSONString);
        if(!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * isLeft tells which of the fragment's two buttons was pressed, and position is the option
     * chosen on that page.
     */
    @Override
    public void onFragmentButtonClicked(boolean isLeft, int fragmentType, int position)
    {
        switch (fragmentType)
        {
            case 0:
            {
                // On page 0 the left button moves to page 1, the behavior-choice page; the other
                // button does nothing here.
                if(isLeft)
                {
                    mViewPager.setCurrentItem(1);
                }
                break;
            }
            case 1:
            {
                // Position 1 maps to merge, 2 to server_trump and 3 to local_trump; any other
                // position keeps the merge default.
                String behaviorStr = "merge";
                switch (position)
                {
                    case 1:
                        behaviorStr = "merge";
                        break;
                    case 2:
                        behaviorStr = "server_trump";
                        break;
                    case 3:
                        behaviorStr = "local_trump";
                        break;
                }
                // Sync data is initialised before the sync flag is set and the activity closes.
                initSyncData(behaviorStr);
                CSCloudSharedPreferencesHelper.setIsSyncEnable(this, true);
                finish();
                break;
            }
            case 2:
            {
                // For the backup page, the left button runs the restore on the shared thread pool,
                // and finish is called without waiting for it. Only positions 1 (merge) and 2
                // (local_trump) are mapped here.
                if(isLeft)
                {
                    CSThreadpoolHelper.getInstance().execute(() -> {
                        String behaviorStr = "merge";
                        switch (position)
                        {
                            case 1:
                                behaviorStr = "merge";
                                break;
                            case 2:
                                behaviorStr = "local_trump";
                                break;
                        }
                        // The backup is applied first, then sync is enabled, then initSyncData
                        // runs with the same behavior.
                        dealWithBackupJson(mBackupString, behaviorStr);
                        CSCloudSharedPreferencesHelper.setIsSyncEnable(this, true);

                        initSyncData(behaviorStr);

                        if (mFragmentList != null && mFragmentList.size() > 0)
                        {
                            Fragment fragment = mFragmentList.get(0);
                            if (fragment != null)
                            {
                                fragment.onResume();
                            }
                        }
                    });

                    finish();
                }
                else
                {
                    finish();
                }
                break;
            }
            case 3:
            {
                // Page 3's left button always initialises with local_trump; the other button
                // leaves the activity open.
                if(isLeft)
                {
                    initSyncData("local_trump");
                    CSCloudSharedPreferencesHelper.setIsSyncEnable(this, true);
                    finish();
                }
                break;
            }
        }
    }

    /**
     * Receives the raw backup string from the intent and the chosen behavior; it is called on a
     * pool thread, not the main thread.
     */
    protected abstract void dealWithBackupJson(String mBackupString, String behavior);

    /**
     * 实现类需提供具体的同步初始化操作
     * @param behavior 初始化的分类，merge，local_trump or server_trump
     */
    protected abstract void initSyncData(String behavior);
}
