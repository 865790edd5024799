package com.jy.ljylibrary.custom.swipelistview;

/**
 * The listener interface for receiving swipeListView events.
 */
public interface SwipeListViewListener {

	/**
	 * On opened.
	 *
	 * @param position the position
	 * @param toRight the to right
	 */
	void onOpened(int position, boolean toRight);

	/**
	 * On closed.
	 *
	 * @param position the position
	 * @param fromRight the from right
	 */
	void onClosed(int position, boolean fromRight);

	/**
	 * On list changed.
	 */
	void onListChanged();

	/**
	 * On move.
	 *
	 * @param position the position
	 * @param x the x
	 */
	void onMove(int position, float x);

	/**
	 * On start open.
	 *
	 * @param position the position
	 * @param action the action
	 * @param right the right
	 */
	void onStartOpen(int position, int action, boolean right);

	/**
	 * On start close.
	 *
	 * @param position the position
	 * @param right the right
	 */
	void onStartClose(int position, boolean right);

	/**
	 * On click front view.
	 *
	 * @param position the position
	 */
	void onClickFrontView(int position);

	/**
	 * On click back view.
	 *
	 * @param position the position
	 */
	void onClickBackView(int position);

	/**
	 * On dismiss.
	 *
	 * @param reverseSortedPositions the reverse sorted positions
	 */
	void onDismiss(int[] reverseSortedPositions);

	/**
	 * On choice started.
	 */
	void onChoiceStarted();
	
	/**
	 * On choice ended.
	 */
	void onChoiceEnded();
	
	/**
	 * On first list item.
	 */
	void onFirstListItem();
	
	/**
	 * On last list item.
	 */
	void onLastListItem();
	
	/**
	 * On change swipe mode.
	 *
	 * @param position the position
	 * @return swipe type swiped
	 */
	int onChangeSwipeMode(int position);

	/**
	 * On choice changed.
	 *
	 * @param position the position
	 * @param selected the selected
	 */
	void onChoiceChanged(int position, boolean selected);

}
