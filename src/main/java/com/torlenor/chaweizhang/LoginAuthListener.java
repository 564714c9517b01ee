/*
 * Reacts to the stages of a social-platform authorization started from LoginActivity. Success
 * needs a non-null bundle with a non-empty "uid", and then asks the activity to fetch the profile.
 * Cancel, error and an unsuccessful completion all re-enable both login buttons so the user can
 * try again.
 */
package com.torlenor.chaweizhang;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

class LoginAuthListener implements SocializeListeners.UMAuthListener {
	final LoginActivity activity;
	private final SHARE_MEDIA media;

	LoginAuthListener(LoginActivity loginActivity, SHARE_MEDIA shareMedia) {
		activity = loginActivity;
		media = shareMedia;
	}

	@Override
	public void onCancel(SHARE_MEDIA shareMedia) {
		activity.btnQQ.setEnabled(true);
		activity.btnSina.setEnabled(true);
	}

	@Override
	public void onComplete(Bundle bundle, SHARE_MEDIA shareMedia) {
		if ((bundle != null) && (!TextUtils.isEmpty(bundle.getString("uid")))) {
			Toast.makeText(activity, "登录成功.", Toast.LENGTH_SHORT).show();
			// Uses the media passed to the constructor, not the shareMedia argument of this
			// callback.
			activity.getUserInfo(media);
			return;
		}
		activity.btnQQ.setEnabled(true);
		activity.btnSina.setEnabled(true);
		Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(com.umeng.socialize.a.a error, SHARE_MEDIA shareMedia) {
		activity.btnQQ.setEnabled(true);
		activity.btnSina.setEnabled(true);
	}

	@Override
	public void onStart(SHARE_MEDIA shareMedia) {
	}
}
