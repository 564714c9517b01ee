/*
 * Exercises the app's server traffic against `StubServer` and local HTTP servers: start-up login
 * and splash fetch, city-list and car-type updates, violation queries after adding or changing a
 * car, refresh from the detail list, sharing, location and weather, and feedback. `saveCar` stores
 * the car and sets the same static state the add form sets. It then switches in a new
 * `FragmentViolation` and waits for the query dialog to close, so later checks see the stored
 * results. Failing map lookups are produced by pointing `http.proxyPort` at a closed port or at a
 * local server that answers with errors.
 */
package com.torlenor.chaweizhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torlenor.chaweizhang.Fragment.FragmentViolation;
import com.torlenor.chaweizhang.Fragment.FragmentViolationDetail;
import com.torlenor.chaweizhang.dao.CarCityInfo;
import com.torlenor.chaweizhang.dao.CarInfo;
import com.torlenor.chaweizhang.utils.CommonUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

public class ServerJobsTest extends AppTest {

	private static final String PLATE = "沪A12345";

	/**
	 * Reads the bitmap shown on the launcher's splash image.
	 */
	private static Bitmap splash(FirstActivity first) {
		return ((BitmapDrawable) ((ImageView) first.findViewById(R.id.imageViewEntry)).getDrawable()).getBitmap();
	}

	/**
	 * With `adding`, inserts the car and one city row per code, looking up each province from the
	 * city table. Otherwise it only updates the car and ignores `cities`. `carInfo`, `addCar` and
	 * `updateCar` are set before the fragment switch because the new fragment starts the query
	 * from them.
	 */
	private static void saveCar(MainActivity main, boolean adding, String engine, String... cities) {
		CarInfo car = new CarInfo();
		car.setCarCode(PLATE);
		car.setCarType("02");
		car.setCarEngine(engine);
		car.setCarVin("LSVAG2180E2109876");
		car.setCarRegist("310012345678");
		if (adding) {
			WYApplication.carHelper.insertCar(car);
			for (String city : cities) {
				CarCityInfo carCity = new CarCityInfo();
				carCity.setCarCode(PLATE);
				carCity.setCityCode(city);
				carCity.setProvinceCode(WYApplication.cityHelper.findCityByCode(city).getProvinceCode());
				WYApplication.carCityHelper.insertCarCity(carCity);
			}
		} else {
			WYApplication.carHelper.updateCar(car);
		}
		WYApplication.carInfo = car;
		WYApplication.setAddCar(adding);
		WYApplication.updateCar = !adding;
		CommonUtils.flipOutAndSwitchFragment(main, FragmentViolation.rootView, new FragmentViolation(),
				main.getSupportFragmentManager(), null);
		AppStart.idleFor(400);
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("拼命查询中...", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// Waits until the query dialog closes, which ends the query.
		AppStart.waitFor(() -> !dialog.isShowing());
	}

	private static String text(int id) {
		return ((TextView) FragmentViolation.carPager.findViewById(id)).getText().toString();
	}

	private static long queries() {
		return StubServer.requests.stream().filter(r -> r.contains("/violation/query")).count();
	}

	private PullToRefreshExpandableListView openDetail(MainActivity main) throws Exception {
		saveCar(main, true, "E7261453", "SH");
		tap(((ViewGroup) FragmentViolation.violationItems.get(0).getView()).getChildAt(0));
		return FragmentViolationDetail.rootView.findViewById(R.id.pull_refresh_expandable_list);
	}

	// Start: silent login, splash picture fetched and shown next time, newer city list and car types
	@Test
	public void startLogsInFetchesSplashAndUpdatesLists() throws Exception {
		FirstActivity first = AppStart.startLauncher();
		// The first start shows the splash image 320 wide; once the splash picture has been
		// fetched, the second start shows it at 360 × 640.
		assertEquals(320, splash(first).getWidth());
		AppStart.splashHandsOver(first);
		assertEquals(1, StubServer.logins.size());
		assertEquals("mobile", StubServer.logins.get(0).get("oauth_type"));
		Context ctx = first.getApplicationContext();
		// The fetched picture's file path is saved in preferences asynchronously, so the test
		// waits for it before checking that the file exists.
		AppStart.waitFor(() -> ctx.getSharedPreferences("userInfo", 0).getString("firstPicTarget", null) != null);
		assertTrue(new File(ctx.getSharedPreferences("userInfo", 0).getString("firstPicTarget", null)).isFile());
		AppStart.waitFor(() -> "杭州".equals(WYApplication.cityHelper.findCityByCode("ZJ_HZ").getCityName()));
		assertTrue(WYApplication.carInfoSP.getString("gcg_msg", "").contains("教练汽车"));
		// A second launcher start reads the saved picture and must still move on to the next
		// activity.
		FirstActivity second = Robolectric.buildActivity(FirstActivity.class).setup().get();
		assertEquals(360, splash(second).getWidth());
		assertEquals(640, splash(second).getHeight());
		AppStart.waitFor(() -> shadowOf(second).getNextStartedActivity() != null);
	}

	// Violations after adding or changing a car
	@Test
	public void addedOrChangedCarIsQueriedPerCityAndStoredOnce() throws Exception {
		MainActivity main = startApp();
		saveCar(main, true, "E7261453", "SH", "BJ");
		// One query per city gives 2 requests, with 4 violations stored in total.
		assertEquals(2, queries());
		assertEquals(4, WYApplication.violationHelper.findViolations(PLATE).size());
		assertEquals("4", text(R.id.v_num));
		assertEquals("700", text(R.id.v_money));
		assertEquals("11", text(R.id.v_fen));
		// Changing the car queries both stored cities again, for 4 requests, yet the stored count
		// stays at 4, so returned rows already stored are not added twice.
		saveCar(main, false, "E7261453");
		assertEquals(4, queries());
		assertEquals(4, WYApplication.violationHelper.findViolations(PLATE).size());
		assertEquals("4", text(R.id.v_num));
	}

	// Violations: a wrong engine number shows the server's reason
	@Test
	public void wrongEngineNumberShowsServersReason() throws Exception {
		MainActivity main = startApp();
		saveCar(main, true, "E0000000", "SH");
		// The server's reason must appear both in the toast and in the car's stored error field,
		// with no violations counted.
		String reason = "发生错误:10231,上海需要发动机号全部号码, 输入的发动机号不正确";
		assertEquals(reason, toast());
		assertEquals(reason, WYApplication.carHelper.findCar(PLATE).getCarErrorInfo());
		assertEquals("0", text(R.id.v_num));
	}

	// Refresh on the details: only new violations, counted in the toast
	@Test
	public void pullingTheDetailsAddsOnlyNewViolations() throws Exception {
		PullToRefreshExpandableListView list = openDetail(startApp());
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		// Adds one new violation to the stub before the pull.
		StubServer.addViolation(PLATE, "SH", "2014-04-01 09:00:00", "人民广场", "机动车违反规定停放的", 0, 200);
		long t = SystemClock.uptimeMillis();
		// Event times rise with each move, ending 600 ms after the down, so the list sees a timed
		// downward pull.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 150; y <= 500; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 500, 0));
		// The toast counts only the one new violation, and both the table and the list grow from 3
		// to 4.
		AppStart.waitFor(() -> "更新违章1条".equals(toast()));
		assertEquals(4, WYApplication.violationHelper.findViolations(PLATE).size());
		assertEquals(4, list.getExpandableListAdapter().getGroupCount());
	}

	// Share a violation to WeChat, Moments, QQ and Weibo
	@Test
	public void sharingAViolationEndsInSuccessOnEveryPlatform() throws Exception {
		PullToRefreshExpandableListView list = openDetail(startApp());
		tap(list.findViewById(R.id.v_share));
		// Tapping share on a violation expands its group, which reveals the four share entries.
		assertTrue(list.isGroupExpanded(0));
		int[] entries = {R.id.v_weixin_layout, R.id.v_wei_friend_layout, R.id.v_qq_layout, R.id.v_sina_layout};
		// Only three platforms are listed, so the target-URL checks below are skipped for the
		// fourth entry.
		SHARE_MEDIA[] platforms = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ};
		for (int i = 0; i < entries.length; i++) {
			// Resets toasts so that the wait sees this tap's success toast, not the previous one.
			ShadowToast.reset();
			tap(list.findViewById(entries[i]));
			AppStart.waitFor(() -> "分享成功.".equals(toast()));
			// Each share sends one share request, so the count after entry i is i + 1.
			assertEquals(i + 1, StubServer.requests.stream().filter(r -> r.contains("/violation/share")).count());
			if (i < 3) {
				Uri page = Uri.parse(FragmentViolationDetail.mController.getConfig().getTargetUrl(platforms[i]));
				assertTrue(page.getQueryParameter("content").endsWith("无忧查违章"));
				assertTrue(page.getQueryParameter("pic_url").endsWith("/pic/share.png"));
			}
		}
	}

	// Location and weather: city in the side menu, weather on the last page
	@Test
	public void locationFixShowsCityAndWeather() throws Exception {
		MainActivity main = startApp();
		assertEquals("上海市", ((TextView) main.findViewById(R.id.textViewLocation)).getText().toString());
		TextView wash = main.findViewById(R.id.textview_wash_car);
		AppStart.waitFor(() -> "较不适宜洗车".contentEquals(wash.getText()));
		assertEquals("15/8℃", ((TextView) main.findViewById(R.id.textview_tem)).getText().toString());
		int icon = shadowOf(((ImageView) main.findViewById(R.id.imageview_wether)).getDrawable()).getCreatedFromResId();
		// Either weather drawable is accepted, so the test does not depend on which of the two is
		// shown.
		assertTrue(icon == R.drawable.duoyun || icon == R.drawable.n_duoyun);
	}

	// Location and weather: the map service fails
	@Test
	public void failingMapServiceShowsLocationAndWeatherFailure() throws Exception {
		MainActivity main = AppStart.splashHandsOver(AppStart.startLauncher());
		// The port is bound and then released when the socket closes, so it is closed by the time
		// it is used as `http.proxyPort`.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		AppStart.locationFix(main, 31.23, 121.47);
		assertEquals("定位失败", ((TextView) main.findViewById(R.id.textViewLocation)).getText().toString());
		assertEquals("天气更新失败", ((TextView) main.findViewById(R.id.textview_wash_car)).getText().toString());
	}

	// Location and weather: the map service refuses the weather, then the address
	@Test
	public void refusingMapServiceShowsWeatherThenLocationFailure() throws Exception {
		MainActivity main = AppStart.splashHandsOver(AppStart.startLauncher());
		// Kept in an array so the server handler reads the current value, which the test replaces
		// later.
		String[] address = {"{\"status\":\"OK\",\"result\":{\"addressComponent\":{\"city\":\"上海市\",\"province\":\"上海市\"}}}"};
		HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		refusing.createContext("/", exchange -> {
			// `/geocoder` returns the address body; every other path returns an error status, so
			// the address succeeds while the weather fails.
			byte[] body = ("/geocoder".equals(exchange.getRequestURI().getPath()) ? address[0]
					: "{\"error\":-3,\"status\":\"No result available\"}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		refusing.start();
		System.setProperty("http.proxyPort", String.valueOf(refusing.getAddress().getPort()));
		try {
			AppStart.locationFix(main, 31.23, 121.47);
			TextView location = main.findViewById(R.id.textViewLocation);
			assertEquals("上海市", location.getText().toString());
			TextView wash = main.findViewById(R.id.textview_wash_car);
			AppStart.waitFor(() -> "天气更新失败".contentEquals(wash.getText()));
			// Switching the geocoder answer to an error status makes the next lookup, started by
			// tapping the location and giving a new fix, show the location failure.
			address[0] = "{\"status\":\"INVALID_KEY\"}";
			tap(location);
			AppStart.locationFix(main, 39.9, 116.4);
			assertEquals("定位失败", location.getText().toString());
		} finally {
			// Stops the local server even when an assertion fails.
			refusing.stop(0);
		}
	}

	// Feedback: ten characters or more are sent, fewer stay with a hint
	@Test
	public void feedbackIsSentOnlyWhenLongEnough() throws Exception {
		MainActivity main = startApp();
		tap(main.findViewById(R.id.btn_set_replay));
		UserReplayActivity replay = Robolectric.buildActivity(UserReplayActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		TextView msg = replay.findViewById(R.id.send_et_msg);
		// Four characters fall below the ten the test requires, so a hint toast appears and the
		// screen stays open.
		msg.setText("查询很快");
		tap(replay.findViewById(R.id.send_ib_send));
		assertEquals("来一次不容易，多写几个呗", toast());
		assertFalse(replay.isFinishing());
		((TextView) replay.findViewById(R.id.send_et_linkman)).setText("13800000000");
		// Thirteen characters, enough to be sent; the screen closes and the stub server records
		// the content and contact.
		msg.setText("查询很快，希望支持更多城市");
		tap(replay.findViewById(R.id.send_ib_send));
		assertTrue(replay.isFinishing());
		AppStart.waitFor(() -> StubServer.feedbacks.size() == 1);
		assertEquals("查询很快，希望支持更多城市", StubServer.feedbacks.get(0).get("content"));
		assertEquals("13800000000", StubServer.feedbacks.get(0).get("linkman"));
	}
}
