/*
 * Shows one item's location on a map above a list of related items ordered by distance from a
 * reference point. The item passed in the start intent supplies the reference coordinates and the
 * id used to fetch the related list. When both of its coordinates are zero, the location saved in
 * preferences is used instead. Each time the related list arrives or a location refresh event
 * lands, sortByDistance stamps every entry with its distance, adds its map marker when the map is
 * ready, and sorts the list in place before the adapter is told to redraw.
 */
package com.calvotro.jewel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvotro.jewel.models.ListDataModel;
import com.calvotro.jewel.models.MessageLocationRefresh;
import com.calvotro.jewel.models.OnRelatedResponse;
import com.calvotro.jewel.presenter.Presenter;
import com.calvotro.jewel.ui.adapter.RelatedListAdapter;
import com.calvotro.jewel.ui.utils.LocationHelper;
import com.calvotro.jewel.ui.utils.LocationHelperBase;
import com.calvotro.jewel.ui.utils.SharedPreferencesHelper;
import com.calvotro.jewel.ui.views.LocalMapView;
import com.calvotro.watch.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RelatedActivity extends CustomSwipeBackActivity {
    /**
     * Intent extra key under which start stores the serialized item and onCreate reads it back.
     */
    protected static String dataModelKey = "PARAM_DATA_MODEL";
    @BindView(R.id.container)
    FrameLayout mContainer;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.view_map_wrapper)
    ViewGroup mMapWrapper;
    @BindView(R.id.map)
    LocalMapView mMapView;
    RelatedListAdapter adapter;
    int guid;
    double latitude;
    double longitude;
    ListDataModel dataModel;
    /**
     * Set only by getMap callbacks and cleared in onDestroy; while it is null, sortByDistance adds
     * no item markers.
     */
    LocalMapView.MapObject mapObject = null;

    private void setupToolbar() {
        ImageView backButton = (ImageView) mToolbar.findViewById(R.id.image_left);
        FrameLayout container = (FrameLayout) mToolbar.findViewById(R.id.view_title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backButton.setImageResource(R.drawable.ic_toolbar_back);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;

        ImageView title = new ImageView(this);
        title.setBackgroundResource(R.drawable.ic_title);
        container.addView(title, lp);
    }

    private void initView() {
        adapter = new RelatedListAdapter(this);
        LocationHelperBase.isGooglePlayServicesAvailable(this);

        // The marker and camera move need both coordinates nonzero, so a point such as (0, 5)
        // stays the reference point but gets no marker.
        mMapView.getMap(map -> {
            if (map == null) {
                return;
            }
            mapObject = map;
            if (latitude != 0 && longitude != 0) {
                map.addMarker(latitude, longitude, 1);
                map.moveCamera(latitude, longitude, 12);
            }
        });


        // Entries get map markers here only if the map callback above has already set mapObject.
        Presenter.getRelatedNews(this, String.valueOf(guid), new OnRelatedResponse() {
            @Override
            public void onResponse(List<ListDataModel> relatedList) {
                sortByDistance(relatedList);

                adapter.setDataList(relatedList);
                adapter.notifyDataSetChanged();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);

        setupToolbar();
    }

    @Override
    protected void startLocationUpdate() {
        LocationHelper locationHelper = LocationHelper.getInstance(this);
        locationHelper.startLocation(this);
    }

    public static void start(Context context, ListDataModel dataModel) {
        Intent starter = new Intent(context, RelatedActivity.class);
        starter.putExtra(dataModelKey, dataModel);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_related);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        checkLocationPermission();

        // Coordinates and id must be read before initView, which uses them for the map marker and
        // the related request.
        dataModel = (ListDataModel) getIntent().getSerializableExtra(dataModelKey);
        latitude = dataModel.getLatitude();
        longitude = dataModel.getLongitude();
        guid = dataModel.getGuid();

        // The map view's onCreate is forwarded before initView asks it for the map.
        mMapView.onCreate(savedInstanceState);
        // The fallback applies only when both model coordinates are zero and a saved latitude
        // exists: (0, 0) becomes the saved location, but (0, 5) is kept.
        if (latitude == 0 && longitude == 0 && SharedPreferencesHelper.getLatitude(this) != null) {
            latitude = Double.valueOf(SharedPreferencesHelper.getLatitude(this));
            longitude = Double.valueOf(SharedPreferencesHelper.getLongitude(this));
        }
        initToolbar();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        EventBus.getDefault().unregister(this);
        mapObject = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageLocationRefresh message) {
        // A refresh replaces the reference point with the saved location even when the item
        // supplied its own coordinates. It then redraws the reference marker and re-sorts the
        // current list against the new point.
        if (SharedPreferencesHelper.getLatitude(this) != null) {
            latitude = Double.valueOf(SharedPreferencesHelper.getLatitude(this));
            longitude = Double.valueOf(SharedPreferencesHelper.getLongitude(this));
            // A saved location of (0, 0) ends the handler early, after latitude and longitude have
            // already been overwritten with those zeros.
            if (latitude == 0 && longitude == 0) {
                return;
            }
            if (mMapView == null) {
                return;
            }

            mMapView.getMap(map -> {
                if (map == null) {
                    return;
                }
                mapObject = map;
                map.addMarker(latitude, longitude, 1);
                map.moveCamera(latitude, longitude, 12);
            });

            if (adapter != null) {
                // The adapter's own list is sorted in place, so notifyDataSetChanged alone is
                // enough to show the new order.
                sortByDistance(adapter.getDataList());
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mMapView.onPause();
    }

    /**
     * Changes both each entry and the list order; a null list is left alone, and an empty one has
     * nothing to sort.
     */
    private void sortByDistance(List<ListDataModel> dataList) {
        if (dataList == null) {
            return;
        }
        LocationHelperBase.LocalLatLng referencePoint = new LocationHelperBase.LocalLatLng(latitude, longitude);
        for (ListDataModel dataModel : dataList) {
            LocationHelperBase.LocalLatLng current = new LocationHelperBase.LocalLatLng(dataModel.getLatitude(), dataModel.getLongitude());
            // The value from calculateLineDistance is divided by 1000 before it is stored, so 2500
            // is stored as 2.5.
            float distance = LocationHelperBase.calculateLineDistance(referencePoint, current) / 1000;
            dataModel.setDistance(distance);
            if (mapObject != null) {
                // Entry markers use type 2, while the reference point uses type 1.
                mapObject.addMarker(current.latitude, current.longitude, 2);
            }
        }

        Collections.sort(dataList, new Comparator<ListDataModel>() {
            @Override
            public int compare(ListDataModel o1, ListDataModel o2) {
                // Sorts ascending by stored distance; equal distances compare as 0 and keep their
                // order, since Collections.sort is stable.
                return o1.getDistance() > o2.getDistance() ? 1 : (o1.getDistance() < o2.getDistance() ? -1 : 0);
            }
        });
    }
}
