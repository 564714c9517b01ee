/*
 * Handles the result of an update check and always hides the activity's loading view first. It
 * shows an error toast when the response is null. When the response reports no update, it shows a
 * centered toast built from the clear_toast_yang layout. When an update is available, nothing is
 * done here.
 */
package com.torlenor.chaweizhang;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.torlenor.chaweizhang.utils.CommonUtils;

class UpdateListener implements UmengUpdateListener {
	final MainActivity activity;

	UpdateListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
		activity.mClearLoading.setVisibility(View.GONE);
		if (updateResponse == null) {
			CommonUtils.showToast(MainActivity.context, "检查更新失败,请检测网络后重试!");
		} else if (!updateResponse.hasUpdate) {
			Toast toast = new Toast(activity);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setView(LayoutInflater.from(activity).inflate(R.layout.clear_toast_yang, null));
			toast.show();
		}
	}
}
