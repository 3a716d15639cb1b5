package com.calvotro.jewel.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calvotro.jewel.presenter.Presenter;
import com.calvotro.watch.R;

/**
 * AppCompat base of the app's screens: the screen's own Toolbar (R.id.toolbar) as the action bar,
 * and the location permission request that ends in startLocationUpdate().
 */
public class BaseActivity extends AppCompatActivity {

    private static final int REQUEST_CODE_LOCATION = 1001;

    protected Toolbar mToolbar;

    /**
     * Binds R.id.toolbar to mToolbar and makes it the action bar.
     */
    protected void initToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        setupActionBar(mToolbar);
    }

    /**
     * Makes R.id.toolbar the action bar, for screens that keep their own toolbar field.
     */
    protected void initActionBar() {
        setupActionBar((Toolbar) findViewById(R.id.toolbar));
    }

    private void setupActionBar(Toolbar toolbar) {
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        // The toolbars carry their own title views (view_title).
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Presenter.setToolbarHeight(this, toolbar);
    }

    /**
     * Asks for the location permissions when they are not granted yet; startLocationUpdate() runs
     * once they are.
     */
    protected void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdate();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_LOCATION) {
            return;
        }
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdate();
                return;
            }
        }
    }

    /**
     * Called once the location permission is held. Screens that use the location override it.
     */
    protected void startLocationUpdate() {
    }
}
