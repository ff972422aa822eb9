/*
 * Typed get and set helpers over one private SharedPreferences file, "kc_user_config", holding
 * account, configuration and balance values. Every write commits synchronously and ignores the
 * result. Reads fall back to "" for strings and 0 for ints, so missing keys never return null.
 */
package com.quadalor.base;

import android.content.Context;
import android.content.SharedPreferences;

public class KcUserConfig {
	public static final String JKEY_ISLOGOUTBUTTON = "JKEY_ISLOGOUTBUTTON";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("kc_user_config", Context.MODE_PRIVATE);
	}

	public static void setData(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static void setData(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static void setData(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static String getDataString(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static int getDataInt(Context context, String key) {
		return getPreferences(context).getInt(key, 0);
	}

	// 已有账号：账号和密码都已保存
	public static boolean checkHasAccount(Context context) {
		return getDataString(context, "PREFS_ID_OF_KC").length() > 0
				&& getDataString(context, "PREFS_PASSWORD_OF_KC").length() > 0;
	}
}
