/*
 * Dialog button handler that logs the user out. It resets the name text and header image to
 * defaults, clears every entry in MainActivity's userInfo preferences and then calls
 * ApiClient.logout.
 */
package com.torlenor.chaweizhang;

import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.torlenor.chaweizhang.utils.ApiClient;

class LogoutClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	private final SHARE_MEDIA media;

	LogoutClickListener(MainActivity mainActivity, SHARE_MEDIA shareMedia) {
		activity = mainActivity;
		this.media = shareMedia;
	}

	public void onClick(DialogInterface dialog, int which) {
		com.umeng.socialize.db.a.c(MainActivity.context, media);
		MainActivity.tvName.setText("未登录");
		MainActivity.ibHeader.setImageResource(R.drawable.header);
		// commit writes synchronously, so the cleared preferences are saved before
		// ApiClient.logout is called.
		MainActivity.userInfo.edit().clear().commit();
		ApiClient.logout(activity.getApplicationContext());
	}
}
