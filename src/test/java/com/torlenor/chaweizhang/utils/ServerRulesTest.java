/*
 * Hands the app's server-answer callbacks canned answers and checks what they store and report:
 * violation answers through ViolationQueryCallback and update times through UpdateTimeCallback,
 * plus JSON reading and the wash-car advice. Callbacks are called directly, and their messages are
 * collected by the handler, so each check first idles the main looper. Only the update-time test
 * starts the stub server and routes the app's HTTP through it as the JVM proxy, then counts the
 * requests it logged.
 */
package com.torlenor.chaweizhang.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.torlenor.chaweizhang.AppStart;
import com.torlenor.chaweizhang.Fragment.FragmentMain;
import com.torlenor.chaweizhang.WYApplication;
import com.torlenor.chaweizhang.dao.TrafficViolation;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest {

	private static final String PLATE = "沪A12345";
	/**
	 * Messages the callbacks sent to the handler, in arrival order; answer takes them from the
	 * front.
	 */
	private final List<Message> messages = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Copied because the looper recycles a Message once handleMessage returns, which would
			// clear its fields before the test reads them.
			Message copy = new Message();
			copy.copyFrom(msg);
			messages.add(copy);
		}
	};

	private Message answer(String body) {
		// The callback is given the number of violations already stored for PLATE in SH, read
		// before the answer is handled.
		ViolationQueryCallback callBack = new ViolationQueryCallback(handler, PLATE,
				WYApplication.violationHelper.countViolations(PLATE, "SH"));
		// null stands for a network failure; any other text is a successful answer body.
		if (body == null) {
			callBack.onFailure(new HttpException("Connection refused"), "Connection refused");
		} else {
			callBack.onSuccess(new ResponseInfo<String>(body));
		}
		// Delivers what the callback sent; if nothing arrived, remove(0) throws
		// IndexOutOfBoundsException and the test fails.
		shadowOf(Looper.getMainLooper()).idle();
		return messages.remove(0);
	}

	/**
	 * Builds one list entry with every field as a JSON string, so an empty fen or money is sent as
	 * an empty string.
	 */
	private static String violation(String date, String fen, String money) {
		return "{\"date\":\"" + date + "\",\"area\":\"a\",\"act\":\"b\",\"fen\":\"" + fen + "\",\"money\":\"" + money + "\"}";
	}

	/**
	 * Runs UpdateTimeCallback on an answer listing gct, gcg and vehicle_type times; its writes go
	 * through sp's editor.
	 */
	private static void updateTimes(SharedPreferences sp, long gct, long gcg) {
		new UpdateTimeCallback(new HashMap<String, Long>(), sp.edit(), RuntimeEnvironment.getApplication())
				.onSuccess(new ResponseInfo<String>("{\"resultcode\":\"10000\",\"result\":[{\"name\":\"gct\",\"time\":\"" + gct
						+ "\"},{\"name\":\"gcg\",\"time\":\"" + gcg + "\"},{\"name\":\"vehicle_type\",\"time\":\"1\"}]}"));
	}

	/**
	 * Counts the stub server's logged requests whose text contains path anywhere.
	 */
	private static long requests(String path) {
		return StubServer.requests.stream().filter(r -> r.contains(path)).count();
	}

	// ViolationQueryCallback: violations stored for that car and city are skipped, the count is of new ones
	@Test
	public void onlyViolationsBeyondTheStoredOnesAreInserted() {
		// Stored: one SH violation of PLATE (d1, 3 points, 200), one BJ violation of PLATE, and
		// one SH violation of another plate that the stats must leave out.
		WYApplication.violationHelper.insertViolation(new TrafficViolation(PLATE, "SH", "d1", "a", "b", 3, 200));
		WYApplication.violationHelper.insertViolation(new TrafficViolation(PLATE, "BJ", "d9", "a", "b", 2, 100));
		WYApplication.violationHelper.insertViolation(new TrafficViolation("京B67890", "SH", "d8", "a", "b", 1, 50));
		// With one SH violation stored, only d2 and d3 count as new: the message carries 2 and SH
		// then holds 3. Stats add up all of PLATE's cities: fen 3+2+6 = 11, with d3's empty fen
		// adding nothing, and money 200+100+200 = 500.
		Message m = answer("{\"resultcode\":\"10000\",\"result\":{\"city\":\"SH\",\"lists\":[" + violation("d1", "3", "200")
				+ "," + violation("d2", "6", "200") + "," + violation("d3", "", "") + "]}}");
		assertEquals(WYConstant.CAR_DATA.VIOLATION_CODE, m.what);
		assertEquals(2, m.obj);
		assertEquals(3, WYApplication.violationHelper.countViolations(PLATE, "SH"));
		assertEquals(Integer.valueOf(11), WYApplication.violationHelper.getViolationStats(PLATE).get("fen"));
		assertEquals(Integer.valueOf(500), WYApplication.violationHelper.getViolationStats(PLATE).get("money"));
	}

	// ViolationQueryCallback: error answers and network failure
	@Test
	public void errorAnswersCarryTheReason() {
		// A 10202 answer's reason is replaced by a generic retry text after the code, while a
		// 10231 answer keeps the server's reason after the code.
		Message m = answer("{\"resultcode\":\"10202\",\"reason\":\"暂不支持该城市\"}");
		assertEquals(WYConstant.CAR_DATA.LOADING_ERROR, m.what);
		assertEquals(PLATE, m.getData().getString("carCode"));
		assertEquals("10202", m.getData().getString("resultcode"));
		assertEquals("发生错误:10202,请稍后重试", m.getData().getString("reason"));
		m = answer("{\"resultcode\":\"10231\",\"reason\":\"上海需要发动机号全部号码\"}");
		assertEquals(WYConstant.CAR_DATA.LOADING_ERROR, m.what);
		assertEquals("10231", m.getData().getString("resultcode"));
		assertEquals("发生错误:10231,上海需要发动机号全部号码", m.getData().getString("reason"));
		// A network failure gives VISIT_ERROR and a fixed text; none of the three answers stores a
		// violation.
		m = answer(null);
		assertEquals(WYConstant.CAR_DATA.VISIT_ERROR, m.what);
		assertEquals("网络不稳定，请稍后重试~", m.getData().getString("reason"));
		assertTrue(WYApplication.violationHelper.findViolations(PLATE).isEmpty());
	}

	// CommonUtils.readJsonFromStream: the text from its first brace on; an empty stream gives an empty text
	@Test
	public void jsonIsReadFromTheFirstBrace() {
		// The UTF-8 byte order mark ahead of the brace is what gets cut here.
		assertEquals("{\"a\":1}", CommonUtils.readJsonFromStream(new ByteArrayInputStream("\uFEFF{\"a\":1}".getBytes(StandardCharsets.UTF_8))));
		assertEquals("", CommonUtils.readJsonFromStream(new ByteArrayInputStream(new byte[0])));
	}

	// FragmentMain.getWashCarAdvice: rain, snow, sand or haze today / tomorrow / the day after / none
	@Test
	public void washCarAdviceLooksThreeDaysAhead() throws Exception {
		// setAccessible lets the test call the method whatever its access, and the null target
		// works because it is static. The three arguments are the weather for today, tomorrow and
		// the day after.
		Method advice = FragmentMain.class.getDeclaredMethod("getWashCarAdvice", String.class, String.class, String.class);
		advice.setAccessible(true);
		assertEquals("不适宜洗车", advice.invoke(null, "小雨", "晴", "晴"));
		assertEquals("不适宜洗车", advice.invoke(null, "霾", "晴", "晴"));
		assertEquals("较不适宜洗车", advice.invoke(null, "多云", "中雪", "晴"));
		assertEquals("较适宜洗车", advice.invoke(null, "晴", "阴", "扬沙"));
		assertEquals("适宜洗车", advice.invoke(null, "晴", "多云", "阴"));
	}

	// UpdateTimeCallback: newer gct/gcg times replace the lists, equal or older ones don't
	@Test
	public void onlyNewerUpdateTimesFetchTheLists() throws Exception {
		// Points the JVM's HTTP proxy at the stub server, so the app's requests reach it whatever
		// host they name.
		int port = StubServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		SharedPreferences sp = WYApplication.carInfoSP;
		// Both stored times start at 200, so the first answer (gct 200, gcg 100) is equal or
		// older: nothing is fetched and gcg_msg keeps its old text.
		sp.edit().putLong("gct", 200).putLong("gcg", 200).putString("gcg_msg", "old").commit();
		updateTimes(sp, 200, 100);
		AppStart.idleFor(500);
		assertEquals(200, sp.getLong("gct", 0));
		assertEquals(200, sp.getLong("gcg", 0));
		assertEquals(0, requests("/app/citys") + requests("/app/car_types"));
		assertEquals("old", sp.getString("gcg_msg", ""));
		// ZJ_HZ has no name yet because the city list was not fetched.
		assertNull(WYApplication.cityHelper.findCityByCode("ZJ_HZ").getCityName());
		// lastUpdateTime is written even when no time was newer.
		assertTrue(sp.getLong("lastUpdateTime", 0) > 0);
		// Now gct 300 > 200 and gcg 201 > 200, so both times are stored at once. Each list is then
		// fetched exactly once in the background, which waitFor lets finish.
		updateTimes(sp, 300, 201);
		assertEquals(300, sp.getLong("gct", 0));
		assertEquals(201, sp.getLong("gcg", 0));
		AppStart.waitFor(() -> "杭州".equals(WYApplication.cityHelper.findCityByCode("ZJ_HZ").getCityName()) && sp.getString("gcg_msg", "").contains("教练汽车"));
		assertFalse(sp.getString("gct_msg", "").isEmpty());
		assertEquals(1, requests("/app/citys"));
		assertEquals(1, requests("/app/car_types"));
	}
}
