/*
 * A callback for one car's violation query, which reports to an optional Handler. A resultcode
 * other than "10000" sends LOADING_ERROR with carCode, code and reason. On success, list entries
 * from startIndex onward are stored as TrafficViolation rows, and VIOLATION_CODE is sent with the
 * number of entries past startIndex. JSON errors and network failures both end in VISIT_ERROR.
 * With a null handler, nothing is reported.
 */
package com.torlenor.chaweizhang.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torlenor.chaweizhang.WYApplication;
import com.torlenor.chaweizhang.dao.TrafficViolation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ViolationQueryCallback extends RequestCallBack<String> {

	private final String carCode;

	/**
	 * The number of leading list entries to skip when storing.
	 */
	private final int startIndex;

	private final Handler handler;

	ViolationQueryCallback(Handler handler, String carCode, int startIndex) {
		this.handler = handler;
		this.carCode = carCode;
		this.startIndex = startIndex;
	}


	@Override
	public void onStart() {

	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {

	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String result = responseInfo.result;
		LogUtils.d("result----->" + result);
		JSONObject jsonStrObject;
		try {
			jsonStrObject = new JSONObject(result);
			String resultcode = jsonStrObject.getString("resultcode");
			if (!"10000".equals(resultcode)) {
				if (handler != null) {
					Message message = new Message();
					message.what = WYConstant.CAR_DATA.LOADING_ERROR;
					Bundle bundle = new Bundle();
					bundle.putString("carCode", carCode);
					bundle.putString("resultcode", resultcode);
					bundle.putString("reason", "发生错误:" + resultcode + ",请稍后重试");
					// For code 10231 the server's own reason replaces the generic text.
					if ("10231".equals(resultcode)) {
						bundle.putString("resultcode", "10231");
						bundle.putString("reason", "发生错误:" + "10231," + jsonStrObject.getString("reason"));
					}
					message.setData(bundle);
					handler.sendMessage(message);
				}
				return;
			}
			JSONObject resultObject = jsonStrObject.getJSONObject("result");
			String city = resultObject.getString("city");
			JSONArray jsonArray = resultObject.getJSONArray("lists");
			int violationNum = jsonArray.length();
			LogUtils.d("violationNum----->" + violationNum);
			// With 5 entries and startIndex 3, entries 3 and 4 are inserted and the message
			// reports 2.
			if (violationNum > startIndex) {
				for (int i = startIndex; i < violationNum; i++) {
					JSONObject jsonStrObject2 = jsonArray.getJSONObject(i);
					TrafficViolation violation = new TrafficViolation();
					violation.setCarCode(carCode);
					violation.setCityCode(city);
					violation.setDate(jsonStrObject2.getString("date"));
					violation.setArea(jsonStrObject2.getString("area"));
					violation.setAct(jsonStrObject2.getString("act"));
					// An empty fen or money value stores 0; any other value must parse as an
					// integer.
					if (!"".equals(jsonStrObject2.getString("fen")) && jsonStrObject2.getString("fen") != null) {
						violation.setFen(Integer.valueOf(jsonStrObject2.getString("fen")));
					} else {
						violation.setFen(0);
					}
					if (!"".equals(jsonStrObject2.getString("money")) && jsonStrObject2.getString("money") != null) {
						violation.setMoney(Integer.valueOf(jsonStrObject2.getString("money")));
					} else {
						violation.setMoney(0);
					}
					LogUtils.d("violation-" + i + "---->" + violation.toString());
					// 入库
					WYApplication.violationHelper.insertViolation(violation);
				}
			}

			if (handler != null) {
				Message message = new Message();
				message.what = WYConstant.CAR_DATA.VIOLATION_CODE;
				// The count is entries minus startIndex, so 2 entries with startIndex 3 reports
				// -1.
				message.obj = violationNum - startIndex;
				handler.sendMessage(message);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			// Sends a JSON error through onFailure with a null error, so the handler gets the same
			// VISIT_ERROR as a network failure.
			onFailure(null, e1.getMessage());
		}
	}


	@Override
	public void onFailure(HttpException error, String msg) {
		if (handler != null) {
			Message message = new Message();
			message.what = WYConstant.CAR_DATA.VISIT_ERROR;
			Bundle bundle = new Bundle();
			bundle.putString("reason", "网络不稳定，请稍后重试~");
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}
}
