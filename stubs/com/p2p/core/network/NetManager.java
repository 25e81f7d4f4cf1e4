// Stand-in for the account server client of the P2P SDK: accounts kept on this phone. Not the real SDK.
package com.p2p.core.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.p2p.core.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Stand-in for the account server client of the P2P SDK (com.p2p.core.network.NetManager), whose
 * vendor HTTP server cannot be reached here. It plays the server's part on a store of its own:
 * the accounts live in an app-private SharedPreferences file ("account_server"), one JSON record a
 * user id, together with the phone codes it has issued.
 *
 * Answers use the server's error codes that the callers handle: 0 ok, 2 no such account, 3 wrong
 * password, 4 e-mail format, 6 phone used, 7 e-mail used, 9 phone format, 10 passwords differ,
 * 11 old password wrong, 18 phone code wrong, 23 session not valid, 27 code asked too often.
 * 998 (retry) is never answered: there is no network in between to fail.
 *
 * A phone code is issued by {@link #getPhoneCode}, kept until it is used, and written to the log
 * (LogUtils) in place of the text message a phone would get.
 */
public class NetManager {

    public static final int OK = 0;
    public static final int ERROR_NO_ACCOUNT = 2;
    public static final int ERROR_PASSWORD = 3;
    public static final int ERROR_EMAIL_FORMAT = 4;
    public static final int ERROR_PHONE_USED = 6;
    public static final int ERROR_EMAIL_USED = 7;
    public static final int ERROR_PHONE_FORMAT = 9;
    public static final int ERROR_PASSWORD_DIFFER = 10;
    public static final int ERROR_OLD_PASSWORD = 11;
    public static final int ERROR_PHONE_CODE = 18;
    public static final int ERROR_SESSION = 23;
    public static final int ERROR_CODE_TOO_OFTEN = 27;

    /** A new code for the same number is refused within this time. */
    static final long CODE_INTERVAL = 60 * 1000L;

    static final String STORE = "account_server";
    static final String KEY_ACCOUNT = "account_";
    static final String KEY_CODE = "code_";
    static final String KEY_NEXT_ID = "next_id";
    static final int FIRST_ID = 1000001;

    static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    static final Pattern PHONE = Pattern.compile("^\\d{6,15}$");

    private static NetManager manager;

    private final SharedPreferences store;
    private final Random random = new Random();

    private NetManager(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        store = app.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public static synchronized NetManager getInstance(Context context) {
        if (manager == null) {
            manager = new NetManager(context);
        }
        return manager;
    }

    // ---------------------------------------------------------------- calls of the app

    /** Issues a code for the number. 0 issued, 9 bad number, 6 number has an account, 27 too often. */
    public synchronized Integer getPhoneCode(String countryCode, String phone) {
        if (isEmpty(countryCode) || phone == null || !PHONE.matcher(phone).matches()) {
            return ERROR_PHONE_FORMAT;
        }
        if (findByPhone(countryCode, phone) != null) {
            return ERROR_PHONE_USED;
        }
        JSONObject old = readJson(KEY_CODE + countryCode + "_" + phone);
        long now = System.currentTimeMillis();
        if (old != null && now - old.optLong("time") < CODE_INTERVAL) {
            return ERROR_CODE_TOO_OFTEN;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        JSONObject entry = new JSONObject();
        try {
            entry.put("code", code);
            entry.put("time", now);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        write(KEY_CODE + countryCode + "_" + phone, entry);
        LogUtils.write("NetManager phone code for +" + countryCode + " " + phone + ": " + code);
        return OK;
    }

    /** Compares a code with the one issued for the number. 0 same, 18 otherwise. */
    public synchronized Integer checkPhoneCode(String countryCode, String phone, String code) {
        return codeMatches(countryCode, phone, code) ? OK : ERROR_PHONE_CODE;
    }

    /**
     * Makes an account, by e-mail (email given), by phone (countryCode and phone given) or by both.
     * A phone alone needs a code issued for it; a code given must be that one.
     */
    public synchronized JSONObject register(String flag, String email, String countryCode, String phone,
            String password, String rePassword, String phoneCode, String flag2) {
        int error = OK;
        boolean byEmail = !isEmpty(email);
        if (isEmpty(password) || !password.equals(rePassword)) {
            error = ERROR_PASSWORD_DIFFER;
        } else if (byEmail && !EMAIL.matcher(email).matches()) {
            error = ERROR_EMAIL_FORMAT;
        } else if (byEmail && findByEmail(email) != null) {
            error = ERROR_EMAIL_USED;
        } else if (byEmail && isEmpty(phone)) {
            error = OK;
        } else if (isEmpty(countryCode) || phone == null || !PHONE.matcher(phone).matches()) {
            error = ERROR_PHONE_FORMAT;
        } else if (findByPhone(countryCode, phone) != null) {
            error = ERROR_PHONE_USED;
        } else if (!byEmail && (readJson(KEY_CODE + countryCode + "_" + phone) == null
                || (!isEmpty(phoneCode) && !codeMatches(countryCode, phone, phoneCode)))) {
            error = ERROR_PHONE_CODE;
        }
        JSONObject result = new JSONObject();
        try {
            if (error == OK) {
                int id = store.getInt(KEY_NEXT_ID, FIRST_ID);
                store.edit().putInt(KEY_NEXT_ID, id + 1).commit();
                JSONObject account = new JSONObject();
                account.put("userId", String.valueOf(id));
                account.put("password", password);
                account.put("email", byEmail ? email : "");
                account.put("phone", isEmpty(phone) ? "" : phone);
                account.put("countryCode", isEmpty(phone) ? "" : countryCode);
                account.put("sessionId", "");
                account.put("port1", String.valueOf(random.nextInt(Integer.MAX_VALUE)));
                account.put("port2", String.valueOf(random.nextInt(Integer.MAX_VALUE)));
                saveAccount(account);
                if (!isEmpty(phone)) {
                    store.edit().remove(KEY_CODE + countryCode + "_" + phone).commit();
                }
                result.put("userId", String.valueOf(id));
            }
            result.put("error_code", String.valueOf(error));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Logs in by user id or e-mail (countryCode empty), or by phone with its country code. Opens a
     * new session. 0 ok, 2 no such account, 3 wrong password.
     */
    public synchronized JSONObject login(String username, String countryCode, String password) {
        JSONObject account;
        if (isEmpty(countryCode)) {
            account = readJson(KEY_ACCOUNT + username);
            if (account == null) {
                account = findByEmail(username);
            }
        } else {
            account = findByPhone(countryCode, username);
        }
        JSONObject result = new JSONObject();
        try {
            if (account == null) {
                result.put("error_code", String.valueOf(ERROR_NO_ACCOUNT));
            } else if (!account.optString("password").equals(password)) {
                result.put("error_code", String.valueOf(ERROR_PASSWORD));
            } else {
                account.put("sessionId", newSessionId());
                saveAccount(account);
                result.put("error_code", String.valueOf(OK));
                result.put("userId", account.optString("userId"));
                result.put("sessionId", account.optString("sessionId"));
                result.put("email", account.optString("email"));
                result.put("phone", account.optString("phone"));
                result.put("countryCode", account.optString("countryCode"));
                result.put("port1", account.optString("port1"));
                result.put("port2", account.optString("port2"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public synchronized JSONObject getAccountInfo(String userId, String sessionId) {
        JSONObject account = sessionAccount(userId, sessionId);
        JSONObject result = new JSONObject();
        try {
            if (account == null) {
                result.put("error_code", String.valueOf(ERROR_SESSION));
            } else {
                result.put("error_code", String.valueOf(OK));
                result.put("email", account.optString("email"));
                result.put("phone", account.optString("phone"));
                result.put("countryCode", account.optString("countryCode"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sets the e-mail and phone of an account, checked with its login password. An empty e-mail
     * clears it, a phone "0" or empty clears the phone. A new phone given with a code must come
     * with the code issued for it.
     */
    public synchronized Integer setAccountInfo(String userId, String phone, String email, String countryCode,
            String sessionId, String password, String flag, String phoneCode) {
        JSONObject account = sessionAccount(userId, sessionId);
        if (account == null) {
            return ERROR_SESSION;
        }
        if (!account.optString("password").equals(password)) {
            return ERROR_PASSWORD;
        }
        String newEmail = email == null ? "" : email;
        if (!newEmail.equals("")) {
            if (!EMAIL.matcher(newEmail).matches()) {
                return ERROR_EMAIL_FORMAT;
            }
            JSONObject other = findByEmail(newEmail);
            if (other != null && !other.optString("userId").equals(userId)) {
                return ERROR_EMAIL_USED;
            }
        }
        boolean clearPhone = isEmpty(phone) || phone.equals("0");
        boolean phoneChanged = false;
        if (!clearPhone) {
            if (isEmpty(countryCode) || !PHONE.matcher(phone).matches()) {
                return ERROR_PHONE_FORMAT;
            }
            JSONObject other = findByPhone(countryCode, phone);
            if (other != null && !other.optString("userId").equals(userId)) {
                return ERROR_PHONE_USED;
            }
            phoneChanged = other == null;
            if (phoneChanged && !isEmpty(phoneCode) && !codeMatches(countryCode, phone, phoneCode)) {
                return ERROR_PHONE_CODE;
            }
        }
        try {
            account.put("email", newEmail);
            account.put("phone", clearPhone ? "" : phone);
            account.put("countryCode", clearPhone ? "" : countryCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        saveAccount(account);
        if (phoneChanged) {
            store.edit().remove(KEY_CODE + countryCode + "_" + phone).commit();
        }
        return OK;
    }

    /** Changes the login password; the old session ends and a new one is answered. */
    public synchronized JSONObject modifyLoginPassword(String userId, String sessionId, String oldPassword,
            String newPassword, String rePassword) {
        JSONObject account = sessionAccount(userId, sessionId);
        JSONObject result = new JSONObject();
        try {
            if (account == null) {
                result.put("error_code", String.valueOf(ERROR_SESSION));
            } else if (!account.optString("password").equals(oldPassword)) {
                result.put("error_code", String.valueOf(ERROR_OLD_PASSWORD));
            } else if (isEmpty(newPassword) || !newPassword.equals(rePassword)) {
                result.put("error_code", String.valueOf(ERROR_PASSWORD_DIFFER));
            } else {
                account.put("password", newPassword);
                account.put("sessionId", newSessionId());
                saveAccount(account);
                result.put("error_code", String.valueOf(OK));
                result.put("sessionId", account.optString("sessionId"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /** Ends the session. 0 ended, 23 it was not the open one. */
    public synchronized Integer exit_application(String userId, String sessionId) {
        JSONObject account = sessionAccount(userId, sessionId);
        if (account == null) {
            return ERROR_SESSION;
        }
        try {
            account.put("sessionId", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        saveAccount(account);
        return OK;
    }

    // ---------------------------------------------------------------- results

    public static RegisterResult createRegisterResult(JSONObject json) {
        RegisterResult result = new RegisterResult();
        result.error_code = json.optString("error_code", String.valueOf(ERROR_SESSION));
        return result;
    }

    public static LoginResult createLoginResult(JSONObject json) {
        LoginResult result = new LoginResult();
        result.error_code = json.optString("error_code", String.valueOf(ERROR_SESSION));
        result.userId = json.optString("userId");
        result.sessionId = json.optString("sessionId");
        result.email = json.optString("email");
        result.phone = json.optString("phone");
        result.countryCode = json.optString("countryCode");
        result.port1 = json.optString("port1");
        result.port2 = json.optString("port2");
        return result;
    }

    public static GetAccountInfoResult createGetAccountInfoResult(JSONObject json) {
        GetAccountInfoResult result = new GetAccountInfoResult();
        result.error_code = json.optString("error_code", String.valueOf(ERROR_SESSION));
        result.email = json.optString("email");
        result.phone = json.optString("phone");
        return result;
    }

    public static ModifyLoginPasswordResult createModifyLoginPasswordResult(JSONObject json) {
        ModifyLoginPasswordResult result = new ModifyLoginPasswordResult();
        result.error_code = json.optString("error_code", String.valueOf(ERROR_SESSION));
        result.sessionId = json.optString("sessionId");
        return result;
    }

    // ---------------------------------------------------------------- the store

    private JSONObject sessionAccount(String userId, String sessionId) {
        JSONObject account = readJson(KEY_ACCOUNT + userId);
        if (account == null || isEmpty(sessionId) || !sessionId.equals(account.optString("sessionId"))) {
            return null;
        }
        return account;
    }

    private boolean codeMatches(String countryCode, String phone, String code) {
        JSONObject entry = readJson(KEY_CODE + countryCode + "_" + phone);
        return entry != null && code != null && code.equals(entry.optString("code"));
    }

    private JSONObject findByEmail(String email) {
        if (isEmpty(email)) {
            return null;
        }
        for (JSONObject account : accounts()) {
            if (email.equalsIgnoreCase(account.optString("email"))) {
                return account;
            }
        }
        return null;
    }

    private JSONObject findByPhone(String countryCode, String phone) {
        if (isEmpty(phone)) {
            return null;
        }
        for (JSONObject account : accounts()) {
            if (phone.equals(account.optString("phone"))
                    && countryCode.equals(account.optString("countryCode"))) {
                return account;
            }
        }
        return null;
    }

    private java.util.List<JSONObject> accounts() {
        java.util.List<JSONObject> list = new java.util.ArrayList<JSONObject>();
        for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
            if (entry.getKey().startsWith(KEY_ACCOUNT)) {
                JSONObject account = readJson(entry.getKey());
                if (account != null) {
                    list.add(account);
                }
            }
        }
        return list;
    }

    private void saveAccount(JSONObject account) {
        write(KEY_ACCOUNT + account.optString("userId"), account);
    }

    private JSONObject readJson(String key) {
        String text = store.getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    private void write(String key, JSONObject value) {
        store.edit().putString(key, value.toString()).commit();
    }

    private String newSessionId() {
        return String.valueOf(1 + random.nextInt(Integer.MAX_VALUE - 1));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
