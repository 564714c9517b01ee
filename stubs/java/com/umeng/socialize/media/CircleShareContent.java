// Stand-in for Umeng's social SDK (sign-in and share with one local account per platform): not the real SDK.
package com.umeng.socialize.media;

/** 分享到微信朋友圈的内容: 图片和文字 */
public class CircleShareContent extends WeiXinShareContent {

	public CircleShareContent(UMImage image) {
		super(image);
	}
}
