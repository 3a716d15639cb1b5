/*
 * Decides which unlock theme, if any, to present, and reads and writes the unlocked flag kept in
 * shared preferences through the helper.
 */
package com.calvotro.clover_app;

import android.content.Context;
import android.widget.Toast;

import com.calvotro.clover_app.helpers.AppPackageHelper;
import com.calvotro.clover_app.helpers.CSAppSharedPreferencesHelper;
import com.calvotro.clover_app.models.HonoredModel;

import java.util.List;
import java.util.Random;

public class UnLockCheckController {
	public static HonoredModel.ThemesEntity getLockEntity(Context context, HonoredModel honoredModel){
		if (honoredModel == null) {
			return null;
		}
		
		List<HonoredModel.ThemesEntity> checkList = honoredModel.getUnlock();
		
		if (checkList != null && checkList.size() != 0) {
			if (checkList.size() > 0) {
				for (HonoredModel.ThemesEntity entity : checkList) {
					// One lock-2 entry whose bundle is already installed suppresses the whole
					// list, not just that entry.
					if (entity.getLock() == 2) {
						String bundleIds = entity.getBundle_id();
						if (AppPackageHelper.isAppInstalled(context, bundleIds)) {
							return null;
						}
					}
				}
			}
			
			int nCount = checkList.size();
			
			Random rnd = new Random();
		    // nextInt picks uniformly from 0 to nCount-1, so every entry in the list, lock-2 ones
		    // included, has an equal chance.
		    int index = rnd.nextInt(nCount);
		    return checkList.get(index);
		}
		
		return null;
	}
	
	public static boolean isAppUnLocked(Context context){
		return CSAppSharedPreferencesHelper.getIsUnlock(context);
	}
	
	public static void setAppUnLocked(Context context){
		CSAppSharedPreferencesHelper.setIsUnlock(context, true);
	}
	
	public static void showSuccessHint(Context context) {
		Toast.makeText(context, context.getString(R.string.cs_unlock_success), Toast.LENGTH_SHORT).show();
	}
}
