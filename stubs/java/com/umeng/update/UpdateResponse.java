// Stand-in for Umeng's update SDK: not the real SDK.
package com.umeng.update;

public class UpdateResponse {

	public final boolean hasUpdate;

	public UpdateResponse(boolean hasUpdate) {
		this.hasUpdate = hasUpdate;
	}
}
