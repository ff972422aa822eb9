/*
 * Drives the account screens end to end against the in-process ApiServer: registering by phone,
 * logging in, changing the password on the normal and first-run screens, and what registering
 * shows when the server port is closed. Each test builds real activities with Robolectric, types
 * into fields and clicks, then uses waitFor to pump the main looper while request threads reach
 * the server. It checks dialogs, toasts, started intents, saved KcUserConfig values and the
 * server's account map. All tests share one server, so each uses its own phone number; reusing a
 * number would hit the "already registered" branch instead.
 */
package com.quadalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.quadalor.activity.frame.MainActivity;
import com.quadalor.activity.sildingscreen.KcWelcomeNewLoginActivity;
import com.quadalor.activity.ui.KcUpdatePwdActivity;
import com.quadalor.activity.util.CustomDialog;
import com.quadalor.base.KcUserConfig;
import com.teltaren.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

public class AccountTest extends ServerTestBase {

	/**
	 * Gives false before any dialog exists, because instanceof on null is false. As a waitFor
	 * condition it keeps polling until a CustomDialog is actually up, so a toast or a dismissed
	 * dialog does not end the wait.
	 */
	private static boolean customDialogShown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof CustomDialog && dialog.isShowing();
	}

	/**
	 * Throws if no dialog has been shown yet, so callers read it only after waitFor has seen one.
	 */
	private static String dialogMessage() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
	}

	/**
	 * Unlike the base register(String), which calls the endpoint directly, this goes through the
	 * register screen. Pass false for input the screen rejects before any request: no dialog ever
	 * appears there, and waitFor would fail after about 10 s.
	 */
	private Activity register(String phone, boolean waitForDialog) {
		Activity screen = Robolectric.buildActivity(KcRegisterActivity.class).setup().get();
		type(screen, R.id.e_acount, phone);
		click(screen, R.id.e_register);
		if (waitForDialog) {
			waitFor(AccountTest::customDialogShown);
		}
		return screen;
	}

	/**
	 * "no" is the extra MainActivity sends for the normal flow; "yes" is the first-run flow, which
	 * reads the _1 fields and returns to MainActivity.
	 */
	private Activity updatePwdScreen(String firsCome) {
		Intent intent = new Intent(app, KcUpdatePwdActivity.class).putExtra("firsCome", firsCome);
		return Robolectric.buildActivity(KcUpdatePwdActivity.class, intent).setup().get();
	}

	@Test
	public void registerNewPhoneThenSamePhoneAgainOrTooShort() {
		// The spaced number must reach the server without spaces: its \d{5,20} check would reject
		// "137 0000 0001", and the next line finds the stored phone "13700000001".
		Activity screen = register("137 0000 0001", true);
		assertTrue(server.accounts.values().stream().anyMatch(a -> a[1].equals("13700000001")));
		assertTrue(dialogMessage().startsWith("系统已把帐号、密码以短信方式发送"));
		// Confirming the success dialog is expected to open the login screen and finish the
		// register screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		assertEquals(KcWelcomeNewLoginActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
		assertTrue(screen.isFinishing());

		// The same number again gets result 2 from the server, and the dialog shows that reason
		// unchanged.
		register("13700000001", true);
		assertEquals("该手机号码已注册", dialogMessage());

		// Counting first and clearing the dialog record lets the checks below prove that "1370" is
		// refused on the screen itself: a toast, no dialog, no new account.
		int accounts = server.accounts.size();
		ShadowDialog.reset();
		register("1370", false);
		assertEquals(app.getString(R.string.login_bind_hint_phone), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(accounts, server.accounts.size());
	}

	@Test
	public void loginSavesAccountOpensMainAndLoadsBalance() {
		// Registers directly, which returns the server's live array, so account[2] is the password
		// the server expects.
		String[] account = register("13700000002");
		Activity login = Robolectric.buildActivity(KcWelcomeNewLoginActivity.class).setup().get();
		// Blank account and then blank password are each expected to be stopped with a toast
		// before any request.
		click(login, R.id.welcome_manual_login_btn);
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.welcome_logon, "13700000002");
		click(login, R.id.welcome_manual_login_btn);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		// A wrong password should show the failure dialog and leave no account saved on the
		// device.
		type(login, R.id.welcome_logon_pwd, "wrong!");
		click(login, R.id.welcome_manual_login_btn);
		waitFor(AccountTest::customDialogShown);
		assertEquals(app.getString(R.string.input_pwd_fail_info), dialogMessage());
		assertFalse(KcUserConfig.checkHasAccount(app));

		type(login, R.id.welcome_logon_pwd, account[2]);
		click(login, R.id.welcome_manual_login_btn);
		// Login is asynchronous, so wait until an activity start is queued; peek keeps it for
		// nextStarted below.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		// After a good login the uid, password and phone are expected in preferences.
		assertEquals(account[0], KcUserConfig.getDataString(app, "PREFS_ID_OF_KC"));
		assertEquals(account[2], KcUserConfig.getDataString(app, "PREFS_PASSWORD_OF_KC"));
		assertEquals("13700000002", KcUserConfig.getDataString(app, "PREFS_PHONE_NUMBER"));
		// The balance arrives in a later user/info request, so wait for it; the server gives every
		// new account OPENING_BALANCE.
		waitFor(() -> KcUserConfig.getDataString(app, "BASICBALANCE").equals(ApiServer.OPENING_BALANCE));
	}

	@Test
	public void changePasswordChecksInputsThenServerRefusesOrChanges() {
		// logIn saves uid and password directly, which the change-password screen relies on.
		String[] account = logIn("13700000003");
		String password = account[2];
		Activity screen = updatePwdScreen("no");
		// The first three attempts are refused by local checks alone: an old password unlike the
		// saved one, an empty new password, then two new passwords that differ. None of them
		// should open a dialog.
		type(screen, R.id.edit_old, "abcdef");
		click(screen, R.id.btn_update_pwd);
		assertEquals(app.getString(R.string.updatepwd_oldpwd_error), ShadowToast.getTextOfLatestToast());
		type(screen, R.id.edit_old, password);
		click(screen, R.id.btn_update_pwd);
		assertEquals(app.getString(R.string.updatepwd_newpwd_notnull), ShadowToast.getTextOfLatestToast());
		type(screen, R.id.edit_pwd_new, "abc123");
		type(screen, R.id.edit_pwd_again, "abc124");
		click(screen, R.id.btn_update_pwd);
		assertEquals(app.getString(R.string.updatepwd_pwd_notsame), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		// the stored password passes the screen's check but not the server's
		KcUserConfig.setData(app, "PREFS_PASSWORD_OF_KC", "abcdef");
		// New is still "abc123" from above, and again now matches it. The server decrypts
		// old_passwd and finds it differs from account[2], so it returns result 4, whose reason
		// the screen shows as a toast.
		type(screen, R.id.edit_old, "abcdef");
		type(screen, R.id.edit_pwd_again, "abc123");
		click(screen, R.id.btn_update_pwd);
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// account is the very array in server.accounts, so a password change on the server would
		// show here.
		assertEquals(password, account[2]);

		// With the real old password the server stores the decrypted new one in account[2]. The
		// screen is expected to save it locally, show the success toast and finish.
		KcUserConfig.setData(app, "PREFS_PASSWORD_OF_KC", password);
		type(screen, R.id.edit_old, password);
		click(screen, R.id.btn_update_pwd);
		waitFor(screen::isFinishing);
		assertEquals("abc123", account[2]);
		assertEquals("abc123", KcUserConfig.getDataString(app, "PREFS_PASSWORD_OF_KC"));
		assertEquals(app.getString(R.string.updatepwd_change_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void firstComeUsesSecondFieldsAndReturnsToMain() {
		String[] account = logIn("13700000004");
		String password = account[2];
		// An extra register screen is opened so the test can check that skipping also finishes the
		// screens below it.
		Activity earlier = Robolectric.buildActivity(KcRegisterActivity.class).setup().get();
		Activity skipped = updatePwdScreen("yes");
		// Skipping changes nothing on the server but should go to MainActivity.
		click(skipped, R.id.tv_bt_bottom);
		assertTrue(earlier.isFinishing() && skipped.isFinishing());
		assertEquals(MainActivity.class.getName(), nextStarted(skipped).getComponent().getClassName());
		assertEquals(password, account[2]);

		// No old password is typed here, yet the server only accepts an old_passwd that matches
		// account[2], so the first-run flow must send the saved one.
		Activity screen = updatePwdScreen("yes");
		type(screen, R.id.edit_pwd_new_1, "xyz789");
		type(screen, R.id.edit_pwd_again_1, "xyz789");
		click(screen, R.id.btn_update_pwd);
		waitFor(screen::isFinishing);
		assertEquals("xyz789", account[2]);
		assertEquals(MainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
	}

	@Test
	public void serverDownShowsTheFailureReason() throws Exception {
		// closedPort gives a port with no listener, so the register request fails to connect.
		pointAt(closedPort());
		register("13700000005", true);
		// The dialog is expected to show the "reason" field of DfineAction.defaultResult.
		assertEquals(new org.json.JSONObject(DfineAction.defaultResult).getString("reason"), dialogMessage());
		assertEquals(0, KcUserConfig.getDataInt(app, "jkey_testaccesspointstate"));
	}
}
