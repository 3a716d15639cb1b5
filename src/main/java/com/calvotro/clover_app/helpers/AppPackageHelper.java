package com.calvotro.clover_app.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import java.util.UUID;

/**
 * Installed-app checks, launching and recommending (store page or web page) other apps. A name with
 * "://" is a URL scheme, anything else a package name.
 */
public class AppPackageHelper {

    private static boolean isScheme(String packageOrScheme) {
        return packageOrScheme.contains("://");
    }

    public static boolean isAppInstalled(Context context, String packageOrScheme) {
        if (context == null || TextUtils.isEmpty(packageOrScheme)) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        if (isScheme(packageOrScheme)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageOrScheme));
            return intent.resolveActivity(packageManager) != null;
        }
        try {
            packageManager.getPackageInfo(packageOrScheme, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packageOrScheme) {
        if (context == null || TextUtils.isEmpty(packageOrScheme)) {
            return;
        }
        Intent intent = isScheme(packageOrScheme)
                ? new Intent(Intent.ACTION_VIEW, Uri.parse(packageOrScheme))
                : context.getPackageManager().getLaunchIntentForPackage(packageOrScheme);
        startActivity(context, intent);
    }

    /**
     * Opens the recommended app's page: its url when given, else its store page. The channel goes
     * along as a "channel" query parameter of the url, or as the store referrer.
     */
    public static void getRecommendApp(Context context, String packageOrScheme, String url, String channel) {
        if (context == null) {
            return;
        }
        Uri uri;
        if (!TextUtils.isEmpty(url)) {
            uri = Uri.parse(url);
            if (!TextUtils.isEmpty(channel)) {
                uri = uri.buildUpon().appendQueryParameter("channel", channel).build();
            }
        } else if (!TextUtils.isEmpty(packageOrScheme) && !isScheme(packageOrScheme)) {
            Uri.Builder builder = Uri.parse("market://details").buildUpon().appendQueryParameter("id", packageOrScheme);
            if (!TextUtils.isEmpty(channel)) {
                builder.appendQueryParameter("referrer", "utm_source=" + channel);
            }
            uri = builder.build();
        } else {
            return;
        }
        startActivity(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * The Activity a view was created in, or null when its context wraps none.
     */
    public static Activity getActivityByView(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static String generateRandomId() {
        return UUID.randomUUID().toString();
    }

    private static void startActivity(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // no app handles it
        }
    }
}
