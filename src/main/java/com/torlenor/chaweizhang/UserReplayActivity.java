/*
 * Feedback screen whose views are bound by xUtils injection. Cancel simply finishes it. Send
 * checks connectivity and message length, then hands the contact and message to
 * ApiClient.sendFeedback and closes the screen. Page analytics start in onResume and end in
 * onPause under the same page name.
 */
package com.torlenor.chaweizhang;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.torlenor.chaweizhang.utils.ApiClient;
import com.torlenor.chaweizhang.utils.CommonUtils;

public class UserReplayActivity extends Activity {

	@ViewInject(R.id.send_et_linkman)
	EditText etLinkMan;
	@ViewInject(R.id.send_et_msg)
	EditText etMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_replay);
		// Must run after setContentView, so the annotated ids can be found in the inflated layout.
		ViewUtils.inject(this);
	}

	@OnClick(R.id.send_ib_cancle)
	public void cancleClick(View v) {
		finish();
	}

	@OnClick(R.id.send_ib_send)
	public void sendClick(View v) {
		if (!CommonUtils.isNetworkConnected(UserReplayActivity.this)) {
			CommonUtils.showToast(UserReplayActivity.this, "网络不可用了");
			return;
		}
		String msg = etMsg.getText().toString().trim();
		String linkMan = etLinkMan.getText().toString().trim();
		// Length is measured after trimming, so "   hello   " counts as 5 characters and is
		// rejected. The contact field is not checked and may be empty.
		if (msg.length() < 10) {
			CommonUtils.showToast(UserReplayActivity.this, "来一次不容易，多写几个呗");
			return;
		}
		// The thank-you toast appears before sendFeedback is called, whatever the request's
		// outcome.
		CommonUtils.showToast(UserReplayActivity.this, "感谢您的反馈，我们会做的更好！");
		ApiClient.sendFeedback(getApplicationContext(), linkMan, msg);
		finish();
	}


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("UserReplayActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UserReplayActivity");
		MobclickAgent.onPause(this);
	}

}
