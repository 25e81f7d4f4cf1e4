/*
 * Adds one alarm id to the list of alarm ids bound to a device. The launching intent supplies the
 * contact and the current ids in "data". Save validates the new id, shows a waiting dialog and
 * sends the old list plus the new id to the device through P2PHandler. Replies arrive as
 * broadcasts for the two bind-alarm-id actions, and AlarmIdResultReceiver handles them while it is
 * registered, from onCreate until onDestroy.
 */
package com.bw.jwkj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bw.jwkj.db.Contact;
import com.bw.jwkj.utils.ToastUtils;
import com.bw.jwkj.widget.DialogHelper;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

public class ModifyAlarmIdActivity extends BaseActivity implements
        View.OnClickListener {
    ImageView backButton;

    Button saveButton;

    Contact contact;

    EditText alarmIdInput;

    String alarmId;

    private boolean receiverRegistered = false;

    Context context;

    private BroadcastReceiver receiver = new AlarmIdResultReceiver(this);

    DialogHelper progressDialog;

    /**
     * Filled from the "data" extra. It must be non-null before Save, because its length sizes the
     * new array.
     */
    String[] alarmIds;

    public void initViews() {
        backButton = (ImageView) findViewById(R.id.back_btn);
        saveButton = (Button) findViewById(R.id.save);
        alarmIdInput = (EditText) findViewById(R.id.alarmId);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    public void registerAlarmIdReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bw.ACK_RET_SET_BIND_ALARM_ID");
        filter.addAction("com.bw.RET_SET_BIND_ALARM_ID");
        context.registerReceiver(receiver, filter);
        receiverRegistered = true;
    }

    @Override
    public int getActivityInfo_2() {
        return 17;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.save:
                alarmId = alarmIdInput.getText().toString();
                // The checks run in order: blank text, then a first character other than '0', then
                // more than 9 characters. "0123" passes, "123" fails the zero check and
                // "0123456789" (10 characters) is too long. The zero and length checks use the
                // untrimmed text, so a leading space fails the zero check.
                if ("".equals(alarmId.trim())) {
                    ToastUtils.showToast(context, R.string.input_alarmId);
                } else if (alarmId.charAt(0) != '0') {
                    ToastUtils.showToast(context,
                            R.string.alarm_id_must_first_with_zero);
                } else if (alarmId.length() > 9) {
                    ToastUtils.showToast(context, R.string.alarm_id_too_long);
                } else {
                    // The dialog is built once and reused by later saves.
                    if (progressDialog == null) {
                        progressDialog = new DialogHelper(this, getResources().getString(
                                R.string.verification), "", "", "");
                        progressDialog.setDialogType(2);
                    }


                    progressDialog.showDialogByType();
                    // existing bound ids plus the new one at the end
                    String[] newAlarmIds = new String[alarmIds.length + 1];
                    for(int i=0;i<alarmIds.length;i++){
                        newAlarmIds[i] = alarmIds[i];
                    }
                    newAlarmIds[newAlarmIds.length-1] =alarmId;

                    // The count sent is the array length. With existing ids {"0123","0456"} and a
                    // new "0789", the device receives 3 ids in that order. An id already in the
                    // list is not filtered out, so it would be sent twice.
                    P2PHandler.getInstance().setBindAlarmId(contact.contactId,
                            contact.contactPassword, newAlarmIds.length, newAlarmIds);
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_npc_alarm_id);
        contact = (Contact) getIntent().getSerializableExtra("contact");
        alarmIds = getIntent().getStringArrayExtra("data");
        context = ModifyAlarmIdActivity.this;
        initViews();
        registerAlarmIdReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }


}
