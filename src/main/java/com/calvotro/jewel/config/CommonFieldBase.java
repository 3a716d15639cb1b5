package com.calvotro.jewel.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class CommonFieldBase {

	/**
	 * The value of the manifest's application meta-data named name, or null when it is not set.
	 */
	public static String getMetaData(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(name) != null) {
				return String.valueOf(info.metaData.get(name));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The cloud entry type of a list entry's type: the middle part of a cloud token
	 * ("iwac+&lt;entry type&gt;+&lt;cloud_guid&gt;") and the value of the favourite type filters
	 * (7 is the brand / wiki entry).
	 */
	public static String getCloudEntryType(int type) {
		return String.valueOf(type);
	}
}
