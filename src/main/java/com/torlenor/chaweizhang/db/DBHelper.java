package com.torlenor.chaweizhang.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		super(context, DBInfo.DB.DB_NAME, null, DBInfo.DB.DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建 汽车基本信息数据表
		db.execSQL(DBInfo.CAR_TABLE.CREATE_TABLE);
		// 创建 城市汽车业务信息数据表
		db.execSQL(DBInfo.CITY_TABLE.CREATE_TABLE);
		// 创建 车辆违章信息数据表
		db.execSQL(DBInfo.VIOLATION_TABLE.CREATE_TABLE);
		// 创建 城市汽车业务信息代码对应数据表
		db.execSQL(DBInfo.CAR_CITY_TABLE.CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 删除 ，原来数据表
		// 删除 汽车基本信息数据表
		db.execSQL(DBInfo.CAR_TABLE.DROP_TABLE);
		// 删除 城市汽车业务信息数据表
		db.execSQL(DBInfo.CITY_TABLE.DROP_TABLE);
		// 删除 车辆违章信息数据表
		db.execSQL(DBInfo.VIOLATION_TABLE.DROP_TABLE);
		// 删除 城市汽车业务信息代码对应数据表
		db.execSQL(DBInfo.CAR_CITY_TABLE.DROP_TABLE);
		// 按新版本重建数据表
		onCreate(db);
	}
}
