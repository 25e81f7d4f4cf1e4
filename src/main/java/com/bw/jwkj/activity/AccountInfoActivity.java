/*
 * Shows the signed-in user's id, email and phone, and opens the screens for changing email, phone
 * or login password. onCreate sets the layout, stores the activity as context, then runs initViews
 * before updateAccountInfo, because the latter writes into the TextViews that initViews looks up.
 * onResume fills the email and phone rows again, so changes made on the child screens appear on
 * return.
 */
package com.bw.jwkj.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bw.jwkj.global.AccountManager;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.model.AccountInfo;
import com.ipc.jsj.R;

public class AccountInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this in onCreate before initViews runs, and used as the Context for the account
     * lookup and every Intent.
     */
    Context context;

    ImageView backButton;
    RelativeLayout change3cLayout, changeEmailLayout,
            modifyLoginPwdLayout, changePhoneLayout;
    TextView threeNumberText, emailText, phoneText;

    public void initViews() {
        backButton = (ImageView) findViewById(R.id.back_btn);
        change3cLayout = (RelativeLayout) findViewById(R.id.change_3c);
        changeEmailLayout = (RelativeLayout) findViewById(R.id.change_email);
        changePhoneLayout = (RelativeLayout) findViewById(R.id.change_phone);

        threeNumberText = (TextView) findViewById(R.id.three_number_text);
        emailText = (TextView) findViewById(R.id.email_text);
        phoneText = (TextView) findViewById(R.id.phone_text);

        // Concatenating with an empty string turns the id into text; this row is set once here,
        // while email and phone are refreshed on every resume.
        threeNumberText.setText("" + NetworkState.currentUserId);

        modifyLoginPwdLayout = (RelativeLayout) findViewById(R.id.modify_login_pwd);
        modifyLoginPwdLayout.setOnClickListener(this);

        backButton.setOnClickListener(this);
        change3cLayout.setOnClickListener(this);
        changeEmailLayout.setOnClickListener(this);
        changePhoneLayout.setOnClickListener(this);
    }

    void updateAccountInfo(){
        AccountInfo account = AccountManager.getInstance().getActiveAccountInfo(context);
        // With no active account, both rows fall through to unbound; the default area code is then
        // never shown, because an empty phone counts as unbound.
        String email = "", phone="", phoneArea="86";
        if(account != null){
            email = account.email;
            phone = account.phone;
            phoneArea = account.countryCode;
        }
        if(!email.equals("")){
            emailText.setText(email);
        }else{
            emailText.setText(R.string.unbound);
        }

        // A phone of "0" or empty counts as unbound; otherwise area 86 and phone 12345 display as
        // "+86-12345".
        if(phone.equals("0") || phone.equals("")){
            phoneText.setText(R.string.unbound);
        }else{
            phoneText.setText("+"+phoneArea+"-"+phone);
        }
    }

    @Override
    public int getActivityInfo_2() {
        return 5;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.change_email:
                startActivity(new Intent(context, ModifyAccountEmailActivity.class));
                break;
            // The braces scope the local account to this case only.
            case R.id.change_phone: {
                AccountInfo account = AccountManager.getInstance().getActiveAccountInfo(context);
                // Uses the same rule as updateAccountInfo (no active account, or a phone of "0" or
                // empty, is unbound) to choose between binding a phone and unbinding the current one.
                if(account == null || account.phone.equals("0") || account.phone.equals("")){
                    startActivity(new Intent(context, ModifyAccountPhoneActivity.class));
                }else{
                    startActivity(new Intent(context, UnbindPhoneActivity.class));
                }
            }
            break;
            case R.id.modify_login_pwd:
                startActivity(new Intent(context, ModifyLoginPasswordActivity.class));
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        context = this;

        initViews();
        updateAccountInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first show the rows are filled twice;
        // later calls pick up edits made on the child screens.
        updateAccountInfo();
    }
}
