/*
 * Robolectric tests of KcAboutActivity, run against the local server that ServerTestBase sets up.
 * They use the inherited app, click, logIn, nextStarted, waitFor and upgradeFile. Each test builds
 * a fresh About screen, drives its buttons, then checks toasts, dialogs, started intents and
 * stored preferences.
 */
package com.quadalor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.quadalor.activity.frame.MainActivity;
import com.quadalor.activity.ui.KcAboutActivity;
import com.quadalor.activity.ui.KcHtmlActivity;
import com.quadalor.base.KcUserConfig;
import com.quadalor.service.KcCoreService;
import com.teltaren.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Hashtable;

public class AboutTest extends ServerTestBase {

	private Activity about() {
		// setup() runs the full create, start and resume sequence, so views and stored values are
		// in place when it returns.
		return Robolectric.buildActivity(KcAboutActivity.class).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void clickDialogButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		// Idles the main looper after the click so work posted by the dialog listener has run
		// before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsVersionAndStoredOrDefaultHotline() {
		// With nothing stored, the hotline and hours come from resources. A second About screen
		// built after storing service_phone and service_time shows those values instead.
		Activity about = about();
		assertEquals(app.getString(R.string.about_version) + DfineAction.v, text(about, R.id.version_info_textview));
		assertEquals(app.getString(R.string.ap_kf_mobile), text(about, R.id.kf_mobile));
		assertEquals(app.getString(R.string.ke_time), text(about, R.id.kf_time));

		KcUserConfig.setData(app, "service_phone", "4001112222");
		KcUserConfig.setData(app, "service_time", "9:00-18:00");
		about = about();
		assertEquals("4001112222", text(about, R.id.kf_mobile));
		assertEquals("9:00-18:00", text(about, R.id.kf_time));
	}

	@Test
	public void checkUpgradeSaysLatestOrDownloadsAndInstalls() throws Exception {
		Activity about = about();
		// No upgrade information is stored yet, so the click only toasts that the version is
		// current. idleFor lets delayed main-thread work run.
		click(about, R.id.check_upgrade);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("您的包打卡版本已是最新版本，无需升级！", ShadowToast.getTextOfLatestToast());

		// Fetches config/app synchronously, so JKey_UpgradeInfo and JKey_UpgradeUrl are stored
		// before the next click shows the upgrade dialog with that message.
		KcCoreService.requstConfigAppMethod(app, "config/app", new Hashtable<String, String>(), DfineAction.authType_AUTO);
		click(about, R.id.check_upgrade);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(KcUserConfig.getDataString(app, "JKey_UpgradeInfo"), shadowOf(dialog).getMessage().toString());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);

		// The download runs on a worker thread, so the test polls until the installer intent
		// appears. It then expects upgradeFile's bytes in the files directory, an ACTION_VIEW
		// package-archive intent and one notification, as KcUpdateAPK produces.
		waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
		Intent install = nextStarted(about);
		File apk = new File(app.getFilesDir(), upgradeFile.getName());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(Files.readAllBytes(upgradeFile.toPath()), Files.readAllBytes(apk.toPath()));
		assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void officialSiteOpensWapWithAccountOrToastsWithoutNetwork() {
		String[] account = logIn("13500000001");
		// Storing a password makes checkHasAccount true, so the site button opens KcHtmlActivity
		// with the account in its URL and the title in its extras.
		KcUserConfig.setData(app, "PREFS_PASSWORD_OF_KC", "123456");
		Activity about = about();
		click(about, R.id.mobile_gw);
		Intent wap = nextStarted(about);
		assertEquals(KcHtmlActivity.class.getName(), wap.getComponent().getClassName());
		assertEquals("https://wap.dialer.example?userDto.account=" + account[0]
				+ "&userDto.password=e14fcd72fc01736928c70c08a0328de5", wap.getStringExtra("url"));
		assertEquals("包打卡" + app.getString(R.string.setting_governmentwap), wap.getStringExtra("title"));

		// Once no network is active, the same button only shows the no-network toast.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(about, R.id.mobile_gw);
		assertEquals(app.getString(R.string.not_network_connon_msg), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hotlineDialsTheShownNumberOrCallsThroughTheApp() {
		Activity about = about();
		String number = app.getString(R.string.ap_kf_mobile);
		Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		// Without an account, the hotline is dialled directly. filterEquals compares action and
		// data but not extras.
		click(about, R.id.kf_mobile_layout);
		assertTrue(dial.filterEquals(nextStarted(about)));

		logIn("13500000002");
		KcUserConfig.setData(app, "BASICBALANCE", "0.1");
		// A balance of 0.1 still dials at once, while 0.15 first asks in a dialog whose negative
		// button dials.
		click(about, R.id.kf_mobile_layout);
		assertTrue(dial.filterEquals(nextStarted(about)));

		KcUserConfig.setData(app, "BASICBALANCE", "0.15");
		click(about, R.id.kf_mobile_layout);
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(dial.filterEquals(nextStarted(about)));

		// the main screen stays open under About
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(about, R.id.kf_mobile_layout);
		// The positive button finishes About and returns to MainActivity with NEW_TASK and
		// CLEAR_TOP. The test then waits for the hotline number to appear in main's call_number.
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(about.isFinishing());
		Intent toMain = nextStarted(about);
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, toMain.getFlags());
		waitFor(() -> number.equals(text(main, R.id.call_number)));
	}
}
