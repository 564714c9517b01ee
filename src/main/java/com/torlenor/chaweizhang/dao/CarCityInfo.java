/*
 * One link between a plate and a query city; FragmentAddCar.save creates one per selected city
 * under the new plate, and an edit replaces them all.
 */
package com.torlenor.chaweizhang.dao;

/**
 * 汽车与查询城市之间的关系
 */
public class CarCityInfo {
	/**
	 * 车牌号码
	 */
	private String carCode;
	private String provinceCode;
	private String cityCode;

	public String getCarCode() {
		return carCode;
	}
	public void setCarCode(String carCode) {
		this.carCode = carCode;
	}
	public String getProvinceCode() {
		return provinceCode;
	}
	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
}
