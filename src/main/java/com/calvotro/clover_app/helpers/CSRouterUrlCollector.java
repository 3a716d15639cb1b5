package com.calvotro.clover_app.helpers;

import android.app.Activity;

import java.util.Map;

/**
 * Used in order to return the router map
 */

public interface CSRouterUrlCollector {
    /**
     * get router map.
     *
     * @return urlRouterMap
     */
    public Map<String, Class<? extends Activity>> getUrlRouterMap();
}
