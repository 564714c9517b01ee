/*
 * Receives the result of a QQ single sign-on through Tencent's IUiListener callbacks and reports
 * it to an optional UMAuthListener as SHARE_MEDIA.QQ events. On success it uploads the token built
 * from the JSON reply and passes the reply to db.a.a. When bean.c.o() returns QQ, it also passes
 * the openid. It then hands the caller a Bundle. All three callbacks call addOauthData only while
 * the shared static flag UMQQSsoHandler.q is set and o is non-null, then clear the flag.
 */
package com.umeng.socialize.controller;

import android.os.Bundle;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

import org.json.JSONObject;

class QQSsoAuthListener
  implements IUiListener
{
  final UMQQSsoHandler qqSsoHandler;
  private final SocializeListeners.UMAuthListener authListener;

  QQSsoAuthListener(UMQQSsoHandler paramUMQQSsoHandler, SocializeListeners.UMAuthListener paramUMAuthListener)
  {
    this.qqSsoHandler = paramUMQQSsoHandler;
    this.authListener = paramUMAuthListener;
  }

  public void onCancel()
  {
    Log.d("UMQQSsoHandler", "cancel");
    UMQQSsoHandler.n();
    if (this.authListener != null)
      this.authListener.onCancel(SHARE_MEDIA.QQ);
    // Cancel reports status 0. Clearing q means a later callback on any listener sharing the flag
    // will not report again until q is set elsewhere.
    if ((UMQQSsoHandler.q) && (this.qqSsoHandler.o != null))
    {
      this.qqSsoHandler.o.addOauthData(UMQQSsoHandler.mActivity, SHARE_MEDIA.QQ, 0);
      UMQQSsoHandler.q = false;
    }
  }

  public void onComplete(JSONObject paramJSONObject)
  {
    Log.d("UMQQSsoHandler", "QQ SSO 授权成功!");
    UMQQSsoHandler.uploadToken(this.qqSsoHandler, UMQQSsoHandler.mActivity, UMQQSsoHandler.getTokenInfo(this.qqSsoHandler, paramJSONObject));
    com.umeng.socialize.db.a.a(UMQQSsoHandler.mActivity, paramJSONObject);
    SHARE_MEDIA localSHARE_MEDIA = com.umeng.socialize.bean.c.o();
    if ((localSHARE_MEDIA != null) && (localSHARE_MEDIA == SHARE_MEDIA.QQ))
    {
      // optString with an empty default means a reply without openid gives an empty string instead
      // of throwing.
      String str2 = paramJSONObject.optString("openid", "");
      com.umeng.socialize.db.a.a(UMQQSsoHandler.mActivity, localSHARE_MEDIA, str2);
    }
    if ((UMQQSsoHandler.q) && (this.qqSsoHandler.o != null))
    {
      // Success is the only path that reports status 1.
      this.qqSsoHandler.o.addOauthData(UMQQSsoHandler.mActivity, SHARE_MEDIA.QQ, 1);
      UMQQSsoHandler.q = false;
    }
    if (this.authListener != null)
    {
      // Missing keys become empty strings, and the Bundle's uid is taken from openid.
      String str3 = paramJSONObject.optString("access_token", "");
      String str4 = paramJSONObject.optString("openid", "");
      String str5 = paramJSONObject.optString("expires_in", "");
      Bundle localBundle = new Bundle();
      localBundle.putString("uid", str4);
      localBundle.putString("access_token", str3);
      localBundle.putString("expires_in", str5);
      // On success n() runs only when a listener exists, whereas cancel and error always call it.
      UMQQSsoHandler.n();
      this.authListener.onComplete(localBundle, SHARE_MEDIA.QQ);
    }
  }

  public void onError(UiError paramUiError)
  {
    Log.d("UMQQSsoHandler", "授权失败! ==> errorCode = " + paramUiError.errorCode + ", errorMsg = " + paramUiError.errorMessage + ", detail = " + paramUiError.errorDetail);
    UMQQSsoHandler.n();
    if (this.authListener != null)
      this.authListener.onError(new com.umeng.socialize.a.a(paramUiError.errorCode, paramUiError.errorDetail), SHARE_MEDIA.QQ);
    if ((UMQQSsoHandler.q) && (this.qqSsoHandler.o != null))
    {
      this.qqSsoHandler.o.addOauthData(UMQQSsoHandler.mActivity, SHARE_MEDIA.QQ, 0);
      UMQQSsoHandler.q = false;
    }
  }

}
