// Stand-in for Umeng's social SDK (sign-in and share with one local account per platform): not the real SDK.
package com.umeng.socialize.media;

/** 分享给微信好友的内容: 图片和文字 */
public class WeiXinShareContent implements UMediaObject {

	private final UMImage image;
	private String shareContent;

	public WeiXinShareContent(UMImage image) {
		this.image = image;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	@Override
	public String toString() {
		return shareContent + " " + image;
	}
}
