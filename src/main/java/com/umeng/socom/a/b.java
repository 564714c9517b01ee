/*
 * Passes one fixed name to c(String) on the object returned by com.umeng.socom.b.a.
 */
package com.umeng.socom.a;

import android.content.Context;

public class b {

	public static int a(Context localContext)
	{
		  return com.umeng.socom.b.a(localContext).c("umeng_common_download_notification");
	}

}
