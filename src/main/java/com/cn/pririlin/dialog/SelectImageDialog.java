/*
 * Bottom dialog with camera, photo and cancel buttons. A camera or photo tap calls the matching
 * listener method. Every button then dismisses the dialog.
 */
package com.cn.pririlin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.cn.pririlin.R;
import com.jy.ljylibrary.util.YDisplayMetrics;

public class SelectImageDialog extends Dialog implements
		View.OnClickListener {

	private OnSelectImageListener onSelectImageListener;
	
	public SelectImageDialog(Context context, OnSelectImageListener onSelectImageListener) {
		super(context, R.style.Theme_dialog);
		setContentView(R.layout.dialog_select_image);
		this.onSelectImageListener = onSelectImageListener;
		initContentView(context);
		initUI();
	}

	private void initContentView(Context context) {
		getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = getWindow().getAttributes(); 
		lp.width = YDisplayMetrics.getInstance(context).getWidth();
		// The dialog is full screen width and half the screen height.
		lp.height = YDisplayMetrics.getInstance(context).getHeight()/2;
		getWindow().setAttributes(lp);
		//触摸屏幕的时候是否退出ADialog，true退出;否则，不退出
		setCanceledOnTouchOutside(true);
		// The back key cannot cancel the dialog, but a touch outside it still closes it.
		setCancelable(false);
		getWindow().setWindowAnimations(R.style.my_dialog_style); //添加动画
	}
	
	private void initUI()
	{
		Button selectCameraBtn = (Button) findViewById(R.id.selectCamera);
		Button selectPhotoBtn = (Button) findViewById(R.id.selectPhoto);
		Button cancelBtn = (Button) findViewById(R.id.cancel);
		selectCameraBtn.setOnClickListener(this);
		selectPhotoBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The cancel button falls through to default, so it calls no listener method.
		switch (v.getId()) {
		case R.id.selectCamera:
			if (onSelectImageListener != null)
			{
				onSelectImageListener.selectCamera();
			}
			break;
		case R.id.selectPhoto:
			if (onSelectImageListener != null)
			{
				onSelectImageListener.selectPhoto();
			}
			break;
		default:
			break;
		}
		// Runs for every button, cancel included, after any listener call.
		dismiss();
	}
	
	public interface OnSelectImageListener {
		public void selectCamera();
		public void selectPhoto();
	}
}
