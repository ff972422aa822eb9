/*
 * Runs on its own thread to find a working app-server route and records the outcome under
 * "jkey_testaccesspointstate". It tries the current route first, then the saved backup route
 * (UriPrefixVice/UriPrefixPort), then each host in DfineAction.url_arr ranked by ping results. A
 * ranked host that works is saved as the new backup. isCurrentNetworkAvailable later reads the
 * stored state, for example from KcRegisterActivity, and opens KcDialogActivity when that state is
 * nonzero.
 */
package com.quadalor;

import android.content.Context;
import android.content.Intent;

import com.quadalor.activity.ui.KcDialogActivity;
import com.quadalor.base.KcHttpTools;
import com.quadalor.base.KcNetWorkTools;
import com.quadalor.base.KcUserConfig;
import com.quadalor.service.KcCoreService;
import com.quadalor.util.PingData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/*
 * 类功能描述：测试当前url_prefix、url_port是否OK
 */
public class KcTestAccessPoint extends Thread {

	/**
	 * State codes stored under "jkey_testaccesspointstate". 0 means no failure was recorded, and
	 * any of these codes makes isCurrentNetworkAvailable report false.
	 */
	public static int MSG_NONETWORK = 100;
	public static int MSG_NOLINKNETWORK = 200;
	public static int MSG_CONVERTNETWORK = 300;
	/**
	 * Shared by every instance. It is reset to false before each config/app request and read right
	 * after the call, so only a success recorded before that call returns counts.
	 */
	public static boolean isRequestSuccess = false;
	private Context mContext;

	public KcTestAccessPoint(Context context) {
		this.mContext = context;
	}

	@Override
	public void run() {
		super.run();
		// The state is reset at the start, so a failure code from an earlier run does not outlive
		// a run that reaches a working route.
		KcUserConfig.setData(this.mContext, "jkey_testaccesspointstate", 0);
		if (!KcNetWorkTools.isNetworkAvailable(this.mContext)) {
			KcUserConfig.setData(this.mContext, "jkey_testaccesspointstate",
					MSG_NONETWORK);
			try {
				// Waits 2.1 seconds before opening the error screen. FLAG_ACTIVITY_NEW_TASK is
				// needed because mContext may not be an Activity.
				Thread.sleep(2100);
			} catch (InterruptedException e) {
			}
			Intent intent = new Intent(this.mContext, KcDialogActivity.class);
			intent.putExtra("NetworkError", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.mContext.startActivity(intent);
		} else {
			// 默认路线是否OK
			isRequestSuccess = false;
			Hashtable<String, String> appParams = new Hashtable<String, String>();
			appParams.put("flag", KcUserConfig.getDataString(this.mContext, "APPSERVER_DEFAULT_CONFIG"));
			KcCoreService.requstConfigAppMethod(this.mContext, "config/app",
					appParams, DfineAction.authType_AUTO);
			// Service已经连接上APP服务了.默认路线是OK的
			if (isRequestSuccess) {
			} else {
				// 默认路线有问题 将转移到后备路线
				String uri_vice = KcUserConfig
						.getDataString(this.mContext, "UriPrefixVice");
				String uri_port = KcUserConfig
						.getDataString(this.mContext, "UriPrefixPort");
				// 后备路线是否OK
				if (uri_vice.length() > 0 && uri_port.length() > 0) {
					isRequestSuccess = false;
					KcHttpTools.getInstance(this.mContext).setUri_prefix(
							uri_vice);
					KcHttpTools.getInstance(this.mContext).setUri_port(
							uri_port);
					if (KcUserConfig.checkHasAccount(this.mContext)) {
						KcCoreService.requstConfigAppMethod(this.mContext,
								"config/app", appParams,
								DfineAction.authType_AUTO);
					}
					if (isRequestSuccess) {// 后备路线通了
						return;
					}
				}
				// 后备路线有问题 就将PING路线 获取最优路线配置下来
				if (!(PingData.pingHost("www.qq.com") || PingData
						.pingHost("www.baidu.com"))) {
					KcUserConfig.setData(this.mContext,
							"jkey_testaccesspointstate", MSG_NOLINKNETWORK);
				} else {
					int i;
					List<PingData> pingdata = new ArrayList<PingData>();
					System.out.println("==检测本" + DfineAction.url_arr.length);
					for (i = 0; i < DfineAction.url_arr.length; i++) {
						System.out.println("==检测本" + DfineAction.url_arr[i]);
						String str = PingData.ping(DfineAction.url_arr[i]);
						if (str == null || str.length() == 0) {
							continue;
						}
						// Loss is the number between the last space and "% packet loss", with
						// spaces and commas removed. For example, "..., 100% packet loss" gives 100,
						// and "..., 33.3333% packet loss" gives 33. Output without a loss or a
						// timing line is skipped, as empty output is.
						int packetPosindex = str.indexOf("% packet loss");
						if (packetPosindex < 0) {
							continue;
						}
						int loss = (int) Float.parseFloat(str
								.substring(str.lastIndexOf(' ', packetPosindex) + 1, packetPosindex)
								.replaceAll(" ", "").replaceAll(",", ""));
						int avgPos = str.indexOf("min/avg/max/mdev = ");
						if (avgPos < 0) {
							continue;
						}
						// Takes the text after "min/avg/max/mdev = ", drops its last character,
						// removes spaces and splits on "/". For "10.1/20.2/30.3/4.4 ms" this gives
						// "10.1/20.2/30.3/4.4m", and field [1] is 20.2.
						String multipleStr = str.substring(avgPos + 19,
								str.length() - 1).replaceAll(" ", "");
						String[] multipleStrs = multipleStr.split("/");
						float tempAvg = Float.parseFloat(multipleStrs[1]);
						pingdata.add(new PingData(DfineAction.url_arr[i],
								DfineAction.port_arr[i], loss, tempAvg));
					}
					// 排序 并依次取回重新尝试网络。
					Collections.sort(pingdata, new Comparator<PingData>() {
						public int compare(PingData date1, PingData date2) {
							int ret = date1.getLoss_chance()
									- date2.getLoss_chance();
							if (ret == 0) {
								float retf = date1.getAvg_time()
										- date2.getAvg_time();
								if (retf == 0) {
									ret = 0;
								} else {
									ret = retf > 0 ? 1 : -1;
								}
							}
							return ret;
						}
					});
					// Candidates are tried in ranked order. The first one that succeeds is saved
					// as UriPrefixVice/UriPrefixPort, so the next run tries it as the backup
					// route.
					for (PingData p : pingdata) {
						KcHttpTools.getInstance(mContext).setUri_prefix(
								p.getUrl_name());
						KcHttpTools.getInstance(mContext).setUri_port(
								p.getUrl_port());
						isRequestSuccess = false;
						KcCoreService.requstConfigAppMethod(this.mContext,
								"config/app", appParams,
								DfineAction.authType_AUTO);
						if (isRequestSuccess) {
							KcUserConfig.setData(this.mContext,
									"UriPrefixVice", p.getUrl_name());
							KcUserConfig.setData(this.mContext,
									"UriPrefixPort", p.getUrl_port());
							return;
						} else {
							continue;
						}
					}
					// Reached when every candidate failed or none parsed. KcHttpTools is left
					// pointing at the last candidate tried, if there was one.
					KcUserConfig
							.setData(this.mContext,
									"jkey_testaccesspointstate",
									MSG_CONVERTNETWORK);
					return;
				}
			}
		}
	}

	/**
	 * Any nonzero stored state both starts KcDialogActivity and returns false, so callers get the
	 * error screen as a side effect of the check.
	 */
	public static boolean isCurrentNetworkAvailable(Context context) {
		boolean isOk = true;
		int state = KcUserConfig.getDataInt(context,
				"jkey_testaccesspointstate");
		if (state != 0) {
			Intent intent = new Intent(context, KcDialogActivity.class);
			intent.putExtra("NetworkError", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			isOk = false;
		}
		return isOk;
	}
}
