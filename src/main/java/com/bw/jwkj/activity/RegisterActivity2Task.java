/*
 * Background task that sends a registration request and acts on the server's numeric error code.
 * doInBackground waits one second and calls NetManager's register with all the stored fields, and
 * onPostExecute parses the error_code of the JSON result and branches on it. The loading dialog is
 * closed for every code except 23 and 998. The visible follow-up, whether a login broadcast, an
 * alert or a toast, is skipped once dialogDismissed is set by a cancel of the dialog. On success,
 * a login broadcast limited to this app's package carries the new credentials, and the screen
 * closes.
 */
package com.bw.jwkj.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.bw.jwkj.global.MyApp;
import com.bw.jwkj.utils.CommonUtils;
import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;
import com.p2p.core.network.NetManager;

import org.json.JSONObject;

class RegisterActivity2Task extends AsyncTask {

    final RegisterActivity2 activity;

    /**
     * Request inputs, kept unchanged so that a retry can rebuild an identical task.
     */
    String flag;
    String email;
    String countryCode;
    String phone;
    String password;
    String rePassword;
    String phoneCode;
    String flag2;

    public RegisterActivity2Task(RegisterActivity2 activity, String flag, String email, String countryCode, String phone, String password, String rePassword, String phoneCode, String flag2) {
        this.activity = activity;
        this.flag = flag;
        this.email = email;
        this.countryCode = countryCode;
        this.phone = phone;
        this.password = password;
        this.rePassword = rePassword;
        this.phoneCode = phoneCode;
        this.flag2 = flag2;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        CommonUtils.sleep(1000L);
        return NetManager.getInstance(activity.context).register(flag, email, countryCode, phone, password, rePassword, phoneCode, flag2);
    }

    @Override
    protected void onPostExecute(Object o) {
        int error = Integer.parseInt(NetManager.createRegisterResult((JSONObject) o).error_code);
        switch (error) {
            // 注册成功
            case 0:
                // The dialog is closed before the dismissed check, so it goes away even if the
                // user had already cancelled it.
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismissDialog();
                    activity.loadingDialog = null;
                }
                // After the user cancels, success is silent: no login broadcast is sent and the
                // screen stays open.
                if (!activity.dialogDismissed) {
                    // isEmailRegister picks the broadcast: an email login with the email as user
                    // name, or a phone login with the phone number.
                    if (activity.isEmailRegister) {
                        Intent intent = new Intent();
                        intent.setAction("com.bw.REPLACE_EMAIL_LOGIN");
                        intent.setPackage(activity.context.getPackageName());
                        intent.putExtra("username", email);
                        intent.putExtra("password", password);
                        activity.context.sendBroadcast(intent);
                        activity.finish();
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("com.bw.REPLACE_PHONE_LOGIN");
                        intent.setPackage(activity.context.getPackageName());
                        intent.putExtra("username", phone);
                        intent.putExtra("password", password);
                        // Only the phone login also carries the country code, under "code".
                        intent.putExtra("code", countryCode);
                        activity.context.sendBroadcast(intent);
                        activity.finish();
                    }
                }
                break;

            // 邮箱格式错误
            case 4:
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismissDialog();
                    activity.loadingDialog = null;
                }
                if (!activity.dialogDismissed) {
                    CommonUtils.showAlert(activity.context, R.string.prompt, R.string.email_format_error);
                }
                break;

            // 邮箱已被注册
            case 7:
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismissDialog();
                    activity.loadingDialog = null;
                }
                if (!activity.dialogDismissed) {
                    CommonUtils.showAlert(activity.context, R.string.prompt, R.string.email_used);
                }
                break;

            // Code 10 only closes the dialog; no message is shown.
            case 10:
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismissDialog();
                    activity.loadingDialog = null;
                }
                break;

            // session不可用
            case 23:
                // Session failure broadcasts the session-error action through the application
                // instance and leaves the dialog open.
                Intent intent = new Intent();
                intent.setAction("com.bw.SESSION_ID_ERROR");
                MyApp.instance.sendBroadcast(intent);
                break;

            // 重试
            case 998:
                // Code 998 runs the request again with the same inputs, and the dialog stays
                // shown.
                new RegisterActivity2Task(activity, flag, email, countryCode, phone, password, rePassword, phoneCode, flag2).execute();
                break;

            // 注册失败
            default:
                // Every other code closes the dialog and, unless the user cancelled, shows a
                // generic failure toast.
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismissDialog();
                    activity.loadingDialog = null;
                }
                if (!activity.dialogDismissed) {
                    ToastUtils.showToast(activity.context, R.string.operator_error);
                }
                break;
        }
    }

}
