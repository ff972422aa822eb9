/*
 * Checks how MainActivity's start-up route test chooses and records the server route. The cases
 * are a default route that answers and stores config/app's values, no network leading to the
 * network-error screen, a closed default port switching to the backup host and port, and nothing
 * answering. launchMain joins every KcTestAccessPoint thread after building MainActivity, so the
 * assertions read the route state only after the test thread has written it under
 * "jkey_testaccesspointstate".
 */
package com.quadalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.quadalor.activity.frame.MainActivity;
import com.quadalor.activity.ui.KcDialogActivity;
import com.quadalor.activity.util.CustomDialog;
import com.quadalor.base.KcHttpTools;
import com.quadalor.base.KcUserConfig;
import com.teltaren.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

public class RouteTest extends ServerTestBase {

	/** Launches MainActivity and waits for the route test that it starts. */
	private Activity launchMain() throws InterruptedException {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Same join the base class runs after each test, called here early so results are in
		// before the asserts.
		joinRouteTests();
		return main;
	}

	private int state() {
		return KcUserConfig.getDataInt(app, "jkey_testaccesspointstate");
	}

	@Test
	public void defaultRouteAnsweringStoresTheConfig() throws InterruptedException {
		// No account is saved, yet the route test is expected to run and store config/app's flag,
		// service phone and service time, leaving state 0.
		launchMain();
		assertEquals(0, state());
		assertEquals(ApiServer.FLAG, KcUserConfig.getDataString(app, "APPSERVER_DEFAULT_CONFIG"));
		assertEquals(ApiServer.SERVICE_PHONE, KcUserConfig.getDataString(app, "service_phone"));
		assertEquals(ApiServer.SERVICE_TIME, KcUserConfig.getDataString(app, "service_time"));
	}

	@Test
	public void noNetworkOpensTheNetworkErrorScreen() throws InterruptedException {
		logIn("13600000001");
		// A null active network makes the app see no connection at all.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity main = launchMain();
		assertEquals(KcTestAccessPoint.MSG_NONETWORK, state());
		Intent intent = nextStarted(main);
		assertEquals(KcDialogActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("NetworkError", false));

		// Building the error screen from the received intent checks that it shows
		// NETWORK_INVISIBLE and that its positive button finishes it.
		Activity screen = Robolectric.buildActivity(KcDialogActivity.class, intent).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(DfineAction.NETWORK_INVISIBLE,
				((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		dialog.findViewById(R.id.dialog_positive).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void defaultRouteDownSwitchesToTheBackupRoute() throws Exception {
		// Log in first: register reaches the server through the current port, which the next lines
		// replace with a closed one.
		logIn("13600000002");
		// The backup host and port point at the live server while the default port is closed. The
		// test expects KcHttpTools to end up on the backup port with state 0.
		KcUserConfig.setData(app, "UriPrefixVice", "127.0.0.1");
		KcUserConfig.setData(app, "UriPrefixPort", String.valueOf(server.getPort()));
		pointAt(closedPort());
		launchMain();
		assertEquals(String.valueOf(server.getPort()), KcHttpTools.getInstance(app).getUri_port());
		assertEquals(0, state());
	}

	@Test
	public void nothingAnsweringRecordsNoLinkAndRegisterOpensTheErrorScreen() throws Exception {
		// With only a closed port, the route test should record MSG_NOLINKNETWORK.
		pointAt(closedPort());
		launchMain();
		assertEquals(KcTestAccessPoint.MSG_NOLINKNETWORK, state());

		// Once that state is recorded, register is expected to open the error screen instead of
		// sending a request.
		Activity register = Robolectric.buildActivity(KcRegisterActivity.class).setup().get();
		type(register, R.id.e_acount, "13600000003");
		click(register, R.id.e_register);
		waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
		assertEquals(KcDialogActivity.class.getName(), nextStarted(register).getComponent().getClassName());
		// A condition that is already true idles the main looper once, so any dialog still queued
		// gets shown before the checks below.
		waitFor(() -> true);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog instanceof CustomDialog);
			assertFalse(dialog.isShowing());
		}
	}
}
