/*
 * Request helpers built on KcHttpTools.doGet. requstServiceMethod runs the request on a new thread
 * and answers by broadcast. requstConfigAppMethod blocks the caller and writes the reply into
 * KcUserConfig. The class also reads the Wi-Fi MAC address and checks phone number format.
 */
package com.quadalor.service;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.quadalor.KcTestAccessPoint;
import com.quadalor.base.KcHttpTools;
import com.quadalor.base.KcUserConfig;
import com.quadalor.json.me.JSONObject;

import java.util.Hashtable;

public class KcCoreService {
	/**
	 * Sends the request on a worker thread, then broadcasts the reply body as the "msg" extra of
	 * the given action.
	 */
	public static void requstServiceMethod(final Context context, final String path,
			final Hashtable<String, String> params, final String action, final String authType) {
		new Thread() {
			@Override
			public void run() {
				String body = KcHttpTools.getInstance(context).doGet(context, path, params, authType);
				// The broadcast goes out on every outcome; after a failed request the extra holds
				// DfineAction.defaultResult.
				context.sendBroadcast(new Intent(action).putExtra("msg", body));
			}
		}.start();
	}

	/**
	 * Sends config/app on the calling thread. On success it sets KcTestAccessPoint.isRequestSuccess
	 * and stores the configuration before it returns.
	 */
	public static void requstConfigAppMethod(Context context, String path,
			Hashtable<String, String> params, String authType) {
		String body = KcHttpTools.getInstance(context).doGet(context, path, params, authType);
		try {
			// A body that is not JSON, or that lacks "result", throws here and is only printed, so
			// nothing is stored and the flag keeps its value. optString stores "" for absent
			// fields.
			JSONObject jData = new JSONObject(body);
			if (jData.getString("result").equals("0")) {
				KcUserConfig.setData(context, "APPSERVER_DEFAULT_CONFIG", jData.optString("flag"));
				KcUserConfig.setData(context, "service_phone", jData.optString("service_phone"));
				KcUserConfig.setData(context, "service_time", jData.optString("service_time"));
				KcUserConfig.setData(context, "JKey_UpgradeUrl", jData.optString("upgrade_url"));
				KcUserConfig.setData(context, "JKey_UpgradeInfo", jData.optString("upgrade_info"));
				KcTestAccessPoint.isRequestSuccess = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		// Returns "" when Wi-Fi gives no connection info or no address.
		return mac == null ? "" : mac;
	}

	// 手机号：以1开头的11位数字
	public static boolean checkPhone(String phone) {
		// The regex must match the whole string: 13500000001 passes, while 12 digits or a leading
		// 2 fail.
		return phone != null && phone.matches("1\\d{10}");
	}
}
