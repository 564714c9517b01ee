/*
 * Holds one vehicle's record as it moves to and from the car table: plate, type, VIN, engine
 * number, registration number, the row key, and the error code and message of the last lookup.
 * CarHelper fills it column by column in findCar. It writes it back through insertCar, updateCar
 * and updateCarError.
 */
package com.torlenor.chaweizhang.dao;

/**
 * Every field starts null, and findCar leaves all of them null when no row matches the plate. A
 * null rowId therefore marks a vehicle that was not found.
 */
public class CarInfo {
	/**
	 * 对应数据库的主键ID
	 */
	private String rowId;
	/**
	 * 车牌号码
	 */
	private String carCode;
	/**
	 * 车型
	 */
	private String carType;
	/**
	 * 车辆识别码(VIN)
	 */
	private String carVin;
	/**
	 * 发动机号
	 */
	private String carEngine;
	/**
	 * 注册号
	 */
	private String carRegist;
	/**
	 * 车牌号码
	 */
	public String getCarCode() {
		return carCode;
	}
	/**
	 * 车牌号码
	 */
	public void setCarCode(String carCode) {
		this.carCode = carCode;
	}
	/**
	 * 车型
	 */
	public String getCarType() {
		return carType;
	}
	/**
	 * 车型
	 */
	public void setCarType(String carType) {
		this.carType = carType;
	}
	/**
	 * 车辆识别码(VIN)
	 */
	public String getCarVin() {
		return carVin;
	}
	/**
	 * 车辆识别码(VIN)
	 */
	public void setCarVin(String carVin) {
		this.carVin = carVin;
	}
	/**
	 * 发动机号
	 */
	public String getCarEngine() {
		return carEngine;
	}
	/**
	 * 发动机号
	 */
	public void setCarEngine(String carEngine) {
		this.carEngine = carEngine;
	}
	public String getCarRegist() {
		return carRegist;
	}
	public void setCarRegist(String carRegist) {
		this.carRegist = carRegist;
	}
	/**
	 * 对应数据库的主键ID
	 */
	public String getRowId() {
		return rowId;
	}
	/**
	 * 对应数据库的主键ID
	 */
	public void setRowId(String rowId) {
		this.rowId = rowId;
	}
	/**
	 * 最后查询错误的代码
	 */
	private String carErrorCode;
	/**
	 * 最后查询的错误信息
	 */
	private String carErrorInfo;
	/**
	 * 最后查询错误的代码
	 */
	public String getCarErrorCode() {
		return carErrorCode;
	}
	/**
	 * 最后查询错误的代码
	 */
	public void setCarErrorCode(String carErrorCode) {
		this.carErrorCode = carErrorCode;
	}
	/**
	 * 最后查询的错误信息
	 */
	public String getCarErrorInfo() {
		return carErrorInfo;
	}
	/**
	 * 最后查询的错误信息
	 */
	public void setCarErrorInfo(String carErrorInfo) {
		this.carErrorInfo = carErrorInfo;
	}
	
}
