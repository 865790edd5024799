/*
 * Holds one order as plain data: ids, an int status code, order number, total price and freight as
 * doubles, time as text, the quantity bought, a title and thumbnail strings; every field keeps
 * Java's default until a setter runs.
 */
package com.cn.pririlin.bean;

import java.util.List;

public class OrderBean {
	private int id;
	private int userId;
	private int status;
	private String orderNumber;
	private double priceCount;
	private String time;
	private int buyNumber;
	private double freight;
	private String title;
	/**
	 * Kept by reference: the getter hands back the same list, so a caller's changes show here, and
	 * it stays null until setThumbList is called.
	 */
	private List<String> thumbList;
	/**
	 * An int this class gives no meaning to and never checks.
	 */
	private int layoutType;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public void setUserId(int userId) { this.userId = userId; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public String getOrderNumber() { return orderNumber; }
	public void setOrderNumber(String orderNumber) { this.orderNumber = orderNumber; }
	public double getPriceCount() { return priceCount; }
	public void setPriceCount(double priceCount) { this.priceCount = priceCount; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public int getBuyNumber() { return buyNumber; }
	public void setBuyNumber(int buyNumber) { this.buyNumber = buyNumber; }
	public double getFreight() { return freight; }
	public void setFreight(double freight) { this.freight = freight; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public List<String> getThumbList() { return thumbList; }
	public void setThumbList(List<String> thumbList) { this.thumbList = thumbList; }
	public int getLayoutType() { return layoutType; }
	public void setLayoutType(int layoutType) { this.layoutType = layoutType; }
}
