// Stand-in for Umeng's analytics SDK (obfuscated entry class as MainActivity and ProvincesActivity call it): records nothing, not the real SDK.
package com.umeng.analytics;

import android.content.Context;

public class a_2 {

	/** 是否统计 Activity 页面 */
	public static void a(boolean openActivityDurationTrack) {
	}

	/** 上报出错记录 */
	public static void c(Context context) {
	}

	/** 页面开始 */
	public static void a(String page) {
	}

	/** 页面结束 */
	public static void b(String page) {
	}

	/** onResume */
	public static void b(Context context) {
	}

	/** onPause */
	public static void a(Context context) {
	}
}
