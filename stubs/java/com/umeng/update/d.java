// Stand-in for Umeng's update SDK (obfuscated entry class com.umeng.update.d): an update service that always
// answers that there is no newer version; not the real SDK.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class d {

	public static final int NO_UPDATE = 1;

	private static UmengUpdateListener listener;

	/** 启动时的自动检查 */
	public static void b(Context context) {
		answer();
	}

	/** 用户要求的检查 */
	public static void a(Context context) {
		answer();
	}

	/** 设置(或用 null 删除)结果监听器 */
	public static void a(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/** 调用返回后在主线程回答"没有新版本", 给那时设置着的监听器 */
	private static void answer() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(NO_UPDATE, new UpdateResponse(false));
				}
			}
		});
	}
}
