/*
 * Bottom dialog that lists four text sizes. Tapping a row marks it through MyAdapter's selectItem
 * and sets textSize. Confirm reports textSize to the listener, and cancel only dismisses.
 * MyAdapter redraws every row's icon as selected or unselected by comparing its position with
 * selectItem.
 */
package com.cn.pririlin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.pririlin.R;
import com.cn.pririlin.adapter.YAdapter;
import com.jy.ljylibrary.util.YDisplayMetrics;

import java.util.ArrayList;
import java.util.List;

public class TextSizeDialog extends Dialog implements
		View.OnClickListener {

	private OnSelectTextSizeListener onSelectTextSizeListener;
	private MyAdapter adapter;
	/**
	 * The default of 16 matches row index 2, which initUI preselects. Confirming without a tap
	 * reports 16.
	 */
	private int textSize = 16;
	
	public TextSizeDialog(Context context, OnSelectTextSizeListener onSelectTextSizeListener) {
		super(context, R.style.Theme_dialog);
		setContentView(R.layout.dialog_text_size);
		this.onSelectTextSizeListener = onSelectTextSizeListener;
		initContentView(context);
		initUI();
	}

	private void initContentView(Context context) {
		getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = getWindow().getAttributes(); 
		lp.width = YDisplayMetrics.getInstance(context).getWidth();
		lp.height = YDisplayMetrics.getInstance(context).getHeight()/2;
		getWindow().setAttributes(lp);
		setCanceledOnTouchOutside(true);
		setCancelable(false);
		getWindow().setWindowAnimations(R.style.my_dialog_style); //添加动画
	}
	
	private void initUI()
	{
		Button cancelBtn = (Button) findViewById(R.id.cancel);
		Button confirmBtn = (Button) findViewById(R.id.confirm);
		cancelBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		
		ListView listView = (ListView) findViewById(R.id.listView);
		List<String> mList = new ArrayList<String>();
		mList.add("特大号字");
		mList.add("大号字");
		mList.add("中号字");
		mList.add("小号字");
		adapter = new MyAdapter(getContext(), mList, R.layout.lv_item_tv_size);
		listView.setAdapter(adapter);
		// Index 2 matches the default textSize of 16.
		adapter.setSelectItem(2);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelectItem(position);
				adapter.notifyDataSetInvalidated();
				// Positions 0 to 3 map to 24, 20, 16 and 12. Any other position leaves textSize
				// unchanged.
				switch (position) {
				case 0:
					textSize = 24;
					break;
				case 1:
					textSize = 20;
					break;
				case 2:
					textSize = 16;
					break;
				case 3:
					textSize = 12;
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only confirm calls the listener. Cancel and any other view just fall through to dismiss.
		switch (v.getId()) {
		case R.id.confirm:
			if (onSelectTextSizeListener != null)
			{
				onSelectTextSizeListener.selectText(textSize);
			}
			break;
		default:
			break;
		}
		dismiss();
	}
	
	public interface OnSelectTextSizeListener {
		public void selectText(int size);
	}
	
	public class MyAdapter extends YAdapter<String>
	{
		/**
		 * Starts at 0, but the dialog sets it to 2 right after binding the adapter.
		 */
		private int selectItem = 0;
		
		public MyAdapter(Context context, List<String> mDataList, Integer resources) {
			super(context, mDataList, resources);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Each new row view is inflated once and caches its two child views in a ViewHolder
			// tag. Recycled views reuse that holder.
			if (convertView == null) {
				convertView = mInflater.inflate(resources, null);
				holder = new ViewHolder();
				holder.titleTV = (TextView) convertView.findViewById(R.id.textSize_title);
				holder.iconIV = (ImageView) convertView.findViewById(R.id.textSize_icon);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titleTV.setText(mDataList.get(position));
			// The icon is set on every bind, because a recycled view still carries the image from
			// its last row.
			if (selectItem == position)
			{
				holder.iconIV.setImageResource(R.drawable.selected);
			}
			else {
				holder.iconIV.setImageResource(R.drawable.unselected);
			}
			return convertView;
		}
		
		/**
		 * This only stores the index. The caller must notify the adapter before rows already on
		 * screen show the change, as the click handler does.
		 */
		public void setSelectItem(int position) {
			this.selectItem = position;
		}

		public class ViewHolder {
			public TextView titleTV;
			public ImageView iconIV;
		}
	}
}
