/*
 * Looks up the active network's type name through the application instance. It needs
 * KcApplication.onCreate to have run first, because getInstance() returns null before then and the
 * call would throw.
 */
package com.quadalor.msg;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quadalor.KcApplication;

public class KcLoginPacket {
	// 当前网络类型名称，如 WIFI、MOBILE；无网络时为空
	public static String getNetTypeString() {
		ConnectivityManager cm = (ConnectivityManager) KcApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info == null || info.getTypeName() == null ? "" : info.getTypeName();
	}
}
