/*
 * Click handler that closes the shared province popup window held by WYApplication, if it is
 * currently showing.
 */
package com.torlenor.chaweizhang;

import android.view.View;

class ProvinceClickListener implements View.OnClickListener {
	final MainActivity activity;

	ProvinceClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public void onClick(View view) {
		if (WYApplication.proPopupWindow.isShowing()) {
			WYApplication.proPopupWindow.dismiss();
		}
	}
}
