/*
 * Holds one shopping-cart line: the line, user and product ids, quantity, a shipping flag, and the
 * product's title, price, thumbnail, update time and description.
 */
package com.cn.pririlin.bean;

public class ShopCartBean {
	private int id;
	private int userID;
	private int productID;
	private int buyNumber;
	/**
	 * An int flag kept exactly as set; nothing here turns it into a boolean or limits it to 0 and
	 * 1.
	 */
	private int isShipping;
	private String title;
	/**
	 * Unit price only; this class holds no line total, so price times buyNumber, e.g. 12.5 × 2 =
	 * 25.0, must be computed by the caller.
	 */
	private double price;
	private String thumb;
	private String updateTime;
	private String description;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getUserID() { return userID; }
	public void setUserID(int userID) { this.userID = userID; }
	public int getProductID() { return productID; }
	public void setProductID(int productID) { this.productID = productID; }
	public int getBuyNumber() { return buyNumber; }
	public void setBuyNumber(int buyNumber) { this.buyNumber = buyNumber; }
	public int getIsShipping() { return isShipping; }
	public void setIsShipping(int isShipping) { this.isShipping = isShipping; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public double getPrice() { return price; }
	public void setPrice(double price) { this.price = price; }
	public String getThumb() { return thumb; }
	public void setThumb(String thumb) { this.thumb = thumb; }
	public String getUpdateTime() { return updateTime; }
	public void setUpdateTime(String updateTime) { this.updateTime = updateTime; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
}
