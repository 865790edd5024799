/*
 * City name with its county names, made Parcelable. The county list is written with
 * writeStringList and read back with createStringArrayList as a new ArrayList.
 */
package com.cn.pririlin.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CityBean implements Parcelable {
	private String cityName;
	private ArrayList<String> countyList;

	public CityBean() {}

	private CityBean(Parcel in) {
		cityName = in.readString();
		// A null list written by writeStringList comes back as null, not as an empty list.
		countyList = in.createStringArrayList();
	}

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(cityName);
		out.writeStringList(countyList);
	}

	public static final Creator<CityBean> CREATOR = new Creator<CityBean>() {
		public CityBean createFromParcel(Parcel in) { return new CityBean(in); }
		public CityBean[] newArray(int size) { return new CityBean[size]; }
	};

	public String getCityName() { return cityName; }
	public void setCityName(String cityName) { this.cityName = cityName; }
	/**
	 * Returns the stored list itself, so a caller that changes it changes this bean.
	 */
	public ArrayList<String> getCountyList() { return countyList; }
	public void setCountyList(ArrayList<String> countyList) { this.countyList = countyList; }
}
