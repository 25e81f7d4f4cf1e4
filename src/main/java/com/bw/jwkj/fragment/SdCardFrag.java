/*
 * Shows a device's SD card capacity, and lets the user start an SD card format after confirming in
 * a dialog. For contacts of type 2, USB capacity rows replace the format row. onCreateView reads
 * the Contact from the fragment arguments and builds the views. It then locks the format row,
 * registers a receiver for capacity, format and not-supported broadcasts, and sends a capacity
 * query through P2PHandler. Those broadcasts go to a SdCardReceiver built with this fragment.
 * showIdle and showFormatting switch the format row between a clickable icon and a locked progress
 * bar. On destroy the receiver is released and a com.bw.CONTROL_BACK broadcast is sent.
 */
package com.bw.jwkj.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bw.jwkj.db.Contact;
import com.bw.jwkj.widget.DialogHelper;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;
import com.p2p.core.utils.LogUtils;

/**
 * The Class SdCardFrag.
 */
public class SdCardFrag extends Fragment implements View.OnClickListener {

    /**
     * The format and usb layouts.
     */
    RelativeLayout formatLayout, usbCapacityLayout, usbRemainLayout;

    /**
     * The sd capacity command.
     */
    String sdCapacityCommand;

    /**
     * The capacity texts.
     */
    TextView sdCapacityText, sdRemainText, usbCapacityText, usbRemainText;

    /**
     * The format icon.
     */
    ImageView formatIcon;

    /**
     * The format progress.
     */
    ProgressBar formatProgress;

    /**
     * The capacity values.
     */
    int sdCapacityValue, sdRemainValue, usbCapacityValue;
    /**
     * These two ids are not read or written within this class.
     */
    int sdCardId, formatStorageId;

    /**
     * The context.
     */
    Context context;

    /**
     * The contact.
     */
    Contact contact;

    /**
     * The receiver registered.
     */
    boolean receiverRegistered = false;

    /**
     * The format state.
     */
    int formatState = 0;

    /**
     * The receiver.
     */
    BroadcastReceiver receiver = new SdCardReceiver(
            this);

    /**
     * Builds the command.
     *
     * @param type    the type
     * @param channel the channel
     * @param value   the value
     * @return the string
     */
    public String buildCommand(String type, String channel, String value) {
        String temp = "";
        // The three parts are joined with no separator. For example, "80", "0" and "00" give
        // "80000".
        temp = type + channel + value;
        return temp;
    }

    /**
     * Register receiver.
     */
    public void registerReceiver() {
        receiverRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bw.ACK_GET_SD_CARD_CAPACITY");
        filter.addAction("com.bw.RET_GET_SD_CARD_CAPACITY");
        filter.addAction("com.bw.ACK_GET_SD_CARD_FORMAT");
        filter.addAction("com.bw.RET_GET_SD_CARD_FORMAT");
        filter.addAction("com.bw.RET_GET_USB_CAPACITY");
        filter.addAction("com.bw.RET_DEVICE_NOT_SUPPORT");
        // This registers on the activity context taken in onCreateView, so that must run first.
        context.registerReceiver(receiver, filter);
    }

    /**
     * Inits the views.
     *
     * @param view the view
     */
    public void initViews(View view) {
        sdCapacityText = (TextView) view.findViewById(R.id.tv_sd_capacity);
        sdRemainText = (TextView) view
                .findViewById(R.id.tv_sd_remainning_capacity);

        formatLayout = (RelativeLayout) view.findViewById(R.id.sd_format);
        formatIcon = (ImageView) view.findViewById(R.id.format_icon);
        formatProgress = (ProgressBar) view.findViewById(R.id.progress_format);

        usbCapacityLayout = (RelativeLayout) view
                .findViewById(R.id.usb_capacity);
        usbRemainLayout = (RelativeLayout) view
                .findViewById(R.id.usb_remainning_capacity);
        usbCapacityText = (TextView) view.findViewById(R.id.tv_usb_capacity);
        usbRemainText = (TextView) view
                .findViewById(R.id.tv_usb_remainning_capacity);
        formatLayout.setOnClickListener(this);
        // For contact type 2 the format row is hidden and the two USB rows are shown. Otherwise
        // their visibility comes from the layout.
        if (contact.contactType == 2) {
            formatLayout.setVisibility(View.GONE);
            usbCapacityLayout.setVisibility(View.VISIBLE);
            usbRemainLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show idle.
     */
    public void showIdle() {
        // This reverses showFormatting: the icon comes back, the progress bar goes, and the row
        // accepts taps again.
        formatIcon.setVisibility(View.VISIBLE);
        formatProgress.setVisibility(View.GONE);
        formatLayout.setClickable(true);
    }

    /**
     * Show formatting.
     */
    public void showFormatting() {
        formatIcon.setVisibility(View.GONE);
        formatProgress.setVisibility(View.VISIBLE);
        // While the row is not clickable, onClick cannot open a second confirm dialog.
        formatLayout.setClickable(false);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.sd_format:
                String info = context.getResources().getString(
                        R.string.sd_formatting);
                String ensure = context.getResources().getString(
                        R.string.ensure);
                String cancel = context.getResources().getString(
                        R.string.cancel);
                String sureDelete = context.getResources().getString(
                        R.string.delete_sd_remind);
                // The dialog gets the title, message, and confirm and cancel labels from string
                // resources. Its confirm and action listeners both hold this fragment.
                DialogHelper dialog = new DialogHelper(context, info,
                        sureDelete, ensure, cancel);
                dialog.setConfirmListener(new SdCardFormatListener(this));
                dialog.setActionListener(new SdCardRefreshListener(this));
                dialog.showNormalDialog();

                dialog.setCanceledOnTouchOutside(false);

                // The row is locked as soon as the dialog opens and stays locked until showIdle is
                // called.
                showFormatting();
                break;

            default:
                break;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        // The fragment must be created with arguments holding a serializable Contact under the key
        // contact; the id, password and type are all read from it.
        contact = (Contact) getArguments().getSerializable("contact");
        View view = inflater.inflate(R.layout.fragment_sd_card, container,
                false);
        initViews(view);
        // The row starts locked, before any capacity reply has arrived.
        showFormatting();
        // The receiver is registered before the query is sent, so the reply broadcast can be
        // caught.
        registerReceiver();
        sdCapacityCommand = buildCommand("80", "0", "00");
        LogUtils.write("SdCardFragsdcapacity" + sdCapacityCommand);
        // The device is addressed by the contact's id and password, with the command string built
        // above.
        P2PHandler.getInstance().getSdCardCapacity(contact.contactId, contact.contactPassword,
                sdCapacityCommand);
        return view;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // receiverRegistered is not cleared here, so this check relies on onDestroy running once.
        if (receiverRegistered) {
            context.unregisterReceiver(receiver);
        }
        // The broadcast is sent on every destroy, whether or not the receiver was registered.
        Intent intent = new Intent();
        intent.setAction("com.bw.CONTROL_BACK");
        context.sendBroadcast(intent);

    }
}
