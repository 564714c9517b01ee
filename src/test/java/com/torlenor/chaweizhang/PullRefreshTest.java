/*
 * Tests pull-to-refresh on a car's detail list with synthetic touch events. `openDetail` stores
 * one car, with Shanghai as its query city or with no city, starts the app and taps the car's
 * page. `drag` then pulls the list down. Each test waits for the header's top padding to go
 * negative, meaning the header has gone back, and counts Shanghai queries recorded by
 * `StubServer`.
 */
package com.torlenor.chaweizhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torlenor.chaweizhang.Fragment.FragmentViolation;
import com.torlenor.chaweizhang.Fragment.FragmentViolationDetail;
import com.torlenor.chaweizhang.dao.CarCityInfo;
import com.torlenor.chaweizhang.dao.CarInfo;

import org.junit.Test;

import stubs.server.StubServer;

public class PullRefreshTest extends AppTest {

	private static void touch(View view, int action, int y) {
		long now = SystemClock.uptimeMillis();
		// Each event uses the current uptime for its down and event time, at x = 200.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 200, y, 0));
	}

	private static void drag(View list, int toY) {
		touch(list, MotionEvent.ACTION_DOWN, 100);
		// For `toY` = 500 this sends a down at 100, moves at 150, 200, …, 500 (eight moves), then
		// an up at 500.
		for (int y = 150; y <= toY; y += 50) {
			touch(list, MotionEvent.ACTION_MOVE, y);
		}
		touch(list, MotionEvent.ACTION_UP, toY);
	}

	private static long queries() {
		// Counts only violation queries for the Shanghai city code.
		return StubServer.requests.stream().filter(r -> r.contains("/violation/query") && r.contains("city=SH")).count();
	}

	/** Stores the car (with Shanghai as its query city, or none), starts the app and opens the car's details. */
	private PullToRefreshExpandableListView openDetail(boolean withCity) throws Exception {
		CarInfo car = new CarInfo();
		car.setCarCode("沪A12345");
		car.setCarType("02");
		car.setCarEngine("E7261453");
		car.setCarVin("LSVAG2180E2109876");
		car.setCarRegist("310012345678");
		WYApplication.carHelper.insertCar(car);
		if (withCity) {
			CarCityInfo city = new CarCityInfo();
			city.setCarCode("沪A12345");
			city.setProvinceCode("SH");
			city.setCityCode("SH");
			WYApplication.carCityHelper.insertCarCity(city);
		}
		startApp();
		// The tap goes to the first child of the first car item's view, which opens that car's
		// details.
		tap(((ViewGroup) FragmentViolation.violationItems.get(0).getView()).getChildAt(0));
		return FragmentViolationDetail.rootView.findViewById(R.id.pull_refresh_expandable_list);
	}

	// Pull to refresh
	@Test
	public void pullingTheDetailsQueriesTheServerAndShowsTheNewRows() throws Exception {
		PullToRefreshExpandableListView list = openDetail(true);
		View root = FragmentViolationDetail.rootView;
		View head = list.getChildAt(0);
		assertEquals(0, list.getExpandableListAdapter().getGroupCount());
		drag(list, 500);
		// Right after release the header is fully shown, with zero top padding, while the query
		// runs.
		assertEquals(0, head.getPaddingTop());
		AppStart.waitFor(() -> head.getPaddingTop() < 0);
		// One query is sent, and the toast reports three new violations from the stub server.
		assertEquals(1, queries());
		assertEquals("更新违章3条", toast());
		AppStart.idleFor(100);
		assertEquals(View.GONE, root.findViewById(R.id.empty_prompt).getVisibility());
		StringBuilder texts = new StringBuilder();
		AppStart.collectTexts(list, texts);
		assertTrue(texts.toString(), texts.toString().contains("[上海]延安高架路近江苏路"));
	}

	// Pull to refresh with nothing to query: a car without a query city, or while a query is loading
	@Test
	public void pullWithNothingToQueryLetsTheHeaderGoBack() throws Exception {
		PullToRefreshExpandableListView list = openDetail(false);
		View head = list.getChildAt(0);
		drag(list, 500);
		AppStart.waitFor(() -> head.getPaddingTop() < 0);
		// Marks a query as loading, so the second pull must also leave the header going back
		// without sending a request.
		WYApplication.loading = true;
		drag(list, 500);
		AppStart.waitFor(() -> head.getPaddingTop() < 0);
		assertEquals(0, queries());
	}
}
