/*
 * An xUtils callback for a response listing named update times. On resultcode "10000" it fills the
 * caller's timeMap and compares "gct" and "gcg" with the times stored in WYApplication.carInfoSP.
 * A newer time is saved through the given editor, and ApiClient then reloads cities or car types.
 * It then records lastUpdateTime, while a request failure is only logged.
 */
package com.torlenor.chaweizhang.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torlenor.chaweizhang.WYApplication;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UpdateTimeCallback extends RequestCallBack<String> {

    private final SharedPreferences.Editor editor;

    private final Map<String, Long> timeMap;

    private final Context context;

    UpdateTimeCallback(Map<String, Long> timeMap, SharedPreferences.Editor editor, Context context) {
        this.timeMap = timeMap;
        this.editor = editor;
        this.context = context;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        LogUtils.d("--------" + responseInfo.result);
        JSONObject jsonStrObject;
        try {
            jsonStrObject = new JSONObject(responseInfo.result);
            // get returns the raw value, so this matches only when resultcode is the JSON string
            // "10000", not the number 10000.
            if ("10000".equals(jsonStrObject.get("resultcode"))) {
                JSONArray jsonArray = jsonStrObject.getJSONArray("result");
                int listSize = jsonArray.length();
                for (int i = 0; i < listSize; i++) {
                    JSONObject time = jsonArray.getJSONObject(i);
                    LogUtils.d("--------" + time.getString("name"));
                    LogUtils.d("--------" + time.getString("time"));
                    // Each time must be a decimal string, because Long.valueOf parses it.
                    timeMap.put(time.getString("name"), Long.valueOf(time.getString("time")));
                }
                if (timeMap.size() > 0) {
                    // All three names are read whenever the map has any entry.
                    long gctTime = timeMap.get("gct");
                    long gcgTime = timeMap.get("gcg");
                    long vehicle_typeTime = timeMap.get("vehicle_type");
                    // 跟新城市代码
                    if (gctTime > WYApplication.carInfoSP.getLong("gct", 0)) {
                        // 存时间
                        editor.putLong("gct", gctTime).commit();
                        // The city table is cleared and rebuilt from the "gct_msg" text that
                        // carInfoSP holds at this point.
                        ApiClient.fetchCities(context);// 获取最新支持城市
                        String allMsg = WYApplication.carInfoSP.getString("gct_msg", "");
                        WYApplication.cityHelper.deleteAllCities();
                        ApiClient.saveCities(allMsg);
                    }
                    if (gcgTime > WYApplication.carInfoSP.getLong("gcg", 0)) {
                        editor.putLong("gcg", gcgTime).commit();
                        ApiClient.fetchCarTypes(context);
                    }
                }
                // lastUpdateTime is written for every "10000" response, even when nothing was
                // newer or the list was empty.
                WYApplication.carInfoSP.edit().putLong("lastUpdateTime", System.currentTimeMillis()).commit();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        LogUtils.d("checkUpdataTime---error--->" + error);
        LogUtils.d("checkUpdataTime---msg--->" + msg);
    }
}
