/*
 * Shows the weather page: the weekday and date, the temperature, a weather icon and a car-wash
 * advice line. The static `weatherHandler` is the entry point for updates. Message 22 runs
 * `requestWeather`, which fetches a forecast for the location in the "city" preferences. That
 * forecast is parsed, and the weather text, wash advice and temperature are stored in the
 * "weather" preferences. The handler then gets 11 on success or -11 on failure. Message 11 redraws
 * the views from those stored values, and both outcomes send -22 to
 * `MainActivity.locationHandler`. The views and preferences are static so that the static handler
 * and request code can reach them, which means `onCreateView` must have run before any update
 * arrives.
 */
package com.torlenor.chaweizhang.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.torlenor.chaweizhang.MainActivity;
import com.torlenor.chaweizhang.R;
import com.torlenor.chaweizhang.WYApplication;
import com.torlenor.chaweizhang.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FragmentMain extends Fragment{
	/**
	 * These views are static so the static handler and `refreshWeatherViews` can update whichever
	 * instance was created last, without holding a fragment reference.
	 */
	@ViewInject(R.id.imageview_wether)
	// 天气
	static ImageView weatherImage;
	@ViewInject(R.id.textview_date)
	// 日期
	static TextView dateText;
	@ViewInject(R.id.textview_tem)
	// 温度
	static TextView temperatureText;
	/**
	 * Looked up by hand in `onCreateView` rather than injected; the handler null-checks it because
	 * a failure message can arrive before any view exists.
	 */
	static TextView washCarText;
	private static SharedPreferences cityPrefs;
	private SharedPreferences userPrefs;
	/**
	 * Written only by `requestWeather` under the keys "weather", "wash_car" and "temperature", and
	 * read back by `refreshDisplay` and `refreshWeatherViews`.
	 */
	static SharedPreferences weatherPrefs;
	private View contentView;
	protected static Context appContext;
	/**
	 * Static, so only the first view created in the process shows the "updating" text; later views
	 * show the last stored advice instead.
	 */
	private static boolean firstLoad = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		contentView = inflater.inflate(R.layout.fragment_main, null);
		washCarText = (TextView) contentView.findViewById(R.id.textview_wash_car);
		ViewUtils.inject(this,contentView);
		appContext = getActivity();
		
		// The preferences must be assigned before `refreshDisplay` below, which reads
		// `weatherPrefs`, and before any weather request, which reads `cityPrefs`.
		userPrefs = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		weatherPrefs = getActivity().getSharedPreferences("weather", Context.MODE_PRIVATE);
		cityPrefs = getActivity().getSharedPreferences("city", Context.MODE_PRIVATE);
		
		refreshDisplay();
		return contentView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FragmentMain");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragmentMain");
	}

	// 请求天气信息
	static void requestWeather() {
		// Builds the client with a 5000 ms connection timeout.
		HttpUtils h = new HttpUtils(5000);
		// Uses the stored "location" value, falling back to a fixed coordinate pair when none has
		// been saved yet.
		String url = "http://api.map.baidu.com/telematics/v3/weather?location="+ 
				cityPrefs.getString("location", "121.451776,31.22849")
				+"&output=json&ak=YOUR_BAIDU_AK";
		
		h.send(HttpRequest.HttpMethod.GET,url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject root;
						try {
							root = new JSONObject(responseInfo.result);
							String status = root.getString("status");
							if ("success".equals(status)) {
								JSONArray results = root.getJSONArray("results");
								// Only the first result is used; in its `weather_data` array,
								// entry 0 is today and entries 1 and 2 are the following days.
								// With fewer than three entries, `getJSONObject` throws a
								// `JSONException`, which is reported as -11.
								JSONObject resultsObject = results.getJSONObject(0);
								JSONArray weather_data = resultsObject.getJSONArray("weather_data");
								JSONObject currentWeather = weather_data.getJSONObject(0);
								
								String weather = currentWeather.getString("weather");
								String washCarAdvice = getWashCarAdvice(weather,
										weather_data.getJSONObject(1).getString("weather"),
										weather_data.getJSONObject(2).getString("weather"));
								String temperature = currentWeather.getString("temperature");
								// For example "28 ~ 20℃" becomes "28/20℃": the tilde turns into a
								// slash and every space is dropped.
								temperature = temperature.replace("~", "/").replace(" ", "");
								
								// The values are committed before message 11 is sent, because the
								// handler redraws from preferences, not from the parsed values.
								weatherPrefs.edit()
								.putString("weather", weather)
								.putString("wash_car", washCarAdvice)
								.putString("temperature", temperature)
								.commit();
								weatherHandler.sendEmptyMessage(11);
							} else {
								// The status is attached as `obj`, but the handler only shows a
								// fixed failure text and never reads it.
								weatherHandler.sendMessage(weatherHandler.obtainMessage(-11, status));
							}
						} catch (JSONException e) {
							weatherHandler.sendMessage(weatherHandler.obtainMessage(-11, "天气更新失败,请检查网络!"));
						}
					}
					
					@Override
					public void onFailure(HttpException e, String error) {
						weatherHandler.sendMessage(weatherHandler.obtainMessage(-11, error));
					}
				});
	}
	
	/** 更新天气 **/
	public static Handler weatherHandler = new Handler(){
        public void handleMessage(Message msg) {
            // If `requestWeather` throws before the request is sent, for example because
            // `cityPrefs` is still null, the failure is handled here the same way as a -11 result.
            if (msg.what == 22) {
            	try {
            		FragmentMain.requestWeather();
				} catch (Exception e) {
					MainActivity.locationHandler.sendEmptyMessage(-22);
					if (washCarText!=null) {
						washCarText.setText("天气更新失败");
					}
				}
			} else if (msg.what == 11) {
				FragmentMain.refreshWeatherViews();
				MainActivity.locationHandler.sendEmptyMessage(-22);
			} else if (msg.what == -11) {
				MainActivity.locationHandler.sendEmptyMessage(-22);
				if (washCarText!=null) {
					washCarText.setText("天气更新失败");
				}
			}
        }
 };
	
	/**
	 * 获取洗车指数
	 */
	protected static String getWashCarAdvice(String todayWeather, 
			String weatherDay1,String weatherDay2) {
		
		// Today is checked first, then day 1, then day 2; the first day with rain, snow, sand or
		// haze decides the answer. Example: today "晴", day 1 "多云", day 2 "小雨" gives "较适宜洗车".
		if (todayWeather.contains("雨")|todayWeather.contains("雪")|
				todayWeather.contains("沙")|todayWeather.contains("霾")) {
			return "不适宜洗车";
		}else{
			if (weatherDay1.contains("雨")|weatherDay1.contains("雪")|
					weatherDay1.contains("沙")|weatherDay1.contains("霾")) {
				return "较不适宜洗车";
			}else if (weatherDay2.contains("雨")|weatherDay2.contains("雪")|
					weatherDay2.contains("沙")|weatherDay2.contains("霾")) {
				return "较适宜洗车";
			}else{
				return "适宜洗车";
			}
		}
	}
	
	/** 设置天气现象 */
	protected static void refreshWeatherViews() {
		// The blank-space defaults keep the text views at some width before any forecast has been
		// stored.
		String temperature = weatherPrefs.getString("temperature", "      ");
		String washCarAdvice = weatherPrefs.getString("wash_car", "      ");
		String weather = weatherPrefs.getString("weather", "");
		temperatureText.setText(temperature);
		washCarText.setText(washCarAdvice);
		setWeatherImage(weather);
	}
	
	/**
	 * The first matching branch wins, so order matters. "小雨转多云" gets the light-rain icon, and
	 * "雷阵雨" has to be tested before "阵雨", which it contains. Showers, cloudy and clear have
	 * separate night icons; night is hour 18 or later, or hour 6 or earlier.
	 */
	private static void setWeatherImage(String weather) {
		/** 小到暴雪 */
		if (weather.contains("小雪")|weather.contains("中雪")
				|weather.contains("大雪")|weather.contains("暴雪")) {
			weatherImage.setImageResource(R.drawable.xiaodaobaoxue);
		}else if (weather.contains("阵雪")) {
			boolean isNight = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY)>=18|
					Calendar.getInstance().get(Calendar.HOUR_OF_DAY)<=6);
			if (isNight) {
				weatherImage.setImageResource(R.drawable.n_zhenxue);
			}else{
				weatherImage.setImageResource(R.drawable.zhenxue);
			}
		}else 
			if (weather.contains("大雨")|weather.contains("暴雨")
				|weather.contains("大暴雨")|weather.contains("特大暴雨")) {
			/** 大到特大暴雨 */
			weatherImage.setImageResource(R.drawable.dadaotedabaoyu);
		}else
			if (weather.contains("小雨")|weather.contains("中雨")|weather.contains("冻雨")) {
			/** 小到中雨 */
			weatherImage.setImageResource(R.drawable.xiaoyu);
		}else
			if (weather.contains("雨夹雪")) {
			/** 雨夹雪 */
			weatherImage.setImageResource(R.drawable.yujiaxue);
		}else if (weather.contains("雷阵雨")) {
			/** 雷阵雨 */
			weatherImage.setImageResource(R.drawable.leizhengyu);
		}else if (weather.contains("阵雨")) {
			boolean isNight = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY)>=18|
					Calendar.getInstance().get(Calendar.HOUR_OF_DAY)<=6);
			if (isNight) {
				weatherImage.setImageResource(R.drawable.n_zhenyu);
			}else{
				weatherImage.setImageResource(R.drawable.zhenyu);
			}
		}else if (weather.contains("阴")) {
			/** 阴 */
			weatherImage.setImageResource(R.drawable.yin);
		}else if (weather.contains("多云")) {
			boolean isNight = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY)>=18|
					Calendar.getInstance().get(Calendar.HOUR_OF_DAY)<=6);
			if (isNight) {
				weatherImage.setImageResource(R.drawable.n_duoyun);
			}else{
				weatherImage.setImageResource(R.drawable.duoyun);
			}
		}else if (weather.contains("晴")) {
			/** 晴 */
			boolean isNight = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY)>=18|
					Calendar.getInstance().get(Calendar.HOUR_OF_DAY)<=6);
			if (isNight) {
				weatherImage.setImageResource(R.drawable.n_qing);
			}else{
				weatherImage.setImageResource(R.drawable.qing);
			}
		}else {
			// Any weather text that matches no branch, including the empty default, gets this
			// icon.
			weatherImage.setImageResource(R.drawable.wudengdeng);
		}
	}

	/**
	 * 刷新界面
	 */
	private void refreshDisplay() {
		Calendar now = Calendar.getInstance();
		// `Calendar` numbers Sunday as 1, so subtracting 1 gives 0 for Sunday up to 6 for
		// Saturday, matching the cases below.
		int index = now.get(Calendar.DAY_OF_WEEK)-1;

		// 星期
		String date = "";
		switch (index) {
		case 0:
			date = "周日";
			break;
		case 1:
			date = "周一";
			break;
		case 2:
			date = "周二";
			break;
		case 3:
			date = "周三";
			break;
		case 4:
			date = "周四";
			break;
		case 5:
			date = "周五";
			break;
		case 6:
			date = "周六";
			break;
		}
		if (firstLoad) {
			washCarText.setText("天气更新中…");
			firstLoad = false;
		}else{
			washCarText.setText(weatherPrefs.getString("wash_car", ""));	
		}
		// Produces the weekday name, a newline, then the date as yyyy/MM/dd.
		dateText.setText(date + "\n"+
				new SimpleDateFormat("yyyy/MM/dd",Locale.CHINA).format(now.getTime()));
		
		temperatureText.setText(weatherPrefs.getString("temperature", "      "));
		setWeatherImage(weatherPrefs.getString("weather", ""));
	}

	@OnClick(R.id.add_car_layout)
	public void click(View view) {
		
		WYApplication.setAddCar(true);
		// The current pager position is recorded before switching away, so the violation pager can
		// restore it when it is rebuilt.
		WYApplication.setPageIndex(WYApplication.mPager.getCurrentItem());
		
		/** 未登录用户只能添加两辆车 ***/
		if (userPrefs.getString("platName", "mobile").
				equals("mobile")) {
			if (WYApplication.carHelper.countCars()>=2) {
				// The add-car flag set above is cleared again, so returning to the violation page
				// does not start a query.
				WYApplication.setAddCar(false);
				CommonUtils.showLoginDialog(getActivity(),"未登录用户只能添加两辆车~");
			}else{
				CommonUtils.flipOutAndSwitchFragment(getActivity(),
						contentView,
						new FragmentAddCar(),getFragmentManager(),"FragmentAddCar");
			}
		}else{
			CommonUtils.flipOutAndSwitchFragment(getActivity(),
					contentView,
					new FragmentAddCar(),getFragmentManager(),"FragmentAddCar");
		}
	}
}
