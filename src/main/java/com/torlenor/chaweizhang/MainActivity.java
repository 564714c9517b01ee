/*
 * Main screen that hosts a slide-out settings panel, a fragment container and a location label.
 * onCreate injects the views, loads two preference files, shows the app version, puts a
 * FragmentViolation into the container, builds the shared province popup, checks the network and
 * starts locating. Each network-provider fix is sent as an HTTP GET to a reverse-geocoding
 * service, and LocationCallback handles the reply. Many fields are static so handlers and
 * updateUserInfo can reach them, which means they are usable only after onCreate has run. Back
 * presses first close the panel, then unwind fragment states flagged in WYApplication, then
 * require a double press to exit.
 */
package com.torlenor.chaweizhang;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSsoHandler;
import com.torlenor.chaweizhang.Fragment.FragmentAddCar;
import com.torlenor.chaweizhang.Fragment.FragmentViolation;
import com.torlenor.chaweizhang.Fragment.FragmentViolationDetail;
import com.torlenor.chaweizhang.adapter.ProvinceCodePopupAdapter;
import com.torlenor.chaweizhang.utils.CommonUtils;

import java.io.File;
import java.util.List;

public class MainActivity extends FragmentActivity implements LocationListener {

	/**
	 * Filled by ViewUtils.inject in onCreate; initPopupWindow also publishes it as
	 * WYApplication.root and uses it as the popup anchor.
	 */
	@ViewInject(R.id.slideHolder)
	private static SlideHolder mSlideHolder;

	@ViewInject(R.id.fragment_main)
	private FrameLayout fMain;
	
	@ViewInject(R.id.textViewName)
	static TextView tvName;

	@ViewInject(R.id.imageButtonSet)
	public static ImageButton imageButtonSet;
	@ViewInject(R.id.circularImageHeader)
	static CircularImage ibHeader;
	@ViewInject(R.id.textViewLocation)
	static TextView mTextViewLocation;
	@ViewInject(R.id.imageViewLocation)
	static ImageView ivLocation;
	@ViewInject(R.id.clear_loadingProgressBar)
	ProgressBar mClearLoading;
	@ViewInject(R.id.textView_version)
	TextView mVersion;

	/**
	 * While true, setLocationClick ignores clicks; it is set once a refresh has been started.
	 */
	static boolean isFreshing = false;
	private LocationManager lm;
	protected boolean timeOut = true;
	/**
	 * Time of the last back press that reached the exit branch, compared against a 2000 ms window.
	 */
	long oldTime = 0;
	static SharedPreferences sp, userInfo;
	static Animation locationAnimation;
	static MainActivity context;
	/**
	 * Created when the class loads, so checkNetWork can post -11 to it even before any location
	 * work starts.
	 */
	public static Handler locationHandler = new LocationMessageHandler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Assigned first because checkNetWork and the static updateUserInfo read this static
		// reference.
		context = this;
		ViewUtils.inject(this);
		userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		sp = getSharedPreferences("city", Context.MODE_PRIVATE);
		locationAnimation = AnimationUtils.loadAnimation(this,
				R.anim.location_rotate);
		// The rotation shows that locating is in progress; checkNetWork clears it when there is no
		// network.
		if (locationAnimation != null) {
			ivLocation.startAnimation(locationAnimation);
		}
		try {
			mVersion.setText("V "
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
		}
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.onError(this);
		mSlideHolder.setDirection(-1);
		mSlideHolder.setEnabled(false);

		// replace keeps exactly one fragment in fragment_main.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_main, new FragmentViolation()).commit();
		// Must run in onCreate because onPause and changeState dereference
		// WYApplication.proPopupWindow unconditionally.
		initPopupWindow();
		WYApplication.proHandler = new StateHandler(this);
		// The result is ignored here: on failure only the toast, label and handler message happen,
		// and initLocationView below still runs.
		checkNetWork();
		com.umeng.update.d.b(context);//自动更新版本
		initLocationView();
	}

	@OnClick(R.id.imageButtonSet)
	public void setClick(View v) {
		mSlideHolder.toggle();
	}

	/**
	 * update location
	 * 
	 * @param v
	 */
	@OnClick(R.id.textViewLocation)
	public void setLocationClick(View v) {
		if (isFreshing) {
			return;
		}
		if (locationAnimation != null) {
			ivLocation.startAnimation(locationAnimation);
		}
		// A refresh re-registers for location updates only when the network is up; otherwise
		// checkNetWork has already reset the label.
		if (checkNetWork()) {
			initLocationView();
			isFreshing = true;
		}

	}

	@OnClick(R.id.circularImageHeader)
	public void setHeaderClick(View v) {
		// A missing platName counts as "mobile", so users who are not logged in through sina or qq
		// are sent to the login screen.
		final String platName = userInfo.getString("platName", "mobile");
		if ("sina".equals(platName)) {
			logOut(SHARE_MEDIA.SINA);
		} else if ("qq".equals(platName)) {
			logOut(SHARE_MEDIA.QZONE);
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	/**
	 * user login out
	 * 
	 * @param platName
	 */
	private void logOut(final SHARE_MEDIA platName) {
		// Only the positive button acts, through LogoutClickListener; the negative button just
		// closes the dialog.
		new AlertDialog.Builder(MainActivity.this).setMessage("确定退出登录？")
				.setPositiveButton("确定",  new LogoutClickListener(this, platName))
				.setNegativeButton("取消", null).setCancelable(true).show();
	}

	/**
	 * 赏个好评
	 * 
	 * @param v
	 */
	@OnClick(R.id.btn_set_love_us)
	public void setLoveUsClick(View v) {
		Uri uri = Uri.parse("market://details?id=com.torlenor.chaweizhang");
		startActivity(new Intent(Intent.ACTION_VIEW, uri));

	}
	
	/**
	 * Any intent whose string form contains "market" is started only if some activity resolves it;
	 * otherwise it is silently dropped, which avoids a crash. For example, the store link from
	 * setLoveUsClick does nothing on a device with no store app. All other intents pass straight
	 * through.
	 */
	@Override
	public void startActivity(Intent intent) {
		if (intent.toString().indexOf("market") != -1) {
			boolean isCanRun = false;
			List<ResolveInfo> resolveInfos = getPackageManager()
					.queryIntentActivities(intent, 0);
			if (resolveInfos == null) {
				isCanRun = false;
			} else {
				if (resolveInfos.size() == 0) {
					isCanRun = false;
				} else {
					isCanRun = true;
				}
			}
			if (isCanRun) {
				super.startActivity(intent);
			} else {
				return;
			}
		} else {
			super.startActivity(intent);
		}
	}

	@OnClick(R.id.btn_set_replay)
	public void setReplayClick(View v) {
		startActivity(new Intent(this, UserReplayActivity.class));
	}
	
	@OnClick(R.id.btn_set_clear)
	public void setClearClick(View v) {
		if (!CommonUtils.isNetworkConnected(MainActivity.this)) {
			CommonUtils.showToast(MainActivity.this, "网络不可用了");
		} else {
			// The progress bar is shown before the update calls, and the listener gets this
			// activity.
			mClearLoading.setVisibility(View.VISIBLE);
			com.umeng.update.d.a(this);
			com.umeng.update.d.a(new UpdateListener(this));
		}
	}	

	@OnClick(R.id.btn_set_about_us)
	public void setAboutUsClick(View v) {
		startActivity(new Intent(this, AboutUsActivity.class));
	}
	
	/**
	 * Returns false after a toast, stopping the animation, setting the label to a failure text and
	 * posting -11 to locationHandler; returns true when connected.
	 */
	private boolean checkNetWork() {
		if (!CommonUtils.isNetworkConnected(context)) {
			CommonUtils.showToast(context, "网络不能用了!");
			if (locationAnimation != null) {
				ivLocation.clearAnimation();
			}
			mTextViewLocation.setText("定位失败");
			locationHandler.sendEmptyMessage(-11);
			return false;
		}
		return true;
	}
	
	
	
	/**
	 * Registers for network-provider updates at most every 300000 ms (5 minutes) or 500 m of
	 * movement. Any exception is swallowed, and the timeout thread is started either way, so the
	 * label is reset even when no fix arrives.
	 */
	private void initLocationView() {
		mTextViewLocation.setText("定位中…");
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		try {
			lm.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 300000,
					500, this);
		} catch (Exception e) {
			// 定位不支持
		}
		//定位超时检测
		new TimeoutThread(this).start();
		//显示用户名和头像
		updateUserInfo();
	}

	/**
	 * Static so other screens can refresh the name and avatar; it relies on tvName, userInfo and
	 * context set in onCreate. A stored avatar URI is loaded through BitmapUtils with a cache path
	 * in the cache directory, otherwise the default header drawable is shown.
	 */
	static void updateUserInfo() {
		tvName.setText(userInfo.getString("userName", "未登录"));
		String userHeader = userInfo.getString("userHeader", null);
		if (userHeader != null) {
			new BitmapUtils(context, context.getCacheDir()
					+ File.separator + "userHeader.png").display(ibHeader,
					userHeader);
		} else {
			ibHeader.setImageResource(R.drawable.header);
		}
	}

	@Override
	protected void onDestroy() {
		// lm is set by initLocationView, which onCreate always calls, so it is non-null here.
		lm.removeUpdates(this);
		// commit writes synchronously, so the firstIn flag is saved before the activity goes away.
		WYApplication.carInfoSP.edit().putBoolean("firstIn", true)
		.commit();
		com.umeng.update.d.a((com.umeng.update.UmengUpdateListener) null);//删除监听器
		WYApplication.firstIn = true;
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(Location location) {
		// The query is built from latitude then longitude; the 5000 ms HttpUtils timeout bounds
		// the request, and the callback also gets the raw location.
		String url = "http://api.map.baidu.com/geocoder?location="
				+ location.getLatitude() + "," + location.getLongitude()
				+ "&output=json&key=YOUR_BAIDU_MAP_KEY";
		HttpUtils utils = new HttpUtils(5000);
		utils.send(HttpRequest.HttpMethod.GET, url, new LocationCallback(this, location));
	}

	@Override
	public void onProviderDisabled(String arg0) {
	}

	@Override
	public void onProviderEnabled(String arg0) {
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}

	/**
	 * The popup spans the full width and wraps its height; as a focusable window with a background
	 * drawable it closes on back and on touches outside it.
	 */
	public void initPopupWindow() {
		WYApplication.root = mSlideHolder;
		View contentView = this.getLayoutInflater().inflate(
				R.layout.popup_province, null);
		GridView gv = (GridView) contentView.findViewById(R.id.grid_pro);
		gv.setAdapter(new ProvinceCodePopupAdapter(this));
		WYApplication.proPopupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		WYApplication.proPopupWindow.setFocusable(true);
		WYApplication.proPopupWindow.setAnimationStyle(R.style.poputAnimate);
		WYApplication.proPopupWindow
				.setBackgroundDrawable(new BitmapDrawable());
		View cancel_btn = contentView.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new ProvinceClickListener(this));

	}

	/**
	 * Toggles the province popup, anchoring it to the bottom of the slide holder when showing.
	 */
	final void changeState() {
		if (WYApplication.proPopupWindow.isShowing()) {
			WYApplication.proPopupWindow.dismiss();
		} else {
			WYApplication.proPopupWindow.showAtLocation(mSlideHolder,
					Gravity.BOTTOM, 0, 0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key toggles the panel but is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			mSlideHolder.toggle();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (WYApplication.proPopupWindow.isShowing()) {
			WYApplication.proPopupWindow.dismiss();
		}
		MobclickAgent.onPageEnd("MainActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// An open panel is closed first. Otherwise the detail, add-car and update-car flags are
		// checked in that order, and the first one set flips back to FragmentViolation and is
		// cleared. With no flag set, presses at 10000 ms and 11500 ms exit (1500 < 2000); a second
		// press at 12500 ms would only toast again.
		if(mSlideHolder.isOpened()){
			mSlideHolder.toggle();
			return;
		}
		if (WYApplication.detailBack) {
			CommonUtils.flipOutAndSwitchFragment(getApplicationContext(), FragmentViolationDetail.rootView, new FragmentViolation(), getSupportFragmentManager(), null);
			WYApplication.detailBack = false;
		} else if (WYApplication.isAddCar()) {
			CommonUtils.flipOutAndSwitchFragment(getApplicationContext(), FragmentAddCar.rootView, new FragmentViolation(), getSupportFragmentManager(), null);
			WYApplication.setAddCar(false);
		} else if(WYApplication.updateCar){
			CommonUtils.flipOutAndSwitchFragment(getApplicationContext(), FragmentAddCar.rootView, new FragmentViolation(), getSupportFragmentManager(), null);
			WYApplication.updateCar = false;
		}else {
			long time = System.currentTimeMillis();
			if (time - oldTime < 2000) {
				finish();
			} else {
				Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT)
						.show();
				oldTime = time;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
		// The sharing controller's configuration returns the SSO handler for this request code, or
		// null when the result is not an SSO login, in which case nothing more is done.
		UMSsoHandler ssoHandler = FragmentViolationDetail.mController.getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
 

}
