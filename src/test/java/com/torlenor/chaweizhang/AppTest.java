package com.torlenor.chaweizhang;

import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Starts the app as the user does (AppStart) for each test; the app's statics outlive one test, so they start afresh. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void freshStatics() {
		WYApplication.firstIn = true;
		WYApplication.loading = false;
		WYApplication.setAddCar(false);
		WYApplication.updateCar = false;
		WYApplication.detailBack = false;
		WYApplication.setPageIndex(0);
		MainActivity.isFreshing = false;
	}

	/** Taps the icon, waits for the splash, and gives the phone one location fix (Shanghai). */
	protected MainActivity startApp() throws Exception {
		MainActivity main = AppStart.splashHandsOver(AppStart.startLauncher());
		AppStart.locationFix(main, 31.23, 121.47);
		return main;
	}

	protected static void tap(View view) {
		view.performClick();
		AppStart.idleFor(400);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
