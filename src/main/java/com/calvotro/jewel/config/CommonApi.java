/*
 * Builds the server URLs from one host chosen by AppApplication.IS_DEV_ENVIRONMENT, and reads the
 * CHANNEL meta-data. Each path getter appends to getBaseUserUrlHost, so changing the host moves
 * every endpoint at once.
 */
package com.calvotro.jewel.config;

import android.content.Context;

import com.calvotro.jewel.ui.application.AppApplication;

public class CommonApi {
	
	public static String getBaseUserUrl(){
		return getBaseUserUrlHost()+"/api/v1/";
		}
	
	public static String getBaseUserUrlHost(){
		if (AppApplication.IS_DEV_ENVIRONMENT){
			return "http://dev-service.example";
		} else {
			return "http://service.example";
		}
	}
	
	public static String getChangePwdApi(){
		return getBaseUserUrlHost()+"/m/users/edit";
	}
	
	public static String getForgetPwdApi(){
		return getBaseUserUrlHost()+"/m/users/password/new?_auth_required=1&_default_nav=1";
	}
	
	/**
	 * Returns the "CHANNEL" meta-data value, or "default" if it is not set.
	 */
	public static String getChannel(Context context) {
		String channel = CommonFieldBase.getMetaData(context, "CHANNEL");
		if (channel == null) {
			channel = "default";
		}
		return channel;
	}
}
