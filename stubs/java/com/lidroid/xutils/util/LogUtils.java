// Stand-in for xUtils' LogUtils (com.lidroid.xutils), written for this app: not the real library.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	public static void d(String content) {
		Log.d("xUtils", content);
	}
}
