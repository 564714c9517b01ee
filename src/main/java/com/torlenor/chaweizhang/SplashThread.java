/*
 * Background thread that waits two seconds, runs the activity's car-data setup and then starts
 * MainActivity. The finally block finishes the splash activity even if the setup or the launch
 * throws.
 */
package com.torlenor.chaweizhang;

import android.content.Intent;

class SplashThread extends Thread {
	final FirstActivity activity;

	SplashThread(FirstActivity firstActivity) {
		this.activity = firstActivity;
	}

	public void run() {
		try {
			Thread.sleep(2000L);
			this.activity.initCarData();
			Intent intent = new Intent(this.activity,
					MainActivity.class);
			this.activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.activity.finish();
		}
	}
}
