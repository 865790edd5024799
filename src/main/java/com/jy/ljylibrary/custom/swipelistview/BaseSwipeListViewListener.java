/*
 * No-op SwipeListViewListener to extend when only a few callbacks are needed. SwipeListView calls
 * its listener without null checks, so an instance like this is a ready default.
 */
package com.jy.ljylibrary.custom.swipelistview;

/**
 * SwipeListViewListener的空实现，按需重写
 */
public class BaseSwipeListViewListener implements SwipeListViewListener {

	@Override
	public void onOpened(int position, boolean toRight) {
	}

	@Override
	public void onClosed(int position, boolean fromRight) {
	}

	@Override
	public void onListChanged() {
	}

	@Override
	public void onMove(int position, float x) {
	}

	@Override
	public void onStartOpen(int position, int action, boolean right) {
	}

	@Override
	public void onStartClose(int position, boolean right) {
	}

	@Override
	public void onClickFrontView(int position) {
	}

	@Override
	public void onClickBackView(int position) {
	}

	@Override
	public void onDismiss(int[] reverseSortedPositions) {
	}

	@Override
	public void onChoiceStarted() {
	}

	@Override
	public void onChoiceEnded() {
	}

	@Override
	public void onFirstListItem() {
	}

	@Override
	public void onLastListItem() {
	}

	/** 返回-1表示沿用列表的滑动模式 */
	@Override
	public int onChangeSwipeMode(int position) {
		// SwipeListView treats any negative value as a request to keep setSwipeMode's mode, so
		// returning -1 applies the list-wide mode to every row.
		return -1;
	}

	@Override
	public void onChoiceChanged(int position, boolean selected) {
	}
}
