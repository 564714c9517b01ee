/*
 * Shows the installed app version on an about page and closes when the cancel button is tapped. It
 * reports page start and end to MobclickAgent as the activity resumes and pauses. It also
 * overrides startActivity so that a mailto intent with no installed app to handle it is quietly
 * dropped.
 */
package com.torlenor.chaweizhang;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AboutUsActivity extends Activity {
	@ViewInject(R.id.textViewVersion) TextView tvVersion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		ViewUtils.inject(this);

		// The version comes from this app's own PackageInfo; if the lookup fails, the text view
		// simply keeps its layout text.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
			// For a versionName of "1.2" the label reads "V 1.2".
			tvVersion.setText("V "+info.versionName);
		} catch (NameNotFoundException e) {
		}

	}

	@OnClick(R.id.person_ib_cancle) public void personCancleClick(View v){
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		 MobclickAgent.onPageStart("AboutUsActivity");
		 MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AboutUsActivity");
        MobclickAgent.onPause(this);
	}
	
	@Override
	public void startActivity(Intent intent) {
		// skip mailto intents that no installed app can handle
		if (intent.toString().indexOf("mailto")!=-1) {
			List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
			if (list == null || list.size() == 0) {
				return;
			}
		}
		// Non-mailto intents, and mailto intents that at least one activity resolves, go through
		// unchanged.
		super.startActivity(intent);
	}
}
