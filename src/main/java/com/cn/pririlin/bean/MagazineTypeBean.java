/*
 * Holds a magazine type's numeric id and its title, with plain getters and setters.
 */
package com.cn.pririlin.bean;

public class MagazineTypeBean {
	private int typeID;
	private String title;

	public int getTypeID() { return typeID; }
	public void setTypeID(int typeID) { this.typeID = typeID; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
}
