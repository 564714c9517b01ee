/*
 * Maintains links between a vehicle plate and the cities where it is checked, stored as plate,
 * province code and city code rows in the car-city table. Each method takes a database from the
 * shared DBHelper on every call.
 */
package com.torlenor.chaweizhang.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torlenor.chaweizhang.dao.CarCityInfo;

import java.util.ArrayList;
import java.util.List;

public class CarCityHelper {
	DBHelper dbHelper = null;
	
	public CarCityHelper(DBHelper dbHelper){
		this.dbHelper = dbHelper;
	}
	/**
	 * 插入一条汽车与城市之间关系
	 */
	public boolean insertCarCity(CarCityInfo carInfo){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(DBInfo.CAR_CITY_TABLE.CAR_ID, carInfo.getCarCode());
		values.put(DBInfo.CAR_CITY_TABLE.PROVINCE_ID, carInfo.getProvinceCode());
		values.put(DBInfo.CAR_CITY_TABLE.CITY_ID, carInfo.getCityCode());
		
		// insert returns the new row id, or -1 on failure, so any positive id counts as success.
		return db.insert(DBInfo.CAR_CITY_TABLE.CAR_CITY_TABLE, DBInfo.CAR_CITY_TABLE.CAR_ID, values) > 0;
	}
	/**
	 * 删除一条汽车与城市之间关系
	 * @return 如果删除成功返回true,否则返回false
	 */
	public boolean deleteCarCity(String carCode){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		boolean ret = false;
		// 根据 车牌号码 删除城市关系
		int i = db.delete(DBInfo.CAR_CITY_TABLE.CAR_CITY_TABLE, DBInfo.CAR_CITY_TABLE.CAR_ID +" = ?  ", new String[]{carCode});
		// delete returns the number of rows removed, so every link of the plate goes in one call.
		if(i>0) ret = true;
		
		return ret;
	}
	
	/**
	 * 根据车牌号码查找相关的城市代码
	 */
	public List<String> findCityCodes(String carCode){
		List<String> cityCodes = new ArrayList<String>();
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		String sql = "select " + DBInfo.CAR_CITY_TABLE.CITY_ID
				+" from "+DBInfo.CAR_CITY_TABLE.CAR_CITY_TABLE
				+" where "+DBInfo.CAR_CITY_TABLE.CAR_ID +"  = ?" ;
		
		// An unknown plate yields an empty list, never null. Duplicate links give duplicate codes,
		// since the query has no distinct.
		Cursor cursor = db.rawQuery(sql, new String[]{carCode});
		while(cursor.moveToNext()){
			cityCodes.add(cursor.getString(0));
		}
		cursor.close();
		
		return cityCodes;
	}
}
