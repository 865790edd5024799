/*
 * Address record that can be passed in an Intent or Bundle as a Parcelable. writeToParcel writes
 * id, userId, name, tel, area, address, zipcode and ifDefault, and the private Parcel constructor
 * reads them back in that same order. Adding or moving a field therefore means changing both
 * together; CREATOR builds instances from a Parcel.
 */
package com.cn.pririlin.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressBean implements Parcelable {
	private int id;
	private int userId;
	private String name;
	private String tel;
	private String area;
	private String address;
	private String zipcode;
	private int ifDefault;

	/**
	 * No-argument constructor for building an address field by field through the setters.
	 */
	public AddressBean() {}

	/**
	 * Reads must mirror writeToParcel's order and types exactly, or values shift into the wrong
	 * fields.
	 */
	private AddressBean(Parcel in) {
		id = in.readInt();
		userId = in.readInt();
		name = in.readString();
		tel = in.readString();
		area = in.readString();
		address = in.readString();
		zipcode = in.readString();
		ifDefault = in.readInt();
	}

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeInt(userId);
		out.writeString(name);
		out.writeString(tel);
		out.writeString(area);
		out.writeString(address);
		out.writeString(zipcode);
		out.writeInt(ifDefault);
	}

	public static final Creator<AddressBean> CREATOR = new Creator<AddressBean>() {
		public AddressBean createFromParcel(Parcel in) { return new AddressBean(in); }
		public AddressBean[] newArray(int size) { return new AddressBean[size]; }
	};

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getUserId() { return userId; }
	public void setUserId(int userId) { this.userId = userId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getTel() { return tel; }
	public void setTel(String tel) { this.tel = tel; }
	public String getArea() { return area; }
	public void setArea(String area) { this.area = area; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getZipcode() { return zipcode; }
	public void setZipcode(String zipcode) { this.zipcode = zipcode; }
	public int getIfDefault() { return ifDefault; }
	public void setIfDefault(int ifDefault) { this.ifDefault = ifDefault; }
}
