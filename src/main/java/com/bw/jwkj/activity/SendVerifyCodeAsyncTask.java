/*
 * Background request for a new verification code for VerifyPhoneActivity. doInBackground waits a
 * second, then calls NetManager.getPhoneCode. onPostExecute maps the returned code to a countdown,
 * an alert, a toast, a session broadcast or a retry. It reads activity.sending, which
 * SendCodeDialogListener sets on cancel.
 */
package com.bw.jwkj.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.bw.jwkj.global.MyApp;
import com.bw.jwkj.utils.CommonUtils;
import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;
import com.p2p.core.network.NetManager;

/**
 * Asks the server to send the code again. On success the countdown restarts; a cancelled waiting
 * dialog (sending) suppresses the messages.
 */
class SendVerifyCodeAsyncTask extends AsyncTask<Object, Object, Object> {

    final VerifyPhoneActivity activity;

    String countryCode;
    String phone;

    public SendVerifyCodeAsyncTask(VerifyPhoneActivity activity, String countryCode, String phone) {
        this.activity = activity;
        this.countryCode = countryCode;
        this.phone = phone;
    }

    @Override
    protected Object doInBackground(Object... params) {
        CommonUtils.sleep(1000L);
        return NetManager.getInstance(activity.context).getPhoneCode(countryCode, phone);
    }

    @Override
    protected void onPostExecute(Object o) {
        // The result is unboxed, so getPhoneCode must return an Integer.
        int error = (Integer) o;
        switch (error) {
            // 验证码下发成功
            case 0:
                // The dialog is closed first, whether or not it was cancelled; only the follow-up
                // depends on sending.
                dismissWaiting();
                if (!activity.sending) {
                    activity.startCountdown();
                }
                break;

            // 手机号已注册过
            case 6:
                dismissWaiting();
                if (!activity.sending) {
                    CommonUtils.showAlert(activity.context, R.string.prompt, R.string.phone_number_used);
                }
                break;

            // 手机号码格式错误
            case 9:
                dismissWaiting();
                if (!activity.sending) {
                    CommonUtils.showAlert(activity.context, R.string.prompt, R.string.phone_format_error);
                }
                break;

            // session不可用
            case 23:
                // This case neither closes waitingDialog nor checks sending; the session error
                // broadcast goes out every time.
                Intent intent = new Intent();
                intent.setAction("com.bw.SESSION_ID_ERROR");
                MyApp.instance.sendBroadcast(intent);
                break;

            // 请求验证码次数过于频繁
            case 27:
                dismissWaiting();
                if (!activity.sending) {
                    ToastUtils.showToast(activity.context, R.string.get_phone_code_too_times);
                }
                break;

            // 重试
            case 998:
                // A fresh task with the same arguments. waitingDialog stays open, and the new run
                // sleeps a second before asking again.
                new SendVerifyCodeAsyncTask(activity, countryCode, phone).execute();
                break;

            default:
                dismissWaiting();
                if (!activity.sending) {
                    ToastUtils.showToast(activity.context, R.string.operator_error);
                }
                break;
        }
    }

    /**
     * Clears the field after dismissing, so a second call does nothing.
     */
    private void dismissWaiting() {
        if (activity.waitingDialog != null) {
            activity.waitingDialog.dismissDialog();
            activity.waitingDialog = null;
        }
    }
}
