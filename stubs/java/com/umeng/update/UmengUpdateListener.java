// Stand-in for Umeng's update SDK: not the real SDK.
package com.umeng.update;

public interface UmengUpdateListener {

	/** updateStatus: d.NO_UPDATE 表示没有新版本 */
	void onUpdateReturned(int updateStatus, UpdateResponse updateResponse);
}
