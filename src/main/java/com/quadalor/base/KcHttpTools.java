/*
 * Process-wide singleton holding the server route and issuing GET requests against it. The host
 * and port start from DfineAction, and the setters change them for all later callers, as AppStart
 * does to target a local server. doGet builds the URL from the route and parameters, optionally
 * adds the stored uid, and returns the whole reply body.
 */
package com.quadalor.base;

import android.content.Context;

import com.quadalor.DfineAction;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;
import java.util.Scanner;

/*
 * 类功能描述：当前使用的服务器路线，以及向它发出的GET请求
 */
public class KcHttpTools {
	private static KcHttpTools instance;
	private String uri_prefix = DfineAction.uri_prefix;
	private String uri_port = DfineAction.uri_port;

	/**
	 * The context argument is ignored; the first call creates the only instance.
	 */
	public static synchronized KcHttpTools getInstance(Context context) {
		if (instance == null) {
			instance = new KcHttpTools();
		}
		return instance;
	}

	public String getUri_prefix() {
		return uri_prefix;
	}

	public void setUri_prefix(String uri_prefix) {
		this.uri_prefix = uri_prefix;
	}

	public String getUri_port() {
		return uri_port;
	}

	public void setUri_port(String uri_port) {
		this.uri_port = uri_port;
	}

	/**
	 * GET http://uri_prefix:uri_port/uri_verson/path?params. Returns the reply body, or
	 * DfineAction.defaultResult when the request fails.
	 */
	public String doGet(Context context, String path, Hashtable<String, String> params, String authType) {
		try {
			Hashtable<String, String> all = new Hashtable<String, String>(params);
			// authType_UID always adds uid, while authType_AUTO adds it only when both an account
			// and a password are saved.
			if (authType.equals(DfineAction.authType_UID) || (authType.equals(DfineAction.authType_AUTO)
					&& KcUserConfig.checkHasAccount(context))) {
				all.put("uid", KcUserConfig.getDataString(context, "PREFS_ID_OF_KC"));
			}
			// Parameters follow Hashtable order, and values are URL-encoded but keys are not. A
			// trailing '&' is always left, so params {a=1} with no uid end the URL in path?a=1&.
			StringBuilder url = new StringBuilder("http://" + uri_prefix + ":" + uri_port + "/"
					+ DfineAction.uri_verson + "/" + path + "?");
			for (Map.Entry<String, String> e : all.entrySet()) {
				url.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				// The \A delimiter makes next() return the whole stream. An empty body throws
				// NoSuchElementException and, like a connection error, timeout or error status,
				// ends in defaultResult.
				return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return DfineAction.defaultResult;
		}
	}
}
