/*
 * Drives the add-car and change-car forms through real taps, with `main` holding the running
 * screen for every helper. The province popup, car-type dialog, province list and city list are
 * each driven in turn. `ProvincesActivity` and `CityActivity` are built by hand from the intents
 * the app starts, so `resume()` is needed afterwards to make the form show the chosen cities.
 * Outcomes are checked on screen, in toasts and dialogs, in the car and car-city tables, and in
 * the requests that `StubServer` records.
 */
package com.torlenor.chaweizhang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.torlenor.chaweizhang.Fragment.FragmentViolation;
import com.torlenor.chaweizhang.dao.CarCityInfo;
import com.torlenor.chaweizhang.dao.CarInfo;
import com.torlenor.chaweizhang.db.DBHelper;
import com.torlenor.chaweizhang.db.DBInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.StubServer;

public class AddCarTest extends AppTest {

	/**
	 * Set by `openForm()` or `startApp()` in each test; every helper that reads a view by id looks
	 * it up in this activity.
	 */
	private MainActivity main;

	// Add a car
	@Test
	public void addCarFromThePager() throws Exception {
		openForm();
		// Opens the province popup; the loop below taps the grid cell whose item equals the wanted
		// province, which is expected to close the popup.
		tap(main.findViewById(R.id.province_code));
		assertTrue(WYApplication.proPopupWindow.isShowing());
		GridView grid = WYApplication.proPopupWindow.getContentView().findViewById(R.id.grid_pro);
		for (int i = 0; i < grid.getCount(); i++) {
			if ("粤".equals(grid.getItemAtPosition(i))) {
				// `getView(i, null, grid)` inflates a fresh cell, so the tap only works if the
				// adapter wires the click listener inside `getView`.
				tap(grid.getAdapter().getView(i, null, grid).findViewById(R.id.pro));
			}
		}
		assertFalse(WYApplication.proPopupWindow.isShowing());
		assertEquals("粤", text(R.id.province_code));
		tap(main.findViewById(R.id.car_type_layout));
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		assertEquals("大型汽车", text(R.id.car_type));
		Activity pros = provinces();
		Activity city = open(pros, "广东");
		pick(city, "深圳");
		tap(city.findViewById(R.id.finfsh));
		// Finishing in the city list must close both the city list and the province list.
		assertTrue(city.isFinishing() && pros.isFinishing());
		resume();
		assertEquals("深圳", text(R.id.location));
		edit(R.id.car_code, "b24680");
		edit(R.id.engine_code, "336152");
		edit(R.id.class_code, "123456");
		// Waits until the pager shows 2 violations; the fine of 400 and 6 points checked below are
		// the values the test expects the stub server to return for this car.
		saveAndWait("2");
		assertEquals("粤B24680", text(R.id.v_car_code));
		assertEquals("400", text(R.id.v_money));
		assertEquals("6", text(R.id.v_fen));
		assertEquals("01", WYApplication.carHelper.findCar("粤B24680").getCarType());
		assertEquals("[GD_SZ]", WYApplication.carCityHelper.findCityCodes("粤B24680").toString());
	}

	// Not signed in: two cars, two cities
	@Test
	public void notSignedInTwoCarsAndTwoCitiesAtMost() throws Exception {
		// Two stored cars reach the limit for a user who is not signed in; both are tied to GD_SZ
		// by `car()`.
		car("沪A12345", "E7261453");
		car("京B67890", "3A91K205");
		main = startApp();
		// With two cars the pager holds pages 0 and 1 for the cars and page 2 for the day page
		// that has the add button.
		WYApplication.mPager.setCurrentItem(2);
		AppStart.idleFor(400);
		tap(main.findViewById(R.id.add_car_layout));
		assertRefused("未登录用户只能添加两辆车~");
		assertNull(main.findViewById(R.id.sava));
		assertFalse(WYApplication.isAddCar());
		WYApplication.mPager.setCurrentItem(0);
		AppStart.idleFor(400);
		// Edits the first car, whose only city is GD_SZ. Adding Beijing makes two cities, so
		// Shanghai and Guangzhou are refused and the list stays at 2.
		tap(FragmentViolation.violationItems.get(0).getView().findViewById(R.id.change_car));
		Activity pros = provinces();
		assertTrue(pick(pros, "北京").isChecked());
		assertFalse(pick(pros, "上海").isChecked());
		assertRefused("未登录用户只能添加两个城市~");
		Activity city = open(pros, "广东");
		assertFalse(pick(city, "广州").isChecked());
		assertRefused("未登录用户只能添加两个城市~");
		assertEquals(2, WYApplication.currentCityList.size());
	}

	// Choose query cities
	@Test
	public void chooseQueryCities() throws Exception {
		openForm();
		Activity pros = provinces();
		assertTrue(pick(pros, "北京").isChecked());
		assertEquals("已添加北京", toast());
		// A province-level city such as Beijing is toggled in place, so no city list is started.
		assertNull(shadowOf(pros).getNextStartedActivity());
		Activity city = open(pros, "广东");
		assertEquals("广东", ((TextView) city.findViewById(R.id.title)).getText().toString());
		assertEquals("广州 深圳", names(city));
		assertTrue(pick(city, "深圳").isChecked());
		// Both the S and G sections of Guangdong's city list are checked against the names on
		// screen.
		assertEquals("深圳", at(city, 'S'));
		assertEquals("广州", at(city, 'G'));
		tap(city.findViewById(R.id.back));
		assertFalse(pros.isFinishing());
		assertEquals("上海", at(pros, 'S'));
		assertEquals("广东", at(pros, 'G'));
		assertEquals("江苏", at(pros, 'N'));
		tap(pros.findViewById(R.id.finfsh));
		resume();
		assertEquals("北京 深圳", text(R.id.location));
	}

	// Change a car
	@Test
	public void changeCarAndQueryAgain() throws Exception {
		// Engine "000000" is stored first so that the edited value and the new request can be told
		// apart from it.
		car("粤B24680", "000000");
		main = startApp();
		assertEquals("0", text(R.id.v_num));
		tap(main.findViewById(R.id.change_car));
		assertEquals("粤", text(R.id.province_code));
		assertEquals("B24680", text(R.id.car_code));
		assertEquals("大型汽车", text(R.id.car_type));
		assertEquals("深圳", text(R.id.location));
		assertEquals("000000", text(R.id.engine_code));
		edit(R.id.engine_code, "336152");
		saveAndWait("2");
		assertEquals("336152", WYApplication.carHelper.findCar("粤B24680").getCarEngine());
		assertEquals(1, WYApplication.carHelper.countCars());
		// The new query must carry both the stored city code and the edited engine number.
		assertTrue(StubServer.requests.stream().anyMatch(r -> r.contains("city=GD_SZ") && r.contains("engineno=336152")));
	}

	// Rule: the rows a city needs, the stronger need wins
	@Test
	public void requiredRowsFollowTheCities() throws Exception {
		openForm();
		// Each call below replaces the whole city list. The three arguments to `assertRows` are
		// the expected hints for the engine, frame and registration rows, and null means the row
		// is hidden.
		choose("北京");
		assertRows("发动机号后6位", null, null);
		choose("深圳");
		assertRows("发动机号后6位", "车架号后6位", null);
		choose("南京");
		assertRows(null, null, null);
		choose("苏州");
		assertRows(null, null, "请输入完整登记证书号");
		// Shanghai added to Beijing switches the engine hint from the last six digits to the full
		// number.
		choose("北京", "上海");
		assertRows("请输入完整发动机号", null, null);
	}

	// Rule: refusals on save
	@Test
	public void saveRefusesMissingPlateCityNumberAndDuplicates() throws Exception {
		car("京B67890", "3A91K205");
		main = startApp();
		// With one stored car, page 1 is the day page that holds the add button.
		WYApplication.mPager.setCurrentItem(1);
		AppStart.idleFor(400);
		openForm();
		assertRefusedSave("请输入车牌号码");
		edit(R.id.car_code, "b67890");
		assertRefusedSave("请选择查询城市");
		choose("北京");
		// With Beijing chosen and no engine number entered, the refusal toast is the engine row's
		// own hint.
		assertRefusedSave("发动机号后6位");
		edit(R.id.engine_code, "91K205");
		// The plate matches the stored 京B67890 once upper-cased, so saving is refused and the
		// stored engine number stays unchanged.
		assertRefusedSave("该车辆已添加");
		assertEquals("3A91K205", WYApplication.carHelper.findCar("京B67890").getCarEngine());
	}

	// Storage: an app update with a higher database version
	@Test
	public void databaseUpgradeLeavesTheTablesUsable() {
		DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());
		// Calls the upgrade directly, from the current version to the next one, then checks that
		// inserts and reads still work.
		helper.onUpgrade(helper.getWritableDatabase(), DBInfo.DB.DB_VERSION, DBInfo.DB.DB_VERSION + 1);
		car("京B67890", "3A91K205");
		assertEquals("[GD_SZ]", WYApplication.carCityHelper.findCityCodes("京B67890").toString());
		assertEquals("3A91K205", WYApplication.carHelper.findCar("京B67890").getCarEngine());
	}

	private void choose(String... cities) {
		// Clears the shared city list, refills it by city name, then redraws the form and checks
		// that the location row lists the names joined by spaces.
		WYApplication.currentCityList.clear();
		for (String c : cities) {
			WYApplication.currentCityList.add(WYApplication.cityHelper.findCityByCityName(c));
		}
		resume();
		assertEquals(String.join(" ", cities), text(R.id.location));
	}

	private void assertRows(String... hints) {
		// Each pair is a row's layout, whose visibility is checked, and its input field, whose
		// hint is checked. `hints` must have at least three entries.
		int[][] rows = {{R.id.engine_lay, R.id.engine_code}, {R.id.class_lay, R.id.class_code}, {R.id.regist_lay, R.id.regist_code}};
		for (int i = 0; i < 3; i++) {
			assertEquals(hints[i] != null, main.findViewById(rows[i][0]).getVisibility() == View.VISIBLE);
			if (hints[i] != null) {
				assertEquals(hints[i], ((TextView) main.findViewById(rows[i][1])).getHint().toString());
			}
		}
	}

	private void assertRefusedSave(String message) {
		tap(main.findViewById(R.id.sava));
		assertEquals(message, toast());
		assertNotNull(main.findViewById(R.id.sava));
		// The expected count of 1 fits only tests that stored exactly one car before opening the
		// form.
		assertEquals(1, WYApplication.carHelper.countCars());
	}

	/**
	 * Every car stored here gets type "01", frame "123456" and the single city GD_SZ in province
	 * GD.
	 */
	private void car(String plate, String engine) {
		CarInfo car = new CarInfo();
		car.setCarCode(plate);
		car.setCarType("01");
		car.setCarEngine(engine);
		car.setCarVin("123456");
		WYApplication.carHelper.insertCar(car);
		CarCityInfo city = new CarCityInfo();
		city.setCarCode(plate);
		city.setProvinceCode("GD");
		city.setCityCode("GD_SZ");
		WYApplication.carCityHelper.insertCarCity(city);
	}

	private void openForm() throws Exception {
		// Keeps an activity a test has already started, so a test can pick the pager page before
		// the form opens.
		main = main != null ? main : startApp();
		tap(main.findViewById(R.id.add_car_layout));
		assertNotNull(main.findViewById(R.id.sava));
	}

	private void saveAndWait(String count) {
		tap(main.findViewById(R.id.sava));
		// `v_num` is checked for null first because the form, not the pager, is on screen until
		// saving succeeds.
		AppStart.waitFor(() -> main.findViewById(R.id.v_num) != null && count.equals(text(R.id.v_num)));
	}

	private static void assertRefused(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		// Dismisses the dialog so that the test can carry on with the screen behind it.
		dialog.dismiss();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private void edit(int id, String s) {
		((TextView) main.findViewById(id)).setText(s);
	}

	private Activity provinces() {
		tap(main.findViewById(R.id.location_layout));
		// The location row starts an intent, and the province list is built from that intent by
		// hand.
		return Robolectric.buildActivity(ProvincesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static Activity open(Activity pros, String province) {
		pick(pros, province);
		Intent next = shadowOf(pros).getNextStartedActivity();
		return Robolectric.buildActivity(CityActivity.class, next).setup().get();
	}

	private static ListView list(Activity a) {
		// Chooses the city list or the province list by activity type, since both rows use the
		// `pro_name` and `p_box` ids.
		return a.findViewById(a instanceof CityActivity ? R.id.list_city : R.id.list_pros);
	}

	private static String names(Activity a) {
		StringBuilder s = new StringBuilder();
		// Reads only the rows attached to the list, not every adapter item.
		for (int i = 0; i < list(a).getChildCount(); i++) {
			s.append(i > 0 ? " " : "").append(((TextView) list(a).getChildAt(i).findViewById(R.id.pro_name)).getText());
		}
		return s.toString();
	}

	private static String at(Activity a, char letter) {
		// Maps the letter to its section index in "#A…Z", where '#' is 0, so 'S' gives 19. The row
		// position the indexer returns then selects the name from `names(a)`.
		int i = ((SectionIndexer) list(a).getAdapter()).getPositionForSection("#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(letter));
		return names(a).split(" ")[i];
	}

	private static CheckBox pick(Activity a, String name) {
		ListView list = list(a);
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			if (((TextView) v.findViewById(R.id.pro_name)).getText().toString().equals(name)) {
				list.performItemClick(v, i, i);
				// Idles so that the click's posted work finishes before the checkbox is returned.
				AppStart.idleFor(100);
				return v.findViewById(R.id.p_box);
			}
		}
		// Fails with the missing name when no visible row shows it.
		throw new AssertionError(name);
	}

	private void resume() {
		// Calls the main fragment's `onResume` directly so the form redraws from
		// `WYApplication.currentCityList`.
		main.getSupportFragmentManager().findFragmentById(R.id.fragment_main).onResume();
	}
}
