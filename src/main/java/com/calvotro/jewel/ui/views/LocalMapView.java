/*
 * Wraps an AMap 2D map view so callers get a small MapObject handle through a listener instead of
 * using AMap directly. getMap(listener) fetches the underlying AMap, sets the normal map type, and
 * passes it back at once inside a MapObject. That MapObject then adds colored markers to the same
 * map instance and moves its camera.
 */
package com.calvotro.jewel.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;

public class LocalMapView extends MapView {
    public LocalMapView(Context context) {
        super(context);
    }

    public LocalMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * The callback runs at once on the calling thread. With a null callback nothing happens, and
     * the map type is not set either.
     */
    public void getMap(OnMapReadyListener callback) {
        if (callback != null) {

            AMap map = getMap();
            map.setMapType(AMap.MAP_TYPE_NORMAL);

            callback.onMapReady(new MapObject(map));
        }
    }

    public interface OnMapReadyListener {
        void onMapReady(MapObject mapObject);
    }

    /**
     * Holds the AMap it was created with. Each method does nothing when that map is null.
     */
    public static class MapObject {
        AMap map;

        public MapObject(AMap map) {
            this.map = map;
        }

        /**
         * marker
         */
        public void addMarker(double lat, double lnt, int type) {
            LatLng latLng = new LatLng(lat, lnt);
            if (this.map != null) {
                float color = BitmapDescriptorFactory.HUE_BLUE;
                // Type 2 gives a cyan marker. Type 1 and any other value, including 0 or a
                // negative number, fall through to blue.
                switch (type) {
                    case 1:
                    default:
                        color = BitmapDescriptorFactory.HUE_BLUE;
                        break;
                    case 2:
                        color = BitmapDescriptorFactory.HUE_CYAN;
                        break;
                }
                this.map.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker(color)));
            }
        }

        public void moveCamera(double lat, double lnt, int zoom) {
            if (this.map != null) {
                LatLng latLng = new LatLng(lat, lnt);
                // The int zoom is widened to the float zoom level that fromLatLngZoom takes, and
                // the camera jumps there without animation.
                CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(latLng, zoom);
                map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }
    }
}
