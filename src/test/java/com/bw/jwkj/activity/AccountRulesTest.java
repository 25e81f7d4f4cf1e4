/*
 * Robolectric tests that drive the account screens through their refusal and failure paths: login,
 * e-mail and phone registration, password and e-mail changes, a bad session, exit and the update
 * offer. Each test signs in or registers through shared helpers from AccountJobsTest and Screens,
 * types into and clicks real views, then checks the latest toast or dialog text against string
 * resources and the stored account. Checks that run on the spot use assertEquals right after the
 * click, while outcomes that arrive later are polled with await. tearDown resets shared state
 * after every test, so the tests do not depend on their order.
 */
package com.bw.jwkj.activity;

import static com.bw.jwkj.Screens.await;
import static com.bw.jwkj.Screens.click;
import static com.bw.jwkj.Screens.idle;
import static com.bw.jwkj.Screens.launch;
import static com.bw.jwkj.Screens.open;
import static com.bw.jwkj.Screens.signedIn;
import static com.bw.jwkj.Screens.texts;
import static com.bw.jwkj.Screens.type;
import static com.bw.jwkj.activity.AccountJobsTest.app;
import static com.bw.jwkj.activity.AccountJobsTest.confirmPassword;
import static com.bw.jwkj.activity.AccountJobsTest.started;
import static com.bw.jwkj.activity.AccountJobsTest.stored;
import static com.bw.jwkj.activity.AccountJobsTest.text;
import static com.bw.jwkj.activity.AccountJobsTest.toast;
import static com.bw.jwkj.activity.AccountJobsTest.unique;
import static com.bw.jwkj.activity.AccountJobsTest.updateServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.bw.jwkj.Screens;
import com.bw.jwkj.global.AccountManager;
import com.bw.jwkj.model.AccountInfo;
import com.ipc.jsj.R;
import com.p2p.core.network.NetManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: the rules and error paths the account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

	@After
	public void tearDown() {
		// Screens.endTest runs after every test, and clearing update.dir means a value set during
		// one test is never seen by the next.
		Screens.endTest();
		System.clearProperty("update.dir");
	}

	static String dialogText() {
		// Returns all text in the newest dialog's window, or "" when none has been shown, so await
		// predicates can call contains() without a null check.
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null ? "" : texts(d.getWindow().getDecorView());
	}

	@Test
	public void loginToldOfEmptyFieldsUnknownAccountAndWrongPassword() {
		String email = unique("rule") + "@mail.test";
		// The account is registered straight on the NetManager with password "right", giving the
		// login screen a known account without going through the register screens.
		NetManager.getInstance(app()).register("1", email, null, "", "right", "right", null, "1");
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.login_type_email);
		// Empty fields are refused before any request, so the toast is checked at once; wrong
		// password and unknown account come back later and need await.
		click(login, R.id.login);
		assertEquals(text(R.string.input_account), toast());
		type(login, R.id.account_name, email);
		click(login, R.id.login);
		assertEquals(text(R.string.inputpassword), toast());
		type(login, R.id.password, "wrong");
		click(login, R.id.login);
		await("wrong password told", () -> toast().equals(text(R.string.password_error)));
		type(login, R.id.account_name, unique("nobody") + "@mail.test");
		click(login, R.id.login);
		await("unknown account told", () -> toast().equals(text(R.string.account_no_exist)));
		// After both failures the login screen is still open and no account has become active.
		assertFalse(login.isFinishing());
		assertTrue(AccountManager.getInstance().getActiveAccountInfo(app()) == null);
	}

	@Test
	public void registerByEmailFillsLoginAndTellsUsedEmailAndDifferentPasswords() {
		LoginActivity login = open(LoginActivity.class);
		String email = unique("reg") + "@mail.test";
		// The isEmailRegister extra set to true puts the register screen into e-mail mode.
		RegisterActivity2 reg = open(RegisterActivity2.class,
				new Intent(app(), RegisterActivity2.class).putExtra("isEmailRegister", true));
		type(reg, R.id.email, email);
		type(reg, R.id.pwd, "abc");
		// "abc" against "abd" must be refused before anything is sent, hence the immediate toast
		// check.
		type(reg, R.id.confirm_pwd, "abd");
		click(reg, R.id.register);
		assertEquals(text(R.string.differentpassword), toast());
		type(reg, R.id.confirm_pwd, "abc");
		click(reg, R.id.register);
		// A successful registration finishes the register screen and hands e-mail and password
		// back to the login screen opened earlier, which the test expects to switch to loginType
		// 1.
		await("registered", reg::isFinishing);
		assertEquals(email, ((TextView) login.findViewById(R.id.account_name)).getText().toString());
		assertEquals("abc", ((TextView) login.findViewById(R.id.password)).getText().toString());
		assertEquals(1, login.loginType);

		RegisterActivity2 again = open(RegisterActivity2.class,
				new Intent(app(), RegisterActivity2.class).putExtra("isEmailRegister", true));
		type(again, R.id.email, email);
		type(again, R.id.pwd, "abc");
		type(again, R.id.confirm_pwd, "abc");
		click(again, R.id.register);
		// A second registration of the same e-mail is told in a dialog rather than a toast, and
		// the screen stays open.
		await("used e-mail told", () -> dialogText().contains(text(R.string.email_used)));
		assertFalse(again.isFinishing());
	}

	@Test
	public void registerPhoneToldWhenUsedAndWrongCodeRefused() throws Exception {
		AccountInfo info = signedIn(unique("owner") + "@mail.test", "pw");
		// The shared seq counter keeps numbers unique across tests: seq 5 gives "13610000005".
		String phone = "136" + (10000000 + AccountJobsTest.seq++);
		NetManager server = NetManager.getInstance(app());
		server.getPhoneCode("1", phone);
		// Binding the phone to the signed-in account makes it count as used before the register
		// screen checks it.
		server.setAccountInfo(info.userId, phone, info.email, "1", info.sessionId, "pw", "1", "");

		RegisterActivity reg = open(RegisterActivity.class);
		// "123" is refused locally with the phone_too_long message.
		type(reg, R.id.account_name, "123");
		click(reg, R.id.next);
		assertEquals(text(R.string.phone_too_long), toast());
		type(reg, R.id.account_name, phone);
		click(reg, R.id.next);
		await("used phone told", () -> dialogText().contains(text(R.string.phone_number_used)));
		assertFalse(reg.isFinishing());

		String other = "135" + (10000000 + AccountJobsTest.seq++);
		// This second number is never bound to an account, so it passes on to code verification
		// with country code "86".
		server.getPhoneCode("86", other);
		VerifyPhoneActivity verify = open(VerifyPhoneActivity.class, new Intent(app(), VerifyPhoneActivity.class)
				.putExtra("count", "86").putExtra("phone", other));
		// Resend turns unclickable once the countdown has started, so typing waits for it.
		await("countdown shown", () -> !((TextView) verify.findViewById(R.id.resend)).isClickable());
		type(verify, R.id.verify_code, "000000x");
		click(verify, R.id.next);
		await("wrong code told", () -> toast().equals(text(R.string.vf_code_error)));
		// The wrong code starts no further screen.
		assertTrue(shadowOf(verify).getNextStartedActivity() == null);
	}

	@Test
	public void passwordChangeToldOfMismatchAndWrongOldPassword() {
		String email = stored_email(signedIn(unique("chg") + "@mail.test", "old"));
		ModifyLoginPasswordActivity a = open(ModifyLoginPasswordActivity.class);
		type(a, R.id.old_pwd, "old");
		type(a, R.id.new_pwd, "new1");
		type(a, R.id.re_new_pwd, "new2");
		click(a, R.id.save);
		// The new-password mismatch is caught locally before the old password is sent.
		assertEquals(text(R.string.pwd_inconsistence), toast());
		type(a, R.id.old_pwd, "bad");
		type(a, R.id.re_new_pwd, "new1");
		click(a, R.id.save);
		await("wrong old password told", () -> toast().equals(text(R.string.old_pwd_error)));
		assertFalse(a.isFinishing());
		// Logging in with "old" still returns error_code "0", proving the refused change left the
		// password alone.
		assertEquals("0", NetManager.createLoginResult(NetManager.getInstance(app()).login(email, "", "old")).error_code);
	}

	static String stored_email(AccountInfo info) {
		return info.email;
	}

	@Test
	public void sessionError23LogsOutWithNotice() {
		AccountInfo info = signedIn(unique("sess") + "@mail.test", "pw");
		// Saving an unknown session id makes the server refuse it when the main screen starts.
		info.sessionId = "12345";
		AccountManager.getInstance().saveAccount(app(), info);
		TestMainActivity main = launch();
		await("session error handled", main::isFinishing);
		assertEquals(text(R.string.session_id_error), toast());
		// The session error sends the user to LoginActivity, clears the stored userId and stops
		// the service with the MAINSERVICE action.
		assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
		assertEquals("", stored().userId);
		assertEquals("com.bw.service.MAINSERVICE", shadowOf(app()).getNextStoppedService().getAction());
	}

	@Test
	public void emailChangeToldOfWrongPasswordAndClearRemovesIt() {
		signedIn(unique("clr") + "@mail.test", "pw");
		ModifyAccountEmailActivity a = open(ModifyAccountEmailActivity.class);
		type(a, R.id.email, "not-an-email");
		click(a, R.id.next);
		// A malformed address is refused before any password prompt appears.
		assertEquals(text(R.string.email_format_error), toast());
		click(a, R.id.btn_clear_bundemail);
		// The clear button asks for the password first: "bad" is refused and keeps the screen,
		// "pw" clears the stored e-mail and finishes it.
		confirmPassword(a, "bad");
		await("wrong password told", () -> toast().equals(text(R.string.password_error)));
		assertFalse(a.isFinishing());
		click(a, R.id.btn_clear_bundemail);
		confirmPassword(a, "pw");
		await("e-mail cleared", a::isFinishing);
		assertEquals("", stored().email);
	}

	@Test
	public void exitAsksThenStopsServiceAndFinishes() {
		signedIn(unique("exit") + "@mail.test", "pw");
		TestMainActivity main = launch();
		click(main, R.id.rl_more);
		click(main, R.id.exit_layout);
		// Exit first asks for confirmation, and the screen keeps running until button1 is pressed.
		assertTrue(dialogText(), dialogText().contains(text(R.string.confirm_exit)));
		assertFalse(main.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.button1_text).performClick();
		idle();
		assertTrue(main.isFinishing());
		assertEquals("com.bw.service.MAINSERVICE", shadowOf(app()).getNextStoppedService().getAction());
		// Exit stops the service but keeps the stored userId, so unlike the session error it is
		// not a logout.
		assertFalse(stored().userId.equals(""));
		ShadowToast.reset();
	}
	@Test
	public void updateOfferedOnlyForANewerBuildAndNextTimeClosesIt() throws Exception {
		// The test expects no dialog for build 1 and an offer for build 2, and destroys the first
		// main screen before relaunching.
		updateServer(1, "<b>same</b>");
		signedIn(unique("upd") + "@mail.test", "pw");
		ActivityController<TestMainActivity> first = Robolectric.buildActivity(TestMainActivity.class, Screens.launcherIntent()).setup();
		Screens.drain();
		assertNull(first.get().dialog);
		first.destroy();
		updateServer(2, "<b>new</b>");
		TestMainActivity main = launch();
		await("update offered", () -> main.dialog != null && main.dialog.isShowing());
		// button2 closes the offer without posting any notification.
		main.dialog.findViewById(R.id.button2_text).performClick();
		idle();
		assertFalse(main.dialog.isShowing());
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
	}

	static android.app.NotificationManager notifications() {
		return (android.app.NotificationManager) app().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void updateDownloadWhenTheBuildIsGoneIsToldAsFailed() throws Exception {
		java.io.File server = updateServer(2, "");
		signedIn(unique("upd") + "@mail.test", "pw16");
		TestMainActivity main = launch();
		await("update offered", () -> main.dialog != null && main.dialog.isShowing());
		// Removing bw.apk from the directory updateServer returned makes the accepted download
		// fail.
		assertTrue(new java.io.File(server, "bw.apk").delete());
		main.dialog.findViewById(R.id.button1_text).performClick();
		await("download failed", () -> toast().equals(text(R.string.down_fault)));
		android.app.Notification n = shadowOf(notifications()).getAllNotifications().get(0);
		Intent forward = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ForwardDownActivity.class.getName(), forward.getComponent().getClassName());
		// The failure notification opens ForwardDownActivity carrying state 19.
		assertEquals(19, forward.getIntExtra("state", -1));
	}

}
