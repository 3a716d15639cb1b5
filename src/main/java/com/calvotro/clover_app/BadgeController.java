package com.calvotro.clover_app;

import android.content.Context;

import com.calvotro.clover_app.helpers.CSAppSharedPreferencesHelper;
import com.calvotro.clover_app.models.HonoredModel;

public class BadgeController {

  /**
   * Clear current badge number on app
   */
  public static void clearCurrentBadge(Context ctx, long time) {
    // Any badge whose timestamp is not later than this stored time is treated as cleared.
    CSAppSharedPreferencesHelper.setTimeStamp(ctx, time);
  }

  /**
   * Get current badge number from HonoredModel, or 0 if it has already been cleared
   */
  public static int getBadgeNum(Context ctx, HonoredModel badgeModel) {
    HonoredModel.BadgeEntity badge;
    if (badgeModel != null && (badge = badgeModel.getBadge()) != null) {
      long time = CSAppSharedPreferencesHelper.getTimeStamp(ctx);
      // Strictly newer only, so a badge stamped exactly at the clear time stays hidden.
      if (badge.getTimestamp() > time) {
        return badge.getNum();
      }
    }
    return 0;
  }
}
