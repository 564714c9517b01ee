/*
 * Form for adding a new car or editing the saved one: plate (province abbreviation plus number),
 * vehicle type, query cities, and the engine, VIN and registration numbers that the chosen cities
 * ask for. State is shared through WYApplication statics: vehicleModel maps type names to codes,
 * currentCityList holds the chosen cities, and carInfo with isAddCar picks edit or add mode.
 * onCreateView loads the types, empties the city list and, when editing, refills the form and its
 * cities. onResume recomputes which number rows show from whatever currentCityList holds at that
 * moment. save validates, writes the car and one car-city row per city, then flips back to
 * FragmentViolation.
 */
package com.torlenor.chaweizhang.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.torlenor.chaweizhang.ProvincesActivity;
import com.torlenor.chaweizhang.R;
import com.torlenor.chaweizhang.WYApplication;
import com.torlenor.chaweizhang.dao.CarCityInfo;
import com.torlenor.chaweizhang.dao.CarInfo;
import com.torlenor.chaweizhang.dao.CityInfo;
import com.torlenor.chaweizhang.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 添加/修改车辆 */
public class FragmentAddCar extends Fragment {
	@ViewInject(R.id.province_code)
	// 车牌省份简称
	Button provinceCode;
	@ViewInject(R.id.car_code)
	// 车牌号码(简称之后的部分)
	EditText carCode;
	@ViewInject(R.id.car_type)
	// 车辆类型
	TextView carType;
	@ViewInject(R.id.location)
	// 查询城市
	TextView location;
	@ViewInject(R.id.engine_lay)
	View engineLay;
	@ViewInject(R.id.engine_code)
	// 发动机号
	EditText engineCode;
	@ViewInject(R.id.class_lay)
	View classLay;
	@ViewInject(R.id.class_code)
	// 车架号(VIN)
	EditText classCode;
	@ViewInject(R.id.regist_lay)
	View registLay;
	@ViewInject(R.id.regist_code)
	// 登记证书号
	EditText registCode;

	public static View rootView;
	private List<String> carTypeNames = new ArrayList<String>();
	/**
	 * Code of the selected type, looked up in vehicleModel by the shown name; null if that name is
	 * not a key.
	 */
	private String carTypeCode;
	// 所选城市需要的位数: -1 不需要, Integer.MAX_VALUE 完整号码
	private int engineCount = -1, classCount = -1, registCount = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_add_car, null);
		ViewUtils.inject(this, rootView);
		CommonUtils.flipCardBack(getActivity(), rootView);

		// 省份简称弹窗选中后回传(112)
		WYApplication.setProCodeHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 112) {
					provinceCode.setText((String) msg.obj);
				}
			}
		};

		// Must run before the lookup below, which reads vehicleModel by the type name the layout
		// starts with.
		initCarTypes();
		// 每次打开重新选择城市
		WYApplication.currentCityList.clear();
		carTypeCode = WYApplication.vehicleModel.get(carType.getText().toString());
		// Edit mode needs a saved plate; fillCar runs after the clear above, so the car's stored
		// cities are the only ones in the list.
		if (!WYApplication.isAddCar() && WYApplication.carInfo.getCarCode() != null) {
			fillCar(WYApplication.carInfo);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FragmentAddCar");
		refreshCities();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragmentAddCar");
	}

	/** 从 gcg_msg 读出车辆类型(名称 → 代码) */
	private void initCarTypes() {
		try {
			// With no stored gcg_msg the empty string fails to parse; the exception is swallowed
			// and the type dialog shows no items. If one entry lacks a key, the entries before it
			// are kept.
			JSONArray result = new JSONObject(WYApplication.carInfoSP.getString("gcg_msg", ""))
					.getJSONArray("result");
			for (int i = 0; i < result.length(); i++) {
				JSONObject type = result.getJSONObject(i);
				WYApplication.vehicleModel.put(type.getString("name"), type.getString("code"));
				carTypeNames.add(type.getString("name"));
			}
		} catch (JSONException e) {
		}
	}

	/** 修改车辆: 用已保存的信息填表 */
	private void fillCar(CarInfo car) {
		String code = car.getCarCode();
		// The first character is the province abbreviation and the rest is the number, e.g.
		// "AB123" gives "A" and "B123".
		provinceCode.setText(code.substring(0, 1));
		carCode.setText(code.substring(1));
		carTypeCode = car.getCarType();
		// Reverse lookup of the name for the stored code; if several names share the code, the
		// last one iterated wins.
		for (Map.Entry<String, String> entry : WYApplication.vehicleModel.entrySet()) {
			if (entry.getValue().equals(carTypeCode)) {
				carType.setText(entry.getKey());
			}
		}
		engineCode.setText(car.getCarEngine());
		classCode.setText(car.getCarVin());
		registCode.setText(car.getCarRegist());
		for (String cityCode : WYApplication.carCityHelper.findCityCodes(code)) {
			WYApplication.currentCityList.add(WYApplication.cityHelper.findCityByCode(cityCode));
		}
	}

	/** 显示所选城市, 按城市要求显示发动机号/车架号/登记证书号 */
	private void refreshCities() {
		StringBuilder names = new StringBuilder();
		// Reset so cities removed since the last refresh no longer keep rows visible.
		engineCount = classCount = registCount = -1;
		for (CityInfo city : WYApplication.currentCityList) {
			names.append(names.length() > 0 ? " " : "").append(city.getCityName());
			// Counts combine across cities by taking the largest, e.g. one city needing 6 engine
			// digits and another needing the full number gives Integer.MAX_VALUE.
			engineCount = need(engineCount, city.getCityEngine(), city.getCityEngineno());
			classCount = need(classCount, city.getCityClass(), city.getCityClassno());
			registCount = need(registCount, city.getCityRegist(), city.getCityRegistno());
		}
		location.setText(names);
		showRow(engineLay, engineCode, "发动机号", engineCount);
		showRow(classLay, classCode, "车架号", classCount);
		showRow(registLay, registCode, "登记证书号", registCount);
	}

	/** 城市需要该号码时取较多的位数("0" 为完整号码) */
	private static int need(int count, String flag, String number) {
		if (!"1".equals(flag)) {
			return count;
		}
		int n = 0;
		try {
			n = Integer.parseInt(number);
		} catch (NumberFormatException e) {
		}
		// Any flag other than "1", null included, returned the count unchanged above. A count of
		// 0, a negative or an unparsable value means the full number: number "4" with count -1
		// gives 4, number "0" gives Integer.MAX_VALUE.
		return Math.max(count, n > 0 ? n : Integer.MAX_VALUE);
	}

	private static void showRow(View lay, EditText edit, String name, int count) {
		// The hint doubles as the toast text in checkRow; e.g. count 6 gives "发动机号后6位".
		lay.setVisibility(count < 0 ? View.GONE : View.VISIBLE);
		edit.setHint(count == Integer.MAX_VALUE ? "请输入完整" + name : name + "后" + count + "位");
	}

	/** 需要的号码是否已填写 */
	private boolean checkRow(EditText edit, int count) {
		// Only presence is checked, not length; hidden rows (count -1) always pass.
		if (count >= 0 && edit.getText().toString().trim().length() == 0) {
			CommonUtils.showToast(getActivity(), edit.getHint().toString());
			return false;
		}
		return true;
	}

	@OnClick({ R.id.province_code, R.id.car_type_layout, R.id.location_layout, R.id.cancel, R.id.sava })
	public void click(View view) {
		switch (view.getId()) {
		case R.id.province_code:
			// Asks the province picker to open via message 111; the chosen abbreviation comes back
			// as message 112 to the handler set in onCreateView.
			WYApplication.proHandler.sendEmptyMessage(111);
			break;
		case R.id.car_type_layout:
			new AlertDialog.Builder(getActivity()).setTitle(R.string.car_type_txt)
					.setItems(carTypeNames.toArray(new String[0]), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							carType.setText(carTypeNames.get(which));
							carTypeCode = WYApplication.vehicleModel.get(carTypeNames.get(which));
						}
					}).show();
			break;
		case R.id.location_layout:
			startActivity(new Intent(getActivity(), ProvincesActivity.class));
			break;
		case R.id.cancel:
			// Both flags are cleared before leaving so that FragmentViolation, per back's note,
			// starts no query.
			WYApplication.setAddCar(false);
			WYApplication.updateCar = false;
			back();
			break;
		case R.id.sava:
			save();
			break;
		}
	}

	/** 保存车辆及查询城市 */
	private void save() {
		String number = carCode.getText().toString().trim().toUpperCase();
		if (number.length() == 0) {
			CommonUtils.showToast(getActivity(), getString(R.string.hint_msg0));
			return;
		}
		if (WYApplication.currentCityList.isEmpty()) {
			CommonUtils.showToast(getActivity(), getString(R.string.hint_msg1));
			return;
		}
		// Short-circuits, so only the first missing number is reported, in engine, VIN,
		// registration order.
		if (!checkRow(engineCode, engineCount) || !checkRow(classCode, classCount)
				|| !checkRow(registCode, registCount)) {
			return;
		}
		boolean adding = WYApplication.isAddCar();
		String code = provinceCode.getText().toString() + number;
		// Read before the fields are set: in edit mode car is this same object, so setCarCode
		// below would overwrite it and the old car-city rows could not be deleted.
		String oldCode = WYApplication.carInfo.getCarCode();
		if (adding && WYApplication.carHelper.existsCar(code)) {
			CommonUtils.showToast(getActivity(), "该车辆已添加");
			return;
		}

		CarInfo car = adding ? new CarInfo() : WYApplication.carInfo;
		car.setCarCode(code);
		car.setCarType(carTypeCode);
		car.setCarEngine(engineCode.getText().toString().trim());
		car.setCarVin(classCode.getText().toString().trim());
		car.setCarRegist(registCode.getText().toString().trim());
		if (adding) {
			WYApplication.carHelper.insertCar(car);
		} else {
			WYApplication.carHelper.updateCar(car);
			// The car's city rows are replaced, not merged: every row under the old plate goes,
			// then the loop below adds one per selected city under the new plate.
			WYApplication.carCityHelper.deleteCarCity(oldCode);
		}
		for (CityInfo city : WYApplication.currentCityList) {
			CarCityInfo carCity = new CarCityInfo();
			carCity.setCarCode(code);
			carCity.setProvinceCode(city.getProvinceCode());
			carCity.setCityCode(city.getCityCode());
			WYApplication.carCityHelper.insertCarCity(carCity);
		}
		WYApplication.carInfo = car;
		back();
	}

	/** 翻回违章页(isAddCar/updateCar 决定是否查询) */
	private void back() {
		CommonUtils.flipOutAndSwitchFragment(getActivity(), rootView, new FragmentViolation(),
				getFragmentManager(), null);
	}
}
