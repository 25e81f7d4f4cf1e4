/*
 * Runs one login attempt off the main thread after a one-second pause and handles the answer on
 * the main thread. Code 998 starts a fresh task with the same account, code and password and
 * leaves the loading dialog up. Any other code closes LoginActivity's dialog and, unless the user
 * cancelled it, acts on the result. Only success writes state: the saved account,
 * NetworkState.currentUserId and the recent login type.
 */
package com.bw.jwkj.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.bw.jwkj.db.AppSettings;
import com.bw.jwkj.global.AccountManager;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.model.AccountInfo;
import com.bw.jwkj.utils.CommonUtils;
import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;
import com.p2p.core.network.LoginResult;
import com.p2p.core.network.NetManager;

import org.json.JSONObject;

/**
 * Logs in and maps the error code. Success stores the account and opens the main screen.
 */
class LoginTask extends AsyncTask<Object, Object, Object> {

    final LoginActivity activity;

    String account;
    String countryCode;
    String password;

    public LoginTask(LoginActivity activity, String account, String countryCode, String password) {
        this.activity = activity;
        this.account = account;
        this.countryCode = countryCode;
        this.password = password;
    }

    @Override
    protected Object doInBackground(Object... params) {
        CommonUtils.sleep(1000L);
        return NetManager.getInstance(activity.context).login(account, countryCode, password);
    }

    @Override
    protected void onPostExecute(Object o) {
        // o is the raw JSON reply; error_code must be numeric or parseInt throws.
        LoginResult result = NetManager.createLoginResult((JSONObject) o);
        int error = Integer.parseInt(result.error_code);
        if (error == 998) {
            // 重试
            new LoginTask(activity, account, countryCode, password).execute();
            // The retry does not check dialogDismissed, so it repeats even after a cancel; only
            // the final answer is checked.
            return;
        }
        if (activity.loadingDialog != null) {
            // Closed before the cancel check so the dialog goes away in both cases.
            activity.loadingDialog.dismissDialog();
            activity.loadingDialog = null;
        }
        if (activity.dialogDismissed) {
            return;
        }
        switch (error) {
            // 登录成功
            case 0:
                AccountInfo info = new AccountInfo();
                info.userId = result.userId;
                info.email = result.email;
                info.phone = result.phone;
                info.countryCode = result.countryCode;
                info.sessionId = result.sessionId;
                info.port1 = result.port1;
                info.port2 = result.port2;
                AccountManager.getInstance().saveAccount(activity.context, info);
                NetworkState.currentUserId = info.userId;
                // Saved so LoginActivity opens on the same login type next time.
                AppSettings.getInstance().setRecentLoginType(activity.context, activity.loginType);
                // The main screen is started before this login screen finishes.
                activity.startActivity(new Intent(activity.context, TestMainActivity.class));
                activity.finish();
                break;

            // 帐号不存在
            case 2:
                ToastUtils.showToast(activity.context, R.string.account_no_exist);
                break;

            // 密码错误
            case 3:
                ToastUtils.showToast(activity.context, R.string.password_error);
                break;

            default:
                ToastUtils.showToast(activity.context, R.string.operator_error);
                break;
        }
    }
}
