/*
 * Carries one magazine's id, title, price, time, period and thumbnail, and can be written into a
 * Parcel so it can travel inside an Intent or Bundle; writeToParcel and the private Parcel
 * constructor must handle the fields in the same order.
 */
package com.cn.pririlin.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MagazineBean implements Parcelable {
	private int id;
	private String title;
	private double price;
	private String time;
	private int period;
	private String thumb;

	public MagazineBean() {}

	/**
	 * Reads in exactly the order writeToParcel writes: int, String, double, String, int, String;
	 * adding or moving a field on one side only shifts every later read.
	 */
	private MagazineBean(Parcel in) {
		id = in.readInt();
		title = in.readString();
		price = in.readDouble();
		time = in.readString();
		period = in.readInt();
		thumb = in.readString();
	}

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeString(title);
		out.writeDouble(price);
		out.writeString(time);
		out.writeInt(period);
		out.writeString(thumb);
	}

	/**
	 * The Android framework calls this to rebuild beans, or arrays of them, from a Parcel.
	 */
	public static final Creator<MagazineBean> CREATOR = new Creator<MagazineBean>() {
		public MagazineBean createFromParcel(Parcel in) { return new MagazineBean(in); }
		public MagazineBean[] newArray(int size) { return new MagazineBean[size]; }
	};

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public double getPrice() { return price; }
	public void setPrice(double price) { this.price = price; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public int getPeriod() { return period; }
	public void setPeriod(int period) { this.period = period; }
	public String getThumb() { return thumb; }
	public void setThumb(String thumb) { this.thumb = thumb; }
}
