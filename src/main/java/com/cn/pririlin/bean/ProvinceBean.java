/*
 * Pairs a province name with an array of its cities.
 */
package com.cn.pririlin.bean;

public class ProvinceBean {
	private String provinceName;
	/**
	 * The array is kept and returned by reference, not copied, and is null until set.
	 */
	private CityBean[] cityArray;

	public String getProvinceName() { return provinceName; }
	public void setProvinceName(String provinceName) { this.provinceName = provinceName; }
	public CityBean[] getCityArray() { return cityArray; }
	public void setCityArray(CityBean[] cityArray) { this.cityArray = cityArray; }
}
