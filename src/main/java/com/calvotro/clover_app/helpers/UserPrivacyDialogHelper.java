/*
 * Shows a full-window privacy consent popup whose text has two tappable ranges, and decides when
 * it is due. tryShowPrivacyDialog goes ahead only when the first locale's country is CN, the
 * package has not been updated since install, and consent is not yet stored.
 * forceShowPrivacyDialog builds the popup and reports taps to an optional OnPrivacyClickListener.
 * Confirming stores consent through CSAppSharedPreferencesHelper, and cancelling finishes the
 * activity.
 */
package com.calvotro.clover_app.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calvotro.clover_app.CSPopupWindow;
import com.calvotro.clover_app.R;

public class UserPrivacyDialogHelper {
    /**
     * Compares the region of the first configured locale, not its language; from API 24 it reads
     * the locale list, and before that the single locale field.
     */
    private static boolean isLanguageCN(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0).getCountry().equals("CN");
        }
        else {
            return context.getResources().getConfiguration().locale.getCountry().equals("CN");
        }
    }

    public interface OnPrivacyClickListener {
        void onUserAgentClick(View view, Activity activity);
        void onPrivacyClick(View view, Activity activity);
        void onCancelClick(View view, Activity activity);
        void onConfirmClick(View view, Activity activity);
    }

    public static void tryShowPrivacyDialog(Activity activity, View decorView, OnPrivacyClickListener onPrivacyClickListener) {
        if(!isLanguageCN(activity)){
            return;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // Equal install and update times mean no update has been installed since the first
            // install; after any update, this method no longer offers the dialog.
            boolean firstInstalled = packageInfo.firstInstallTime == packageInfo.lastUpdateTime;
            if(!firstInstalled)
            {
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if(CSAppSharedPreferencesHelper.isConfirmPrivacy(activity)) {
            return;
        }
        forceShowPrivacyDialog(activity, decorView, onPrivacyClickListener);
    }

    /**
     * The same dialog without the language, first-install and already-confirmed checks.
     */
    public static void forceShowPrivacyDialog(Activity activity, View decorView, OnPrivacyClickListener onPrivacyClickListener) {
        final CSPopupWindow privacyDialogPopupWindow = new CSPopupWindow(activity);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.cs_privacy_dialog,null);

        View viewContainer = contentView.findViewById(R.id.view_container);
        TextView tvContent = contentView.findViewById(R.id.text_content);
        TextView tvConfirm = contentView.findViewById(R.id.text_confirm);
        TextView tvCancel = contentView.findViewById(R.id.text_cancel);
        // Consent is saved before the listener runs, so the callback already sees it stored.
        tvConfirm.setOnClickListener(v -> {
            privacyDialogPopupWindow.dismiss();
            CSAppSharedPreferencesHelper.setConfirmPrivacy(activity, true);
            if (onPrivacyClickListener != null)
                onPrivacyClickListener.onConfirmClick(v, activity);
        });
        // The listener runs before the popup closes and the activity finishes, so it can still use
        // the activity.
        tvCancel.setOnClickListener(v -> {
            if (onPrivacyClickListener != null)
                onPrivacyClickListener.onCancelClick(v, activity);
            privacyDialogPopupWindow.dismiss();
            activity.finish();
        });

        // Wraps the text from the layout so spans can be added; the character offsets below index
        // into that text and must change with it.
        SpannableString spannableString = new SpannableString(tvContent.getText());
        // Characters 5 to 12 (the end index 13 is exclusive) call onUserAgentClick and are drawn
        // in cs_text_blue without an underline.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (onPrivacyClickListener != null)
                    onPrivacyClickListener.onUserAgentClick(widget, activity);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(activity.getResources().getColor(R.color.cs_text_blue));
                ds.setUnderlineText(false);
            }
        }, 5, 13, 0);
        // Characters 14 to 21 call onPrivacyClick, so the character at index 13 between the two
        // spans is not clickable.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (onPrivacyClickListener != null)
                    onPrivacyClickListener.onPrivacyClick(widget, activity);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(activity.getResources().getColor(R.color.cs_text_blue));
                ds.setUnderlineText(false);
            }
        }, 14, 22, 0);

        tvContent.setText(spannableString);
        // LinkMovementMethod routes taps on the text to the ClickableSpan onClick methods; without
        // it the spans would not respond.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        int maxWidth = 0;
        // The container is 80% of the screen width, capped at dp2px(400); for example, a 1080 px
        // screen gives 864 px, which is kept unless dp2px(400) is smaller.
        maxWidth=(int)((double) (DimenHelper.getScreenWidth(activity)) * 0.8);
        if(maxWidth>DimenHelper.dp2px(400))
        {
            maxWidth=DimenHelper.dp2px(400);
        }

        viewContainer.getLayoutParams().width = maxWidth;

        privacyDialogPopupWindow.setContentView(contentView);
        // The popup fills the window and ignores outside touches, leaving the confirm and cancel
        // buttons as the way out.
        privacyDialogPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        privacyDialogPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        privacyDialogPopupWindow.setTouchable(true);
        privacyDialogPopupWindow.setFocusable(false);
        privacyDialogPopupWindow.setOutsideTouchable(false);

        // Shown centred, with no offset, in the window that decorView belongs to.
        privacyDialogPopupWindow.showAtLocation(decorView, Gravity.CENTER,0,0);
    }
}
