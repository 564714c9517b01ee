/*
 * Each of the five methods forwards one fixed name to d(String) on the object returned by
 * com.umeng.socom.b.a(context) and returns the int result unchanged.
 */
package com.umeng.socom.a;

import android.content.Context;

public class c {

	public static int a(Context localContext)
	{
	    return com.umeng.socom.b.a(localContext).d("umeng_common_network_break_alert");
	}
	
	public static int b(Context localContext)
	{
	    return com.umeng.socom.b.a(localContext).d("umeng_common_action_pause");
	}
	
    public static int c(Context localContext)
    {
        return com.umeng.socom.b.a(localContext).d("umeng_common_action_continue");
    }

    public static int d(Context localContext)
    {
        return com.umeng.socom.b.a(localContext).d("umeng_common_download_notification_prefix");
    }

    public static int e(Context localContext)
    {
        return com.umeng.socom.b.a(localContext).d("umeng_common_download_failed");
    }

}
