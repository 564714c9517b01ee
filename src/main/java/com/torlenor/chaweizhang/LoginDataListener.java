/*
 * Receives the profile data fetched after authorization. On status 200 with non-null data it saves
 * the platform name, uid, token, screen name and avatar URL to the activity's preferences, binds
 * the account through ApiClient and posts 33 to MainActivity's location handler; otherwise it
 * posts -33. The login activity is finished in both cases.
 */
package com.torlenor.chaweizhang;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.torlenor.chaweizhang.utils.ApiClient;

import java.util.Map;

class LoginDataListener implements SocializeListeners.UMDataListener {
	final LoginActivity activity;
	private final SHARE_MEDIA media;

	LoginDataListener(LoginActivity loginActivity, SHARE_MEDIA shareMedia) {
		activity = loginActivity;
		media = shareMedia;
	}

	@Override
	public void onComplete(int status, Map<String, Object> info) {
		if ((status == 200) && (info != null)) {
			// The platform name defaults to the enum constant's name. QZONE becomes "qq" and SINA
			// becomes "sina", so any other platform keeps its constant name unchanged.
			String platName = media.name();
			if ("QZONE".equals(media.name())) {
				platName = "qq";
			}
			if ("SINA".equals(media.name())) {
				platName = "sina";
			}
			// Each of the four keys must be present, because toString is called on every value.
			activity.sp.edit().putString("platName", platName)
					.putString("appUid", info.get("uid").toString())
					.putString("token", info.get("access_token").toString())
					.putString("userName", info.get("screen_name").toString())
					.putString("userHeader", info.get("profile_image_url").toString()).commit();
			ApiClient.bindAccount(activity.getApplicationContext(), platName, info.get("access_token").toString(), info.get("uid").toString());
			MainActivity.locationHandler.sendEmptyMessage(33);
		} else {
			MainActivity.locationHandler.sendEmptyMessage(-33);
		}
		activity.finish();
	}

	@Override
	public void onStart() {
	}
}
