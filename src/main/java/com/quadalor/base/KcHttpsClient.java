/*
 * Sends the login request on a worker thread through KcCoreService, using authType_Key. The reply
 * body arrives later as the "msg" extra of the broadcast.
 */
package com.quadalor.base;

import android.content.Context;

import com.quadalor.DfineAction;
import com.quadalor.service.KcCoreService;

import java.util.Hashtable;

public class KcHttpsClient {
	// 登录请求，结果以 "com.kc.logic.login" 广播返回
	public static void GetHttps(Context context, Hashtable<String, String> params) {
		KcCoreService.requstServiceMethod(context, "account/login", params,
				"com.kc.logic.login", DfineAction.authType_Key);
	}
}
