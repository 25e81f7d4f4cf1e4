/*
 * An AsyncTask that sends the country code, phone and typed code to NetManager.checkPhoneCode and
 * acts on the returned error code on the main thread. It shares the waitingDialog and the sending
 * flag with VerifyPhoneActivity. Because the flag is set when the dialog is cancelled, a late
 * result cannot open the next screen or show a toast.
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
 * Has the server check the code typed in. A right code opens RegisterActivity2 with the country
 * code under "count", the phone and the code; a cancelled waiting dialog (sending) suppresses it.
 */
class VerifyCodeAsyncTask extends AsyncTask<Object, Object, Object> {

    final VerifyPhoneActivity activity;

    String countryCode;
    String phone;
    String code;

    public VerifyCodeAsyncTask(VerifyPhoneActivity activity, String countryCode, String phone, String code) {
        this.activity = activity;
        this.countryCode = countryCode;
        this.phone = phone;
        this.code = code;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Waits one second before the request. This sleep runs on the background thread, so the UI
        // is not held.
        CommonUtils.sleep(1000L);
        return NetManager.getInstance(activity.context).checkPhoneCode(countryCode, phone, code);
    }

    @Override
    protected void onPostExecute(Object o) {
        // The result is taken to be an Integer error code, where 0 means the code was right.
        int error = (Integer) o;
        switch (error) {
            // 验证成功
            case 0:
                dismissWaiting();
                // The dialog is dismissed above even when sending is true, so it never lingers.
                if (!activity.sending) {
                    Intent intent = new Intent(activity.context, RegisterActivity2.class);
                    intent.putExtra("count", countryCode);
                    intent.putExtra("phone", phone);
                    intent.putExtra("code", code);
                    activity.startActivity(intent);
                    activity.finish();
                }
                break;

            // session不可用
            case 23:
                Intent intent = new Intent();
                intent.setAction("com.bw.SESSION_ID_ERROR");
                // The session error goes out app-wide through MyApp.instance, and this branch
                // leaves the waiting dialog open.
                MyApp.instance.sendBroadcast(intent);
                break;

            // 重试
            case 998:
                // An AsyncTask runs only once, so a retry is a new task with the same inputs. The
                // waiting dialog stays up meanwhile.
                new VerifyCodeAsyncTask(activity, countryCode, phone, code).execute();
                break;

            // 验证码错误
            default:
                // Every other code, including unknown ones, is reported as a wrong verification
                // code.
                dismissWaiting();
                if (!activity.sending) {
                    ToastUtils.showToast(activity.context, R.string.vf_code_error);
                }
                break;
        }
    }

    /**
     * Clearing waitingDialog makes a second call a no-op and leaves the activity with no dialog
     * reference.
     */
    private void dismissWaiting() {
        if (activity.waitingDialog != null) {
            activity.waitingDialog.dismissDialog();
            activity.waitingDialog = null;
        }
    }
}
