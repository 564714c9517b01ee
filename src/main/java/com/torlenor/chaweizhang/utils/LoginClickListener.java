/*
 * A dialog button listener built by showLoginDialog that starts LoginActivity from the stored
 * context, whatever the which value.
 */
package com.torlenor.chaweizhang.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.torlenor.chaweizhang.LoginActivity;

class LoginClickListener implements DialogInterface.OnClickListener {

	private final Context context;

	LoginClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		context.startActivity(new Intent(context, LoginActivity.class));
	}
}
