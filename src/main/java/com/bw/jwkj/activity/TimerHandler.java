/*
 * Drives AddWaitActicity's packet-sending timer on the handler's thread. A what of 0 sends one
 * packet, 1 stops the timer and 2 stops sending, and each case logs the send count and the time.
 */
package com.bw.jwkj.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class TimerHandler implements Handler.Callback {
	final AddWaitActicity activity;
	TimerHandler(AddWaitActicity activity) {
		this.activity = activity;
	}
	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
			// 发包
			case 0:
				// The count rises before sending, so the log line reports this packet's number.
				activity.sendCount++;
				activity.sendPacket();
				Log.i("dxsnewTimer",
						"第" + activity.sendCount + "次发包时间:" + activity.getTime());

				break;
			// 停止计时器
			case 1:
				activity.stopTimer();
				Log.i("dxsnewTimer",
						"第" + activity.sendCount + "次停止计时器时间:" + activity.getTime());
				break;
			// 停止发包
			case 2:
				activity.stopSending();
				Log.i("dxsnewTimer",
						"第" + activity.sendCount + "次停止发包时间:" + activity.getTime());
				break;

		}
		// Returning false lets the Handler's own handleMessage also run.
		return false;
	}
}
