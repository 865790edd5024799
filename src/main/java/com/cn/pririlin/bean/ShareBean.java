/*
 * Holds an int type, an int identifier and a name string, filled by the constructor and changed
 * only through the plain getters and setters, with no checks on any value.
 */
package com.cn.pririlin.bean;

public class ShareBean
{

	private int type;
	private int icID;
	private String name;

	public ShareBean(int type, int icID, String name)
	{
		this.type = type;
		this.icID = icID;
		this.name = name;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public int getIcID()
	{
		return icID;
	}

	public void setIcID(int icID)
	{
		this.icID = icID;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

}
