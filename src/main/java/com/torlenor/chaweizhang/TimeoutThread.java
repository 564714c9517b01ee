/*
 * Ten-second timer. After sleeping it clears MainActivity.isFreshing, and if no location reply has
 * cleared the activity's timeOut flag, it posts the -11 failure message.
 */
package com.torlenor.chaweizhang;

class TimeoutThread extends Thread {
	final MainActivity activity;

	TimeoutThread(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public void run() {
		try {
			Thread.sleep(10000L);
			MainActivity.isFreshing = false;
			if (activity.timeOut) {
				MainActivity.locationHandler.sendEmptyMessage(-11);
			}
		} catch (InterruptedException e) {
		}
	}
}
