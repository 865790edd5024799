/*
 * Adapter contract for a draggable grid: reorder items, say which positions may move, give the
 * column count.
 */
package com.jy.ljylibrary.custom.dynamicgrid;

/**
 * 实现可拖动GRIDVIEW需要一个效果更好的适配器
 * 实现获取GRIDVIEW列数和判断项是否可拖动
 */
public interface DynamicGridAdapterInterface {

	public void reorderItems(int originalPosition, int newPosition);
	public boolean canReorder(int position);
	public int getColumnCount();
}
