/*
 * Device-binding dialog with a title, a body, two buttons and a picture set chosen by type: type 0
 * shows device_5 alone, and type 1 shows device_1 to device_4. Construction fills the layout and
 * then sizes the window. HelpToggleClick reuses the shared expanded flag, helpView and
 * resizeWindow. The button handlers read the two listener fields when a button is clicked.
 */
package com.bw.jwkj.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ipc.jsj.R;

public class BindDeviceDialog extends Dialog {

    final View.OnClickListener confirmListener;

    /**
     * May be null; in that case CancelForwardClick cancels the dialog itself.
     */
    final View.OnClickListener cancelListener;
    private final int type;
    TextView helpView;
    /**
     * Starts true; each toggle flips it, and its value decides which window size comes next.
     */
    boolean expanded = true;
    Context context;


    public BindDeviceDialog(Context context,int type, String title, String content,
                            String button1Text, String button2Text, View.OnClickListener onConfirmClick, View.OnClickListener onCancelClick) {
        super(context, R.style.dialog_white);
        this.context = context;
        this.type = type;
        confirmListener = onConfirmClick;
        cancelListener = onCancelClick;
        this.setContentView(R.layout.dialog_bind_device);
        // Must follow setContentView, and must come before the sizing below because it assigns
        // helpView.
        bindContent(title,content,button1Text,button2Text);
        // Because expanded starts true, this branch runs during construction: type 0 gets 90%
        // width with wrapped height, type 1 gets 90% by 90%, help is hidden and expanded becomes
        // false. Other types keep the default size.
        if(expanded){
            if(type==0)resizeWindow(0.9f,0.5f);
            else if(type==1)resizeWindow(0.9f,0.9f);
            expanded = false;
            helpView.setVisibility(View.GONE);
        }else {
            resizeWindow(0.8f,0.3f);
            expanded = true;
            helpView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Width is the display width times proportionWith. Height is WRAP_CONTENT for type 0, and
     * otherwise the display height times proportionHeight. Example: on a 1080 by 1920 display,
     * type 1 with (0.9, 0.9) gives 972 by 1728.
     */
    final void resizeWindow(float proportionWith,float proportionHeight){
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.flags = lp.TYPE_APPLICATION;
        lp.alpha = 1.0f;
        lp.dimAmount = 0.4f;
        int width = dialogWindow.getWindowManager().getDefaultDisplay()
                .getWidth();
        int height = dialogWindow.getWindowManager().getDefaultDisplay()
                .getHeight();
        dialogWindow.setLayout((int) (width * proportionWith),type==0?ViewGroup.LayoutParams.WRAP_CONTENT: (int) (height * proportionHeight));
    }

    private void bindContent(String title, String content, String button1Text, String button2Text) {
        View device_1 = this.findViewById(R.id.device_1);
        View device_2 = this.findViewById(R.id.device_2);
        View device_3 = this.findViewById(R.id.device_3);
        View device_4 = this.findViewById(R.id.device_4);
        View device_5 = this.findViewById(R.id.device_5);
        // Other type values leave all five views as the layout declares them.
        if(type==0){
            device_1.setVisibility(View.GONE);
            device_2.setVisibility(View.GONE);
            device_3.setVisibility(View.GONE);
            device_4.setVisibility(View.GONE);
            device_5.setVisibility(View.VISIBLE);
        }else if(type==1){
            device_1.setVisibility(View.VISIBLE);
            device_2.setVisibility(View.VISIBLE);
            device_3.setVisibility(View.VISIBLE);
            device_4.setVisibility(View.VISIBLE);
            device_5.setVisibility(View.GONE);
        }
        TextView titleText = (TextView) this.findViewById(R.id.title_text);
        TextView contentText = (TextView) this.findViewById(R.id.content_text);
        TextView button1Text2 = (TextView) this.findViewById(R.id.button1_text);
        TextView button2Text2= (TextView) this.findViewById(R.id.button2_text);
        helpView = (TextView) this.findViewById(R.id.help);
        titleText.setText(title);
        contentText.setText(content);
        button1Text2.setText(button1Text);
        button2Text2.setText(button2Text);
        helpView.setOnClickListener(new HelpToggleClick(this));
        button1Text2.setOnClickListener(new ConfirmForwardClick(this));
        button2Text2.setOnClickListener(new CancelForwardClick(this));
        if (this.isShowing()) {
            this.dismiss();
        }
    }

    


}
