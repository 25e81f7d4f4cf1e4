/*
 * Delayed step for CreateQRcodeActivity: unless the activity has finished, it closes the waiting
 * dialog and shows a prompt box.
 */
package com.bw.jwkj.activity;

import com.bw.jwkj.widget.DialogHelper;

class QRcodeDismissTask implements Runnable
{

    QRcodeDismissTask(CreateQRcodeActivity createQRcodeActivity)
    {
        
       activity = createQRcodeActivity;
    }

    @Override
    public void run()
    {
        if(!activity.finished)
        {
            activity.waitingDialog.dismiss();
            new DialogHelper(activity.context).showPromptBox();
        }
    }

    final CreateQRcodeActivity activity;
}
