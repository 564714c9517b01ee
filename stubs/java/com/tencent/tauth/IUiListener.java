// Stand-in for Tencent's open SDK listener (com.tencent.tauth), as the app's QQSsoAuthListener implements it; not the real SDK.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {

	void onComplete(JSONObject response);

	void onError(UiError error);

	void onCancel();
}
