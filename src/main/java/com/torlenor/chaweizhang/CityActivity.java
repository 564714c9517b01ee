/*
 * Lists the cities of one province, named by the "pName" extra, as a checkable list. Toggling a
 * row adds or removes that city in the app-wide WYApplication.currentCityList. flag holds the
 * checked state per list position. otherCityList keeps selected cities from other provinces so
 * they survive each rebuild. The adapter also works as a SectionIndexer, using charCityName to
 * give fast scroll a letter index.
 */
package com.torlenor.chaweizhang;

import android.app.Activity;
import android.content.Context;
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

public class CityActivity extends Activity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.list_city) private IndexableListView mListCity;
	@ViewInject(R.id.title) private TextView titleview;

	private Context context;
	private List<CityInfo> mCityList;
	/**
	 * Keys are positions in mCityList; initFlag gives every position an entry, which getView needs
	 * because it unboxes flag.get(position).
	 */
	private Map<Integer, Boolean> flag = null;
	/**
	 * Each entry is the first letter of the English name plus the Chinese name, e.g. "Beijing" and
	 * "北京" give "B北京"; only the first character is ever read.
	 */
	private List<String> charCityName = null;
	/**
	 * Selected cities whose code matches no city of this province.
	 */
	private List<CityInfo> otherCityList = Collections.synchronizedList(new ArrayList<CityInfo>());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		
		init();
	}

	@OnClick({R.id.back, R.id.finfsh}) public void click(View view){
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.finfsh:
			finish();
			// The finish button closes this screen and also the province list through
			// ProvincesActivity's static activity field.
			ProvincesActivity.activity.finish();
			break;
		default:
			break;
		}
	}

	private void init(){
		ViewUtils.inject(this);

		context = this;
		titleview.setText(getIntent().getStringExtra("pName"));
		flag = new HashMap<Integer, Boolean>();
		mCityList = new LinkedList<CityInfo>();
		charCityName = new LinkedList<String>();

		List<CityInfo> mCityInfos = WYApplication.cityHelper.findCitiesByProvince(getIntent().getStringExtra("pName"));
		if (mCityInfos.size() > 0) {
			for (CityInfo city : mCityInfos) {
				mCityList.add(city);
				String cityEng = city.getCityEng();
				String cityName = city.getCityName();
				charCityName.add(cityEng.charAt(0) + cityName);
			}
		}

		// Must run after mCityList is filled and before the matching loop, which overwrites
		// matched positions with true.
		initFlag();
		// Matches by city code: a hit marks that row checked, and a city found nowhere in this
		// province goes to otherCityList.
		for (CityInfo cityInfo : WYApplication.currentCityList) {
			boolean isFind = false;
			for(int i=0;i<mCityList.size();i++){
				if (!mCityList.get(i).getCityCode().equals(cityInfo.getCityCode())) {
					continue;
				}
				isFind = true;
				flag.put(i, true);
				break;
			}

			if (!isFind) {
				otherCityList.add(cityInfo);
			}
		}

		mListCity.setAdapter(new CityAdapter());
		mListCity.setOnItemClickListener(this);
		mListCity.setFastScrollEnabled(true);
	}

	private void initFlag() {
		for (int i = 0; i < mCityList.size(); i++) {
			flag.put(i, false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CityInfo city = (CityInfo)parent.getItemAtPosition(position);
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);


		// The tag is the ViewHolder that getView attached to the row.
		ViewHolder holder = (ViewHolder)view.getTag();
		CheckBox checkBox = holder.checkBox;
		// The box is toggled first; the limit check below undoes the toggle if the addition is
		// refused.
		checkBox.setChecked(!checkBox.isChecked());

		if (checkBox.isChecked()) {
			String platName = sp.getString("platName", "mobile");
			// A platName of "mobile" (also the default) counts as not logged in. Such users are
			// capped at two cities in total across all provinces, and flag stays unchanged when
			// the cap is hit.
			if (platName.equals("mobile") && WYApplication.currentCityList.size()>=2) {
				checkBox.setChecked(!checkBox.isChecked());
				CommonUtils.showLoginDialog(context,"未登录用户只能添加两个城市~");
				return ;
			}
			flag.put(position, true);
			CommonUtils.showToast(context, getString(R.string.save_city) + city.getCityName());
		} else {
			flag.put(position, false);
			CommonUtils.showToast(context, getString(R.string.delete_city) + city.getCityName());
		}

		// Rebuilds the shared list from scratch: first the other provinces' cities, then each
		// checked row of this province, looked up again by city name.
		WYApplication.currentCityList.clear();
		for (CityInfo cityInfo : otherCityList) {
			WYApplication.currentCityList.add(cityInfo);
		}

		for (Map.Entry<Integer, Boolean> entry : flag.entrySet()) {
			if (entry.getValue()) {
				city = mCityList.get(entry.getKey());
				CityInfo mCityInfo = WYApplication.cityHelper.findCityByCityName(city.getCityName());
				WYApplication.currentCityList.add(mCityInfo);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CityActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CityActivity");
		MobclickAgent.onPause(this);
	}

	class CityAdapter extends BaseAdapter implements SectionIndexer{
		/**
		 * Section 0, "#", stands for names that begin with a digit; sections 1 to 26 are the
		 * letters.
		 */
		private String indexLetters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

		@Override
		public int getCount() {
			return mCityList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView cityName;
			CheckBox checkBox;

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.province_item, null);
				cityName = (TextView)convertView.findViewById(R.id.pro_name);
				checkBox = (CheckBox)convertView.findViewById(R.id.p_box);

				ViewHolder viewHolder = new ViewHolder();
				viewHolder.nameView = cityName;
				viewHolder.checkBox = checkBox;
				convertView.setTag(viewHolder);
			}else {
				ViewHolder viewHolder = (ViewHolder)convertView.getTag();
				cityName = viewHolder.nameView;
				checkBox = viewHolder.checkBox;
			}

			cityName.setText(mCityList.get(position).getCityName());
			if (flag.get(position)) {
				checkBox.setChecked(true);
			}else {
				checkBox.setChecked(false);			
			}
			return convertView;
		}

		@Override
		public Object[] getSections() {
			String[] sections = new String[indexLetters.length()];
			for(int i = 0;i<indexLetters.length();i++)
				sections[i]= String.valueOf(indexLetters.charAt(i));
			return sections;
		}

		@Override
		public int getPositionForSection(int sectionIndex) {
			// Scans from the requested section down to 0 and returns the first row whose leading
			// character passes matchInitials. If no city starts with 'C' (section 3) but some
			// start with 'B', the first 'B' row is returned; if nothing matches at all, row 0 is
			// returned.
			for(int i=sectionIndex;i>=0;i--)
			{
				for(int j=0;j<getCount();j++)
				{
					if(i==0)
						for(int k =0 ;k<=9;k++)
						{
							if(HangulInitialMatcher.matchInitials(String.valueOf(charCityName.get(j).charAt(0)), String.valueOf(k)))
								return j ;
						}
					else
						if(HangulInitialMatcher.matchInitials(String.valueOf(charCityName.get(j).charAt(0)),String.valueOf(indexLetters.charAt(i))))
							return j;
				}
			}
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Always reports section 0, whatever the position.
			return 0;
		}
	}

	class ViewHolder{
		TextView nameView;
		CheckBox checkBox;
	}
}
