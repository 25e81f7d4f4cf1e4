/*
 * Edits a saved contact's name, password and avatar. The contact comes from the "contact" intent
 * extra. Its password row is hidden for contact type 3, and saving then skips the password checks.
 * Tapping the avatar offers the camera or the gallery; either result is written to a temp file and
 * handed to CutImageActivity, and a successful result from that screen refreshes the avatar. Both
 * saving and a new avatar broadcast the refresh-contacts action with the contact attached. The
 * decoded bitmap is held in avatar until onDestroy recycles it.
 */
package com.bw.jwkj.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bw.jwkj.db.Contact;
import com.bw.jwkj.global.AppPaths;
import com.bw.jwkj.global.FriendManager;
import com.bw.jwkj.utils.BitmapUtils;
import com.bw.jwkj.utils.ToastUtils;
import com.bw.jwkj.widget.HeaderView;
import com.bw.jwkj.widget.MyPassLinearLayout;
import com.ipc.jsj.R;

public class ModifyContactActivity extends BaseActivity implements
        View.OnClickListener {
    private ImageView backButton;

    private TextView saveView;

    Contact contact;

    EditText nameInput;

    EditText pwdInput;

    Context context;

    private Bitmap avatar;

    HeaderView headerView;

    RelativeLayout headerLayout;

    LinearLayout pwdLayout;

    TextView idView;

    private MyPassLinearLayout passLayout;

    public void initViews() {
        idView = (TextView) findViewById(R.id.contactId);
        nameInput = (EditText) findViewById(R.id.contactName);
        pwdInput = (EditText) findViewById(R.id.contactPwd);
        pwdInput.setTransformationMethod(PasswordTransformationMethod
                .getInstance());

        pwdLayout = (LinearLayout) findViewById(R.id.layout_device_pwd);
        headerView = (HeaderView) findViewById(R.id.header_img);
        // contact must already be set here, since the header image is looked up by its id;
        // onCreate reads the extra first.
        headerView.updateImage(contact.contactId, false);
        backButton = (ImageView) findViewById(R.id.back_btn);
        saveView = (TextView) findViewById(R.id.save);
        headerLayout = (RelativeLayout) findViewById(R.id.modify_header);

        if (contact.contactType != 3) {
            pwdLayout.setVisibility(View.VISIBLE);
        } else {
            pwdLayout.setVisibility(View.GONE);
        }

        // 初始化弹出密码框布局
        passLayout = (MyPassLinearLayout) findViewById(R.id.ll_p);
        passLayout.setEditextListener(pwdInput);

        if (contact != null) {
            idView.setText(contact.contactId);
            nameInput.setText(contact.contactName);
            pwdInput.setText(contact.contactPassword);
        }
        headerLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        saveView.setOnClickListener(this);
    }

    @Override
    public int getActivityInfo_2() {
        return 19;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 17 brings a bitmap in the "data" extra. Request 18 brings a content uri. Both
        // save the image as "temp" under AppPaths.rootPath and open CutImageActivity with request 19.
        if (requestCode == 17) {
            try {
                // The camera intent is sent without an output uri, so it returns a thumbnail
                // bitmap in the "data" extra. If the user cancels, data is null, and the caught
                // NullPointerException just prints its trace, so nothing else happens.
                avatar = (Bitmap) data.getExtras().get("data");
                if (avatar != null) {
                    BitmapUtils.saveBitmap(avatar, AppPaths.rootPath,
                            "temp");

                    Intent intent = new Intent(context, CutImageActivity.class);
                    intent.putExtra("contact", contact);
                    startActivityForResult(intent,
                            19);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        } else if (requestCode == 18) {
            try {
                Uri uri = data.getData();
                // The picked image is reached through a file path resolved from its uri and
                // decoded with 500 and 500 as size arguments. A cancelled pick leaves data null
                // and ends in the caught NullPointerException.
                avatar = BitmapUtils.decodeSampledBitmap(
                        BitmapUtils.getFilePathFromUri(context, uri), 500, 500);

                if (avatar != null) {
                    BitmapUtils.saveBitmap(avatar, AppPaths.rootPath,
                            "temp");

                    Intent intent = new Intent(context, CutImageActivity.class);
                    intent.putExtra("contact", contact);
                    startActivityForResult(intent,
                            19);
                }

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 19
                && resultCode == 1) {
            try {
                headerView.updateImage(contact.contactId, false);
                Intent intent = new Intent();
                intent.setAction("com.bw.refresh.contants");
                intent.putExtra("contact", contact);
                context.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void recycleAvatar() {
        // Recycles at most once, because setting the field to null makes a second call do nothing.
        if (avatar != null && !avatar.isRecycled()) {
            avatar.recycle();
            avatar = null;
        }
    }

    void saveContact() {
        String contactName = nameInput.getText().toString();
        String contactPwd = pwdInput.getText().toString();

        // The name is checked after trimming, so a name made only of spaces is rejected.
        if (contactName != null && contactName.trim().equals("")) {
            ToastUtils.showToast(context, R.string.input_contact_name);
        } else {

            if (contact.contactType != 3) {
                // The blank check trims the password, but the length check does not. 30 characters
                // pass and 31 are rejected.
                if (contactPwd != null && contactPwd.trim().equals("")) {
                    ToastUtils.showToast(context, R.string.input_contact_pwd);
                    return;
                }
                if (contactPwd.length() > 30) {
                    ToastUtils.showToast(context,
                            R.string.device_password_too_long);
                    return;
                }
            }

            // The same contact object is changed in place, stored through FriendManager and then
            // broadcast. For type 3 the password row is hidden, yet its text, which holds the old
            // password, is still written back.
            contact.contactName = contactName;
            contact.contactPassword = contactPwd;

            FriendManager.getInstance().updateFriend(contact);

            Intent intent = new Intent();
            intent.setAction("com.bw.refresh.contants");
            intent.putExtra("contact", contact);

            context.sendBroadcast(intent);
            ToastUtils.showToast(context, R.string.modify_success);

            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.save:
                saveContact();
                break;
            case R.id.modify_header:
                // Camera (request 17) or gallery (request 18), as onActivityResult reads them.
                new AlertDialog.Builder(context).setItems(new String[]{
                        getString(R.string.take_photo), getString(R.string.choose_picture)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    // Camera and gallery use request codes 17 and 18, the two
                                    // codes that onActivityResult handles before cropping.
                                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 17);
                                } else {
                                    Intent pick = new Intent(Intent.ACTION_PICK);
                                    pick.setType("image/*");
                                    startActivityForResult(pick, 18);
                                }
                            }
                        }).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_contact);
        // Must run before initViews, which reads contact's id, type, name and password.
        contact = (Contact) getIntent().getSerializableExtra("contact");
        context = ModifyContactActivity.this;
        initViews();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recycleAvatar();

    }

}
