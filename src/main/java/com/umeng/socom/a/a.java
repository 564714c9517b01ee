/*
 * Each static method calls com.umeng.socom.b.a with the context, then calls a(String) on the
 * result with one fixed name, and returns that int. The seven methods differ only in the name they
 * pass. Callers get the int directly, with no caching here.
 */
package com.umeng.socom.a;

import android.content.Context;

public class a {

    public static int a(Context localContext)
    {
        return com.umeng.socom.b.a(localContext).a("umeng_common_description");
    }

    public static int b(Context localContext)
    {
        return com.umeng.socom.b.a(localContext).a("umeng_common_progress_text");
    }
 
    public static int c(Context localContext)
    {
        return com.umeng.socom.b.a(localContext).a("umeng_common_progress_bar");
    }

    public static int d(Context localContext)
    {
        return com.umeng.socom.b.a(localContext).a("umeng_common_title");
    }

    public static int e(Context localContext)
    {
        return com.umeng.socom.b.a(localContext).a("umeng_common_appIcon");
    }

    public static int f(Context localContext)
    {
        return com.umeng.socom.b.a(localContext).a("umeng_common_rich_notification_continue");
    }

    public static int g(Context localContext)
    {
        return com.umeng.socom.b.a(localContext).a("umeng_common_rich_notification_cancel");
    }

}
