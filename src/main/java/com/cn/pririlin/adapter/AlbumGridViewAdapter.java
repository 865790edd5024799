/*
 * Shows photos in a grid whose cells are a quarter of the screen width tall. Each cell is built in
 * code as a FrameLayout holding the photo, a small marker button and a transparent toggle on top.
 * A photo counts as selected when selectedList contains it, and the toggle's checked state and the
 * marker's visibility are set from that on every bind. Taps are forwarded to the listener with the
 * toggle, position, new checked state and marker; the adapter never changes selectedList itself,
 * so the listener must update the list and the marker.
 */
package com.cn.pririlin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.cn.pririlin.util.ImageItem;

import java.util.ArrayList;

/**
 * 相册照片网格：每格一张照片，点击勾选，已选的显示勾
 */
public class AlbumGridViewAdapter extends BaseAdapter {
	private final Context mContext;
	private final ArrayList<ImageItem> dataList;
	private final ArrayList<ImageItem> selectedList;
	/**
	 * Cell height and target size for bitmap subsampling, a quarter of the screen width; e.g. a
	 * screen 1080 px wide gives 270.
	 */
	private final int cellSize;
	private OnItemClickListener mOnItemClickListener;

	public AlbumGridViewAdapter(Context c, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectedList) {
		mContext = c;
		this.dataList = dataList;
		this.selectedList = selectedList;
		cellSize = c.getResources().getDisplayMetrics().widthPixels / 4;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Children are looked up by index below, so the order image 0, marker 1, toggle 2 must
		// match the order they are added here.
		FrameLayout cell = (FrameLayout) convertView;
		if (cell == null) {
			cell = new FrameLayout(mContext);
			cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
			ImageView image = new ImageView(mContext);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(image);
			Button chooseBt = new Button(mContext);
			chooseBt.setText("\u2713");
			cell.addView(chooseBt, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
			// On top and transparent, so a tap anywhere on the cell toggles it.
			ToggleButton toggle = new ToggleButton(mContext);
			toggle.setBackgroundColor(Color.TRANSPARENT);
			toggle.setTextOn("");
			toggle.setTextOff("");
			cell.addView(toggle);
		}
		ImageItem item = dataList.get(position);
		final Button chooseBt = (Button) cell.getChildAt(1);
		final ToggleButton toggle = (ToggleButton) cell.getChildAt(2);
		((ImageView) cell.getChildAt(0)).setImageBitmap(decode(item.imagePath));
		// Recomputed on every bind, so a recycled cell never keeps the state of the photo it
		// showed before.
		boolean selected = selectedList.contains(item);
		toggle.setChecked(selected);
		chooseBt.setVisibility(selected ? View.VISIBLE : View.GONE);
		// A new listener is set on each bind so it captures this position and this cell's marker.
		toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isChecked already reflects the tap, because a ToggleButton flips its state
				// before calling its click listener.
				mOnItemClickListener.onItemClick(toggle, position, toggle.isChecked(), chooseBt);
			}
		});
		return cell;
	}

	/**
	 * Two-pass decode: the first pass reads only the dimensions, and the second decodes subsampled
	 * by the shorter side divided by cellSize, never below 1. E.g. a 3000x4000 photo with cellSize
	 * 270 gives 3000/270 = 11, which BitmapFactory rounds down to the power of two 8.
	 */
	private Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / cellSize);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	/**
	 * Called on each tap with the cell's views, so the callback can revert the toggle or show and
	 * hide the marker.
	 */
	public interface OnItemClickListener {
		void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt);
	}
}
