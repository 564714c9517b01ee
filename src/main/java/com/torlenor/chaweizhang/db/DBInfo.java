/*
 * Defines the schema of the local SQLite database as string constants. Each of the four tables
 * gets a nested holder with its table name, column names, CREATE and DROP statements, and one more
 * holder keeps the database file name and version. DBHelper runs the four CREATE statements when
 * the database is first created. When DB_VERSION rises, it runs the four DROP statements and
 * recreates the tables, so every stored row is lost on upgrade. The helper classes build all their
 * SQL from these constants. Several tables reuse the same column names for plate, city code and
 * province code.
 */
package com.torlenor.chaweizhang.db;

public class DBInfo {
	/**
	 * 数据表，汽车基本信息数据表
	 */
	public static class CAR_TABLE{
		/**
		 * The CREATE statement fixes the column order as _id, plate, type, VIN, engine,
		 * registration, error code, error info. CarHelper.findCar reads by these positions, so a
		 * column added in between would shift its reads.
		 */
		public static final String CAR_TABLE = "car_info";
		/**
		 * Integer autoincrement primary key; CarHelper.updateCar matches rows on it through
		 * CarInfo's rowId.
		 */
		public static final String _ID = "_id"; // '主键'
		/**
		 * No unique constraint is declared on the plate column.
		 */
		public static final String CAR_ID = "car_code"; //'汽车车牌号码',
		public static final String CAR_TYPE = "car_type";// '汽车类型',
		public static final String CAR_VIN = "car_vin"; // '车辆识别代码VIN码',
		public static final String CAR_ENGINE = "car_engine"; //'汽车发动机号码',
		public static final String CAR_REGIST = "car_regist"; // '行驶证档案编号',
		public static final String CAR_ERROR_CODE = "car_error_code"; // '汽车违章信息查询 错误码',
		public static final String CAR_ERROR_INFO = "car_error_info"; // '汽车违章信息查询 错误情况描述'
		/**
		 * 创建汽车基本信息数据表的语句
		 */
		public static final String CREATE_TABLE
			= "CREATE TABLE IF NOT EXISTS "+CAR_TABLE
					+"("
					+_ID+" integer primary key autoincrement ,"
					+CAR_ID+" text,"
					+CAR_TYPE+" text,"
					+CAR_VIN+" text,"
					+CAR_ENGINE+" text,"
					+CAR_REGIST+" text,"
					+CAR_ERROR_CODE+" text,"
					+CAR_ERROR_INFO+" text"
					+")";
		/**
		 * 删除车辆基本信息数据表的语句
		 */
		public static final String DROP_TABLE
			= "DROP TABLE IF EXISTS "+CAR_TABLE;
	}
	
	/**
	 * 数据表，城市汽车业务信息数据表	
	 */
	public static class CITY_TABLE{
		/**
		 * CityHelper reads city rows back by column name, so the column order of this table does
		 * not affect its lookups.
		 */
		public static final String CITY_TABLE = "city_info";
		public static final String _ID = "_id"; // '主键'
		public static final String PROVINCE_ID = "province_code";  //'城市 省份代码 行政区划代码',
		public static final String PROVINCE_NAME = "province_name"; //'城市 省份代码 对应的名称',
		public static final String PROVINCE_FLAG = "province_flag"; //'城市 省份标记',
		public static final String CITY_ID = "city_code"; //'城市 代码',
		public static final String CITY_NAME = "city_name"; // '城市 名称',
		public static final String CITY_ABBR = "city_abbr";//'车牌简拼',
		public static final String CITY_ENGINE = "city_engine";
		public static final String CITY_ENGINENO = "city_engineno";
		public static final String CITY_CLASS = "city_class";
		public static final String CITY_CLASSNO = "city_classno";
		public static final String CITY_REGIST = "city_regist";
		public static final String CITY_REGISTNO = "city_registno";
		public static final String CITY_ENG = "city_eng";
		public static final String CITY_CHAR = "city_char"; // '首字母',
		/**
		 * 创建 城市汽车业务信息数据表
		 */
		public static final String CREATE_TABLE
			= "CREATE TABLE IF NOT EXISTS "+CITY_TABLE
					+"("
					+_ID+" integer primary key autoincrement ,"
					+PROVINCE_ID+" text,"
					+PROVINCE_NAME+" text,"
					+PROVINCE_FLAG+" text,"
					+CITY_ID+" text,"
					+CITY_NAME+" text,"
					+CITY_ABBR+" text,"
					+CITY_ENGINE+" text,"
					+CITY_ENGINENO+" text,"
					+CITY_CLASS+" text,"
					+CITY_CLASSNO+" text,"
					+CITY_REGIST+" text,"
					+CITY_REGISTNO+" text,"
					+CITY_ENG+" text,"
					+CITY_CHAR+" text"
					+")";
		/**
		 * 删除城市汽车业务信息数据表
		 */
		public static final String DROP_TABLE
			= "DROP TABLE IF EXISTS "+CITY_TABLE;
	}
	
	/**
	 * Points and fine are declared text, so the integers ViolationHelper inserts are stored as
	 * text. They are then compared as strings in its duplicate check.
	 */
	public static class VIOLATION_TABLE{
		public static final String VIOLATION_TABLE = "violat_info";
		public static final String _ID = "_id"; // '主键'
		public static final String VIOLATION_DATE = "violation_date";//违章日期
		public static final String CAR_ID = "car_code"; // '汽车车牌号码',
		public static final String VIOLATION_AREA = "violation_area";//违章地点 描述
		public static final String VIOLATION_ACT = "violation_act";//违章行为
		public static final String VIOLATION_FEN = "violation_fen";//违章罚分
		public static final String VIOLATION_MONEY = "violation_money";//罚款金额
		public static final String CITY_ID = "city_code"; //违章发生地，城市代码
		/**
		 * 创建 车辆违章信息数据表
		 */
		public static final String CREATE_TABLE
			= "CREATE TABLE IF NOT EXISTS "+VIOLATION_TABLE
					+"("
					+_ID+" integer primary key autoincrement ,"
					+CITY_ID+" text,"
					+CAR_ID+" text,"
					+VIOLATION_DATE+" text,"
					+VIOLATION_AREA+" text,"
					+VIOLATION_ACT+" text,"
					+VIOLATION_FEN+" text,"
					+VIOLATION_MONEY+" text"
					+")";
		/**
		 * 删除车辆违章信息数据表
		 */
		public static final String DROP_TABLE
			= "DROP TABLE IF EXISTS "+VIOLATION_TABLE;
	}
	
	/**
	 * One row links a plate to a city and its province, and a plate can have several such rows,
	 * one per city.
	 */
	public static class CAR_CITY_TABLE{
		public static final String CAR_CITY_TABLE = "car_city_info";
		public static final String _ID = "_id"; // '主键'
		
		public static final String CAR_ID = "car_code"; // '汽车车牌号码',
		public static final String CITY_ID = "city_code"; //'城市 代码',
		public static final String PROVINCE_ID = "province_code";  //'城市 省份代码 行政区划代码',
		
		/**
		 * 创建 城市汽车业务信息代码对应数据表
		 */
		public static final String CREATE_TABLE
			= "CREATE TABLE IF NOT EXISTS "+CAR_CITY_TABLE
					+"("
					+_ID+" integer primary key autoincrement ,"
					+CAR_ID+" text,"
					+CITY_ID+" text,"
					+PROVINCE_ID+" text"
					+")";
		public static final String DROP_TABLE
			= "DROP TABLE IF EXISTS "+CAR_CITY_TABLE;
	}
	
	public static class DB{
		public static final String DB_NAME = "car_info.db";
		public static final int DB_VERSION = 1;
	}
}
