// Stand-in for Umeng's social SDK (sign-in and share with one local account per platform): not the real SDK.
package com.umeng.socialize.media;

import android.content.Context;

/** 分享的图片(地址) */
public class UMImage implements UMediaObject {

	private final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "图片 " + url;
	}
}
