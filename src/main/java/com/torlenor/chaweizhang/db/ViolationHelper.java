/*
 * Stores and reads traffic violations per vehicle plate in the violation table. It offers a
 * duplicate guard on insert and aggregate queries for counts, fines and points. insertViolation
 * first calls hasViolation and skips any violation whose seven fields all match a stored row, so
 * inserting the same violation twice stores it once. Points and fines live in text columns. They
 * are written from ints, compared as strings, and parsed back with Integer.valueOf when read.
 */
package com.torlenor.chaweizhang.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.util.LogUtils;
import com.torlenor.chaweizhang.dao.TrafficViolation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViolationHelper {
	
	DBHelper dbHelper = null;
	
	public ViolationHelper(DBHelper dbHelper){
		this.dbHelper = dbHelper;
	}
	
	
	/**
	 * 插入一条车辆违章记录
	 * @param tVolat 车辆违章记录
	 */
	public void insertViolation(TrafficViolation tVolat){
		// Example: a violation with the same plate, city, date, place and description, points 3
		// and fine 200 as a stored row returns here without writing. A change in any one field
		// makes it a new row.
		if(hasViolation(tVolat)) return;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(DBInfo.VIOLATION_TABLE.CAR_ID, tVolat.getCarCode());
		values.put(DBInfo.VIOLATION_TABLE.CITY_ID, tVolat.getCityCode());
		values.put(DBInfo.VIOLATION_TABLE.VIOLATION_DATE, tVolat.getDate());
		values.put(DBInfo.VIOLATION_TABLE.VIOLATION_AREA, tVolat.getArea());
		values.put(DBInfo.VIOLATION_TABLE.VIOLATION_ACT, tVolat.getAct());
		values.put(DBInfo.VIOLATION_TABLE.VIOLATION_FEN, tVolat.getFen());
		values.put(DBInfo.VIOLATION_TABLE.VIOLATION_MONEY, tVolat.getMoney());
		// The returned row id, or -1 on failure, is only written to the debug log. The method
		// returns nothing either way.
		long ret = db.insert(DBInfo.VIOLATION_TABLE.VIOLATION_TABLE, DBInfo.VIOLATION_TABLE.CAR_ID, values);
		LogUtils.d("TrafficViolation---->"+ret);
	}
	
	/**
	 * 删除指定车牌号码的违章记录
	 * @param carCode 指定的车牌号码
	 */
	public boolean deleteViolations(String carCode){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.delete(DBInfo.VIOLATION_TABLE.VIOLATION_TABLE, 
				DBInfo.VIOLATION_TABLE.CAR_ID + "=?", 
				new String[]{carCode})>0;
	}
	
	/**
	 * 根据车牌号码查询车辆违章信息
	 * @param carCode 车牌号码
	 * @return 根据车牌号码查询到的车辆违章信息
	 */
	public List<TrafficViolation> findViolations(String carCode){
		List<TrafficViolation> violats = new ArrayList<TrafficViolation>();
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		// Violations from every city for the plate come back together, in no declared order.
		Cursor cursor = db.rawQuery("select * from "+DBInfo.VIOLATION_TABLE.VIOLATION_TABLE
				+ " where "+DBInfo.VIOLATION_TABLE.CAR_ID +"=?", 
				new String[]{carCode});
		while(cursor.moveToNext()){
			// _id  此处用不到此字段
			String cityCode =  cursor.getString(cursor.getColumnIndex(DBInfo.VIOLATION_TABLE.CITY_ID));
			String date =  cursor.getString(cursor.getColumnIndex(DBInfo.VIOLATION_TABLE.VIOLATION_DATE));
			String area =  cursor.getString(cursor.getColumnIndex(DBInfo.VIOLATION_TABLE.VIOLATION_AREA));
			String act =  cursor.getString(cursor.getColumnIndex(DBInfo.VIOLATION_TABLE.VIOLATION_ACT));
			// fen and money are read as text and parsed into ints, so each stored value must be
			// integer text such as "3" or "200". insertViolation always stores them from ints.
			String fen =  cursor.getString(cursor.getColumnIndex(DBInfo.VIOLATION_TABLE.VIOLATION_FEN));
			String money =  cursor.getString(cursor.getColumnIndex(DBInfo.VIOLATION_TABLE.VIOLATION_MONEY));
			
			// The plate is taken from the argument rather than from the row.
			TrafficViolation tvlt = new TrafficViolation(carCode, cityCode, date, area, act, Integer.valueOf(fen), Integer.valueOf(money));
			violats.add(tvlt);
		}
		cursor.close();
		
		return violats;
	}
	/**
	 * 根据车牌号码和城市代码，查询该车辆违章记录的数目
	 * @param carCode 车牌号码
	 * @param cityCode 城市代码
	 * @return 车辆违章记录的数目
	 */
	public int countViolations(String carCode, String cityCode){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		// count(*) returns one row even with no matches, giving 0.
		Cursor cursor = db.rawQuery("select count(*)  from "+DBInfo.VIOLATION_TABLE.VIOLATION_TABLE + " where "+DBInfo.VIOLATION_TABLE.CAR_ID+"= ?  and "+DBInfo.VIOLATION_TABLE.CITY_ID+" = ?", new String[]{carCode, cityCode});
		if(cursor.moveToNext()){
			int count = Integer.valueOf(cursor.getString(0));
			cursor.close();
			return count;
		}else{
			cursor.close();
			return 0;
		}
	}
	
	/**
	 * 违章记录 统计 ,违章记录的数目, 违章罚金总额，违章罚分总数
	 */
	public Map<String, Integer> getViolationStats(String carCode){
		Map<String,Integer> violStats = new HashMap<String, Integer>();
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// SQLite converts the integer text in the two columns to numbers for the sums. Example:
		// fines 100 and 200 with points 3 and 6 give count 2, money 300, fen 9. With no rows, the
		// aggregate still yields one row, with count 0 and both sums SQL NULL.
		String sql = "select count(1) as c,sum("+DBInfo.VIOLATION_TABLE.VIOLATION_MONEY+") as money"
				+",sum("+DBInfo.VIOLATION_TABLE.VIOLATION_FEN+") as fen"
				+ " from "+DBInfo.VIOLATION_TABLE.VIOLATION_TABLE
				+ " where "+DBInfo.VIOLATION_TABLE.CAR_ID + "  =?";
		Cursor cursor = db.rawQuery(sql, new String[]{carCode});
		
		if(cursor.moveToNext()){
			// The keys are the fixed strings count, money and fen, and callers must read them by
			// these exact names.
			violStats.put("count", cursor.getInt(0));
			violStats.put("money", cursor.getInt(1));
			violStats.put("fen", cursor.getInt(2));
		}
		cursor.close();
		
		return violStats;
	}
	
	/**
	 * 如果已有该违章记录，返回true;否则返回false;
	 */
	public boolean hasViolation(TrafficViolation tVolat){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		// Every field is bound as a string, which matches how points and fine are stored as text.
		// Points 3, for example, are compared as "3".
		Cursor cursor = db.rawQuery(
				"select count(1) from "+DBInfo.VIOLATION_TABLE.VIOLATION_TABLE+" where "
				+DBInfo.VIOLATION_TABLE.CAR_ID+"= ? "
				+ "and "+DBInfo.VIOLATION_TABLE.CITY_ID+"= ? "
				+ "and "+DBInfo.VIOLATION_TABLE.VIOLATION_DATE+"= ? "
				+ "and "+DBInfo.VIOLATION_TABLE.VIOLATION_AREA+"= ? "
				+ "and "+DBInfo.VIOLATION_TABLE.VIOLATION_ACT+"= ? "
				+ "and "+DBInfo.VIOLATION_TABLE.VIOLATION_FEN+"= ? "
				+ "and "+DBInfo.VIOLATION_TABLE.VIOLATION_MONEY+"= ? ", 
				new String[]{
					tVolat.getCarCode(),
					tVolat.getCityCode(),
					tVolat.getDate(),
					tVolat.getArea(),
					tVolat.getAct(),
					String.valueOf(tVolat.getFen()),
					String.valueOf(tVolat.getMoney())
				});
		int ret = 0;
		if(cursor.moveToNext()){
			ret = cursor.getInt(0);
		}
		cursor.close();
		
		// True for one or more matches, so rows that are already duplicated still count as
		// present.
		return ret > 0;
	}
}
