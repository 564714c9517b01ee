/*
 * Carries one city row: its province, names, plate abbreviation, and for each of engine number,
 * VIN and registration number a flag plus a digit count. ApiClient.saveCities builds each with the
 * long constructor from the server's city list, and FragmentAddCar.refreshCities reads the three
 * flag and count pairs to decide which number rows to show.
 */
package com.torlenor.chaweizhang.dao;

/**
 * 城市信息:省份与城市,以及该城市查询违章时需要的车辆信息
 */
public class CityInfo {
	private String provinceCode;
	private String provinceName;
	/**
	 * 省份标记:"false" 直辖市(只有一个城市),"true" 有多个城市
	 */
	private String provinceFlag;
	private String cityCode;
	private String cityName;
	/**
	 * 车牌简拼
	 */
	private String cityAbbr;
	/**
	 * 是否需要发动机号,需要几位
	 */
	private String cityEngine;
	/**
	 * Digit count as text; read only when cityEngine is "1", where "0" or an unparsable value
	 * means the full number.
	 */
	private String cityEngineno;
	/**
	 * 是否需要车架号(VIN),需要几位
	 */
	private String cityClass;
	/**
	 * Same rules as cityEngineno, for the VIN under cityClass.
	 */
	private String cityClassno;
	/**
	 * 是否需要行驶证档案编号,需要几位
	 */
	private String cityRegist;
	/**
	 * Same rules, for the registration number under cityRegist.
	 */
	private String cityRegistno;
	/**
	 * 城市拼音
	 */
	private String cityEng;
	/**
	 * 首字母
	 */
	private String cityChar;

	public CityInfo() {
	}

	/**
	 * Province-only constructor; every city field stays null.
	 */
	public CityInfo(String provinceName, String provinceFlag, String provinceCode) {
		this.provinceName = provinceName;
		this.provinceFlag = provinceFlag;
		this.provinceCode = provinceCode;
	}

	/**
	 * Province code comes first here but last in the three-argument constructor; saveCities passes
	 * its arguments in this order.
	 */
	public CityInfo(String provinceCode, String provinceName, String provinceFlag, String cityCode, String cityName,
			String cityAbbr, String cityEngine, String cityEngineno, String cityClass, String cityClassno,
			String cityRegist, String cityRegistno, String cityEng, String cityChar) {
		this.provinceCode = provinceCode;
		this.provinceName = provinceName;
		this.provinceFlag = provinceFlag;
		this.cityCode = cityCode;
		this.cityName = cityName;
		this.cityAbbr = cityAbbr;
		this.cityEngine = cityEngine;
		this.cityEngineno = cityEngineno;
		this.cityClass = cityClass;
		this.cityClassno = cityClassno;
		this.cityRegist = cityRegist;
		this.cityRegistno = cityRegistno;
		this.cityEng = cityEng;
		this.cityChar = cityChar;
	}

	public String getProvinceCode() {
		return provinceCode;
	}
	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}
	public String getProvinceName() {
		return provinceName;
	}
	/**
	 * No setters exist for provinceName, provinceFlag or cityChar, so only the constructors set
	 * them.
	 */
	public String getProvinceFlag() {
		return provinceFlag;
	}
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getCityAbbr() {
		return cityAbbr;
	}
	public void setCityAbbr(String cityAbbr) {
		this.cityAbbr = cityAbbr;
	}
	public String getCityEngine() {
		return cityEngine;
	}
	public void setCityEngine(String cityEngine) {
		this.cityEngine = cityEngine;
	}
	public String getCityEngineno() {
		return cityEngineno;
	}
	public void setCityEngineno(String cityEngineno) {
		this.cityEngineno = cityEngineno;
	}
	public String getCityClass() {
		return cityClass;
	}
	public void setCityClass(String cityClass) {
		this.cityClass = cityClass;
	}
	public String getCityClassno() {
		return cityClassno;
	}
	public void setCityClassno(String cityClassno) {
		this.cityClassno = cityClassno;
	}
	public String getCityRegist() {
		return cityRegist;
	}
	public void setCityRegist(String cityRegist) {
		this.cityRegist = cityRegist;
	}
	public String getCityRegistno() {
		return cityRegistno;
	}
	public void setCityRegistno(String cityRegistno) {
		this.cityRegistno = cityRegistno;
	}
	public String getCityEng() {
		return cityEng;
	}
	public void setCityEng(String cityEng) {
		this.cityEng = cityEng;
	}
	public String getCityChar() {
		return cityChar;
	}
}
