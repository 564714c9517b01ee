/*
 * Parses the JSON reply to a request made for a given Location. On an "OK" status it saves city,
 * province and a longitude,latitude string to MainActivity's preferences and posts 11 to
 * MainActivity's location handler. Any other status posts -11 instead. Both outcomes first clear
 * the activity's timeOut flag, which TimeoutThread checks after its delay, so a reply that arrives
 * in time stops the timer from posting its own -11.
 */
package com.torlenor.chaweizhang;

import android.location.Location;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class LocationCallback extends RequestCallBack<String> {
				final MainActivity activity;
				private final Location location;

				LocationCallback(MainActivity mainActivity, Location currentLocation) {
					activity = mainActivity;
					this.location = currentLocation;
				}

				public void onFailure(HttpException error, String msg) {
					activity.timeOut = false;
					MainActivity.locationHandler.sendEmptyMessage(-11);
				}

				public void onSuccess(ResponseInfo<String> responseInfo) {
					activity.timeOut = false;
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						if ("OK".equals(json.getString("status"))) {
							JSONObject component = json.getJSONObject("result").getJSONObject("addressComponent");
							String city = component.getString("city");
							String province = component.getString("province");
							// Longitude comes first: longitude 121.5 and latitude 31.2 are stored
							// as "121.5,31.2". commit writes synchronously before message 11 is
							// sent, so the handler reads the new city.
							MainActivity.sp.edit().putString("city", city)
									.putString("location", location.getLongitude() + "," + location.getLatitude())
									.putString("province", province).commit();
							MainActivity.locationHandler.sendEmptyMessage(11);
							return;
						}
						MainActivity.locationHandler.sendEmptyMessage(-11);
					} catch (JSONException e) {
						// Malformed JSON or a missing key is reported the same way as a non-OK
						// status.
						MainActivity.locationHandler.sendEmptyMessage(-11);

					}
				}
			}
