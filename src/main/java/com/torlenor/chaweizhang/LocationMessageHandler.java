/*
 * Turns location and login outcomes into UI updates. Code 11 shows the saved city, falling back to
 * a fixed default, and sends 22 to the weather handler. Code -11 stops the location icon
 * animation, sets a failure text and passes a failure string to the weather handler. Code -22 only
 * stops the animation. Codes 33 and -33 both refresh the user info, and -33 shows a toast first.
 */
package com.torlenor.chaweizhang;

import android.os.Handler;
import android.os.Message;

import com.torlenor.chaweizhang.Fragment.FragmentMain;
import com.torlenor.chaweizhang.utils.CommonUtils;

class LocationMessageHandler extends Handler {
	public void handleMessage(Message message) {
		if (message.what == 11) {
			MainActivity.mTextViewLocation.setText(MainActivity.sp.getString("city", "上海市"));
			FragmentMain.weatherHandler.sendEmptyMessage(22);
		} else if (message.what == -11) {
			if (MainActivity.locationAnimation != null) {
				MainActivity.ivLocation.clearAnimation();
			}
			MainActivity.mTextViewLocation.setText("定位失败");
			FragmentMain.weatherHandler
					.sendMessage(Message.obtain(FragmentMain.weatherHandler, -11, "天气更新失败！"));
		} else if (message.what == -22) {
			if (MainActivity.locationAnimation != null) {
				MainActivity.ivLocation.clearAnimation();
			}
		} else if (message.what == 33) {
			MainActivity.updateUserInfo();
		} else if (message.what == -33) {
			CommonUtils.showToast(MainActivity.context, "登录失败");
			MainActivity.updateUserInfo();
		}
	}
}
