/*
 * Robolectric tests that run the account jobs end to end as a user would. They cover launch,
 * log-in, phone and e-mail sign-up, the country picker, account changes, log-out, service start at
 * boot, network changes, settings, help pages, system messages and the update offer. Most tests
 * create an account on NetManager's server with Screens.signedIn. They then drive screens with
 * click, type and next, and wait for background answers with await. Names and numbers come from
 * the running counter seq, because the server keeps accounts between tests and a new log-in ends
 * an account's last session. tearDown resets the statics and the update.dir property, which
 * outlive each test.
 */
package com.bw.jwkj.activity;

import static com.bw.jwkj.Screens.await;
import static com.bw.jwkj.Screens.click;
import static com.bw.jwkj.Screens.next;
import static com.bw.jwkj.Screens.launch;
import static com.bw.jwkj.Screens.open;
import static com.bw.jwkj.Screens.signedIn;
import static com.bw.jwkj.Screens.texts;
import static com.bw.jwkj.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bw.jwkj.Screens;
import com.bw.jwkj.db.AppSettings;
import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.db.SysMessage;
import com.bw.jwkj.fragment.ContactFrag;
import com.bw.jwkj.global.AccountManager;
import com.bw.jwkj.global.AutoStartReceiver;
import com.bw.jwkj.global.MainService;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.model.AccountInfo;
import com.ipc.jsj.R;
import com.p2p.core.network.NetManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Issue 5: start, sign-in, account and the app-level screens, one test a job, run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * The start value varies from run to run. unique and the phone builders bump it on every use,
	 * so each call in a run gets a new value: with seq at 4242, unique("login") gives "login4242"
	 * and leaves seq at 4243.
	 */
	static int seq = (int) (System.nanoTime() % 100000);

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static String unique(String prefix) {
		return prefix + (seq++);
	}

	static AccountInfo stored() {
		return AccountManager.getInstance().getAccountInfo(app());
	}

	/** The code the server "sends by SMS" (it writes it to the log). */
	static String smsCode(String cc, String phone) {
		String code = null;
		// The country code and number become part of the regex. The loop keeps the last matching
		// log line, so a code sent again replaces an earlier one.
		Pattern p = Pattern.compile("phone code for \\+" + cc + " " + phone + ": (\\d+)");
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			Matcher m = p.matcher(String.valueOf(item.msg));
			if (m.find()) {
				code = m.group(1);
			}
		}
		// A null code means no log line matched, so no code was logged for that number.
		assertNotNull("no code sent to +" + cc + " " + phone, code);
		return code;
	}

	static String toast() {
		// String.valueOf turns "no toast yet" into the text "null" instead of a
		// NullPointerException.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	static String text(int res) {
		return app().getString(res);
	}

	static Intent started(Activity a) {
		// Peeks without consuming, so a later next() or getNextStartedActivity still finds the
		// same intent.
		return shadowOf(a).peekNextStartedActivity();
	}

	static void awaitStarted(final Activity a, final Class<?> cls) {
		// The wait passes only once the started intent names exactly this class; the work that
		// starts the screen runs in the background.
		await(cls.getSimpleName() + " started", () -> started(a) != null
				&& started(a).getComponent().getClassName().equals(cls.getName()));
	}

	/** Fills the password overlay (InputDialogView) and confirms it. */
	static void confirmPassword(Activity a, String password) {
		// input1 is the overlay's field and button1_text its confirm button; click idles
		// afterwards, so the overlay's action has started.
		type(a, R.id.input1, password);
		click(a, R.id.button1_text);
	}

	/** Picks a country on SearchListActivity, opened from the screen's country row. */
	static void pickCountry(Activity asking, String name) throws Exception {
		// Opens the picker from the asking screen's country row, then builds each child row with
		// the adapter's getChildView and compares its name text. This does not depend on which
		// rows the list has laid out.
		click(asking, R.id.country);
		SearchListActivity list = (SearchListActivity) next(asking);
		ExpandableListView lv = list.listView;
		for (int g = 0; g < list.adapter.getGroupCount(); g++) {
			for (int c = 0; c < list.adapter.getChildrenCount(g); c++) {
				View row = list.adapter.getChildView(g, c, false, null, lv);
				if (((TextView) row.findViewById(R.id.name)).getText().toString().equals(name)) {
					row.performClick();
					Screens_idle();
					// Picking a row must close the picker; that is how the choice goes back to the
					// asking screen.
					assertTrue(list.isFinishing());
					return;
				}
			}
		}
		// Reached only when no child row in any group carries that exact name.
		throw new AssertionError("no country " + name);
	}

	static void Screens_idle() {
		com.bw.jwkj.Screens.idle();
	}

	@After
	public void tearDown() {
		// Ends calls, drains background tasks and restores devices. The update.dir property is
		// cleared so later tests see no update server.
		Screens.endTest();
		System.clearProperty("update.dir");
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void job1_startOpensLoginThenMainScreenWithServiceAndAccountRefresh() throws Exception {
		// No account is stored yet, so the launcher screen finishes and sends the user to log-in.
		TestMainActivity first = launch();
		assertTrue(first.isFinishing());
		assertEquals(LoginActivity.class.getName(), started(first).getComponent().getClassName());

		AccountInfo info = signedIn(unique("start") + "@mail.test", "pw1");
		// The e-mail is blanked before saving, so the wait below passes only if the main screen's
		// account refresh writes the server's e-mail back.
		info.email = "";
		AccountManager.getInstance().saveAccount(app(), info);
		TestMainActivity main = launch();
		assertFalse(main.isFinishing());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragContainer) instanceof ContactFrag);
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals("com.bw.service.MAINSERVICE", service.getAction());
		await("e-mail refreshed from the server", () -> stored().email.endsWith("@mail.test"));
	}

	@Test
	public void job2_loginByEmailStoresAccountAndOpensMainScreen() throws Exception {
		String email = unique("login") + "@mail.test";
		// The account is registered straight on the server; only the log-in itself goes through
		// the screen.
		NetManager.getInstance(app()).register("1", email, null, "", "secret", "secret", null, "1");
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.login_type_email);
		type(login, R.id.account_name, email);
		type(login, R.id.password, "secret");
		click(login, R.id.login);
		// The log-in answer comes from background work, so the test waits for the main screen to
		// be started.
		awaitStarted(login, TestMainActivity.class);
		assertTrue(login.isFinishing());
		assertEquals(email, stored().email);
		assertFalse(stored().sessionId.equals(""));

		// The finishing log-in activity still handles the click, which starts the register choice
		// screen.
		click(login, R.id.register);
		assertEquals(AltogetherRegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	/** The log-in screen's register -> by phone: the country picked, the number typed, Next tapped. */
	static RegisterActivity phoneRegister(LoginActivity login, String country, String phone) throws Exception {
		// Chain: log-in, register choice, phone register, country picker, number, Next. Whatever
		// Next starts is left for the caller to check.
		click(login, R.id.register);
		AltogetherRegisterActivity choose = (AltogetherRegisterActivity) next(login);
		click(choose, R.id.register);
		RegisterActivity reg = (RegisterActivity) next(choose);
		pickCountry(reg, country);
		type(reg, R.id.account_name, phone);
		click(reg, R.id.next);
		return reg;
	}

	@Test
	public void job3_registerByChinesePhoneComesBackToLoginFilled() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		// With seq at 4242 the number is "13910004242": 139 plus eight digits.
		String phone = "139" + (10000000 + seq++);
		RegisterActivity reg = phoneRegister(login, "China", phone);
		// For China, Next leads to SMS verification first; the Germany test below goes straight to
		// RegisterActivity2.
		awaitStarted(reg, VerifyPhoneActivity.class);
		VerifyPhoneActivity verify = (VerifyPhoneActivity) next(reg);
		assertEquals("+86 " + phone, ((TextView) verify.findViewById(R.id.phone)).getText().toString());
		type(verify, R.id.verify_code, smsCode("86", phone));
		click(verify, R.id.next);
		awaitStarted(verify, RegisterActivity2.class);
		RegisterActivity2 reg2 = (RegisterActivity2) next(verify);
		type(reg2, R.id.pwd, "pw86");
		type(reg2, R.id.confirm_pwd, "pw86");
		click(reg2, R.id.register);
		// Finishing the second register screen fills the number, password and country code back
		// into the log-in screen.
		await("registered", reg2::isFinishing);
		assertEquals(phone, ((TextView) login.findViewById(R.id.account_name)).getText().toString());
		assertEquals("pw86", ((TextView) login.findViewById(R.id.password)).getText().toString());
		assertEquals("+86", ((TextView) login.findViewById(R.id.count)).getText().toString());
		// The server must accept the new account when logging in by number with country code 86.
		assertEquals("0", NetManager.createLoginResult(NetManager.getInstance(app()).login(phone, "86", "pw86")).error_code);
	}

	@Test
	public void job3_registerByPhoneOutsideChinaWithEmailLogsInByThatPhone() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		String phone = "151" + (10000000 + seq++);
		// The German number skips verification; the e-mail typed on the next screen is optional
		// extra data.
		RegisterActivity reg = phoneRegister(login, "Germany", phone);
		awaitStarted(reg, RegisterActivity2.class);
		RegisterActivity2 reg2 = (RegisterActivity2) next(reg);
		type(reg2, R.id.email, unique("de") + "@mail.test");
		type(reg2, R.id.pwd, "pw49");
		type(reg2, R.id.confirm_pwd, "pw49");
		click(reg2, R.id.register);
		await("registered", reg2::isFinishing);
		assertEquals("+49", ((TextView) login.findViewById(R.id.count)).getText().toString());
		click(login, R.id.login);
		awaitStarted(login, TestMainActivity.class);
		// Logging in with the filled fields stores the phone number as the account's phone.
		assertEquals(phone, stored().phone);
	}

	@Test
	public void job4_countryPickerShowsLetterPromptAndFillsTheAskingScreen() throws Exception {
		RegisterActivity reg = open(RegisterActivity.class);
		click(reg, R.id.country);
		SearchListActivity list = (SearchListActivity) next(reg);
		View bar = list.letterBar;
		// The bar is laid out 20 by 260, so a touch at y=1 lands on its first child, the first
		// letter.
		bar.layout(0, 0, 20, 260);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 1, 0));
		String letter = ((TextView) list.letterBar.getChildAt(0)).getText().toString();
		assertEquals(letter, list.promptView.promptText.getText().toString());
		assertTrue(list.promptView.popup.isShowing());
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 1, 0));
		// Lifting the finger removes the prompt popup, which leaves the field null.
		assertNull(list.promptView.popup);
		// Finishing this picker matters: pickCountry then clicks the row again and opens a fresh
		// picker from the new intent.
		list.finish();

		pickCountry(reg, "Germany");
		assertEquals("Germany", ((TextView) reg.findViewById(R.id.name)).getText().toString());
		assertEquals("+49", ((TextView) reg.findViewById(R.id.count)).getText().toString());
	}

	@Test
	public void job5_accountScreenFromSettingsShowsAccountAndOpensChangeScreens() throws Exception {
		AccountInfo info = signedIn(unique("view") + "@mail.test", "pw5");
		TestMainActivity main = launch();
		click(main, R.id.rl_more);
		click(main, R.id.account_set);
		AccountInfoActivity acc = (AccountInfoActivity) next(main);
		String shown = texts(acc);
		assertTrue(shown, shown.contains(info.userId));
		assertTrue(shown, shown.contains(info.email));
		// With no phone bound, the phone line shows the unbound text.
		assertEquals(text(R.string.unbound), ((TextView) acc.findViewById(R.id.phone_text)).getText().toString());
		click(acc, R.id.change_email);
		// getNextStartedActivity consumes each intent, so every assert sees only the screen that
		// the last click started.
		assertEquals(ModifyAccountEmailActivity.class.getName(), shadowOf(acc).getNextStartedActivity().getComponent().getClassName());
		click(acc, R.id.change_phone);
		assertEquals(ModifyAccountPhoneActivity.class.getName(), shadowOf(acc).getNextStartedActivity().getComponent().getClassName());
		click(acc, R.id.modify_login_pwd);
		ModifyLoginPasswordActivity a = (ModifyLoginPasswordActivity) next(acc);
		// the password change logs the user out while the account screen stays open
		type(a, R.id.old_pwd, "pw5");
		type(a, R.id.new_pwd, "pw55");
		type(a, R.id.re_new_pwd, "pw55");
		click(a, R.id.save);
		// The log-out finishes the main screen; the wait covers the background password change.
		await("logged out", main::isFinishing);
		assertFalse(acc.isFinishing());
		// The account screen must still react after the log-out.
		click(acc, R.id.change_phone);
		assertEquals(ModifyAccountPhoneActivity.class.getName(), shadowOf(acc).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void job6_changeBoundEmailWithLoginPassword() {
		signedIn(unique("old") + "@mail.test", "pw6");
		ModifyAccountEmailActivity a = open(ModifyAccountEmailActivity.class);
		String email = unique("new") + "@mail.test";
		type(a, R.id.email, email);
		// Next opens the password overlay; the change is sent only after that password is
		// confirmed.
		click(a, R.id.next);
		confirmPassword(a, "pw6");
		await("e-mail saved", a::isFinishing);
		assertEquals(email, stored().email);
		assertEquals(text(R.string.modify_success), toast());
		// The server must now accept a log-in with the new e-mail and the unchanged password.
		assertEquals("0", NetManager.createLoginResult(NetManager.getInstance(app()).login(email, "", "pw6")).error_code);
	}

	@Test
	public void job7_bindChinesePhoneWithSmsCode() throws Exception {
		signedIn(unique("bind") + "@mail.test", "pw7");
		ModifyAccountPhoneActivity a = open(ModifyAccountPhoneActivity.class);
		// China again puts an SMS verification screen between the number and the password check.
		pickCountry(a, "China");
		String phone = "138" + (10000000 + seq++);
		type(a, R.id.account_name, phone);
		click(a, R.id.next);
		awaitStarted(a, ModifyAccountPhoneActivity2.class);
		ModifyAccountPhoneActivity2 b = (ModifyAccountPhoneActivity2) next(a);
		type(b, R.id.verify_code, smsCode("86", phone));
		click(b, R.id.next);
		confirmPassword(b, "pw7");
		await("phone bound", b::isFinishing);
		assertEquals(phone, stored().phone);
		// Both the number and the country code picked must be stored locally.
		assertEquals("86", stored().countryCode);
	}

	@Test
	public void job8_unbindPhone() {
		AccountInfo info = signedIn(unique("unbind") + "@mail.test", "pw8");
		String phone = "137" + (10000000 + seq++);
		NetManager server = NetManager.getInstance(app());
		// The code is requested before setAccountInfo binds the number on the server directly, and
		// that call must answer 0. The stored copy is then updated so the unbind screen shows the
		// number.
		server.getPhoneCode("1", phone);
		assertEquals(0, (int) server.setAccountInfo(info.userId, phone, info.email, "1", info.sessionId, "pw8", "1", ""));
		info.phone = phone;
		info.countryCode = "1";
		AccountManager.getInstance().saveAccount(app(), info);

		UnbindPhoneActivity a = open(UnbindPhoneActivity.class);
		assertTrue(texts(a), texts(a).contains(phone));
		click(a, R.id.unbind);
		confirmPassword(a, "pw8");
		await("phone unbound", a::isFinishing);
		// Either an empty phone or "0" counts as unbound locally; the server's log-in answer must
		// carry an empty phone.
		assertTrue(stored().phone.equals("") || stored().phone.equals("0"));
		assertEquals("", NetManager.createLoginResult(server.login(info.email, "", "pw8")).phone);
	}

	@Test
	public void job9_changeLoginPasswordLogsOut() throws Exception {
		signedIn(unique("pwd") + "@mail.test", "oldpw");
		String email = stored().email;
		// The main screen is opened first so the log-out has a screen to finish and a log-in
		// screen to start.
		TestMainActivity main = launch();
		ModifyLoginPasswordActivity a = open(ModifyLoginPasswordActivity.class);
		type(a, R.id.old_pwd, "oldpw");
		type(a, R.id.new_pwd, "newpw");
		type(a, R.id.re_new_pwd, "newpw");
		click(a, R.id.save);
		await("logged out", main::isFinishing);
		assertTrue(a.isFinishing());
		assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
		// A log-out leaves the stored account with an empty user id.
		assertEquals("", stored().userId);
		assertEquals("0", NetManager.createLoginResult(NetManager.getInstance(app()).login(email, "", "newpw")).error_code);
	}

	@Test
	public void job10_logoutFromSettingsTab() throws Exception {
		AccountInfo info = signedIn(unique("out") + "@mail.test", "pw10");
		TestMainActivity main = launch();
		click(main, R.id.rl_more);
		click(main, R.id.logout_layout);
		// Log-out from the settings tab runs synchronously, so the finish is checked with no wait.
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
		assertEquals("", stored().userId);
		assertEquals("", NetworkState.currentUserId);
		// The stop of the main service by its action is part of the log-out.
		Intent stopped = shadowOf(app()).getNextStoppedService();
		assertEquals("com.bw.service.MAINSERVICE", stopped.getAction());
		// the server's session ends too
		await("session ended", () -> NetManager.getInstance(app()).getAccountInfo(info.userId, info.sessionId).optString("error_code").equals("23"));
	}

	@Test
	public void job11_serviceConnectsAndBootStartsItOnlyWhenAutoStartIsOn() {
		AccountInfo info = signedIn(unique("svc") + "@mail.test", "pw11");
		// Auto-start off: a boot broadcast must start no service, even with an account stored.
		AppSettings.getInstance().setAutoStart(app(), false);
		new AutoStartReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(shadowOf(app()).getNextStartedService());

		AppSettings.getInstance().setAutoStart(app(), true);
		new AutoStartReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals("com.bw.service.MAINSERVICE", service.getAction());
		// The service intent is bound to this package as well as carrying the action.
		assertEquals(app().getPackageName(), service.getPackage());

		org.robolectric.android.controller.ServiceController<MainService> sc = Robolectric.buildService(MainService.class, service);
		// Creating and starting the service must set up the connection monitor singleton.
		sc.create().startCommand(0, 1);
		assertNotNull(com.bw.jwkj.callback.ConnectionMonitor.getInstance());
		sc.destroy();

		// An empty AccountInfo stands for no logged-in user; with auto-start still on, boot must
		// start nothing.
		AccountManager.getInstance().saveAccount(app(), new AccountInfo());
		new AutoStartReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(shadowOf(app()).getNextStartedService());
	}

	@Test
	public void job12_networkChangeToastsAndSetsSettingsIcon() {
		signedIn(unique("net") + "@mail.test", "pw12");
		TestMainActivity main = launch();
		click(main, R.id.rl_more);
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		// Robolectric's connectivity manager reports this mobile network; the broadcast makes the
		// app's receiver read it again.
		shadowOf(cm).setActiveNetworkInfo(mobile);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Screens_idle();
		assertTrue(toast(), toast().startsWith(text(R.string.message_net_connect)));
		android.widget.ImageView icon = (android.widget.ImageView) main.findViewById(R.id.network_type);
		// A mobile connection sets the settings tab's network icon to the 3G drawable.
		assertEquals(R.drawable.net_3g, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// With no active network, the broadcast must toast the network error, and the state check
		// must answer false.
		shadowOf(cm).setActiveNetworkInfo(null);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Screens_idle();
		assertEquals(text(R.string.network_error), toast());
		assertFalse(NetworkState.updateNetworkState(app()));
	}

	@Test
	public void job13_appSettingsAreStoredAndRingScreensOpen() throws Exception {
		AccountInfo info = signedIn(unique("set") + "@mail.test", "pw13");
		TestMainActivity main = launch();
		click(main, R.id.rl_more);
		click(main, R.id.system_set);
		SettingSystemActivity s = (SettingSystemActivity) next(main);
		boolean notify = AppSettings.getInstance().isShowNotify(app());
		// Each check row flips its setting at once, with no save step; the test compares before
		// and after.
		click(s, R.id.notify_check);
		assertEquals(!notify, AppSettings.getInstance().isShowNotify(app()));
		click(s, R.id.auto_start_check);
		assertTrue(AppSettings.getInstance().isAutoStartFor(app(), info.userId));
		int mute = AppSettings.getInstance().getCMuteState(app());
		click(s, R.id.call_mute_check);
		assertTrue(mute != AppSettings.getInstance().getCMuteState(app()));
		click(s, R.id.alarm_bell_layout);
		Intent ring = shadowOf(s).getNextStartedActivity();
		assertEquals(SettingBellRingActivity.class.getName(), ring.getComponent().getClassName());
		// The alarm bell row opens the ring screen with the extra type set to 1.
		assertEquals(1, ring.getIntExtra("type", -1));
		SettingBellRingActivity bells = open(SettingBellRingActivity.class, ring);
		click(bells, R.id.set_sd_bell_btn);
		assertEquals(SettingSdBellActivity.class.getName(), shadowOf(bells).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void job14_helpAboutAndNoticeOpenTheirAddresses() throws Exception {
		signedIn(unique("help") + "@mail.test", "pw14");
		TestMainActivity main = launch();
		click(main, R.id.rl_more);
		click(main, R.id.center_help);
		HelpActivity help = (HelpActivity) next(main);
		// Only the scheme is checked, not the address, so the pages can change without breaking
		// the test.
		assertTrue(shadowOf((android.webkit.WebView) help.findViewById(R.id.help_web)).getLastLoadedUrl().startsWith("http://"));
		click(main, R.id.center_about);
		TestAboutActivity about = (TestAboutActivity) next(main);
		assertFalse(((TextView) about.findViewById(R.id.tv_version_name)).getText().toString().equals(""));
		click(about, R.id.tv_guanwang);
		Intent web = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertTrue(web.getDataString().startsWith("http://"));
		click(about, R.id.tv_contact);
		assertEquals(Intent.ACTION_VIEW, shadowOf(about).getNextStartedActivity().getAction());
		assertTrue(texts(about).contains(text(R.string.official_website)));
		// the title bar's back arrow closes the screen
		java.util.ArrayList<View> back = new java.util.ArrayList<View>();
		// The back arrow is found by its content description, because the test does not reference
		// it by id.
		about.getWindow().getDecorView().findViewsWithText(back, text(R.string.back), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		back.get(0).performClick();
		assertTrue(about.isFinishing());
		SysNotifyActivity notice = open(SysNotifyActivity.class);
		assertTrue(shadowOf((android.webkit.WebView) notice.findViewById(R.id.web_panel)).getLastLoadedUrl().startsWith("http://"));
	}

	@Test
	public void job15_systemMessagesArriveExpandReadAndDelete() throws Exception {
		signedIn(unique("msg") + "@mail.test", "pw15");
		TestMainActivity main = launch();
		// Each device event with kind sysmsg stores a system message. The first line becomes its
		// title and the rest its body.
		com.p2p.core.P2PHandler.deviceEvent("", "sysmsg", "Firmware 3.2 released\nNight mode & <IR> lamp fixed.");
		Screens_idle();
		com.p2p.core.P2PHandler.deviceEvent("", "sysmsg", "Server upkeep on Sunday\nLog-in is off.");
		Screens_idle();
		click(main, R.id.rl_more);
		View dot = main.findViewById(R.id.sysMsg_notify_img);
		assertEquals(2, DeviceDao.findSysMessages(app(), NetworkState.currentUserId).size());
		// Two unread messages make the settings tab show its dot.
		assertEquals(View.VISIBLE, dot.getVisibility());

		click(main, R.id.system_message);
		SysMsgActivity list = (SysMsgActivity) next(main);
		// the newest first; tap the second row, then the first: the first opens, the second closes
		for (int row : new int[] {1, 0}) {
			list.msgList.getChildAt(row).findViewById(R.id.expandable_toggle_button).performClick();
			Screens_idle();
		}
		View first = list.msgList.getChildAt(0);
		assertEquals("Server upkeep on Sunday", ((TextView) first.findViewById(R.id.title)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.expandable).getVisibility());
		assertEquals(View.GONE, list.msgList.getChildAt(1).findViewById(R.id.expandable).getVisibility());
		// The body is loaded into a WebView as data, so the check reads the loaded data, not
		// visible text.
		assertTrue(shadowOf((android.webkit.WebView) first.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data.contains("Log-in is off."));
		assertNotNull(first.findViewById(R.id.arrow).getAnimation());
		for (SysMessage m : DeviceDao.findSysMessages(app(), NetworkState.currentUserId)) {
			// Both messages were opened once, so both are marked read, with msgState 1, and the
			// dot disappears.
			assertEquals(1, m.msgState);
		}
		assertEquals(View.GONE, dot.getVisibility());
		// tapping the open one closes it
		first.findViewById(R.id.expandable_toggle_button).performClick();
		Screens_idle();
		assertEquals(View.GONE, list.msgList.getChildAt(0).findViewById(R.id.expandable).getVisibility());

		// A long press asks for confirmation in a dialog; confirming deletes that one message.
		list.msgList.getChildAt(0).findViewById(R.id.expandable_toggle_button).performLongClick();
		Screens_idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1_text).performClick();
		Screens_idle();
		assertEquals(1, DeviceDao.findSysMessages(app(), NetworkState.currentUserId).size());
	}

	/**
	 * Makes a temporary folder the update server (stand-in) for this test, holding a build of this
	 * version with this release note; the app is build 1.
	 */
	static java.io.File updateServer(int version, String description) throws Exception {
		// The folder holds the build file, its version number and the release note. update.dir
		// makes the app read from this folder, and tearDown clears it.
		java.io.File server = java.nio.file.Files.createTempDirectory("update").toFile();
		java.nio.file.Files.write(new java.io.File(server, "bw.apk").toPath(), new byte[100000]);
		java.nio.file.Files.write(new java.io.File(server, "version").toPath(), String.valueOf(version).getBytes());
		java.nio.file.Files.write(new java.io.File(server, "description").toPath(), description.getBytes());
		System.setProperty("update.dir", server.getPath());
		return server;
	}

	@Test
	public void job16_mainScreenOffersTheNewerBuildAndTheDownloadInstallsIt() throws Exception {
		updateServer(2, "<b>new</b>");
		signedIn(unique("upd") + "@mail.test", "pw16");
		TestMainActivity main = launch();
		// The offer appears after a background check of the folder, because version 2 is higher
		// than the app's build 1.
		await("update offered", () -> main.dialog != null && main.dialog.isShowing());
		android.webkit.WebView note = main.dialog.findViewById(R.id.content_text);
		assertEquals("<b>new</b>", shadowOf(note).getLastLoadDataWithBaseURL().data);
		click(main, R.id.rl_more);
		click(main, R.id.center_t);
		// The settings tab's update row answers with a toast naming the newer version.
		assertEquals(com.baidu.autoupdatesdk.BDAutoUpdateSDK.UPDATE_TEXT + 2, toast());

		main.dialog.findViewById(R.id.button1_text).performClick();
		// Confirming the download ends with an install screen started from the application
		// context.
		await("download done", () -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The downloaded file must have the 100000-byte size written into the folder.
		assertEquals(100000, new java.io.File(install.getData().getPath()).length());
	}

}
