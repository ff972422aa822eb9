/*
 * Holds app-wide constants: broadcast action names, server endpoint paths, fallback hosts and
 * ports, auth type names, and default recharge and payment tables. Other classes read these fields
 * directly. KcRegisterActivity passes authType_Key with its register request, and
 * KcTestAccessPoint walks url_arr and port_arr by shared index. Several fields, such as cpcswitch,
 * uri_prefix, uri_port, v and AUTO_REG_MARK, are not final, so any class can change them at
 * runtime.
 */
package com.quadalor;

import com.teltaren.R;

public class DfineAction {

	// 广播ACTION 定义：

	public static final String ACTION_DIAL_CALL = "com.teltaren.dial.call";
	public static final String ACTION_DIAL_BroadcastReceiver = "com.teltaren.dial.call.BroadcastReceiver";
	public static final String ACTION_SHOW_CALLLOG = "com.teltaren.show.calllog";
	public static final String ACTION_SHOW_NOTICE = "com.teltaren.shownotice";
	public static final String ACTION_LOAD_NOTICE = "com.teltaren.loadnotice";
	public static final String ACTION_UPDATETIPSCONTENT = "com.teltaren.updatetipscontent";
	public static final String ACTION_UPDATENOTICENUM = "com.teltaren.updatenoticenum";
	public static final String ACTION_REGSENDMONEY = "com.teltaren.regsendmoeny";
	public static final String ACTION_UPMOP = "com.teltaren.upmop";
	/**
	 * Despite the ACTION_ prefix, this is an int raw resource id, not an action string.
	 */
	public static final int ACTION_INCALL_DRWDIAL = R.raw.dialling_tone;
	public static final String ACTION_SHOW_NOTICEACTIVITY = "android.intent.action.sscall.noticeactivity";
	public static final String REFERSHLISTACTION = "com.teltaren.refreshlistaction";
	public static final String KC_ACTION_LOCALPUSH_ALARM = "android.alarm.localpush.action.sscall";
	public static final String CURRENT_LOGD_CONTACTLISTACTION = "com.teltaren.currentloadcontentlistaction";
	public static final String orderListReason_action = "com.teltaren.succeed_getorderlist";
	public static final String JKey_TimeoutCount = "TimeoutCount";

	public static final String DEFAULT_CALL = "2";
	public static final String INTERFACE_PULLMSG = "statistic/pull_msg2";
	public static final String PUSH_NOTIFY = "statistic/push_notify";
	/**
	 * Shaped like a server reply with result -99 and a reason. KcRegisterActivity's broadcast
	 * handler gives a result of "-99" its own path, which checks the stored network state.
	 */
	public static final String defaultResult = "{\"result\":-99,\"reason\":\"网络连接失败，请检查你的网络!\"}";
	public static final String mobile = "4000000000";
	public static final String pv = "android";

	/**
	 * Parallel to port_arr: KcTestAccessPoint loops over url_arr.length and pairs url_arr[i] with
	 * port_arr[i]. port_arr must therefore have at least as many entries as url_arr; both have 4
	 * here.
	 */
	public static final String[] url_arr = { "api-backup.example",
			"api-backup.example", "api-backup.example", "api-backup.example" };

	public static final String[] port_arr = { "2002", "2003", "2004", "2005" };// 端口

	/**
	 * Mutable static, unlike the constants around it, so its value is shared by every reader in
	 * the process.
	 */
	public static boolean cpcswitch = false;

	public static final String Tcp_key = "YOUR_TCP_KEY";

	public static final String computerwap = "wap.example";
	public static final String mobilewap = "wap.example";

	public static String NETWORK_INVISIBLE = "当前网络不可以用，请检查网络!";

	public static final String defaultIp = "vps1.example";
	public static final String defaultPort = "21";
	public static final String getNumberType_bind = "bind";

	public static final String image_head = "ddadspace://";
	public static final String PACKAGE_FIRST = "com.teltaren";
	public static final String PACKAGE_SECOND = "com.teltaren";
	// 广播字段
	public static final String RESULT = "result";
	public static final String MSG = "msg";
	public static final String REASON = "reason";

	// 本地查询号码接口
	public static String phoneNumberUrl = "http://lookup.example/location/PhoneNumberQuery.dat";

	/**
	 * Passed as the last argument of KcCoreService request methods: "key" for account registration
	 * and "auto" for the config/app probes in KcTestAccessPoint.
	 */
	public static final String authType_UID = "uid";
	public static final String authType_Key = "key";
	public static final String authType_AUTO = "auto";
	public static String uri_prefix = "api.example";
	public static String uri_port = "1314";
	public static String uri_verson = "1.0";
	public static String invite = "2";
	public static String partner = "l";
	public static String goMainAction = "android.intent.action.teltaren";
	public static String projectAUTHORITY = "com.teltaren.provider.customprovider";
	public static final String WAPURI = "http://wap.example";

	public static String v = "1.0.0";
	public static final String passwad_key = "PASSWORD_KEY_16B";

		public static final String brandid = "bdka";
		public static final String product = "包打卡";
		public static final String feedbackbid = "bdka";

		/**
		 * Each row has nine string fields. Only the first row has "y" in its third field, and the
		 * rows are not ordered by their sixth field.
		 */
		public static final String[][] defaultPackage = {

				{ "bdka", "1", "y", "充100元话费", "", "10000", "0", "money", "y" },
				{ "bdka", "5", "n", "充30元话费", "", "3000", "0", "money", "y" },
				{ "bdka", "6", "n", "充50元话费", "", "5000", "0", "money", "y" },
				{ "bdka", "2", "n", "充200元话费", "", "20000", "0", "money", "y" },
				{ "bdka", "3", "n", "充300元话费", "", "30000", "0", "money", "y" },
		};

		/**
		 * Each row holds a label and two codes. Two rows share "225" in the second field, so only
		 * the third field tells every row apart.
		 */
		public static final String[][] defaultRegType = {
				{ "移动充值卡支付", "211", "701" },
				{ "联通充值卡支付", "213", "702" },
				{ "支付宝客户端支付", "31", "704" },
				{ "支付宝网页支付", "236", "707" },
				{ "银行卡支付", "225", "705" },
				{ "信用卡支付", "225", "706" },

		};

	public static String AUTO_REG_MARK = "J";
}
