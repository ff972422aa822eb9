/*
 * Stand-in for the app's API server, which can't be had here: it serves the endpoints that the
 * app calls (register, log in, change password, user info, app config and an upgrade file),
 * keeping accounts in memory. JDK only; listens on 127.0.0.1.
 * Run alone: java stubs/server/ApiServer.java PORT [UPGRADE_FILE]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ApiServer {
	public static final String RC4_KEY = "RC4_KEY_PLACEHOLDER";
	public static final String FLAG = "2";
	public static final String SERVICE_PHONE = "4008001234";
	public static final String SERVICE_TIME = "客服时间：每天8:00-22:00";
	public static final String OPENING_BALANCE = "1.00";

	/** uid -> { uid, phone, password, balance } */
	public final Map<String, String[]> accounts = new ConcurrentHashMap<>();
	private final HttpServer http;
	private final Path upgradeFile;
	private final SecureRandom random = new SecureRandom();
	private int nextUid = 100001;

	public ApiServer(int port, String upgradeFile) throws IOException {
		this.upgradeFile = upgradeFile == null ? null : Path.of(upgradeFile);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static void main(String[] args) throws IOException {
		ApiServer server = new ApiServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
		System.out.println("ApiServer listening on 127.0.0.1:" + server.getPort());
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		if (upgradeFile != null && path.equals("/upgrade/" + upgradeFile.getFileName())) {
			body = Files.readAllBytes(upgradeFile);
		} else {
			Map<String, String> query = new HashMap<>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			// path is /{version}/{endpoint}
			String endpoint = path.substring(path.indexOf('/', 1) + 1);
			synchronized (this) {
				body = answer(endpoint, query, exchange.getRequestHeaders().getFirst("Host"))
						.getBytes(StandardCharsets.UTF_8);
			}
		}
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String answer(String endpoint, Map<String, String> query, String host) {
		String[] account = accounts.get(query.getOrDefault("uid", ""));
		switch (endpoint) {
		case "account/reg": {
			String phone = query.getOrDefault("phone", "");
			if (!phone.matches("\\d{5,20}")) {
				return json("result", 1, "reason", "手机号码格式不正确");
			}
			if (find(phone) != null) {
				return json("result", 2, "reason", "该手机号码已注册");
			}
			String uid = String.valueOf(nextUid++);
			String password = String.format("%06d", random.nextInt(1000000));
			accounts.put(uid, new String[] { uid, phone, password, OPENING_BALANCE });
			System.out.println("SMS to " + phone + ": account " + uid + " password " + password);
			return json("result", 0);
		}
		case "account/login":
			account = find(query.getOrDefault("account", ""));
			if (account == null) {
				return json("result", 2, "reason", "账号不存在");
			}
			if (!md5(account[2]).equals(query.get("passwd"))) {
				return json("result", 3, "reason", "密码错误");
			}
			return json("result", 0, "uid", account[0], "mobile", account[1]);
		case "user/change_pwd":
			if (account == null) {
				return json("result", 2, "reason", "账号不存在");
			}
			if (!rc4(query.getOrDefault("old_passwd", "")).equals(account[2])) {
				return json("result", 4, "reason", "原密码错误");
			}
			account[2] = rc4(query.getOrDefault("new_passwd", ""));
			return json("result", 0);
		case "user/info":
			return account == null ? json("result", 2, "reason", "账号不存在")
					: json("result", 0, "balance", account[3]);
		case "config/app":
			return upgradeFile == null
					? json("result", 0, "flag", FLAG, "service_phone", SERVICE_PHONE, "service_time", SERVICE_TIME)
					: json("result", 0, "flag", FLAG, "service_phone", SERVICE_PHONE, "service_time", SERVICE_TIME,
							"upgrade_url", "http://" + host + "/upgrade/" + upgradeFile.getFileName(),
							"upgrade_info", "发现新版本，是否立即升级？");
		default:
			return json("result", 404, "reason", "未知接口 " + endpoint);
		}
	}

	/** The account whose uid or phone is given, or null. */
	private String[] find(String uidOrPhone) {
		for (String[] account : accounts.values()) {
			if (account[0].equals(uidOrPhone) || account[1].equals(uidOrPhone)) {
				return account;
			}
		}
		return null;
	}

	private static String md5(String s) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Decrypts the app's lowercase-hex RC4; "" when it isn't hex. */
	private static String rc4(String hex) {
		try {
			Cipher cipher = Cipher.getInstance("RC4");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(RC4_KEY.getBytes(StandardCharsets.UTF_8), "RC4"));
			return new String(cipher.doFinal(HexFormat.of().parseHex(hex)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	private static String json(Object... keysAndValues) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < keysAndValues.length; i += 2) {
			Object value = keysAndValues[i + 1];
			sb.append(i == 0 ? "" : ",").append('"').append(keysAndValues[i]).append("\":").append(value instanceof String
					? "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"" : value);
		}
		return sb.append('}').toString();
	}
}
