/*
 * Sends each request to the app server as a GET to the server root plus the IntConf.apibodys path
 * at a fixed index, through a new xUtils HttpUtils every time. Each request starts from
 * signedParams, to which CommonUtils adds the common signing parameters, and some calls append
 * their own apiparams names. Most responses go through ResultCallBack, which parses the JSON and
 * calls onResult only when resultcode is "10000"; the results land in SharedPreferences, the city
 * table or a file. Violation queries instead go to ViolationQueryCallback, with a start index
 * taken from the violations already stored.
 */
package com.torlenor.chaweizhang.utils;

import android.content.Context;
import android.os.Handler;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.torlenor.chaweizhang.WYApplication;
import com.torlenor.chaweizhang.dao.CarInfo;
import com.torlenor.chaweizhang.dao.CityInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与应用服务器的全部交互
 */
public class ApiClient {

	private static final String SERVER = "http://api.service.example/";

	/** 静默登录 */
	public static void login(Context context) {
		// The response is only logged.
		send(0, signedParams(context), new ResultCallBack("login") {
			@Override
			void onResult(JSONObject json, String result) {
			}
		});
	}

	/** 取启动图片的地址, 下载后把文件路径存入 userInfo 的 firstPicTarget */
	public static void downloadFirstPic(Context context) {
		// The application context is captured so the download thread keeps no reference to the
		// caller's context.
		final Context appContext = context.getApplicationContext();
		send(1, signedParams(context), new ResultCallBack("downloadFirstPic") {
			@Override
			void onResult(JSONObject json, String result) throws JSONException {
				final String picUrl = json.getJSONObject("result").getString("pic_url");
				// The download blocks, so it runs on its own thread once the address has arrived.
				new Thread() {
					@Override
					public void run() {
						savePic(appContext, picUrl);
					}
				}.start();
			}
		});
	}

	private static void savePic(Context context, String picUrl) {
		// Always the same file, overwritten by each download.
		File target = new File(context.getFilesDir(), "first_pic");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(picUrl).openConnection();
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			}
			// The path is stored only after the copy completes; an IOException leaves
			// firstPicTarget as it was.
			context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
					.putString("firstPicTarget", target.getAbsolutePath()).commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 城市列表存入数据库 */
	public static void saveCities(String json) {
		try {
			// Each province carries its cities, and every row repeats the province's code, name
			// and flag. A missing key stops the import with the rows so far already inserted and
			// supportCity left unset.
			JSONArray provinces = new JSONObject(json).getJSONArray("result");
			for (int i = 0; i < provinces.length(); i++) {
				JSONObject province = provinces.getJSONObject(i);
				JSONArray citys = province.getJSONArray("citys");
				for (int j = 0; j < citys.length(); j++) {
					JSONObject city = citys.getJSONObject(j);
					WYApplication.cityHelper.insertCity(new CityInfo(province.getString("province_code"),
							province.getString("province"), province.getString("flag"), city.getString("city_code"),
							city.getString("city_name"), city.getString("abbr"), city.getString("engine"),
							city.getString("engineno"), city.getString("class"), city.getString("classno"),
							city.getString("regist"), city.getString("registno"), city.getString("eng"),
							city.getString("char")));
				}
			}
			WYApplication.carInfoSP.edit().putBoolean("supportCity", true).commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 检查城市、车辆类型的更新时间 */
	public static void checkUpdate(Context context) {
		send(2, signedParams(context),
				new UpdateTimeCallback(new HashMap<String, Long>(), WYApplication.carInfoSP.edit(), context));
	}

	/** 取最新的城市列表: 存入 gct_msg 并替换数据库里的城市 */
	public static void fetchCities(Context context) {
		send(3, signedParams(context), new ResultCallBack("fetchCities") {
			@Override
			void onResult(JSONObject json, String result) {
				// Runs only on resultcode 10000: the raw response is stored first, then the city
				// table is emptied and rebuilt from it.
				WYApplication.carInfoSP.edit().putString("gct_msg", result).commit();
				WYApplication.cityHelper.deleteAllCities();
				saveCities(result);
			}
		});
	}

	/** 取最新的车辆类型, 存入 gcg_msg */
	public static void fetchCarTypes(Context context) {
		send(5, signedParams(context), new ResultCallBack("fetchCarTypes") {
			@Override
			void onResult(JSONObject json, String result) {
				// FragmentAddCar.initCarTypes reads this string each time the form opens.
				WYApplication.carInfoSP.edit().putString("gcg_msg", result).commit();
			}
		});
	}

	/** 绑定第三方账号, 成功后以该账号签名之后的请求 */
	public static void bindAccount(Context context, final String platName, final String token, final String uid) {
		final Context appContext = context.getApplicationContext();
		RequestParams params = signedParams(context);
		params.addQueryStringParameter(IntConf.apiparams[6][0], platName);
		params.addQueryStringParameter(IntConf.apiparams[6][1], token);
		params.addQueryStringParameter(IntConf.apiparams[6][2], uid);
		send(6, params, new ResultCallBack("bindAccount") {
			@Override
			void onResult(JSONObject json, String result) {
				// The account is remembered only after the server accepts the binding.
				appContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
						.putString("oauth_token", token).putString("oauth_uid", uid)
						.putString("oauth_type", platName).commit();
			}
		});
	}

	/** 注销: 解除绑定 */
	public static void logout(Context context) {
		send(7, signedParams(context), new ResultCallBack("logout") {
			@Override
			void onResult(JSONObject json, String result) {
			}
		});
	}

	/** 意见反馈 */
	public static void sendFeedback(Context context, String linkMan, String msg) {
		RequestParams params = signedParams(context);
		params.addQueryStringParameter(IntConf.apiparams[8][0], linkMan);
		params.addQueryStringParameter(IntConf.apiparams[8][1], msg);
		send(8, params, new ResultCallBack("sendFeedback") {
			@Override
			void onResult(JSONObject json, String result) {
			}
		});
	}

	/** 查询一辆车在一个城市的违章 (与 FragmentViolationDetail 下拉刷新的请求相同) */
	public static void queryViolations(Context context, CarInfo carInfo, String cityCode, Handler handler) {
		// Parameters follow the order of apiparams[4]: city, plate, type, engine, VIN,
		// registration.
		String requestUrl = SERVER + IntConf.apibodys[4];
		RequestParams params = signedParams(context);
		params.addQueryStringParameter(IntConf.apiparams[4][0], cityCode);
		params.addQueryStringParameter(IntConf.apiparams[4][1], carInfo.getCarCode());
		params.addQueryStringParameter(IntConf.apiparams[4][2], carInfo.getCarType());
		params.addQueryStringParameter(IntConf.apiparams[4][3], carInfo.getCarEngine());
		params.addQueryStringParameter(IntConf.apiparams[4][4], carInfo.getCarVin());
		params.addQueryStringParameter(IntConf.apiparams[4][5], carInfo.getCarRegist());
		submitViolations(requestUrl, carInfo.getCarCode(), cityCode, params, handler);
	}

	/** 发出违章查询; 已入库的违章不再重复入库 */
	public static void submitViolations(String url, String carCode, String cityCode, RequestParams params,
			Handler handler) {
		// Count already stored for this car and city, read before sending; the callback receives
		// it as its start index.
		int startIndex = WYApplication.violationHelper.countViolations(carCode, cityCode);
		new HttpUtils().send(HttpRequest.HttpMethod.GET, url, params,
				new ViolationQueryCallback(handler, carCode, startIndex));
	}

	private static RequestParams signedParams(Context context) {
		RequestParams params = new RequestParams();
		CommonUtils.addRequestParams(params, context);
		return params;
	}

	/**
	 * api indexes apibodys; an index outside it throws before anything is sent.
	 */
	private static void send(int api, RequestParams params, RequestCallBack<String> callBack) {
		new HttpUtils().send(HttpRequest.HttpMethod.GET, SERVER + IntConf.apibodys[api], params, callBack);
	}

	/** resultcode 为 10000 时交给 onResult, 否则只记日志 */
	private abstract static class ResultCallBack extends RequestCallBack<String> {
		/**
		 * Used only as the log prefix.
		 */
		private final String name;

		ResultCallBack(String name) {
			this.name = name;
		}

		abstract void onResult(JSONObject json, String result) throws JSONException;

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			LogUtils.d(name + "---result--->" + result);
			try {
				JSONObject json = new JSONObject(result);
				// A missing resultcode, or a JSONException thrown in onResult, lands in the catch
				// below and is only printed.
				if ("10000".equals(json.getString("resultcode"))) {
					onResult(json, result);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			LogUtils.d(name + "---error--->" + error);
			LogUtils.d(name + "---msg--->" + msg);
		}
	}
}
