/*
 * Drives drag-to-reorder with a small state machine. Edit mode must be on, a long press on a
 * reorderable item records mDragPosition, and while that is set onTouchEvent takes over the
 * touches. Each move onto another reorderable cell asks the adapter to move the dragged item there
 * and follows it. Lifting or cancelling ends the drag and calls the drop listener.
 */
package com.jy.ljylibrary.custom.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 可拖动排序的GridView：编辑状态下长按一项后拖动，经过的位置依次与之交换，松手时回调onActionDrop
 */
public class DynamicGridView extends GridView {

	public static interface OnDropListener {
		void onActionDrop();
	}

	private boolean mEditMode;
	/**
	 * INVALID_POSITION means no drag; any other value is the dragged item's current index.
	 */
	private int mDragPosition = INVALID_POSITION;
	private OnDropListener mDropListener;

	public DynamicGridView(Context context) {
		this(context, null);
	}

	public DynamicGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (!mEditMode || !adapter().canReorder(position)) {
					return false;
				}
				mDragPosition = position;
				return true;
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The column count comes from the adapter, so any adapter set here must implement
		// DynamicGridAdapterInterface.
		setNumColumns(adapter().getColumnCount());
	}

	public void setOnDropListener(OnDropListener listener) {
		mDropListener = listener;
	}

	public void startEditMode() {
		mEditMode = true;
	}

	public void stopEditMode() {
		mEditMode = false;
		mDragPosition = INVALID_POSITION;
	}

	public boolean isEditMode() {
		return mEditMode;
	}

	private DynamicGridAdapterInterface adapter() {
		return (DynamicGridAdapterInterface) getAdapter();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragPosition == INVALID_POSITION) {
			// Outside a drag the grid behaves normally, including scrolling and clicks.
			return super.onTouchEvent(ev);
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			int p = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (p != INVALID_POSITION && p != mDragPosition && adapter().canReorder(p)) {
				adapter().reorderItems(mDragPosition, p);
				mDragPosition = p;
			}
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			mDragPosition = INVALID_POSITION;
			mDropListener.onActionDrop();
		}
		// During a drag every event is consumed and never reaches GridView, so the grid does not
		// scroll.
		return true;
	}
}
