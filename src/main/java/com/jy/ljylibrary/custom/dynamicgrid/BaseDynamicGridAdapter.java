/*
 * Holds the grid's items in its own list, copied from the list given to the constructor, and
 * implements DynamicGridAdapterInterface so DynamicGridView can move items during a drag. Every
 * change notifies the grid, and subclasses supply the item views.
 */
package com.jy.ljylibrary.custom.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可拖动GridView的适配器基类，持有数据的副本，拖动时调整其顺序
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter implements DynamicGridAdapterInterface {

	private Context mContext;
	private int mColumnCount;
	protected List<Object> mItems = new ArrayList<Object>();

	public BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
		mContext = context;
		mColumnCount = columnCount;
		mItems.addAll(items);
	}

	public Context getContext() {
		return mContext;
	}

	public void add(Object item) {
		mItems.add(item);
		notifyDataSetChanged();
	}

	public void remove(Object item) {
		mItems.remove(item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes whenever it is moved.
		return position;
	}

	@Override
	public void reorderItems(int originalPosition, int newPosition) {
		// Removing first shifts later items down, and newPosition then counts in the shortened
		// list. For example, items A,B,C,D moved from 0 to 2 give B,C,A,D.
		mItems.add(newPosition, mItems.remove(originalPosition));
		notifyDataSetChanged();
	}

	@Override
	public boolean canReorder(int position) {
		return true;
	}

	@Override
	public int getColumnCount() {
		return mColumnCount;
	}
}
