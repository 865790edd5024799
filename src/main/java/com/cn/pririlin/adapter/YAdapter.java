/*
 * Base for list adapters that keep a data list, a LayoutInflater and a layout resource id. Count,
 * item and id (the position) come from the list; subclasses supply getView and inflate resources
 * themselves.
 */
package com.cn.pririlin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 简单适配器：子类只写getView
 */
public abstract class YAdapter<T> extends BaseAdapter {
	protected List<T> mDataList;
	protected LayoutInflater mInflater;
	protected int resources;

	/**
	 * resources is an Integer unboxed into an int field, so passing null throws a
	 * NullPointerException.
	 */
	public YAdapter(Context context, List<T> mDataList, Integer resources) {
		this.mDataList = mDataList;
		this.resources = resources;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public T getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
