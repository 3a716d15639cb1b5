/*
 * Adds appCode and builds a cloud token as "iwac+<entry type>+<id>", so cloudId 7 gives a token
 * ending in "+7".
 */
package com.calvotro.jewel.config;

public class CommonField extends CommonFieldBase {


	public static String appCode = "icty";
	
	/**
	 * 根据类型和ID 生成 token
	 */
	public static String getCloudToken(int type, int cloudId) {
		return "iwac" + "+" + getCloudEntryType(type) + "+" + cloudId;
	}

}
