/*
 * Keeps one account as seven string entries in a private SharedPreferences file and reads them
 * back into an AccountInfo. getAccountInfo tells "never saved" (no userId key, so null) apart from
 * "logged out" (the key is present but empty). getActiveAccountInfo treats both as null.
 * saveAccount writes every key synchronously and also keeps the object in memory.
 */
package com.bw.jwkj.global;

import android.content.Context;
import android.content.SharedPreferences;

import com.bw.jwkj.model.AccountInfo;

/**
 * The logged-in account is kept in the private preferences file "gwell" (the one AppSettings
 * uses). Logging out saves an empty AccountInfo.
 */
public class AccountManager {
	private static final String SP_NAME = "gwell";
	/**
	 * Whether this key is present is the only test for an account ever having been saved.
	 */
	private static final String KEY_USER_ID = "account_userId";
	private static final String KEY_EMAIL = "account_email";
	private static final String KEY_PHONE = "account_phone";
	private static final String KEY_COUNTRY_CODE = "account_countryCode";
	private static final String KEY_SESSION_ID = "account_sessionId";
	private static final String KEY_PORT1 = "account_port1";
	private static final String KEY_PORT2 = "account_port2";

	/**
	 * Created lazily under the class lock in getInstance, so concurrent first calls share one
	 * instance.
	 */
	private static AccountManager instance = null;
	/**
	 * Set by init and saveAccount; the getters in this class read the preferences on every call
	 * instead of this field.
	 */
	private AccountInfo accountInfo = null;

	private AccountManager() {
	}

	public static synchronized AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	/**
	 * Loads the stored account into memory.
	 */
	public void init(Context context) {
		accountInfo = getAccountInfo(context);
	}

	/**
	 * The stored account, or null when none was ever saved. After a logout its fields are "".
	 */
	public AccountInfo getAccountInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// Only the userId key is tested; any other missing key falls back to "".
		if (!sp.contains(KEY_USER_ID)) {
			return null;
		}
		AccountInfo info = new AccountInfo();
		info.userId = sp.getString(KEY_USER_ID, "");
		info.email = sp.getString(KEY_EMAIL, "");
		info.phone = sp.getString(KEY_PHONE, "");
		info.countryCode = sp.getString(KEY_COUNTRY_CODE, "");
		info.sessionId = sp.getString(KEY_SESSION_ID, "");
		info.port1 = sp.getString(KEY_PORT1, "");
		info.port2 = sp.getString(KEY_PORT2, "");
		return info;
	}

	/**
	 * The account of the logged-in user, or null when no one is logged in.
	 */
	public AccountInfo getActiveAccountInfo(Context context) {
		AccountInfo info = getAccountInfo(context);
		// Example: after a logout userId is "", so this returns null even though getAccountInfo
		// returned an object.
		if (info == null || info.userId == null || "".equals(info.userId)) {
			return null;
		}
		return info;
	}

	public void saveAccount(Context context, AccountInfo info) {
		SharedPreferences.Editor et = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
		et.putString(KEY_USER_ID, info.userId);
		et.putString(KEY_EMAIL, info.email);
		et.putString(KEY_PHONE, info.phone);
		et.putString(KEY_COUNTRY_CODE, info.countryCode);
		et.putString(KEY_SESSION_ID, info.sessionId);
		et.putString(KEY_PORT1, info.port1);
		et.putString(KEY_PORT2, info.port2);
		// commit writes synchronously, so a read right after this sees the new values.
		et.commit();
		// Holds the same object the caller passed in, not a copy of it.
		accountInfo = info;
	}
}
