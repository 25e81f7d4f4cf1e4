/*
 * Background task that requests a phone verification code and sends the user on according to the
 * result. doInBackground waits one second and calls NetManager's getPhoneCode, and onPostExecute
 * casts the result to an Integer error code. On code 0 the next screen depends on the country
 * code: exactly "86" opens VerifyPhoneActivity and any other value opens RegisterActivity2, both
 * given the phone under "phone" and the country code under "count". Codes 23 and 998 leave the
 * loading dialog open. The other codes close it and show their message only if the user has not
 * cancelled.
 */
package com.bw.jwkj.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.bw.jwkj.global.MyApp;
import com.bw.jwkj.utils.CommonUtils;
import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;
import com.p2p.core.network.NetManager;

class RegisterPhoneCodeTask extends AsyncTask {

    final RegisterActivity activity;

    String countryCode;
    String phone;

    public RegisterPhoneCodeTask(RegisterActivity activity, String countryCode, String phone) {
        this.activity = activity;
        this.countryCode = countryCode;
        this.phone = phone;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        CommonUtils.sleep(1000L);
        return NetManager.getInstance(activity.context).getPhoneCode(countryCode, phone);
    }

    @Override
    protected void onPostExecute(Object o) {
        // The network call returns the code directly as an Integer, unlike the JSON results that
        // ModifyLoginPasswordTask and RegisterActivity2Task parse.
        int error = (Integer) o;
        switch (error) {
            // 验证码下发成功
            case 0:
                // After a cancel, success does nothing, not even closing the dialog; the inner
                // check repeats the same test.
                if (!activity.dialogDismissed) {
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismissDialog();
                        activity.loadingDialog = null;
                    }
                    if (!activity.dialogDismissed) {
                        // This is an exact string match: "86" goes to verification, while "+86" or
                        // any other code goes straight to RegisterActivity2.
                        if (countryCode.equals("86")) {
                            Intent intent = new Intent(activity.context, VerifyPhoneActivity.class);
                            intent.putExtra("phone", phone);
                            intent.putExtra("count", countryCode);
                            activity.startActivity(intent);
                            activity.finish();
                        } else {
                            Intent intent = new Intent(activity.context, RegisterActivity2.class);
                            intent.putExtra("phone", phone);
                            intent.putExtra("count", countryCode);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    }
                }
                break;

            // 手机号已注册过
            case 6:
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismissDialog();
                    activity.loadingDialog = null;
                }
                if (!activity.dialogDismissed) {
                    CommonUtils.showAlert(activity.context, R.string.prompt, R.string.phone_number_used);
                }
                break;

            // 手机号码格式错误
            case 9:
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismissDialog();
                    activity.loadingDialog = null;
                }
                if (!activity.dialogDismissed) {
                    CommonUtils.showAlert(activity.context, R.string.prompt, R.string.phone_format_error);
                }
                break;

            // session不可用
            case 23:
                // Session failure broadcasts the session-error action and leaves the dialog shown.
                Intent intent = new Intent();
                intent.setAction("com.bw.SESSION_ID_ERROR");
                MyApp.instance.sendBroadcast(intent);
                break;

            // 请求验证码次数过于频繁
            case 27:
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismissDialog();
                    activity.loadingDialog = null;
                }
                if (!activity.dialogDismissed) {
                    ToastUtils.showToast(activity.context, R.string.get_phone_code_too_times);
                }
                break;

            // 重试
            case 998:
                // Code 998 repeats the request with the same country code and phone number.
                new RegisterPhoneCodeTask(activity, countryCode, phone).execute();
                break;

            // 注册失败
            default:
                // Unlisted codes close the dialog and, unless the user cancelled, show the
                // registration-failed alert.
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismissDialog();
                    activity.loadingDialog = null;
                }
                if (!activity.dialogDismissed) {
                    CommonUtils.showAlert(activity.context, R.string.prompt, R.string.registerfail);
                }
                break;
        }
    }

}
