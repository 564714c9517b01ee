/*
 * Handles the result of a token upload as a SocializeClientListener. The no-argument a() only logs
 * the start, and a(int, SocializeEntity) stores the token from the constructor-supplied tokenInfo
 * once the upload succeeds.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class QQTokenUploadListener
  implements SocializeListeners.SocializeClientListener
{
  private final Context context;
  final UMQQSsoHandler qqSsoHandler;
  private final com.umeng.socialize.bean.d tokenInfo;

  QQTokenUploadListener(UMQQSsoHandler paramUMQQSsoHandler, com.umeng.socialize.bean.d paramTokenInfo, Context paramContext)
  {
    this.qqSsoHandler = paramUMQQSsoHandler;
    this.tokenInfo = paramTokenInfo;
    this.context = paramContext;
  }

  public void a()
  {
    Log.d("UMQQSsoHandler", "#### QQ TOKEN UPLOAD.");
  }

  public void a(int paramInt, SocializeEntity paramSocializeEntity)
  {
    // Any status other than 200, or a null tokenInfo, is ignored without logging.
    if ((paramInt == 200) && (this.tokenInfo != null))
    {
      String str1 = this.tokenInfo.a();
      SHARE_MEDIA localSHARE_MEDIA = SHARE_MEDIA.convertToEmun(this.tokenInfo.mPaltform);
      // Nothing is stored when mPaltform does not map to a SHARE_MEDIA or tokenInfo.a() is empty.
      // Otherwise a() is saved with the literal string "null", followed by mUsid.
      if ((localSHARE_MEDIA != null) && (!TextUtils.isEmpty(str1)))
      {
        com.umeng.socialize.db.a.a(this.context, localSHARE_MEDIA, str1, "null");
        String str2 = this.tokenInfo.mUsid;
        com.umeng.socialize.db.a.a(this.context, localSHARE_MEDIA, str2);
      }
      Log.d("UMQQSsoHandler", "##### QQ TOKEN UPLOAD DONE.");
    }
  }
}
