/*
 * Bottom dialog with a grid of five share targets, each tagged with a SwineContants share type.
 * Tapping a cell dismisses the dialog and passes that cell's type to the listener. dataList must
 * be filled before initUI, because the grid adapter is built from it.
 */
package com.cn.pririlin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cn.pririlin.R;
import com.cn.pririlin.SwineContants;
import com.cn.pririlin.adapter.general.YCommonAdapter;
import com.cn.pririlin.adapter.general.YViewHolder;
import com.cn.pririlin.bean.ShareBean;
import com.jy.ljylibrary.util.YDisplayMetrics;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog {
	
	private OnShareListener onShareListener;
	/**
	 * preData fixes the order of this list, and grid positions index straight into it.
	 */
	private List<ShareBean> dataList;

	public ShareDialog(Context context, OnShareListener onShareListener) {
		super(context, R.style.Theme_dialog);
		setContentView(R.layout.dialog_share);
		this.onShareListener = onShareListener;
		dataList = new ArrayList<ShareBean>();
		// Must run before initUI, or the grid would be bound to an empty list.
		preData();
		initContentView(context);
		initUI();
	}

	private void initContentView(Context context) {
		getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = getWindow().getAttributes(); 
		lp.width = YDisplayMetrics.getInstance(context).getWidth();
		// The dialog is full screen width and one third of the screen height.
		lp.height = YDisplayMetrics.getInstance(context).getHeight()/3;
		getWindow().setAttributes(lp);
		//触摸屏幕的时候是否退出ADialog，true退出;否则，不退出
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		getWindow().setWindowAnimations(R.style.my_dialog_style); //添加动画
	}
	
	private void initUI()
	{
		GridView gridView = (GridView) findViewById(R.id.gridView);
		gridView.setAdapter(new YCommonAdapter<ShareBean>(getContext(), dataList, R.layout.lv_item_share) {

			@Override
			public void convert(YViewHolder helper, ShareBean item, int position) {
				helper.setText(R.id.mTextView, item.getName());
				helper.setImageResource(R.id.imageView, item.getIcID());
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (onShareListener != null)
				{
					// The clicked position indexes dataList, so the type reported always matches
					// the order set in preData.
					onShareListener.onShare(dataList.get(position).getType());
				}
			}
		});
	}
	
	private void preData() {
		// Each entry holds a share type, an icon and a hard-coded label.
		dataList.add(new ShareBean(SwineContants.SHARE_TYPE_wechat, R.drawable.logo_wechat, "微信好友"));
		dataList.add(new ShareBean(SwineContants.SHARE_TYPE_qzone, R.drawable.logo_qzone, "QQ空间"));
		dataList.add(new ShareBean(SwineContants.SHARE_TYPE_sina, R.drawable.logo_sinaweibo, "微博"));
		dataList.add(new ShareBean(SwineContants.SHARE_TYPE_qq, R.drawable.logo_qq, "QQ"));
		dataList.add(new ShareBean(SwineContants.SHARE_TYPE_wechat_timeline, R.drawable.logo_wechatmoments, "朋友圈"));
	}
	
	public interface OnShareListener {
		public void onShare(int type);
	}
}
