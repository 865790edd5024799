/*
 * Holds one product line: id, title, price, thumbnail, quantity bought, time and period, with
 * plain getters and setters and no checks.
 */
package com.cn.pririlin.bean;

public class ProductBean {
	private int productId;
	private String productTitle;
	private double productPrice;
	private String productThumb;
	/**
	 * Not checked, so zero or negative counts are stored as given.
	 */
	private int buyNumber;
	private String time;
	/**
	 * Period is text here, while MagazineBean stores its period as an int, so values moved between
	 * the two need converting.
	 */
	private String period;

	public void setProductId(int productId) { this.productId = productId; }
	public String getProductTitle() { return productTitle; }
	public void setProductTitle(String productTitle) { this.productTitle = productTitle; }
	public double getProductPrice() { return productPrice; }
	public void setProductPrice(double productPrice) { this.productPrice = productPrice; }
	public String getProductThumb() { return productThumb; }
	public void setProductThumb(String productThumb) { this.productThumb = productThumb; }
	public int getBuyNumber() { return buyNumber; }
	public void setBuyNumber(int buyNumber) { this.buyNumber = buyNumber; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public String getPeriod() { return period; }
	public void setPeriod(String period) { this.period = period; }
}
