// Stand-in for Umeng's analytics SDK (MobclickAgent): records nothing, not the real SDK.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/** 是否统计 Activity 页面 */
	public static void openActivityDurationTrack(boolean track) {
	}

	/** 上报出错记录 */
	public static void onError(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
