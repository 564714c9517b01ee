/*
 * Signs the user in through the Umeng social SDK with Sina Weibo or QZone. Each button first
 * checks the network, then disables both buttons and starts OAuth with a LoginAuthListener.
 * getUserInfo fetches the profile into a LoginDataListener. onActivityResult must forward SSO
 * results to the handler registered for that request code, or the SSO flow never completes.
 */
package com.torlenor.chaweizhang;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.torlenor.chaweizhang.utils.CommonUtils;

public class LoginActivity extends Activity{

	@ViewInject(R.id.login_sina) Button btnSina;
	@ViewInject(R.id.login_qq) Button btnQQ;

	SharedPreferences sp;
	/**
	 * Built at field initialisation under the "com.umeng.login" descriptor, so it exists before
	 * onCreate registers the SSO handlers.
	 */
	UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login", RequestType.SOCIAL);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);

		// Both handlers are registered on the same config; the QZone one takes this activity.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSsoHandler(new QZoneSsoHandler(this));

		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
	}

	@OnClick(R.id.login_ib_cancle) public void loginCancleClick(View view){
		finish();
	}

	@OnClick(R.id.login_sina) public void loginSinaClick(View view){
		if (!CommonUtils.isNetworkConnected(this)) {
			CommonUtils.showToast(this, "网络不可用了");
			return ;
		}

		// Both buttons are disabled so a second tap cannot start a parallel authorisation.
		btnQQ.setEnabled(false);
		btnSina.setEnabled(false);
		doAuth(SHARE_MEDIA.SINA);
	}

	@OnClick(R.id.login_qq) public void loginQQClick(View view){
		if (!CommonUtils.isNetworkConnected(this)) {
			CommonUtils.showToast(this, "网络不可用了");
			return ;
		}

		btnQQ.setEnabled(false);
		btnSina.setEnabled(false);
		doAuth(SHARE_MEDIA.QZONE);
	}

	private void doAuth(SHARE_MEDIA platform){
		mController.doOauthVerify(this, platform, new LoginAuthListener(this, platform));
	}

	/**
	 * The profile for the given platform is delivered to a LoginDataListener built with this
	 * activity and that platform.
	 */
	protected void getUserInfo(SHARE_MEDIA platform){
		mController.getPlatformInfo(this, platform, new LoginDataListener(this, platform));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null handler means the result did not come from an SSO request, so nothing is
		// forwarded.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
