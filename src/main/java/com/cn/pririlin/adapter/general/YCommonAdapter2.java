/*
 * Extends the shared list adapter with a single highlighted row: after the usual convert call,
 * getView applies selectItem to the row whose position equals the stored index and unSelectItem to
 * every other row.
 */
package com.cn.pririlin.adapter.general;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 公共适配器：增加setSelectItem和两个选择样式的抽象方法
 */
public abstract class YCommonAdapter2<T> extends YCommonAdapter<T> {
	/**
	 * -1 matches no position, so until setSelectItem is called every row is unselected; setting it
	 * does not notify, so the caller must refresh the list.
	 */
	private int selectItem = -1;

	public YCommonAdapter2(Context context, List<T> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final YViewHolder viewHolder = getViewHolder(position, convertView,
				parent);
		convert(viewHolder, getItem(position), position);
		// The unselect branch must also run because recycled views may still carry the selected
		// styling.
		if (selectItem == position) {
			selectItem(viewHolder, getItem(position));
		} else {
			unSelectItem(viewHolder, getItem(position));
		}
		return viewHolder.getConvertView();

	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	public abstract void selectItem(YViewHolder helper, T item);

	public abstract void unSelectItem(YViewHolder helper, T item);
}
