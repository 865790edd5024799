/*
 * Holds the detail of one order: its id and serial, the total price, several times, the buyer's
 * name, phone, area, address, zip code and message, and an int status.
 */
package com.cn.pririlin.bean;

public class OrderDetailBean {
	private int orderId;
	private String orderSn;
	/**
	 * Kept as a String, unlike OrderBean's double, so no number parsing or rounding happens here;
	 * the text stays exactly as set.
	 */
	private String priceCount;
	/**
	 * stime, utime and payTime are plain strings; no date parsing or format check happens in this
	 * class.
	 */
	private String stime;
	private String utime;
	private String payTime;
	private String name;
	private String tel;
	private String area;
	private String address;
	private String zipcode;
	private String message;
	private int orderStatus;

	public void setOrderId(int orderId) { this.orderId = orderId; }
	public String getOrderSn() { return orderSn; }
	public void setOrderSn(String orderSn) { this.orderSn = orderSn; }
	public String getPriceCount() { return priceCount; }
	public void setPriceCount(String priceCount) { this.priceCount = priceCount; }
	public String getStime() { return stime; }
	public void setStime(String stime) { this.stime = stime; }
	public void setUtime(String utime) { this.utime = utime; }
	public String getPayTime() { return payTime; }
	public void setPayTime(String payTime) { this.payTime = payTime; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getTel() { return tel; }
	public void setTel(String tel) { this.tel = tel; }
	public String getArea() { return area; }
	public void setArea(String area) { this.area = area; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public void setZipcode(String zipcode) { this.zipcode = zipcode; }
	public void setMessage(String message) { this.message = message; }
	public int getOrderStatus() { return orderStatus; }
	public void setOrderStatus(int orderStatus) { this.orderStatus = orderStatus; }
}
