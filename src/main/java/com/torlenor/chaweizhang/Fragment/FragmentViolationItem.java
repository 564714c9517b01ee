/*
 * Shows one car's violation summary card, with the count, total fine and points read from the
 * violation store for the plate passed in as an argument, and routes taps on it to the detail,
 * edit or delete actions. The plate goes from newInstance into the argument bundle, is read back
 * in onCreate, and is then used by every click handler and by updateViews. onCreateView must run
 * before onStart, because updateViews, called from onStart, looks up children of rootView and
 * re-reads the stats each time the fragment starts. The click handlers store the pager index and
 * the looked-up car in WYApplication statics before switching fragments, so the next screen can
 * find them there.
 */
package com.torlenor.chaweizhang.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.torlenor.chaweizhang.R;
import com.torlenor.chaweizhang.WYApplication;
import com.torlenor.chaweizhang.utils.CommonUtils;

import java.util.Map;

public class FragmentViolationItem extends Fragment {

	/**
	 * These totals persist across onStart calls, so fineAmount and points keep their earlier
	 * values when the stats map lacks "money" or "fen".
	 */
	private int violationCount = 0;
	private int fineAmount = 0;
	private int points = 0;
	String carCode;

	View rootView;
	
	/**
	 * Builds a fresh instance rather than configuring this one; the plate goes in the argument
	 * bundle so it survives re-creation, and onCreate reads it back under the same key.
	 */
	public Fragment newInstance(String carCode) {
		FragmentViolationItem fragment = new FragmentViolationItem();

		Bundle args = new Bundle();
		args.putString("carCode", carCode);
		fragment.setArguments(args);

		return fragment;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("FragmentViolationItem");
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("FragmentViolationItem");
	}
	@Override
	public void onStart() {
		super.onStart();
		updateViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		carCode = getArguments().getString("carCode");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_violation_item, null);
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pager page, the detailBack flag and the selected car are stored in
				// WYApplication, since the switch passes no arguments to FragmentViolationDetail.
				WYApplication.setPageIndex(WYApplication.mPager.getCurrentItem());
				WYApplication.detailBack = true;
				WYApplication.carInfo = WYApplication.carHelper.findCar(carCode);
				// Flips out FragmentViolation.rootView, the whole violation page, rather than this
				// card's own view.
				CommonUtils.flipOutAndSwitchFragment(getActivity(), FragmentViolation.rootView, new FragmentViolationDetail(), getFragmentManager(), null);
			}
		});

		return rootView;
	}

	/**
	 * 更新控件信息
	 */
	private void updateViews() {
		// Runs on every onStart, so listeners are reattached and the stats are re-read each time
		// the card becomes visible.
		final TextView num = (TextView) rootView.findViewById(R.id.v_num);
		final TextView money = (TextView) rootView.findViewById(R.id.v_money);
		final TextView point = (TextView) rootView.findViewById(R.id.v_fen);
		final TextView carCodeText = (TextView) rootView.findViewById(R.id.v_car_code);
		final LinearLayout layout = (LinearLayout) rootView
				.findViewById(R.id.m_layout);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		Typeface mType = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/impact.ttf");
		num.setTypeface(mType);
		money.setTypeface(mType);
		point.setTypeface(mType);

		// 违章车辆删除
		rootView.findViewById(R.id.delete_car).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(getActivity()).setMessage("确定删除吗？").
						setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Clears the cached city list, then removes the car, its
										// violations and its city links, all keyed by the plate.
										WYApplication.currentCityList.clear();
										WYApplication.carHelper.deleteCar(carCode);
										WYApplication.violationHelper.deleteViolations(carCode);
										WYApplication.carCityHelper.deleteCarCity(carCode);
										// 重建车辆页: 页面按位置复用, 不能从中间移除一页
										getFragmentManager().beginTransaction().replace(R.id.fragment_main, new FragmentViolation()).commit();
									}
								})
						.setNegativeButton("取消", null).show();
			}
		});

		rootView.findViewById(R.id.change_car).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets updateCar and clears the add-car flag before opening FragmentAddCar, with
				// the car to change placed in WYApplication.carInfo.
				WYApplication.updateCar = true;
				WYApplication.setAddCar(false);
				WYApplication.setPageIndex(WYApplication.mPager.getCurrentItem());
				WYApplication.carInfo = WYApplication.carHelper.findCar(carCode);
				CommonUtils.flipOutAndSwitchFragment(getActivity(), rootView, new FragmentAddCar(), getFragmentManager(), null);
			}
		});

		// The map is read under "count", "money" and "fen"; only "money" and "fen" are checked for
		// null before unboxing.
		Map<String, Integer> violation = WYApplication.violationHelper.getViolationStats(carCode);

		violationCount = violation.get("count");
		if (violation.get("money") != null)
			fineAmount = violation.get("money");
		if (violation.get("fen") != null)
			points = violation.get("fen");

		String fineText = String.valueOf(fineAmount);

		num.setText(String.valueOf(violationCount));
		point.setText(String.valueOf(points));
		money.setText(fineText);
		carCodeText.setText(carCode);

		// The text size is picked from the digit count of the fine. For example, a fine of 350
		// gives "350", length 3, so the layout switches to wrap_content width and all three
		// numbers use size 51. Lengths 4 and 5 both use 45, and a longer text keeps the sizes from
		// the layout.
		switch (fineText.length()) {
			case 1:
				num.setTextSize(65);
				money.setTextSize(65);
				point.setTextSize(65);
				break;
			case 2:
				num.setTextSize(55);
				money.setTextSize(55);
				point.setTextSize(55);
				break;
			case 3:
				layout.setLayoutParams(mParams);
				num.setTextSize(51);
				money.setTextSize(51);
				point.setTextSize(51);
				break;
			case 4:
				layout.setLayoutParams(mParams);
				num.setTextSize(45);
				money.setTextSize(45);
				point.setTextSize(45);
				break;
			case 5:
				layout.setLayoutParams(mParams);
				num.setTextSize(45);
				money.setTextSize(45);
				point.setTextSize(45);
				break;
		}
	}
}
