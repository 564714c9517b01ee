// Stand-in for Umeng's social SDK (sign-in and share with one local account per platform): not the real SDK.
package com.umeng.socialize.bean;

/** 分享、上传结果所属的对象; 应用不读它的内容 */
public class SocializeEntity {
}
