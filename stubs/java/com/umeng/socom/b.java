// Stand-in for Umeng's common resource lookup (com.umeng.socom.b): finds the app's resource ids by name; not the real SDK.
package com.umeng.socom;

import android.content.Context;

public class b {

	private final Context context;

	private b(Context context) {
		this.context = context;
	}

	public static b a(Context context) {
		return new b(context);
	}

	/** id 资源 */
	public int a(String name) {
		return id(name, "id");
	}

	/** layout 资源 */
	public int c(String name) {
		return id(name, "layout");
	}

	/** string 资源 */
	public int d(String name) {
		return id(name, "string");
	}

	private int id(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
