/*
 * Generic list adapter: getView gets a YViewHolder, either the one stored as the recycled view's
 * tag or a newly inflated row. It then calls the subclass's convert to fill that row for its item.
 * dataChange swaps in a new list and refreshes.
 */
package com.cn.pririlin.adapter.general;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 公共适配器：每行由convert绑定到YViewHolder
 */
public abstract class YCommonAdapter<T> extends BaseAdapter {
	private final Context mContext;
	private List<T> mDatas;
	private final int mItemLayoutId;

	public YCommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem still needs a non-null list.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		YViewHolder viewHolder = getViewHolder(position, convertView, parent);
		convert(viewHolder, getItem(position), position);
		return viewHolder.getConvertView();
	}

	public abstract void convert(YViewHolder helper, T item, int position);

	protected YViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			return new YViewHolder(mContext, parent, mItemLayoutId, position);
		// Recycled rows always carry their holder as the tag set by the YViewHolder constructor;
		// the stored position is moved to the row's new position.
		YViewHolder holder = (YViewHolder) convertView.getTag();
		holder.mPosition = position;
		return holder;
	}

	/**
	 * 换成新的数据列表并刷新
	 */
	public void dataChange(List<T> data) {
		// Replaces the reference rather than copying it, so later changes to data appear after the
		// next notify.
		this.mDatas = data;
		notifyDataSetChanged();
	}
}
