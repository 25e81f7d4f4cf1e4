/*
 * Runnable that, when run, sends an empty message with the what-code 2 to the owning activity's
 * handler.
 */
package com.bw.jwkj.activity;

class AddWaitRunnable implements Runnable {

    final AddWaitActicity activity;

    AddWaitRunnable(AddWaitActicity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(2);
    }

}
