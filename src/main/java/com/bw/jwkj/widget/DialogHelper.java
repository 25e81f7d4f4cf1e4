/*
 * Builds and shows one of several AlertDialogs with custom layouts: normal two-button, prompt,
 * three loading variants, device info, help, prompt box and connection-failed. Texts and listeners
 * are set on the helper first and read when a show method runs, so later changes only affect
 * dialogs built afterwards. Each show method creates a fresh AlertDialog in the shared dialog
 * field. The click classes read dialog, actionListener, confirmListener and context when a click
 * happens, so they act on whichever dialog was built last. Methods that touch dialog directly need
 * a show call first, because the field starts null.
 */
package com.bw.jwkj.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ipc.jsj.R;

public class DialogHelper {

    /**
     * Used to inflate layouts, build dialogs and read dimensions, and by RetryQrCodeClick to start
     * an activity.
     */
    Context context;

    String title;
    String content;
    String button1Text;
    String button2Text;

    String[] items = new String[]{};

    /**
     * Attached only by showLoadingWithMessage, showDeviceInfo, showTitleLoading and
     * showSimpleLoading, and only at the moment they build their dialog, so set it before calling
     * them.
     */
    private DialogInterface.OnCancelListener cancelListener;

    /**
     * The last dialog built; null until a show method runs.
     */
    AlertDialog dialog;
    /**
     * Read when a click happens by ActionDialogClick, FallbackActionClick and RetryQrCodeClick;
     * may be null.
     */
    ActionCallback actionListener;

    /**
     * Run by ConfirmDialogClick after dismissal; may be null.
     */
    ConfirmCallback confirmListener;

    //999定义为没有类型
    private int dialogType = 999;

    public DialogHelper(Context context, String title, String content,
                        String button1Text, String button2Text) {
        super();
        this.context = context;
        this.title = title;
        this.content = content;
        this.button1Text = button1Text;
        this.button2Text = button2Text;

    }

    /**
     * Starts with empty title, body and button texts, so call setTitle before any show method that
     * displays a title.
     */
    public DialogHelper(Context context) {
        super();
        this.context = context;
        this.title = "";
        this.content = "";
        this.button1Text = "";
        this.button2Text = "";

    }

    /**
     * Picks a layout by dialogType: 1 and the default branch both give the normal dialog, 2 gives
     * the title loading dialog and 5 gives the prompt. Without a setDialogType call the value is
     * 999, which falls to the default, so the normal dialog shows.
     */
    public void showDialogByType() {
        switch (dialogType) {
            case 1:
                showNormalDialog();
                break;
            case 2:
                showTitleLoading();
                break;
            case 5:
                showPromptDialog();
                break;
            default:
                showNormalDialog();
                break;
        }
    }

    public void setDialogType(int type) {
        dialogType = type;
    }

    public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        Log.i("dxsSMTP", "setlistener");
    }


    public void setActionListener(ActionCallback listener) {
        this.actionListener = listener;
    }

    public void setConfirmListener(ConfirmCallback listener) {
        confirmListener = listener;
    }

    //显示初始状态
    public void showLoadingWithMessage(String message) {
        // Loading dialog showing the helper's title and a caller message. Touches outside don't
        // cancel it, but back-key cancellation reaches cancelListener if one is set.
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_loading_bind_device, null);
        TextView title_text = (TextView) view.findViewById(R.id.title_text);
        TextView loading_content = (TextView) view.findViewById(R.id.loading_content);
        loading_content.setText(message);
        title_text.setText(title);

        dialog = new AlertDialog.Builder(context).create();
        // show() must come before setContentView: the AlertDialog installs its own content when
        // first shown, which would replace the custom view.
        dialog.show();
        dialog.setContentView(view);
        // The inflated view gets layout params only once setContentView attaches it, and the cast
        // expects its parent to be a FrameLayout; the width comes from a dimension resource.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view
                .getLayoutParams();
        params.width = (int) context.getResources().getDimension(
                R.dimen.Loading_dialog_width1);
        view.setLayoutParams(params);
        dialog.setOnCancelListener(cancelListener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setWindowAnimations(R.style.dialog_normal);
    }

    //设备信息
    public void showDeviceInfo(String curversionStr, String uBootVersionStr, String kernelVersionStr, String rootfsVersionStr) {
        // Shows four version strings. A tap anywhere on the view goes to DeviceInfoDismissClick,
        // and touches outside cancel the dialog, passing the cancellation to cancelListener if one
        // is set.
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_device_info, null);
        TextView curversion = view.findViewById(R.id.text_curversion);
        TextView uBootVersion = view.findViewById(R.id.text_uBootVersion);
        TextView kernelVersion = view.findViewById(R.id.text_kernelVersion);
        TextView rootfsVersion = view.findViewById(R.id.text_rootfsVersion);
        curversion.setText(curversionStr);
        uBootVersion.setText(uBootVersionStr);
        kernelVersion.setText(kernelVersionStr);
        rootfsVersion.setText(rootfsVersionStr);
        view.setOnClickListener(new DeviceInfoDismissClick(this));


        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setContentView(view);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view
                .getLayoutParams();
        params.width = (int) context.getResources().getDimension(
                R.dimen.device_info_dialog_width);
        view.setLayoutParams(params);
        dialog.setOnCancelListener(cancelListener);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.dialog_normal);
    }

    /**
     * Needs a prior show call, and applies only to the dialog held right now.
     */
    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    /**
     * Same flow as showLoadingWithMessage, but with only the title text and a different layout and
     * width.
     */
    public void showTitleLoading() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_loading, null);
        TextView title_text = (TextView) view.findViewById(R.id.title_text);
        title_text.setText(title);

        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setContentView(view);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view
                .getLayoutParams();
        params.width = (int) context.getResources().getDimension(
                R.dimen.Loading_dialog_width);
        view.setLayoutParams(params);
        dialog.setOnCancelListener(cancelListener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setWindowAnimations(R.style.dialog_normal);
    }

    /**
     * Read only by later show calls; a dialog already shown keeps its title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Like setCanceledOnTouchOutside, needs a prior show call.
     */
    public void setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
    }

    /**
     * Untitled loading dialog; it ignores outside touches but passes cancellation to
     * cancelListener.
     */
    public void showSimpleLoading() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_loading2, null);
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setContentView(view);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view
                .getLayoutParams();
        params.width = (int) context.getResources().getDimension(
                R.dimen.Loading_dialog2_width);
        view.setLayoutParams(params);
        dialog.setOnCancelListener(cancelListener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setWindowAnimations(R.style.dialog_normal);
    }

    /**
     * Two-button dialog: the first button runs ConfirmDialogClick and the second
     * ActionDialogClick, and each dismisses before its callback. cancelListener is not attached
     * here.
     */
    public void showNormalDialog() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_normal, null);
        TextView titleText = (TextView) view.findViewById(R.id.title_text);
        TextView contentText = (TextView) view.findViewById(R.id.content_text);
        TextView button1View = (TextView) view.findViewById(R.id.button1_text);
        TextView button2View = (TextView) view.findViewById(R.id.button2_text);
        titleText.setText(title);
        contentText.setText(content);
        button1View.setText(button1Text);
        button2View.setText(button2Text);
        button1View.setOnClickListener(new ConfirmDialogClick(this));
        button2View.setOnClickListener(new ActionDialogClick(this));
        // Only this method dismisses a previous dialog that is still showing before replacing the
        // reference; the other show methods just overwrite it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(context).create();

        dialog.show();
        dialog.setContentView(view);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view
                .getLayoutParams();
        params.width = (int) context.getResources().getDimension(
                R.dimen.normal_dialog_width);
        view.setLayoutParams(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.dialog_normal);
    }

    /**
     * One-button prompt wired to FallbackActionClick: without an action listener the tap closes
     * it, and with one the listener decides. The back key cancels it, but outside touches don't.
     */
    public void showPromptDialog() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_prompt, null);
        TextView contentText = (TextView) view.findViewById(R.id.content_text);
        TextView titleText = (TextView) view.findViewById(R.id.title_text);
        TextView button2Text = (TextView) view.findViewById(R.id.button2_text);

        contentText.setText(content);
        titleText.setText(title);

        button2Text.setOnClickListener(new FallbackActionClick(this));
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setContentView(view);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view
                .getLayoutParams();
        params.width = (int) context.getResources().getDimension(
                R.dimen.normal_dialog_width);
        view.setLayoutParams(params);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.getWindow().setWindowAnimations(R.style.dialog_normal);
    }

    /**
     * A click on the root view goes to HelpDismissClick. Both width and height come from dimension
     * resources, unlike the dialogs that set only the width.
     */
    public void showHelpDialog() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_help, null);


        view.setOnClickListener(new HelpDismissClick(this));
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view
                .getLayoutParams();
        params.width = (int) context.getResources().getDimension(
                R.dimen.dialog_remind_width);
        params.height = (int) context.getResources().getDimension(
                R.dimen.dialog_reming_height);
        view.setLayoutParams(params);
        dialog.getWindow().setWindowAnimations(R.style.dialog_normal);

    }

    /**
     * The root view goes to PromptBoxDismissClick and the confirm button to PromptConfirmClick;
     * the size comes from two dimension resources.
     */
    public void showPromptBox() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_prompt_box1, null);

        view.setOnClickListener(new PromptBoxDismissClick(this));
        Button tv_determine = (Button) view.findViewById(R.id.bt_determine);
        tv_determine.setOnClickListener(new PromptConfirmClick(this));
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view
                .getLayoutParams();
        params.width = (int) context.getResources().getDimension(
                R.dimen.dialog_promopt_width);
        params.height = (int) context.getResources().getDimension(
                R.dimen.dialog_promopt_height);
        view.setLayoutParams(params);
        dialog.getWindow().setWindowAnimations(R.style.dialog_normal);

    }

    /**
     * The NoOpClick on the root consumes taps there so they do nothing. Only the two buttons act,
     * and outside touches don't cancel.
     */
    public void showConnectFailedDialog() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_connect_failed, null);

        view.setOnClickListener(new NoOpClick(this));
        Button tryAgain = (Button) view.findViewById(R.id.try_again);
        Button try_qrcode = (Button) view.findViewById(R.id.try_qrecode);
        tryAgain.setOnClickListener(new TryAgainClick(this));
        try_qrcode.setOnClickListener(new RetryQrCodeClick(this));
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view
                .getLayoutParams();
        params.width = (int) context.getResources().getDimension(
                R.dimen.dialog_remind_width);
        params.height = (int) context.getResources().getDimension(
                R.dimen.dialog_reming_height);
        view.setLayoutParams(params);
        dialog.getWindow().setWindowAnimations(R.style.dialog_normal);
    }

    /**
     * This and isDialogShowing need a prior show call, because dialog is null before one.
     */
    public void dismissDialog() {
        dialog.dismiss();
    }

    public boolean isDialogShowing() {
        return dialog.isShowing();
    }


}
