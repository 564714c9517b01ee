/*
 * Robolectric tests of the account flows: signing in with either login button, signing out through
 * a confirm dialog, checking for an update, and all of these with no network. StubServer records
 * the bind and unbind requests the app sends, so tests wait on its lists rather than on fixed
 * delays; ShadowToast and ShadowAlertDialog expose what the user saw.
 */
package com.torlenor.chaweizhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

public class AccountTest extends AppTest {

	/**
	 * Tapping the avatar while signed out must start LoginActivity; the intent is returned so the
	 * caller can launch it.
	 */
	private Intent openLogin(MainActivity main) {
		tap(main.findViewById(R.id.circularImageHeader));
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		return login;
	}

	/**
	 * bindings is the running total of bind requests, so a second sign-in in the same test passes
	 * 2.
	 */
	private LoginActivity signIn(Intent login, int button, int bindings) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		tap(activity.findViewById(button));
		AppStart.waitFor(() -> StubServer.bindings.size() == bindings);
		AppStart.idleFor(100);
		assertTrue(activity.isFinishing());
		return activity;
	}

	private static String name(MainActivity main) {
		return ((TextView) main.findViewById(R.id.textViewName)).getText().toString();
	}

	// Sign in
	@Test
	public void sinaAndQQSignInShowTheNameAndBindTheAccount() throws Exception {
		MainActivity main = startApp();
		Intent login = openLogin(main);
		signIn(login, R.id.login_sina, 1);
		assertEquals("本机用户 sina", name(main));
		assertEquals("sina", StubServer.bindings.get(0).get("plat_name"));
		assertEquals("local_sina", StubServer.bindings.get(0).get("uid"));
		// The same login intent is reused; the name shown switches to the second account.
		signIn(login, R.id.login_qq, 2);
		assertEquals("本机用户 qzone", name(main));
		assertEquals("qq", StubServer.bindings.get(1).get("plat_name"));
	}

	// Sign out
	@Test
	public void confirmedSignOutClearsTheUserAndUnbinds() throws Exception {
		MainActivity main = startApp();
		signIn(openLogin(main), R.id.login_sina, 1);
		// Once signed in, the avatar opens the sign-out confirmation instead of the login screen.
		main.findViewById(R.id.circularImageHeader).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出登录？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.waitFor(() -> StubServer.unbindings.size() == 1);
		assertEquals("未登录", name(main));
		// Signing out empties all of userInfo, and the final openLogin checks that the avatar
		// leads to login again.
		assertTrue(main.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getAll().isEmpty());
		openLogin(main);
	}

	// Check for update
	@Test
	public void updateCheckShowsProgressThenUpToDateToast() throws Exception {
		MainActivity main = startApp();
		// Reset so the latest toast is the one from this check.
		ShadowToast.reset();
		View progress = main.findViewById(R.id.clear_loadingProgressBar);
		main.findViewById(R.id.btn_set_clear).performClick();
		assertEquals(View.VISIBLE, progress.getVisibility());
		AppStart.idleFor(100);
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals("已是最新版本", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
	}

	// Sign in and update check without network
	@Test
	public void withoutNetworkSignInAndUpdateCheckOnlyWarn() throws Exception {
		MainActivity main = startApp();
		Intent login = openLogin(main);
		// Both connection types are marked disconnected and no network is active, so every online
		// action should stop at the warning.
		ShadowConnectivityManager net = shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE));
		for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
			net.setNetworkInfo(type, ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		net.setActiveNetworkInfo(null);
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		for (int button : new int[] {R.id.login_sina, R.id.login_qq}) {
			ShadowToast.reset();
			tap(activity.findViewById(button));
			assertEquals("网络不可用了", toast());
			// Exactly one toast per tap: the warning, with nothing else shown.
			assertEquals(1, ShadowToast.shownToastCount());
		}
		// Waits, then checks that nothing happened late: the activity is still open, the button
		// enabled, no binding recorded and the user still signed out.
		AppStart.idleFor(500);
		assertFalse(activity.isFinishing());
		assertTrue(activity.findViewById(R.id.login_sina).isEnabled());
		assertTrue(StubServer.bindings.isEmpty());
		assertEquals("未登录", name(main));
		ShadowToast.reset();
		tap(main.findViewById(R.id.btn_set_clear));
		assertEquals("网络不可用了", toast());
		assertEquals(View.GONE, main.findViewById(R.id.clear_loadingProgressBar).getVisibility());
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
