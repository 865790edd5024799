/*
 * Article category with an int typeID and a title. It is Parcelable, so it can go through an
 * Intent or Bundle.
 */
package com.cn.pririlin.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ArticleTypeBean implements Parcelable {
	private int typeID;
	private String title;

	public ArticleTypeBean() {}

	/**
	 * The order must match writeToParcel: the int first, then the string.
	 */
	private ArticleTypeBean(Parcel in) {
		typeID = in.readInt();
		title = in.readString();
	}

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(typeID);
		out.writeString(title);
	}

	public static final Creator<ArticleTypeBean> CREATOR = new Creator<ArticleTypeBean>() {
		public ArticleTypeBean createFromParcel(Parcel in) { return new ArticleTypeBean(in); }
		public ArticleTypeBean[] newArray(int size) { return new ArticleTypeBean[size]; }
	};

	public int getTypeID() { return typeID; }
	public void setTypeID(int typeID) { this.typeID = typeID; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
}
