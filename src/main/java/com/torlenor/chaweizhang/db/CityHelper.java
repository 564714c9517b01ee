/*
 * Stores and queries city rows that pair a province with a city code and the city's query fields:
 * engine, class and registration entries with their numbers. Rows are added one at a time with
 * insertCity and can be cleared all together with deleteAllCities. The lookups differ in what they
 * copy back. findCitiesByProvince fills the province name but not the flag. The single-city
 * lookups fill neither and skip the first-letter field. listProvinces returns only province name,
 * flag and code. The two by-name lookups return null on no match, while findCityByCode returns an
 * empty object.
 */
package com.torlenor.chaweizhang.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torlenor.chaweizhang.dao.CityInfo;

import java.util.LinkedList;
import java.util.List;

public class CityHelper {
	DBHelper dbHelper = null;
	public CityHelper(DBHelper dbHelper){
		this.dbHelper = dbHelper;
	}
	
	/**
	 * 插入一条城市信息
	 * @param city 需要插入的城市信息
	 * @return 如果插入成功,返回true,否则返回false
	 */
	public boolean insertCity(CityInfo city){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
        values.put(DBInfo.CITY_TABLE.PROVINCE_ID, city.getProvinceCode());
        values.put(DBInfo.CITY_TABLE.PROVINCE_NAME, city.getProvinceName());
        values.put(DBInfo.CITY_TABLE.PROVINCE_FLAG, city.getProvinceFlag());
        values.put(DBInfo.CITY_TABLE.CITY_ID, city.getCityCode());
        values.put(DBInfo.CITY_TABLE.CITY_NAME, city.getCityName());
        values.put(DBInfo.CITY_TABLE.CITY_ABBR, city.getCityAbbr());
        values.put(DBInfo.CITY_TABLE.CITY_ENGINE, city.getCityEngine());
        values.put(DBInfo.CITY_TABLE.CITY_ENGINENO, city.getCityEngineno());
        values.put(DBInfo.CITY_TABLE.CITY_CLASS, city.getCityClass());
        values.put(DBInfo.CITY_TABLE.CITY_CLASSNO, city.getCityClassno());
        values.put(DBInfo.CITY_TABLE.CITY_REGIST, city.getCityRegist());
        values.put(DBInfo.CITY_TABLE.CITY_REGISTNO, city.getCityRegistno());
        values.put(DBInfo.CITY_TABLE.CITY_ENG, city.getCityEng());
        values.put(DBInfo.CITY_TABLE.CITY_CHAR, city.getCityChar());
        // Every column except _id is copied from the CityInfo. A positive row id from insert
        // counts as success and -1 as failure.
        return db.insert(DBInfo.CITY_TABLE.CITY_TABLE, DBInfo.CITY_TABLE.CITY_ID, values) > 0;
	}
	/**
	 * 查找所有省份标记
	 * @return 返回保存所有省份标记的列表
	 */
	public List<CityInfo> listProvinces(){
		List<CityInfo> provinces = new LinkedList<CityInfo>();
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// distinct works on the triple of province name, flag and code. All cities of one province
		// therefore collapse into one entry as long as they share those three values.
		String sql = 
				"select distinct " + DBInfo.CITY_TABLE.PROVINCE_NAME 
				+ ","+ DBInfo.CITY_TABLE.PROVINCE_FLAG
				+ ","+ DBInfo.CITY_TABLE.PROVINCE_ID
				+ " from " + DBInfo.CITY_TABLE.CITY_TABLE
				+ " order by " + DBInfo.CITY_TABLE.CITY_ENG;
		Cursor cursor = db.rawQuery(sql, null);
		
		while(cursor.moveToNext()){
			// The three values are passed in the selected column order: name, flag, code.
			CityInfo city = new CityInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2));
			provinces.add(city);
		}
		
		cursor.close();
		
		return provinces;
	}
	
	/**
	 * 根据某一个省份名称找到所属城市
	 * @param province_name 省份名称
	 * @return 返回该省份的所有城市的信息
	 */
	public List<CityInfo> findCitiesByProvince(String province_name){
		
		List<CityInfo> cities = new LinkedList<CityInfo>();
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Cities come back sorted by the first-letter column. An unknown province gives an empty
		// list.
		String sql = "select * from " + DBInfo.CITY_TABLE.CITY_TABLE
				+ " where " + DBInfo.CITY_TABLE.PROVINCE_NAME +"=? "
				+ " order by " + DBInfo.CITY_TABLE.CITY_CHAR;
		
		Cursor cursor = db.rawQuery(sql, new String[]{province_name});
		while(cursor.moveToNext()){
			// _id 没用
			String city_code = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_ID));
			// Columns are looked up by name, so these reads do not depend on where the columns sit
			// in the table.
			String province_code = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.PROVINCE_ID));
			String city_name = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_NAME));
			String city_abbr = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_ABBR));
			String city_engine = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_ENGINE));
			String city_engineno = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_ENGINENO));
			String city_class = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_CLASS));
			String city_classno = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_CLASSNO));
			String city_regist = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_REGIST));
			String city_registno = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_REGISTNO));
			String city_eng = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_ENG));
			String city_char = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_CHAR));
			
			// The province name is the argument itself. The flag is passed as null because this
			// loop never reads the flag column.
			CityInfo city = new CityInfo(province_code, province_name, null, city_code, city_name, city_abbr, city_engine, city_engineno, city_class, city_classno, city_regist, city_registno, city_eng, city_char);
			cities.add(city);
		}
		cursor.close();
		
		return cities;
	}
	
	/**
	 * 根据某一个省份名称查找该省份的第一条城市信息
	 * @param province_name 省份名称
	 * @return 查询到的城市信息,没有则返回null
	 */
	public CityInfo findCityByProvinceName(String province_name){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		CityInfo city = null;
		
		// Only the first matching row is used. Which city of the province that is stays unfixed,
		// since the query has no order by.
		Cursor cursor = db.rawQuery("select * from " + DBInfo.CITY_TABLE.CITY_TABLE + " where " + DBInfo.CITY_TABLE.PROVINCE_NAME + " = ?",new String[]{province_name});
		if(cursor.moveToNext()){
			city = new CityInfo(); // 只有第一个
			// _id 没用
			String city_code = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_ID));
			// pv_name is read from the city name column and becomes the result's city name. The
			// province name is not copied into the result.
			String pv_name = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_NAME));
			// pv_flag 省标识  没用
			String pv_code = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.PROVINCE_ID));
			String city_abbr = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_ABBR));
			String city_engine = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_ENGINE));
			String city_engineno = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_ENGINENO));
			String city_class = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_CLASS));
			String city_classno = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_CLASSNO));
			String city_regist = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_REGIST));
			String city_registno = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_REGISTNO));
			String city_eng = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_ENG));
			city.setProvinceCode(pv_code);
			city.setCityCode(city_code);
			city.setCityName(pv_name);
			city.setCityAbbr(city_abbr);
			city.setCityEngine(city_engine);
			city.setCityEngineno(city_engineno);
			city.setCityClass(city_class);
			city.setCityClassno(city_classno);
			city.setCityRegist(city_regist);
			city.setCityRegistno(city_registno);
			city.setCityEng(city_eng);
		}
		cursor.close();
		
		// Null when no city row has this province name.
		return city;
	}
	
	/**
	 * 根据某一个城市名称查找城市详细信息
	 * @param city_name  城市名
	 * @return CityInfo类型的对象,没有则返回null
	 */
	public CityInfo findCityByCityName(String city_name){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		CityInfo city = null;
		
		// Exact match on the stored city name. With duplicate names, only the first row is taken.
		Cursor cursor = db.rawQuery("select * from " + DBInfo.CITY_TABLE.CITY_TABLE + " where " + DBInfo.CITY_TABLE.CITY_NAME + " = ?",new String[]{city_name});
		if(cursor.moveToNext()){
			city = new CityInfo(); // 只有第一个
			// _id 没用
			String city_code = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_ID));
			String province_code = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.PROVINCE_ID));
			// province_name 没用
			String city_abbr = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_ABBR));
			String city_engine = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_ENGINE));
			String city_engineno = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_ENGINENO));
			String city_class = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_CLASS));
			String city_classno = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_CLASSNO));
			String city_regist = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_REGIST));
			String city_registno = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_REGISTNO));
			String city_eng = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_ENG));
			
			city.setProvinceCode(province_code);
			city.setCityCode(city_code);
			// The argument is stored as the name, and it equals the column value because the match
			// was exact.
			city.setCityName(city_name);
			city.setCityAbbr(city_abbr);
			city.setCityEngine(city_engine);
			city.setCityEngineno(city_engineno);
			city.setCityClass(city_class);
			city.setCityClassno(city_classno);
			city.setCityRegist(city_regist);
			city.setCityRegistno(city_registno);
			city.setCityEng(city_eng);
		}
		cursor.close();
		
		return city;
	}
	/**
	 * 根据城市代码查询城市
	 * @param city_code 城市代码
	 * @return 根据条件查询到的城市信息
	 */
	public CityInfo findCityByCode(String city_code){
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Created before the query, so an unknown code returns an object with every field unset
		// instead of null.
		CityInfo city = new CityInfo();
		
		// A null column list selects every column, like select *.
		Cursor cursor = db.query(DBInfo.CITY_TABLE.CITY_TABLE, null, DBInfo.CITY_TABLE.CITY_ID + " = ?", new String[]{city_code}, null, null, null);
		if(cursor.moveToNext()){
			// _id 没用
			String province_code = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.PROVINCE_ID));
			String city_name = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_NAME));
			// province_flag  没用
			String city_abbr = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_ABBR));
			String city_engine = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_ENGINE));
			String city_engineno = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_ENGINENO));
			String city_class = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_CLASS));
			String city_classno = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_CLASSNO));
			String city_regist = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_REGIST));
			String city_registno = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_REGISTNO));
			String city_eng = cursor.getString(cursor.getColumnIndex(DBInfo.CITY_TABLE.CITY_ENG));
			// city_char 没用
			city.setProvinceCode(province_code);
			// The city code comes from the argument rather than from the row.
			city.setCityCode(city_code);
			city.setCityName(city_name);
			city.setCityAbbr(city_abbr);
			city.setCityEngine(city_engine);
			city.setCityEngineno(city_engineno);
			city.setCityClass(city_class);
			city.setCityClassno(city_classno);
			city.setCityRegist(city_regist);
			city.setCityRegistno(city_registno);
			city.setCityEng(city_eng);
		}
		
		cursor.close();
		
		return city;
	}
	
	/**
	 * 删除指定城市代码的城市
	 * @param city_code 城市代码
	 * @return 返回删除的行数
	 */
	public int deleteCity(String city_code){
		// Removes every row with this code and returns how many rows went, 0 if none matched.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.delete(DBInfo.CITY_TABLE.CITY_TABLE, 
				DBInfo.CITY_TABLE.CITY_ID + " = ?", 
				new String[]{city_code});
	}

	/**
	 * A null where clause removes every city row.
	 */
	public int deleteAllCities() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.delete(DBInfo.CITY_TABLE.CITY_TABLE, null, null);
	}
	
	
}
