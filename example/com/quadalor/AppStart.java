/*
 * Starts the app with Robolectric as its host: ApiServer (stubs/server) on a free port, KcHttpTools
 * pointed at it, then MainActivity, and prints which screen it opened.
 * Run: mvn -B test -Dtest=AppStart
 */
package com.quadalor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quadalor.activity.frame.MainActivity;
import com.quadalor.activity.sildingscreen.KcWelcomeNewLoginActivity;
import com.quadalor.base.KcHttpTools;
import com.quadalor.base.KcUserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/**
 * Runs under Robolectric, so the activities below get a simulated Android runtime and main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		ApiServer server = new ApiServer(0, null);
		// Both setters change the shared KcHttpTools singleton before MainActivity exists, so
		// every startup request goes to the local server, whose free port is read back with
		// getPort.
		KcHttpTools.getInstance(null).setUri_prefix("127.0.0.1");
		KcHttpTools.getInstance(null).setUri_port(String.valueOf(server.getPort()));
		Activity opened = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Without a saved account, MainActivity starts the login screen and finishes. That pending
		// intent is built and set up here, so the printed screen is the one actually reached.
		Intent next = shadowOf(opened).getNextStartedActivity();
		if (next != null) {
			opened = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
		}
		// Joins every running KcTestAccessPoint thread, including the one MainActivity.onCreate
		// starts, so the stored route state is final before printing. getDataInt gives 0 if the
		// state was never written.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof KcTestAccessPoint) {
				t.join();
			}
		}
		System.out.println("MainActivity opened " + (opened instanceof KcWelcomeNewLoginActivity
				? "the login screen (KcWelcomeNewLoginActivity)" : "the main screen")
				+ "; route test state " + KcUserConfig.getDataInt(opened, "jkey_testaccesspointstate"));
		server.stop();
	}
}
