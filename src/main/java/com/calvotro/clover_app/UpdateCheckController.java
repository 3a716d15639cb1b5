/*
 * Handles app-update information in two ways. checkUpdate compares the update model's version with
 * the current version and the stored ignored version, then reports through the listener, which
 * must be set beforehand for anything to be reported. dealWithUpdateInfoMessage shows a dialog
 * when the message carries update info. Its buttons open the update link or the store page,
 * dismiss the dialog, or store that version as ignored; without info it only toasts success or
 * failure.
 */
package com.calvotro.clover_app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.calvotro.clover_app.helpers.CSAppSharedPreferencesHelper;
import com.calvotro.clover_app.models.CSMessageUpdateInfo;
import com.calvotro.clover_app.models.UpdateInfoModel;

public class UpdateCheckController {
	UpdateInfoModel mUpdateInfo;
	OnUpdateCheckListener mOnUpdateCheckListener;
	/**
	 * Compared as an integer against the model's version.
	 */
	int mCurrentVersion;
	/**
	 * When true, the listener is called even when no newer version exists or it was ignored, so
	 * the caller can still give feedback.
	 */
	boolean mIsMustShow;
	Context mContext;

	public UpdateCheckController(Context context, UpdateInfoModel updateInfo, int currentVersion, boolean isMustShow) {
		mContext = context;
		mUpdateInfo = updateInfo;
		mCurrentVersion = currentVersion;
		mIsMustShow = isMustShow;
	}
	
	public static void dealWithUpdateInfoMessage(Context context, CSMessageUpdateInfo updateInfo, String packageName, String cancelButton, String ignoreButton, String successHint, String failedHint) {
		if (updateInfo == null || context == null) {
			return;
		}
		
		if (updateInfo.getInfo() != null) {
			final UpdateInfoModel result = updateInfo.getInfo();

			new AlertDialog.Builder(context)
					.setTitle(result.getTitle())
					.setMessage(result.getDesc())
					.setPositiveButton(result.getConfirm(), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (result.getUrl() != null) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(result.getUrl()));
								context.startActivity(intent);
							}else {
								// Without a URL the store page for packageName is opened, and an
								// exception while starting it is caught and discarded.
								String url = "market://details?id=" + packageName;
								try {
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse(url));
									context.startActivity(intent);
								} catch (Exception e) {}
							}
						}
					})
					.setNegativeButton(cancelButton, null)
					.setNeutralButton(ignoreButton, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// From then on checkUpdate skips this version and any lower one unless
							// must-show is set.
							CSAppSharedPreferencesHelper.setIgnoreVersion(context, result.getVersion());
						}
					})
					.show();
		}else {
			if (updateInfo.isSuccess()) {
				Toast.makeText(context, successHint, Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(context, failedHint, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * A newer version reports (true, info) when it is above the ignored version or must-show is
	 * set. Without a newer version, must-show gives (true, null); with no info, must-show gives
	 * (false, null); otherwise nothing is reported. E.g. current 5, update 7 and ignored 7 report
	 * only when must-show is set.
	 */
	public void checkUpdate() {
		int ignoreVersion = CSAppSharedPreferencesHelper.getIgnoreVersion(mContext);
		
		if (mUpdateInfo != null) {
			if (mUpdateInfo.getVersion() > mCurrentVersion){
				if (mUpdateInfo.getVersion() > ignoreVersion || mIsMustShow) {
					if (mOnUpdateCheckListener != null) {
						mOnUpdateCheckListener.OnUpdate(true, mUpdateInfo);
					}
				}
			}else {
				if (mIsMustShow) {
					if (mOnUpdateCheckListener != null) {
						mOnUpdateCheckListener.OnUpdate(true, null);
					}
				}
			}
		}else {
			if (mIsMustShow) {
				if (mOnUpdateCheckListener != null) {
					mOnUpdateCheckListener.OnUpdate(false, null);
				}
			}
		}
	}

	public OnUpdateCheckListener getOnUpdateCheckListener() {
		return mOnUpdateCheckListener;
	}

	/**
	 * Returns this so the call can be chained with checkUpdate.
	 */
	public UpdateCheckController setOnUpdateCheckListener(OnUpdateCheckListener onUpdateCheckListener) {
		this.mOnUpdateCheckListener = onUpdateCheckListener;
		return this;
	}

	public interface OnUpdateCheckListener {
		public void OnUpdate(boolean isExist, UpdateInfoModel info);
	}
}
