/*
 * Base for location providers. startLocation creates the concrete client on first use and then
 * asks it to locate; subclasses report fixes through saveCoordinates, which stores them and posts
 * a refresh event. It also offers a spherical distance between two points, a Play services
 * availability check, and LocalLatLng, a coordinate value that normalises and rounds its inputs.
 */
package com.calvotro.jewel.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;

import com.calvotro.jewel.models.MessageLocationRefresh;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public abstract class LocationHelperBase {
    /**
     * Cleared after the first initLocationClient, so later starts reuse the same client.
     */
    boolean needsClientInit = true;
    /**
     * Must be set before saveCoordinates runs, because it is used to write the preferences.
     */
    protected Context context;

    /*
     * Returns the distance between two location points in meters.
     */
    public static float calculateLineDistance(LocalLatLng myLocation, LocalLatLng moduleLocation) {
        // A missing point gives a distance of 0 rather than an error.
        if (myLocation == null || moduleLocation == null) {
            return 0.0f;
        }
        double myLon = myLocation.longitude;
        double myLat = myLocation.latitude;
        double moduleLon = moduleLocation.longitude;
        double moduleLat = moduleLocation.latitude;
        // Converts degrees to radians; the factor is pi / 180.
        myLon = myLon * 0.01745329251994329;
        myLat = myLat * 0.01745329251994329;
        moduleLon = moduleLon * 0.01745329251994329;
        moduleLat = moduleLat * 0.01745329251994329;

        double myRadLon = Math.sin(myLon);
        double myRadLat = Math.sin(myLat);
        double myRadLonCos = Math.cos(myLon);
        double myRadLatCos = Math.cos(myLat);

        double moduleRadLon = Math.sin(moduleLon);
        double moduleRadLat = Math.sin(moduleLat);
        double moduleRadLonCos = Math.cos(moduleLon);
        double moduleRadLatCos = Math.cos(moduleLat);

        // Each point becomes a unit vector (cos lat cos lon, cos lat sin lon, sin lat).
        double[] myVector = new double[]{myRadLonCos * myRadLatCos, myRadLatCos * myRadLon, myRadLat};
        double[] moduleVector = new double[]{moduleRadLonCos * moduleRadLatCos, moduleRadLatCos * moduleRadLon, moduleRadLat};

        // Half the straight chord between the vectors is the sine of half the central angle, and
        // asin of it times the constant gives metres. Identical points give 0; opposite points
        // give chord 2, asin(1) = pi/2, about 2.0015e7 m.
        return (float) (Math.asin(Math.sqrt((myVector[0] - moduleVector[0]) * (myVector[0] - moduleVector[0]) + (myVector[1] - moduleVector[1]) * (myVector[1] - moduleVector[1]) + (myVector[2] - moduleVector[2]) * (myVector[2] - moduleVector[2])) / 2.0) * 1.27420015798544E07);
    }

    public static boolean isGooglePlayServicesAvailable(Activity activity) {
        final int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        // An installed version that needs an update still counts as available.
        return status == ConnectionResult.SUCCESS || status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
    }

    protected void saveCoordinates(double latitude, double longitude) {
        // The values are stored as strings in preferences before the event is posted, so
        // subscribers that read them get the new fix.
        SharedPreferencesHelper.setLatitude(context, String.valueOf(latitude));
        SharedPreferencesHelper.setLongitude(context, String.valueOf(longitude));
        // post an event
        EventBus.getDefault().post(new MessageLocationRefresh());
    }

    protected abstract void beginLocating(Activity context);

    protected abstract void initLocationClient();

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * It begins the location.
     *
     * @param activity the activity that begins the location
     */
    public void startLocation(Activity activity) {
        // Creates the client only on the first call; every call then starts locating.
        if (needsClientInit) {
            initLocationClient();
            needsClientInit = false;
        }
        beginLocating(activity);
    }

    public static final class LocalLatLng {
        /**
         * Uses US symbols so the decimal separator is always a dot and parsing back works in any
         * locale.
         */
        private static DecimalFormat formatter = new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US));

        public final double longitude;
        public final double latitude;

        public LocalLatLng(double latitude, double longitude) {
            // Longitudes outside [-180, 180) wrap around: 190 gives ((10 % 360) + 360) % 360 - 180
            // = -170. Latitude is clamped, so 95 becomes 90.
            if (-180.0 <= longitude && longitude < 180.0) {
                this.longitude = roundToSixDecimals(longitude);
            } else {
                this.longitude = roundToSixDecimals(((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0);
            }
            this.latitude = roundToSixDecimals(Math.max(-90.0, Math.min(90.0, latitude)));
        }

        /**
         * Rounds by formatting to six decimals and parsing back, so 12.3456789 becomes 12.345679;
         * any failure returns the value unrounded.
         */
        private static double roundToSixDecimals(double d) {
            try {
                return Double.parseDouble(formatter.format(d));
            } catch (Throwable e) {
                return d;
            }
        }

        @Override
        public int hashCode() {
            // Folds each coordinate's 64 bits into 32 by xoring the halves, combining latitude
            // then longitude with the prime 31.
            final int prime = 31;
            int result;
            long temp;
            temp = Double.doubleToLongBits(latitude);
            result = prime + (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(longitude);
            result = prime * result + (int) (temp ^ (temp >>> 32));
            return result;
        }

        @Override
        public String toString() {
            return "lat/lng: (" + latitude + "," + longitude + ")";
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel out, int flags) {
            // Longitude is written before latitude, so any reader must take them in that order.
            out.writeDouble(longitude);
            out.writeDouble(latitude);
        }
    }
}
