/*
 * Value object for one route's ping result, plus static wrappers around the system ping command.
 * pingHost sends one packet and ping(host) sends three. Both return output only when the command
 * exits with 0.
 */
package com.quadalor.util;

import java.io.InputStream;
import java.util.Scanner;

/*
 * 类功能描述：一条路线的PING结果，以及调用系统ping命令
 */
public class PingData {
	private String url_name;
	private String url_port;
	private int loss_chance;
	private float avg_time;

	public PingData(String url_name, String url_port, int loss_chance, float avg_time) {
		this.url_name = url_name;
		this.url_port = url_port;
		this.loss_chance = loss_chance;
		this.avg_time = avg_time;
	}

	public String getUrl_name() {
		return url_name;
	}

	public String getUrl_port() {
		return url_port;
	}

	public int getLoss_chance() {
		return loss_chance;
	}

	public float getAvg_time() {
		return avg_time;
	}

	public static boolean pingHost(String host) {
		return ping(host, 1) != null;
	}

	/**
	 * Output of "ping -c 3 host" as it stands, or null when ping fails, is missing, or loses
	 * every packet (it then exits non-zero and prints no rtt line).
	 */
	public static String ping(String host) {
		return ping(host, 3);
	}

	private static String ping(String host, int count) {
		try {
			Process p = Runtime.getRuntime().exec(
					new String[] { "ping", "-c", String.valueOf(count), host });
			InputStream in = p.getInputStream();
			// Stdout is drained before waitFor so a full output pipe cannot stall the child
			// process; stderr is not read.
			Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
			String out = scanner.hasNext() ? scanner.next() : "";
			in.close();
			return p.waitFor() == 0 ? out : null;
		} catch (Exception e) {
			// A missing ping binary or an interrupted wait also gives null.
			return null;
		}
	}
}
