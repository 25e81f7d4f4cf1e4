/*
 * Background task that submits a login-password change and acts on the server's numeric error code
 * on the UI thread. doInBackground waits one second, then calls NetManager's modifyLoginPassword
 * with the stored user name, token and three passwords. onPostExecute turns the returned JSON into
 * a result and switches on its error_code. The activity's progress dialog is closed for every code
 * except 23 and 998, so it stays up while the session broadcast is handled or a retry task runs.
 * The task reads and clears fields of the owning activity directly instead of receiving them as
 * results.
 */
package com.bw.jwkj.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.bw.jwkj.global.AccountManager;
import com.bw.jwkj.global.MyApp;
import com.bw.jwkj.model.AccountInfo;
import com.bw.jwkj.utils.CommonUtils;
import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;
import com.p2p.core.network.ModifyLoginPasswordResult;
import com.p2p.core.network.NetManager;

import org.json.JSONObject;

class ModifyLoginPasswordTask extends AsyncTask {

    final ModifyLoginPasswordActivity activity;

    /**
     * Request inputs, kept unchanged so that a retry can rebuild an identical task.
     */
    String userName;
    String oldPassword;
    String newPassword;
    String confirmPassword;
    String token;

    public ModifyLoginPasswordTask(ModifyLoginPasswordActivity activity, String userName, String oldPassword, String newPassword, String confirmPassword, String token) {
        this.activity = activity;
        this.userName = userName;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.confirmPassword = confirmPassword;
        this.token = token;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Fixed one-second pause before the network call.
        CommonUtils.sleep(1000L);
        return NetManager.getInstance(activity.context).modifyLoginPassword(userName, token, oldPassword, newPassword, confirmPassword);
    }

    @Override
    protected void onPostExecute(Object o) {
        // error_code arrives as a string and is parsed to an int to pick a branch; for example
        // "11" selects the old-password branch.
        ModifyLoginPasswordResult result = NetManager.createModifyLoginPasswordResult((JSONObject) o);
        int error = Integer.parseInt(result.error_code);
        switch (error) {
            // 修改成功
            case 0:
                // 取消dialog显示
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismissDialog();
                    activity.progressDialog = null;
                }
                // The session id from the result is written into the saved account before the
                // switch-user broadcast is sent and the screen closes.
                AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo(activity.context);
                accountInfo.sessionId = result.sessionId;
                AccountManager.getInstance().saveAccount(activity.context, accountInfo);
                ToastUtils.showToast(activity.context, R.string.modify_pwd_success);
                Intent intent = new Intent();
                intent.setAction("com.bw.ACTION_SWITCH_USER");
                activity.context.sendBroadcast(intent);
                activity.finish();
                break;

            // 两次密码不一致
            case 10:
                // Codes 10 and 11 close the dialog and show their own toast, but leave the screen
                // open so the user can try again.
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismissDialog();
                    activity.progressDialog = null;
                }
                ToastUtils.showToast(activity.context, R.string.pwd_inconsistence);
                break;

            // 旧密码错误
            case 11:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismissDialog();
                    activity.progressDialog = null;
                }
                ToastUtils.showToast(activity.context, R.string.old_pwd_error);
                break;

            // session不可用
            case 23:
                // Session failure only broadcasts the session-error action through the application
                // instance; the dialog and the activity are left as they are.
                intent = new Intent();
                intent.setAction("com.bw.SESSION_ID_ERROR");
                MyApp.instance.sendBroadcast(intent);
                break;

            // 重试
            case 998:
                // Code 998 starts a fresh task with the same inputs, and the progress dialog stays
                // shown while it runs.
                new ModifyLoginPasswordTask(activity, userName, oldPassword, newPassword, confirmPassword, token).execute();
                break;

            // Any other code, including unlisted ones, closes the dialog and shows a generic
            // failure toast.
            default:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismissDialog();
                    activity.progressDialog = null;
                }
                ToastUtils.showToast(activity.context, R.string.operator_error);
        }
    }

}
