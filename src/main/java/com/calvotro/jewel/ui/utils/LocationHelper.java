/*
 * Singleton locator backed by the AMap location client. It requests one high-accuracy fix with
 * address, stores the coordinates through the base class on success, and then stops the client.
 * The base class creates the client on the first startLocation call.
 */
package com.calvotro.jewel.ui.utils;

import android.app.Activity;
import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationHelper extends LocationHelperBase {
    public AMapLocationListener locationListener;
    public AMapLocationClient locationClient;

    /**
     * The first call stores the application context; later calls keep it, whatever context they
     * pass.
     */
    public static LocationHelper getInstance(Context context) {
        if (LocationHolder.instance.getContext() == null) {
            LocationHolder.instance.setContext(context.getApplicationContext());
        }
        return LocationHolder.instance;
    }

    private LocationHelper() {
    }

    /**
     * The holder class creates the single instance on first access through class initialisation.
     */
    private static class LocationHolder {
        private static final LocationHelper instance = new LocationHelper();
    }

    @Override
    protected void initLocationClient() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setOnceLocationLatest(true);
        option.setNeedAddress(true);
        locationListener = new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation result) {
                // Any non-null result stops the client, but only error code 0 saves the
                // coordinates and posts the refresh event.
                if (result != null) {
                    if (result.getErrorCode() == 0) {
                        saveCoordinates(result.getLatitude(), result.getLongitude());
                    }
                    stopLocation();
                }
            }
        };
        locationClient = new AMapLocationClient(context.getApplicationContext());
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(locationListener);
    }

    public void stopLocation() {
        // Stopping runs on the shared thread pool rather than on the callback's thread.
        ThreadpoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                locationClient.stopLocation();
            }
        });
    }

    @Override
    protected void beginLocating(Activity context) {
        // locationClient exists only after initLocationClient, which startLocation calls before
        // this.
        locationClient.startLocation();
    }
}
