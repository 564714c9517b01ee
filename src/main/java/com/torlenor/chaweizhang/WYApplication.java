/*
 * Process-wide holder of shared state that other classes read and write directly through static
 * fields. onCreate builds one DBHelper and four table helpers on top of it, opens the private
 * "carInfo" preferences, and creates empty car, province, city-list and vehicle-model objects.
 * These exist once the Application's onCreate has run. Fields such as the popup, handlers, root
 * view and pager stay null until other code assigns them.
 */
package com.torlenor.chaweizhang;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;

import com.torlenor.chaweizhang.dao.CarInfo;
import com.torlenor.chaweizhang.dao.CityInfo;
import com.torlenor.chaweizhang.db.CarCityHelper;
import com.torlenor.chaweizhang.db.CarHelper;
import com.torlenor.chaweizhang.db.CityHelper;
import com.torlenor.chaweizhang.db.DBHelper;
import com.torlenor.chaweizhang.db.ViolationHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WYApplication extends Application {
	public static SharedPreferences carInfoSP = null;
	public static CarHelper carHelper;
	public static CarCityHelper carCityHelper;
	public static CityHelper cityHelper;
	public static ViolationHelper violationHelper;
	public static Handler proHandler=null;
	public static Handler setProCodeHandler = null;
	public static View root=null;
	public static PopupWindow proPopupWindow=null;
	public static CityInfo currentProvinceInfo=null;
	public static List<CityInfo> currentCityList=null;
	public static int count=0;
	public static boolean firstIn = true;
	public static boolean loading = false;
	public static List<String> carCodes = null;
	public static CarInfo carInfo = null;
	/**
	 * Read and written only through isAddCar and setAddCar.
	 */
	private static boolean addCar=false;
	private static int pageIndex=0;
	public static ViewPager mPager=null;
	private static int spareCount=0;
	public static Map<String, String> vehicleModel =null;
	public static boolean updateCar = false;
	public static boolean detailBack = false;

	public void onCreate() {
		super.onCreate();
		initComponents();
	}

	public static boolean isAddCar() {
		return WYApplication.addCar;
	}

	public static void setAddCar(boolean flag) {
		WYApplication.addCar = flag;
	}
	
	private void initComponents() {
		// All four table helpers below share this one DBHelper instance.
		DBHelper dbHelper = new DBHelper(this);
		carHelper = new CarHelper(dbHelper);
		carCityHelper = new CarCityHelper(dbHelper);
		cityHelper = new CityHelper(dbHelper);
		violationHelper = new ViolationHelper(dbHelper);
		carInfoSP = getSharedPreferences("carInfo", MODE_PRIVATE);
		carInfo = new CarInfo();
		currentProvinceInfo=new CityInfo();
		// Collections.synchronizedList locks single calls, but iterating the list still needs a
		// synchronized block on the list itself.
		currentCityList=Collections.synchronizedList(new ArrayList<CityInfo>());
		vehicleModel = new HashMap<String, String>();
		
	}
	
	public static int getPageIndex() {
		return pageIndex;
	}

	/**
	 * Negative input is clamped to 0: setPageIndex(-3) stores 0, while setPageIndex(2) stores 2.
	 * There is no upper bound.
	 */
	public static void setPageIndex(int pageIndex) {
		if (pageIndex < 0) {
			WYApplication.pageIndex=0;
		}else{
			WYApplication.pageIndex = pageIndex;
		}
		
	}
}
