/*
 * Opens the related screen from the Today banner's related link and checks that it asks for fine
 * location. A fix is handed to the location helper's listener directly, since the location service
 * does not run here. The three rows must then be sorted nearest first, with distances in
 * kilometres. Tapping the first row opens the web view on that shop within the full list passed
 * along.
 */
package com.calvotro.jewel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.calvotro.jewel.models.ListDataModel;
import com.calvotro.jewel.ui.activity.MainActivity;
import com.calvotro.jewel.ui.activity.RelatedActivity;
import com.calvotro.jewel.ui.activity.WebViewActivity;
import com.calvotro.jewel.ui.utils.LocationHelper;
import com.calvotro.watch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** The related screen from a Today banner: asks for location, sorts the related shops by distance from the fix, opens one. */
@RunWith(RobolectricTestRunner.class)
public class RelatedTest {

    @Test
    public void relatedShopsSortedByDistanceFromTheDevice() {
        MainActivity main = AppHost.start();
        RecyclerView today = main.findViewById(R.id.recycler_main);
        today.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_like).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        RelatedActivity related = Robolectric.buildActivity(RelatedActivity.class, open).setup().get();
        RecyclerView list = (RecyclerView) related.findViewById(R.id.recycler_view);
        AppHost.settle(() -> list.getAdapter().getItemCount() == 3);   // the related entries arrive on the shown screen

        // The screen must have requested permissions, and the first one requested must be fine
        // location.
        ShadowActivity.PermissionsRequest asked = shadowOf(related).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // Robolectric shows no permission dialog, so the grant is set on the shadow and the result
        // is delivered by calling the callback directly.
        shadowOf(related.getApplication()).grantPermissions(asked.requestedPermissions);
        related.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // the AMap location service can't run here (it never reaches Android's LocationManager): its fix is handed in
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(22.3190);
        fix.setLongitude(114.1690);
        // The fix goes to the listener of the helper instance for this activity, as the location
        // service would deliver it.
        LocationHelper.getInstance(related).locationListener.onLocationChanged(fix);

        AppHost.settle(() -> list.getChildCount() == 3);
        // Each row reads title, category, and distance with two decimals and KM, and the nearest
        // shop comes first.
        assertEquals("[North Gate Time, Shops, 0.05 KM]", AppHost.visibleTexts(list.getChildAt(0)).toString());
        assertEquals("[Harbour Watch Shop, Shops, 3.90 KM]", AppHost.visibleTexts(list.getChildAt(1)).toString());

        list.getChildAt(0).performClick();
        // The shop intent carries the whole list in PARAM_CONTENT_LIST and the tapped index in
        // PARAM_PAGE.
        Intent shop = shadowOf(related).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), shop.getComponent().getClassName());
        List<ListDataModel> shops = (List<ListDataModel>) shop.getSerializableExtra("PARAM_CONTENT_LIST");
        // A missing PARAM_PAGE gives -1, and get then throws instead of passing.
        assertEquals("North Gate Time", shops.get(shop.getIntExtra("PARAM_PAGE", -1)).getTitle());
    }
}
