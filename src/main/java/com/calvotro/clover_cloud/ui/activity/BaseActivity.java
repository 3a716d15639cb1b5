package com.calvotro.clover_cloud.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * AppCompat base of the cloud library's activities.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
