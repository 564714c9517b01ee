/*
 * Lists provinces so the user can choose which cities to query, keeping checkbox state in flag
 * (keyed by list position) in step with WYApplication.currentCityList. init builds mProvinceList
 * and charProvinceName with matching indices, marks provinces already present in currentCityList,
 * and collects cities whose province is not listed into otherCityList. Tapping a row whose
 * province flag is "false" toggles it in place; tapping any other row opens CityActivity. The
 * adapter also gives IndexableListView its section letters for fast scrolling.
 */
package com.torlenor.chaweizhang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.torlenor.chaweizhang.dao.CityInfo;
import com.torlenor.chaweizhang.utils.CommonUtils;
import com.torlenor.chaweizhang.utils.HangulInitialMatcher;
import com.torlenor.chaweizhang.widget.IndexableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ProvincesActivity extends Activity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.list_pros)
	private IndexableListView mListPro;
	/**
	 * initFlag gives every position a value, so the unboxing in getView never meets null.
	 */
	private Map<Integer, Boolean> flag = null;//存储选中的位置信息
	public static Activity activity;
	private List<CityInfo> mProvinceList;//省份列表
	/**
	 * Same index as mProvinceList; each entry is the first letter of a representative city's
	 * English name plus province + "-" + city. For example, cityEng "shijiazhuang", province Hebei
	 * and city Shijiazhuang give "sHebei-Shijiazhuang".
	 */
	private List<String> charProvinceName = null;//省份名称的首字母和省份名称拼接

	/**
	 * Filled only in init, with the current cities whose province code matches no listed province.
	 */
	private List<CityInfo> otherCityList = Collections.synchronizedList(new ArrayList<CityInfo>());
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_province);
		init();
	}

	private void init() {
		ViewUtils.inject(this);
		activity = this;
		flag = new HashMap<Integer, Boolean>();
		charProvinceName = new LinkedList<String>();
		mProvinceList = new LinkedList<CityInfo>();
		// For each province, findCityByProvinceName supplies the representative city used to build
		// the label entry.
		List<CityInfo> _mProvinceList = WYApplication.cityHelper.listProvinces();
		if (_mProvinceList.size() > 0) {
			for (CityInfo provinceEntity : _mProvinceList) {
				mProvinceList.add(provinceEntity);
				CityInfo cityEntity = WYApplication.cityHelper.findCityByProvinceName(provinceEntity.getProvinceName());
				charProvinceName.add(cityEntity.getCityEng().charAt(0) + provinceEntity.getProvinceName() + "-"
								+ cityEntity.getCityName()
						);
			}
		}
		initFlag();
		// Each current city is matched by province code, and the first matching row is marked as
		// checked.
		for (CityInfo currentCityInfo : WYApplication.currentCityList) {
			boolean exists = false;
			for (int i = 0; i < mProvinceList.size(); i++) {
				if (mProvinceList.get(i).getProvinceCode().equals(currentCityInfo.getProvinceCode())) {
					flag.put(i, true);
					exists = true;
					break;
				}
			}
			if(!exists){
				otherCityList.add(currentCityInfo);
			}
		}
		mListPro.setAdapter(new ProvinceAdapter());
		mListPro.setOnItemClickListener(this);//添加选中的省份列表
		mListPro.setFastScrollEnabled(true);
	}

	private void initFlag() {//初始化所有省份为未选中
		for (int i = 0; i < mProvinceList.size(); i++) {
			flag.put(i, false);
		}
	}
	
	@OnClick({ R.id.back, R.id.finfsh })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
		case R.id.finfsh:
			finish();
			break;
		}
	}

	// 添加城市到查询列表
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SharedPreferences userInfo = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		ProvinceViewHolder holder = (ProvinceViewHolder) view.getTag();
		CheckBox cb = holder.checkBox;
		CityInfo pe = (CityInfo) parent.getItemAtPosition(position);
		// A "false" province flag means the row is toggled here; any other value means the user
		// picks a specific city in CityActivity.
		if ("false".equals(pe.getProvinceFlag())) {
			// Unchecking is always allowed, and logged-in users (platName other than "mobile")
			// have no limit. A guest may check only while fewer than 2 cities are saved; for
			// example, a guest with 2 cities gets the login dialog and nothing changes.
			if (cb.isChecked()||!userInfo.getString("platName", "mobile").equals("mobile")||WYApplication.currentCityList.size()<2) {
				cb.setChecked(!cb.isChecked());
			} else {
				CommonUtils.showLoginDialog(activity,"未登录用户只能添加两个城市~");
				return;
			}
			// The province's first city supplies the province code used for matching and the name
			// shown in the toast.
			CityInfo ce = WYApplication.cityHelper.findCitiesByProvince(pe.getProvinceName())
					.get(0);
			if (cb.isChecked()) {
				boolean exists = false;
				for (CityInfo currentCityInfo : WYApplication.currentCityList) {
					if (currentCityInfo.getProvinceCode().equals(ce.getProvinceCode())) {
						exists = true;
						break;
					}
				}
				// Avoids duplicates; the city added is the same one findCityByProvinceName gave in
				// init.
				if (!exists) {
					CityInfo ce1 = WYApplication.cityHelper.findCityByProvinceName(ce.getProvinceName());
					WYApplication.currentCityList.add(ce1);
				}
				flag.put(position, true);
				CommonUtils.showToast(activity,getString(R.string.save_city)+ce.getCityName());
			} else {
				// Iterates over a copy in the same order, so index i also points into
				// currentCityList; only the first entry with that province code is removed.
				List<CityInfo> mCurrentCityList = new LinkedList<CityInfo>();
				for (CityInfo currentCityInfo : WYApplication.currentCityList) {
					mCurrentCityList.add(currentCityInfo);
				}
				for (int i = 0; i < mCurrentCityList.size(); i++) {
					if (mCurrentCityList.get(i).getProvinceCode().equals(ce.getProvinceCode())) {
						WYApplication.currentCityList.remove(i);
						break;
					}
				}
				flag.put(position, false);
				CommonUtils.showToast(activity,getString(R.string.delete_city) + ce.getCityName());
			}
		} else {
			Intent intent = new Intent(activity, CityActivity.class);
			intent.putExtra("pName", pe.getProvinceName());
			startActivity(intent);
		}
	}

	class ProvinceAdapter extends BaseAdapter implements SectionIndexer {
		/**
		 * Section 0 is "#", and sections 1 to 26 are A to Z.
		 */
		private String indexChars = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

		@Override
		public int getCount() {
			return mProvinceList.size();
		}

		@Override
		public Object getItem(int position) {
			return mProvinceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view;
			TextView proName;
			CheckBox checkBox;

			if (convertView != null) {
				view = convertView;
				ProvinceViewHolder holder = (ProvinceViewHolder) view.getTag();
				proName = holder.nameView;
				checkBox = holder.checkBox;
			} else {
				view = LayoutInflater.from(activity).inflate(
						R.layout.province_item, null);
				proName = (TextView) view.findViewById(R.id.pro_name);
				checkBox = (CheckBox) view.findViewById(R.id.p_box);
				ProvinceViewHolder holder = new ProvinceViewHolder();
				holder.nameView = proName;
				holder.checkBox = checkBox;
				view.setTag(holder);
			}
			CityInfo provinceEntity = mProvinceList.get(position);
			checkBox.setVisibility(View.GONE);
			proName.setText(provinceEntity.getProvinceName());
			if ("false".equals(provinceEntity.getProvinceFlag())) {
				checkBox.setVisibility(View.VISIBLE);
				// substring(1) drops the leading letter, and split("-") separates province and
				// city. "sHebei-Shijiazhuang" shows "Hebei-Shijiazhuang", while "bBeijing-Beijing"
				// shows just "Beijing" because both parts are equal.
				String[] temp = charProvinceName.get(position).substring(1)
						.split("-");
				proName.setText(charProvinceName.get(position).substring(1));
				if (temp[0].equals(temp[1])) {
					proName.setText(temp[0]);
				}

			}
			if (flag.get(position) == true) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
			return view;
		}

		@Override
		public Object[] getSections() {
			String[] sections = new String[indexChars.length()];
			for (int i = 0; i < indexChars.length(); i++)
				sections[i] = String.valueOf(indexChars.charAt(i));
			return sections;
		}

		@Override
		public int getPositionForSection(int section) {
			for (int i = section; i >= 0; i--) {

				for (int j = 0; j < getCount(); j++) {

					if (i == 0) {

						for (int k = 0; k <= 9; k++) {
							if (HangulInitialMatcher
									.matchInitials(
											String.valueOf(charProvinceName.get(j)
													.charAt(0)),
											String.valueOf(k)))
								return j;
						}
					} else {

						if (HangulInitialMatcher
								.matchInitials(
										String.valueOf(charProvinceName.get(j)
												.charAt(0)),
										String.valueOf(indexChars.charAt(i))))
							return j;
					}
				}
			}
			return 0;
		}
		
		
		

		@Override
		public int getSectionForPosition(int position) {
			// Always reports section 0 for every position.
			return 0;
		}
	}

	/**
	 * Stored as each row view's tag so getView can reuse its views and onItemClick can reach the
	 * row's checkbox.
	 */
	class ProvinceViewHolder {
		TextView nameView;
		CheckBox checkBox;
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ProvincesActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ProvincesActivity");
		MobclickAgent.onPause(this);
	}
}
