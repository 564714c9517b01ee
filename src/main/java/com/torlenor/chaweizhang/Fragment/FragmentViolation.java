/*
 * Builds a swipeable pager with one violation page per stored car code, followed by the weather
 * page as the last page, plus a row of dot indicators marking the current page. The page list and
 * pager are shared through static fields and `WYApplication`, so other screens can reach them; the
 * selected page index is also kept there, so a rebuilt view reopens on the same car. After a car
 * has been added or updated, `onStart` queries violations for each city linked to that car. The
 * `handler` receives each result: it dismisses the progress dialog, refreshes the pages, shows any
 * reason as a toast and, on a loading error, stores the error on the car.
 */
package com.torlenor.chaweizhang.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.torlenor.chaweizhang.R;
import com.torlenor.chaweizhang.WYApplication;
import com.torlenor.chaweizhang.dao.CarInfo;
import com.torlenor.chaweizhang.dao.CityInfo;
import com.torlenor.chaweizhang.utils.ApiClient;
import com.torlenor.chaweizhang.utils.CommonUtils;
import com.torlenor.chaweizhang.utils.WYConstant;

import java.util.LinkedList;
import java.util.List;

public class FragmentViolation extends Fragment {
	@ViewInject(R.id.car_pager)
	public static ViewPager carPager;
	@ViewInject(R.id.point_lay)
	public static LinearLayout pointLayout;
	public ViolationFragmentPagerAdapter violationFragmentPagerAdapter;
	public static View rootView;
	public static List<ImageView> points = new LinkedList<ImageView>();
	/**
	 * Same list as `pages`; `initPoint` sizes the dots from it, so it is null until `initPages`
	 * has run.
	 */
	public static List<Fragment> violationItems = null; 
	/**
	 * Guards against rebuilding the page list on each `onCreateView`; `onDestroyView` resets it so
	 * the next view gets fresh pages.
	 */
	private boolean initialized = false;
	private List<Fragment> pages;
	ProgressDialog progressDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.fragment_violation, null);
		ViewUtils.inject(this,rootView);
		
		if(!initialized){
			initialized = true;
			initPages();
		}
		// Restores the page saved by `onPageSelected` or by the add-car click, since the pager
		// does not save its own state.
		carPager.setCurrentItem(WYApplication.getPageIndex());
		
		// On every view creation except the first, a flip-back animation plays; the flag is then
		// cleared.
		if (!WYApplication.firstIn) {
			CommonUtils.flipCardBack(getActivity(), rootView);
		}
		WYApplication.firstIn = false;
		
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 换走或卸下本页时移除车辆页: 它们按位置起名, 留着会被新的ViewPager误当作自己的页
		if (isRemoving() || isDetached()) {
			FragmentTransaction removal = getFragmentManager().beginTransaction();
			for (Fragment page : pages) {
				if (page.getTag() != null) {
					removal.remove(page);
				}
			}
			removal.commitAllowingStateLoss();
		}
		// 视图再建时, 新的ViewPager重新装上车辆页
		initialized = false;
		// Dismissed here so a query still in flight does not leave the dialog showing after the
		// view is gone.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The dialog is created once and reused; it is shown before any query starts, and
		// dismissed either by the handler or right away when there are no cities.
		if(WYApplication.isAddCar()||WYApplication.updateCar) {
			
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setMessage("拼命查询中...");
			}
			progressDialog.show();
				
			List<CityInfo> cities = new LinkedList<CityInfo>();
			
			/**默认查询车辆当前归属城市**/
			if (WYApplication.carInfo.getCarCode()!=null) {
				// Looks up the city codes linked to the current car and resolves each one to a
				// city record.
				List<String> carCities = WYApplication.carCityHelper.
						findCityCodes(WYApplication.carInfo.getCarCode());
				for (String city : carCities) {
					cities.add(WYApplication.cityHelper.findCityByCode(city));
				}
			}
			
			CarInfo carInfo = WYApplication.carInfo;
			// One query is sent per city, each reporting to `handler`; the first reply to arrive
			// dismisses the dialog.
			for (CityInfo cityInfo : cities) {
				WYApplication.loading = true;
				ApiClient.queryViolations(getActivity(), carInfo, cityInfo.getCityCode(), handler);
			}
			if (cities.isEmpty()) {
				progressDialog.dismiss();
			}
			// The flags are cleared so the next `onStart` does not query again until a car is
			// added or updated.
			WYApplication.updateCar = false;
			WYApplication.setAddCar(false);
			WYApplication.currentCityList.clear();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragmentViolation");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FragmentViolation");
		LogUtils.d("onResume------------>FragmentViolation");
		// Called on resume because the dots depend on the page count and the saved index, which
		// may have changed while away.
		initPoint(getActivity());
	}
	
	public static void initPoint(Context context) {
		points.clear();
		// Old dots are removed first, so the row always has exactly one dot per page. The dot at
		// the saved page index is drawn as current.
		pointLayout.removeAllViews();
		LayoutParams params = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(8, 15, 8, 15);
		for (int i = 0; i < violationItems.size(); i++) {
			ImageView point = new ImageView(context);
			if (i == WYApplication.getPageIndex()) {
				point.setBackgroundResource(R.drawable.feature_point_cur);
			} else {
				point.setBackgroundResource(R.drawable.feature_point);
			}
			point.setLayoutParams(params);
			points.add(point);
			pointLayout.addView(point);
		}
	}
	
	private void initPages() {
		// 初始化viewpage相关内容
		violationItems = pages = new LinkedList<Fragment>();
		// The page list is built from the car codes read at this moment.
		WYApplication.carCodes = WYApplication.carHelper.listCarCodes();
		
		violationFragmentPagerAdapter = new ViolationFragmentPagerAdapter(getFragmentManager());
		carPager.setAdapter(violationFragmentPagerAdapter);
		// 天气页须在定位返回前就有, 否则天气结果无处显示
		carPager.setOffscreenPageLimit(WYApplication.carCodes.size());
		carPager.setOnPageChangeListener(new PageChangeListener());
		// 当前页由 WYApplication 记着; 视图再建时 ViewPager 恢复旧状态会在事务中再执行事务
		carPager.setSaveEnabled(false);
		
		//将当前viewpage对象传出，为其他Fragment使用
		WYApplication.mPager = carPager;

		// The loop runs one step past the last car code to append the weather page. Example: 2 car
		// codes give 3 pages, violation, violation, weather, and an offscreen limit of 2 keeps all
		// of them alive from any position.
		for (int i = 0; i <= WYApplication.carCodes.size(); i++) {
			if (i==WYApplication.carCodes.size()) {
				violationItems.add(new FragmentMain());
			}else{
				violationItems.add(new FragmentViolationItem().newInstance(
						WYApplication.carCodes.get(i)));
			}
		}
	}

	public class ViolationFragmentPagerAdapter extends FragmentPagerAdapter {

		public ViolationFragmentPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int position) {
			return violationItems.get(position);
		}

		@Override
		public int getCount() {
			return WYApplication.carCodes.size()+1;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning `POSITION_NONE` makes every `notifyDataSetChanged` treat all pages as
			// changed, so the pager puts each one in place again.
			return POSITION_NONE;
		}
		
	}

	class PageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int position) {
			
			WYApplication.setPageIndex(position);
			
			// All dots are reset before the selected one is highlighted; the bounds check skips
			// the highlight when the dot row is shorter than the page list.
			for (int i = 0; i < points.size(); i++) {
				points.get(i).setBackgroundResource(R.drawable.feature_point);
			}
			if (position >= 0 && position <= points.size() - 1) {
				points.get(position).setBackgroundResource(R.drawable.feature_point_cur);
			}
		}
	}
	
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			LogUtils.d("WYApplication.cityMessage.size()---->" + WYApplication.currentCityList.size());
			LogUtils.d("msg.what---->" + msg.what);
			// A loading error records the car code, result code and reason on the stored car. A
			// toast appears only when the reason is non-empty.
			if (WYConstant.CAR_DATA.LOADING_ERROR == msg.what) {
				violationFragmentPagerAdapter.notifyDataSetChanged();
				if(progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				WYApplication.loading = false;
				Bundle b = msg.getData();
				if (b.getString("reason")!=null&&!"".equals(b.getString("reason"))) {
					CommonUtils.showToast(getActivity(), b.getString("reason"));
				}
				CarInfo carInfo = new CarInfo();
				carInfo.setCarCode(b.getString("carCode"));
				carInfo.setCarErrorCode(b.getString("resultcode"));
				carInfo.setCarErrorInfo(b.getString("reason"));
				WYApplication.carHelper.updateCarError(carInfo);
			}
			if (msg.what == WYConstant.CAR_DATA.LOADING_FINISH) {
				violationFragmentPagerAdapter.notifyDataSetChanged();
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				WYApplication.loading = false;
				Bundle b = msg.getData();
				if (b!=null) {
					// On success, the reason is shown if present, otherwise the "result" entry.
					if (b.getString("reason")!=null) {
						CommonUtils.showToast(getActivity(), b.getString("reason"));
					}else{
						CommonUtils.showToast(getActivity(), b.getString("result"));
					}
				}
			}
			// Both codes share one path: refresh the pages, close the dialog, clear the loading
			// flag and show any reason.
			if (msg.what == WYConstant.CAR_DATA.VISIT_ERROR || msg.what == WYConstant.CAR_DATA.VIOLATION_CODE) {
				violationFragmentPagerAdapter.notifyDataSetChanged();
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				WYApplication.loading = false;
				Bundle b = msg.getData();
				if (b!=null&&b.getString("reason")!=null) {
					CommonUtils.showToast(getActivity(), b.getString("reason"));
				}
			}
		};
	};
}
