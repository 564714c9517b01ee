/*
 * Handler that forwards message code 111 to the activity's changeState; every other code is
 * ignored.
 */
package com.torlenor.chaweizhang;

import android.os.Handler;
import android.os.Message;

class StateHandler extends Handler {
	final MainActivity activity;

	StateHandler(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public void handleMessage(Message message) {
		if (message.what == 111) {
			activity.changeState();
		}
	}
}
