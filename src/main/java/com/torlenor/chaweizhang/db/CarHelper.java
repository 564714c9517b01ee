/*
 * Reads and writes vehicle rows in the car table through the shared DBHelper. Insert, delete,
 * lookup and the error update all key on the plate column. updateCar instead keys on the
 * autoincrement row id that findCar copies into CarInfo, so a record must come from findCar before
 * updateCar can match it. The table sets no uniqueness rule on the plate, and existsCar reports
 * true only when exactly one row carries it.
 */
package com.torlenor.chaweizhang.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torlenor.chaweizhang.dao.CarInfo;

import java.util.ArrayList;
import java.util.List;

public class CarHelper {
	DBHelper dbHelper = null;
	public CarHelper(DBHelper dbHelper){
		this.dbHelper = dbHelper;
	}
	
	/**
	 * 插入一条汽车信息(新增车辆)
	 * @param car 需插入的车辆信息
	 * @return  如果加入的车辆信息成功，返回true;否则返回false;
	 */
	public boolean insertCar(CarInfo car){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
        values.put(DBInfo.CAR_TABLE.CAR_ID, car.getCarCode());
        values.put(DBInfo.CAR_TABLE.CAR_TYPE, car.getCarType());
        values.put(DBInfo.CAR_TABLE.CAR_VIN, car.getCarVin());
        values.put(DBInfo.CAR_TABLE.CAR_ENGINE, car.getCarEngine());
        values.put(DBInfo.CAR_TABLE.CAR_REGIST, car.getCarRegist());
        // The two error columns are left NULL on insert. A positive row id from insert means
        // success and -1 means failure.
        return db.insert(DBInfo.CAR_TABLE.CAR_TABLE, DBInfo.CAR_TABLE.CAR_ID, values) > 0;
	}
	/**
	 * 根据车牌号码，删除一条数据
	 * @return 如果删除成功，返回true;否则返回false
	 */
	public boolean deleteCar(String carCode){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.delete(DBInfo.CAR_TABLE.CAR_TABLE,DBInfo.CAR_TABLE.CAR_ID+"=?", new String[]{carCode}) > 0;
	}
	
	/**
	 * 修改汽车的信息
	 * @param car 需要修改的汽车信息，按其主键ID更新
	 * @return 如果更新成功，返回true,否则返回false
	 */
	public boolean updateCar(CarInfo car){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
        values.put(DBInfo.CAR_TABLE.CAR_ID, car.getCarCode());
        values.put(DBInfo.CAR_TABLE.CAR_TYPE, car.getCarType());
        values.put(DBInfo.CAR_TABLE.CAR_VIN, car.getCarVin());
        values.put(DBInfo.CAR_TABLE.CAR_ENGINE, car.getCarEngine());
        values.put(DBInfo.CAR_TABLE.CAR_REGIST, car.getCarRegist());
        values.put(DBInfo.CAR_TABLE.CAR_ERROR_CODE, car.getCarErrorCode());
        values.put(DBInfo.CAR_TABLE.CAR_ERROR_INFO, car.getCarErrorInfo());
        // The row is matched on _id from getRowId, not on the plate, so this call can also change
        // a vehicle's plate. All seven data columns are overwritten, nulls included.
        return db.update(DBInfo.CAR_TABLE.CAR_TABLE, values, DBInfo.CAR_TABLE._ID+"= ?", new String[]{car.getRowId()}) > 0;
	}
	
	/**
	 * 获取所有车牌号码
	 * @return 返回保存所有车牌号码的列表List
	 */
	public List<String> listCarCodes(){
		List<String> carCodes = new ArrayList<String>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select " + DBInfo.CAR_TABLE.CAR_ID + " from " + DBInfo.CAR_TABLE.CAR_TABLE, null);
		while(cursor.moveToNext()){
			carCodes.add(cursor.getString(0));
		}
		cursor.close();
		
		return carCodes;
	}
	/**
	 * 根据车牌号码查找汽车详细信息
	 * @param carCode 车牌号码
	 * @return 返回根据条件查找的车辆信息
	 */
	public CarInfo findCar(String carCode){
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// select * returns columns in creation order, and the index reads below rely on it: _id,
		// plate, type, VIN, engine, registration, error code, error info.
		Cursor cursor = db.rawQuery("select * from "+DBInfo.CAR_TABLE.CAR_TABLE+" where "+DBInfo.CAR_TABLE.CAR_ID +"= ?",new String[]{carCode});
		
		// An unknown plate returns this empty object rather than null. With several matching rows,
		// only the first is used.
		CarInfo car = new CarInfo();
		// 如果查询到车辆信息
		if(cursor.moveToNext()){
			
			car.setRowId(cursor.getString(0)); // _id
			car.setCarCode(cursor.getString(1));// car_code
			car.setCarType(cursor.getString(2));// car_type
			car.setCarVin(cursor.getString(3));// car_vin
			car.setCarEngine(cursor.getString(4));// car_engine
			car.setCarRegist(cursor.getString(5));
			car.setCarErrorCode(cursor.getString(6));
			car.setCarErrorInfo(cursor.getString(7));
		}
		cursor.close();
		
		return car;
	}
	
	/**
	 * 获取所有汽车的数目
	 * @return 返回车辆数目（整数）
	 */
	public int countCars(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		// count(*) yields one row, whose value is read as text and parsed back into an int.
		Cursor cursor = db.rawQuery("select count(*)  from "+DBInfo.CAR_TABLE.CAR_TABLE, null);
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
	 * 检查是车辆信息是否存在
	 * @param carCode 用来查询的车牌号
	 * @return 如果恰好存在一条该车辆信息返回true,否则返回false
	 */
	public boolean existsCar(String carCode){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		Cursor cursor = db.rawQuery("select count(*)  from "+DBInfo.CAR_TABLE.CAR_TABLE + " where "+DBInfo.CAR_TABLE.CAR_ID+" = ?", new String[]{carCode});
		int ret = 0;
		// An aggregate count always returns exactly one row, so the cursor is moved without
		// checking the result.
		cursor.moveToNext();
		ret = Integer.valueOf(cursor.getString(0));
		cursor.close();
		// Example: two rows with the same plate give a count of 2, which returns false just as a
		// count of 0 does.
		return ret == 1;
	}
	
	/**
	 * 修改最近一次查询的错误信息:code,info
	 * @param car 按车牌号码更新的车辆信息
	 */
	public boolean updateCarError(CarInfo car){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
        values.put(DBInfo.CAR_TABLE.CAR_ERROR_CODE, car.getCarErrorCode());
        values.put(DBInfo.CAR_TABLE.CAR_ERROR_INFO, car.getCarErrorInfo());
        // Matches on the plate, so every row with that plate gets the same error code and message.
        // Returns false when no row has the plate.
        return db.update(DBInfo.CAR_TABLE.CAR_TABLE, values, DBInfo.CAR_TABLE.CAR_ID+"= ?", new String[]{car.getCarCode()}) > 0;
	}
	
}
