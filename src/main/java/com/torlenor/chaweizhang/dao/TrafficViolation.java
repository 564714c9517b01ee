/*
 * Carries one traffic violation of a vehicle: plate, city code, date, place, description, penalty
 * points and fine. ViolationHelper builds one from each row in findViolations. It maps the fields
 * onto columns in insertViolation and hasViolation.
 */
package com.torlenor.chaweizhang.dao;

public class TrafficViolation {
	/**
	 * 违章发生城市代码
	 */
	private String cityCode;
	/**
	 * 所属车辆的车牌号码
	 */
	private String carCode;
	/**
	 * 违章日期
	 */
	private String date;
	/**
	 * 违章发生地点描述
	 */
	private String area;
	/**
	 * 违章详细描述
	 */
	private String act;
	/**
	 * 违章罚分
	 */
	private int fen;
	/**
	 * 违章罚款
	 */
	private int money;
	
	public TrafficViolation(){
		super();
	}
	
	/**
	 * The plate comes first and the city code second, which is the reverse of the field order.
	 * findViolations passes its arguments in this order.
	 */
	public TrafficViolation(String carCode,String cityCode, String date, String area, String act, int fen,
			int money) {
		super();
		this.carCode = carCode;
		this.cityCode = cityCode;
		this.date = date;
		this.area = area;
		this.act = act;
		this.fen = fen;
		this.money = money;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCarCode() {
		return carCode;
	}

	public void setCarCode(String carCode) {
		this.carCode = carCode;
	}

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getAct() {
		return act;
	}
	public void setAct(String act) {
		this.act = act;
	}
	/**
	 * Points and fine are ints here, but the violation table stores them as text. ViolationHelper
	 * converts them in both directions.
	 */
	public int getFen() {
		return fen;
	}
	public void setFen(int fen) {
		this.fen = fen;
	}
	public int getMoney() {
		return money;
	}
	public void setMoney(int money) {
		this.money = money;
	}

	@Override
	public String toString() {
		return "TrafficViolation [carCode=" + carCode + ", cityCode=" + cityCode
				+ ", date=" + date + ", area=" + area + ", act=" + act
				+ ", fen=" + fen + ", money=" + money + "]";
	}
	
	
	
	
}
