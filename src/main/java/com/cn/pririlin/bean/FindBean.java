/*
 * Holds two int identifiers and a title string, filled by the constructor and changed only through
 * the plain getters and setters, with no checks on any value.
 */
package com.cn.pririlin.bean;

public class FindBean
{

	private int bgID;
	private int icID;
	private String title;

	public FindBean(int bgID, int icID, String title)
	{
		this.bgID = bgID;
		this.icID = icID;
		this.title = title;
	}

	public int getBgID()
	{
		return bgID;
	}

	public void setBgID(int bgID)
	{
		this.bgID = bgID;
	}

	public int getIcID()
	{
		return icID;
	}

	public void setIcID(int icID)
	{
		this.icID = icID;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

}
