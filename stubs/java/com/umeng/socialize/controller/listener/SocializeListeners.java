// Stand-in for Umeng's social SDK (sign-in and share with one local account per platform): not the real SDK.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

import java.util.Map;

public class SocializeListeners {

	/** 登录(授权) */
	public interface UMAuthListener {
		void onStart(SHARE_MEDIA platform);

		/** bundle 里有 uid 和 access_token */
		void onComplete(Bundle bundle, SHARE_MEDIA platform);

		void onError(com.umeng.socialize.a.a error, SHARE_MEDIA platform);

		void onCancel(SHARE_MEDIA platform);
	}

	/** 用户资料: status 200 时 info 有 uid, access_token, screen_name, profile_image_url */
	public interface UMDataListener {
		void onStart();

		void onComplete(int status, Map<String, Object> info);
	}

	/** 分享 */
	public interface SnsPostListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}

	/** 上传: a() 开始, a(status, entity) 结束 */
	public interface SocializeClientListener {
		void a();

		void a(int status, SocializeEntity entity);
	}
}
