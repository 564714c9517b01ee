/*
 * Checks the main pager screen against cars and violations stored before start-up: one page per
 * car plus a day page, the dot indicator, the detail view and its return, deleting a car, the
 * about and rate entries, and leaving with the back key. `saveCar` writes each car, its city and
 * numbered violations straight to the tables. `page` finds a car's page among the pager's attached
 * children, and `text` reads a `TextView` under a given root. `figuresReadApart` checks the
 * laid-out positions of a page's three figures.
 */
package com.torlenor.chaweizhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlenor.chaweizhang.Fragment.FragmentViolation;
import com.torlenor.chaweizhang.Fragment.FragmentViolationDetail;
import com.torlenor.chaweizhang.dao.CarCityInfo;
import com.torlenor.chaweizhang.dao.CarInfo;
import com.torlenor.chaweizhang.dao.TrafficViolation;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainScreenTest extends AppTest {

	/**
	 * Three plates used as the car codes in these tests.
	 */
	static final String CAR = "沪A12345", OTHER = "京B54321", THIRD = "苏E13579";

	/**
	 * Stores a type "02" car with one city and `violations` rows; row i has fine 100·i and 3·i
	 * points, so 2 rows give a fine of 300 and 6+3=9 points. The date string stays well formed
	 * only for i up to 9.
	 */
	static void saveCar(String code, String city, int violations) {
		CarInfo car = new CarInfo();
		car.setCarCode(code);
		car.setCarType("02");
		car.setCarEngine("E7261453");
		WYApplication.carHelper.insertCar(car);
		CarCityInfo carCity = new CarCityInfo();
		carCity.setCarCode(code);
		carCity.setProvinceCode(city);
		carCity.setCityCode(city);
		WYApplication.carCityHelper.insertCarCity(carCity);
		for (int i = 1; i <= violations; i++) {
			WYApplication.violationHelper.insertViolation(new TrafficViolation(code, city, "2014-01-0" + i + " 08:32:00", "延安路" + i, "违停" + i, 3 * i, 100 * i));
		}
	}

	/**
	 * Only pages currently attached to the pager are searched. Each child wraps the page root as
	 * its first child. A null plate finds the day page by its date view, and a plate with no
	 * attached page returns null.
	 */
	static View page(String carCode) {
		ViewPager pager = FragmentViolation.carPager;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View v = ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
			TextView code = v.findViewById(R.id.v_car_code);
			if (carCode == null ? v.findViewById(R.id.textview_date) != null : code != null && carCode.contentEquals(code.getText())) {
				return v;
			}
		}
		return null;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * A dot is current when its background was created from `feature_point_cur`.
	 */
	static boolean current(int dot) {
		View point = FragmentViolation.pointLayout.getChildAt(dot);
		return shadowOf(point.getBackground()).getCreatedFromResId() == R.drawable.feature_point_cur;
	}

	/** Count, fine and points each stand on one line, apart from each other (a gap between them), each over its label. */
	static void figuresReadApart(View page) {
		// Starting at `MIN_VALUE` lets the first figure pass the gap check. After that, each
		// figure's left edge must lie strictly right of the previous figure's right edge.
		int previousRight = Integer.MIN_VALUE;
		for (int id : new int[] {R.id.v_num, R.id.v_money, R.id.v_fen}) {
			TextView figure = page.findViewById(id);
			assertEquals(figure.getText() + " wraps", 1, figure.getLineCount());
			int[] at = new int[2];
			figure.getLocationInWindow(at);
			assertTrue(figure.getText() + " touches the figure before it", at[0] > previousRight);
			previousRight = at[0] + figure.getWidth();
			// The label is the second child of the figure's parent and must start at or below the
			// figure's bottom.
			View label = ((ViewGroup) figure.getParent()).getChildAt(1);
			assertTrue(label.getTop() >= figure.getBottom());
		}
	}

	// Main pager
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pagerShowsEachCarThenTheDayPage() throws Exception {
		saveCar(CAR, "SH", 2);
		saveCar(OTHER, "BJ", 0);
		saveCar(THIRD, "JS_SZ", 4);
		MainActivity main = startApp();
		ViewPager pager = FragmentViolation.carPager;
		// Three cars plus the day page make 4 pages.
		assertEquals(4, pager.getAdapter().getCount());
		View first = page(CAR);
		assertEquals("2", text(first, R.id.v_num));
		assertEquals("300", text(first, R.id.v_money));
		assertEquals("9", text(first, R.id.v_fen));
		assertEquals("0", text(page(OTHER), R.id.v_num));
		// `THIRD` has 4 violations, so its fine is 100+200+300+400 = 1000.
		assertEquals("1000", text(page(THIRD), R.id.v_money));
		for (String car : new String[] {CAR, OTHER, THIRD}) {
			figuresReadApart(page(car));
		}
		assertEquals(4, FragmentViolation.pointLayout.getChildCount());
		assertTrue(current(0));
		// Jumps without animation to the day page at index 3, which must move the current dot from
		// 0 to 3.
		pager.setCurrentItem(3, false);
		AppStart.idleFor(100);
		assertTrue(current(3));
		assertFalse(current(0));
		View day = page(null);
		assertTrue(text(day, R.id.textview_date).endsWith(new SimpleDateFormat("yyyy/MM/dd").format(new Date())));
		// The temperature is filled in asynchronously, so the test waits for the ℃ sign.
		AppStart.waitFor(() -> text(day, R.id.textview_tem).contains("℃"));
		assertTrue(day.findViewById(R.id.add_car_layout).isShown());
		// the pager screen's view made anew (detached and attached again) shows the cars again
		FragmentManager fragments = main.getSupportFragmentManager();
		Fragment screen = fragments.findFragmentById(R.id.fragment_main);
		// Detaching and attaching the fragment rebuilds its view. The static pager must then be
		// the same object as `WYApplication.mPager` and still hold all 4 pages.
		fragments.beginTransaction().detach(screen).commit();
		fragments.executePendingTransactions();
		fragments.beginTransaction().attach(screen).commit();
		fragments.executePendingTransactions();
		AppStart.idleFor(100);
		assertSame(FragmentViolation.carPager, WYApplication.mPager);
		assertEquals(4, FragmentViolation.carPager.getAdapter().getCount());
		assertEquals("2", text(page(CAR), R.id.v_num));
	}

	// Violation details
	@Test
	public void tapOnCarFlipsToItsViolationsAndBack() throws Exception {
		saveCar(CAR, "SH", 1);
		MainActivity main = startApp();
		tap(page(CAR));
		ViewGroup list = FragmentViolationDetail.rootView.findViewById(R.id.pull_refresh_expandable_list);
		AppStart.waitFor(() -> list.findViewById(R.id.v_date) != null);
		// Matches violation 1 written by `saveCar`: fine 100, 3 points, and the area shown with
		// its city in brackets.
		assertEquals("2014-01-01 08:32:00", text(list, R.id.v_date));
		assertEquals("[上海]延安路1", text(list, R.id.v_area));
		assertEquals("违停1", text(list, R.id.v_act));
		assertEquals("100", text(list, R.id.v_money));
		assertEquals("3", text(list, R.id.v_fen));
		tap(FragmentViolationDetail.rootView.findViewById(R.id.back));
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_main) instanceof FragmentViolation);
		AppStart.idleFor(100);
		tap(page(CAR));
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_main) instanceof FragmentViolationDetail);
		// The back key on the detail view must return to the pager rather than close the activity.
		main.onBackPressed();
		AppStart.idleFor(400);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_main) instanceof FragmentViolation);
		assertFalse(main.isFinishing());
		AppStart.idleFor(100);
		assertEquals("1", text(page(CAR), R.id.v_num));
	}

	// Delete a car
	@Test
	public void deleteRemovesTheCarAndItsPage() throws Exception {
		saveCar(CAR, "SH", 2);
		startApp();
		tap(page(CAR).findViewById(R.id.delete_car));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除吗？", shadowOf(dialog).getMessage().toString());
		// Confirming the delete must remove the car, its violations and its city rows, leaving
		// only the day page and one dot.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.idleFor(400);
		assertEquals(0, WYApplication.carHelper.countCars());
		assertTrue(WYApplication.violationHelper.findViolations(CAR).isEmpty());
		assertTrue(WYApplication.carCityHelper.findCityCodes(CAR).isEmpty());
		assertEquals(1, FragmentViolation.carPager.getAdapter().getCount());
		assertEquals(1, FragmentViolation.pointLayout.getChildCount());
		assertNull(page(CAR));
		assertTrue(page(null).isShown());
	}

	// About and rate us
	@Test
	public void aboutShowsTheVersionAndRateUsNeedsAMarket() throws Exception {
		MainActivity main = startApp();
		tap(main.findViewById(R.id.imageButtonSet));
		assertTrue(main.findViewById(R.id.btn_set_about_us).isShown());
		tap(main.findViewById(R.id.btn_set_about_us));
		Intent about = shadowOf(main).getNextStartedActivity();
		AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
		assertEquals("V 1.0", text(aboutUs.getWindow().getDecorView(), R.id.textViewVersion));
		aboutUs.findViewById(R.id.person_ib_cancle).performClick();
		assertTrue(aboutUs.isFinishing());
		tap(main.findViewById(R.id.btn_set_love_us));
		// Before any market app is registered, tapping rate starts nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.torlenor.chaweizhang"));
		// Registers a market app that can handle the market intent; tapping again must then start
		// an intent with that URI.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.market";
		info.activityInfo.name = "Market";
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(market, info);
		tap(main.findViewById(R.id.btn_set_love_us));
		assertEquals(market.getData(), shadowOf(main).getNextStartedActivity().getData());
	}

	// Leave the app with the back key
	@Test
	public void backTwiceWithinTwoSecondsLeaves() throws Exception {
		MainActivity main = startApp();
		tap(main.findViewById(R.id.imageButtonSet));
		main.onBackPressed();
		AppStart.idleFor(400);
		assertFalse(main.findViewById(R.id.btn_set_about_us).isShown());
		// The first back press only closes the settings menu, so no exit toast appears.
		assertNull(toast());
		main.onBackPressed();
		assertEquals("再按一次退出程序", toast());
		// Waiting past the two-second window makes the next press count as a first press again, so
		// only the fourth press finishes the activity.
		AppStart.idleFor(2100);
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
