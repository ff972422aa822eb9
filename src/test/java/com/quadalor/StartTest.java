/*
 * Checks where the screens lead: MainActivity with and without a saved account, its About and
 * change-password links, and the login screen's links. Each step clicks a view and pops the
 * started intent with nextStarted. It then checks the target class and extras and builds that
 * activity from the intent, so its own setup runs with what it will really receive.
 */
package com.quadalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.quadalor.activity.frame.MainActivity;
import com.quadalor.activity.sildingscreen.KcWelcomeNewLoginActivity;
import com.quadalor.activity.ui.KcAboutActivity;
import com.quadalor.activity.ui.KcBindPhoneActivity;
import com.quadalor.activity.ui.KcFindPwdActivity;
import com.quadalor.activity.ui.KcHtmlActivity;
import com.quadalor.activity.ui.KcUpdatePwdActivity;
import com.teltaren.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends ServerTestBase {

	@Test
	public void withoutAccountTheLoginScreenOpens() {
		// Without a saved account MainActivity is expected to finish at once and open the login
		// screen.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.isFinishing());
		assertEquals(KcWelcomeNewLoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void withAccountMainOpensAboutAndChangePassword() {
		// Saving uid and password is what keeps MainActivity open.
		logIn("13900000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse(main.isFinishing());

		click(main, R.id.main_about);
		Intent about = nextStarted(main);
		assertEquals(KcAboutActivity.class.getName(), about.getComponent().getClassName());
		assertNotNull(Robolectric.buildActivity(KcAboutActivity.class, about).setup().get());

		click(main, R.id.main_update_pwd);
		Intent updatePwd = nextStarted(main);
		assertEquals(KcUpdatePwdActivity.class.getName(), updatePwd.getComponent().getClassName());
		// MainActivity opens the normal change-password flow, not the first-run one.
		assertEquals("no", updatePwd.getStringExtra("firsCome"));
		assertNotNull(Robolectric.buildActivity(KcUpdatePwdActivity.class, updatePwd).setup().get());
	}

	@Test
	public void loginLinksOpenRegisterFindPasswordAndServiceTerms() {
		Activity login = Robolectric.buildActivity(KcWelcomeNewLoginActivity.class).setup().get();
		click(login, R.id.goRegister);
		Intent register = nextStarted(login);
		assertEquals(KcRegisterActivity.class.getName(), register.getComponent().getClassName());
		// Kept so its navigation button can be clicked at the end.
		Activity registerScreen = Robolectric.buildActivity(KcRegisterActivity.class, register).setup().get();

		click(login, R.id.goGetPwd);
		Intent findPwd = nextStarted(login);
		assertEquals(KcFindPwdActivity.class.getName(), findPwd.getComponent().getClassName());
		// The result isn't needed; this only checks that the screen starts from the intent.
		Robolectric.buildActivity(KcFindPwdActivity.class, findPwd).setup();

		click(login, R.id.service_terms_1);
		Intent terms = nextStarted(login);
		assertEquals(KcHtmlActivity.class.getName(), terms.getComponent().getClassName());
		Activity html = Robolectric.buildActivity(KcHtmlActivity.class, terms).setup().get();
		// Robolectric's WebView shadow records the last URL, which shows the first terms link
		// loads a bundled asset page.
		assertEquals("file:///android_asset/service_term_one.html",
				shadowOf((WebView) html.findViewById(R.id.webview)).getLastLoadedUrl());

		// reached when a login's account has no bound phone
		Robolectric.buildActivity(KcBindPhoneActivity.class).setup();

		// the register screen's 登陆 button leads back to the login screen
		click(registerScreen, R.id.btn_nav_right);
		assertEquals(KcWelcomeNewLoginActivity.class.getName(), nextStarted(registerScreen).getComponent().getClassName());
		assertTrue(registerScreen.isFinishing());
	}
}
