/*
 * Holds the setup every test class shares, plus helpers to register or fake a login without the
 * UI, pump the looper and drive views. pointAtServer runs before each test and repoints
 * KcHttpTools, because tests change it with pointAt(closedPort()) or through a route switch.
 * joinRouteTests runs after each test, so route-test threads finish before the next test starts.
 */
package com.quadalor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.quadalor.base.KcHttpTools;
import com.quadalor.base.KcUserConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/** Starts one ApiServer (with an upgrade file) for all tests and points KcHttpTools at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	/**
	 * Created on first use in pointAtServer and reused while the field stays set.
	 */
	protected static ApiServer server;
	protected static File upgradeFile;
	protected Application app;

	@Before
	public void pointAtServer() throws IOException {
		if (server == null) {
			// The file's bytes are what the server sends for the upgrade path that it puts in
			// config/app.
			upgradeFile = File.createTempFile("teltaren", ".apk");
			Files.write(upgradeFile.toPath(), "apk bytes".getBytes());
			// Port 0 lets the system pick a free port; getPort then reads the real one.
			server = new ApiServer(0, upgradeFile.getPath());
		}
		app = RuntimeEnvironment.getApplication();
		pointAt(String.valueOf(server.getPort()));
	}

	@After
	public void joinRouteTests() throws InterruptedException {
		// Waits up to 10 s for each live route-test thread, so its writes to settings happen
		// before the next step reads or resets them.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof KcTestAccessPoint) {
				t.join(10000);
			}
		}
	}

	protected static void pointAt(String port) {
		KcHttpTools.getInstance(null).setUri_prefix("127.0.0.1");
		KcHttpTools.getInstance(null).setUri_port(port);
	}

	/**
	 * Binds a free port and closes it at once, giving a port with nothing listening on it.
	 */
	protected static String closedPort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return String.valueOf(socket.getLocalPort());
		}
	}

	/** Registers the phone on the server and returns its account { uid, phone, password, balance }. */
	protected String[] register(String phone) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("phone", phone);
		// The loop below finds the account right after this call, so the request has completed by
		// then.
		KcHttpTools.getInstance(app).doGet(app, "account/reg", params, DfineAction.authType_Key);
		// Returns the server's own array, not a copy, so later password changes on the server show
		// through it.
		for (String[] account : server.accounts.values()) {
			if (account[1].equals(phone)) {
				return account;
			}
		}
		// Reached when the server stored nothing, for example when it rejected the phone's format.
		throw new AssertionError("not registered: " + phone);
	}

	/** Registers the phone and saves its account as logged in. */
	protected String[] logIn(String phone) {
		// Saves the same uid and password keys a real login writes, skipping the login screen.
		String[] account = register(phone);
		KcUserConfig.setData(app, "PREFS_ID_OF_KC", account[0]);
		KcUserConfig.setData(app, "PREFS_PASSWORD_OF_KC", account[2]);
		return account;
	}

	/** Runs the main looper until the condition holds, while worker threads do their requests. */
	protected static void waitFor(BooleanSupplier condition) {
		// At most 500 rounds of idle plus a 20 ms sleep, about 10 s, before failing. The looper
		// idles before each check, so a condition already met by pending main-thread work returns
		// without sleeping.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * Robolectric pops the intent, so repeated calls return successive starts, and null once none
	 * is left.
	 */
	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
