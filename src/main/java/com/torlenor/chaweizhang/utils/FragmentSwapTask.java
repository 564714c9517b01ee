/*
 * A Runnable that flipOutAndSwitchFragment posts after the flip-out delay; it replaces the
 * fragment_main container's content and then re-enables MainActivity's set button.
 */
package com.torlenor.chaweizhang.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.torlenor.chaweizhang.MainActivity;
import com.torlenor.chaweizhang.R;

class FragmentSwapTask implements Runnable {

	private final FragmentManager fragmentManager;

	private final Fragment fragment;

	FragmentSwapTask(FragmentManager fragmentManager, Fragment fragment) {
		this.fragmentManager = fragmentManager;
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// commitAllowingStateLoss lets the delayed commit go through even if the activity saved
		// its state during the delay, where commit would throw.
		fragmentManager.beginTransaction().replace(R.id.fragment_main, fragment).commitAllowingStateLoss();
		MainActivity.imageButtonSet.setEnabled(true);
	}
}
