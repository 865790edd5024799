/*
 * Shows the images in the static dataList as a grid and lets the user tick them into the shared
 * Bimp.tempSelectBitmap list, capped at maxNum. The adapter gets both lists; its item callback
 * adds or removes the tapped image and refreshes the "finish (n/max)" counter. OK and cancel both
 * just finish, so the selection stays in Bimp for whatever screen resumes next.
 */
package com.cn.pririlin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.cn.pririlin.R;
import com.cn.pririlin.adapter.AlbumGridViewAdapter;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.util.Bimp;
import com.cn.pririlin.util.ImageItem;

import java.util.ArrayList;

/**
 * 显示某个文件夹下的照片详情
 */
public class ShowAllPhotoActivity extends YActivity {
	private ProgressBar progressBar;
	private GridView gridView;
	private AlbumGridViewAdapter gridImageAdapter;
	private Intent intent;
	private TextView showNum;
	private TextView okButton;
	private TextView cancel;
	private TextView headTitle;
	private Context mContext;
	/**
	 * Static, so it is shared by every instance; this class only reads it by position.
	 */
	public static ArrayList<ImageItem> dataList = new ArrayList<ImageItem>();// 用来装载数据源的列表
	/**
	 * Cap on the shared selection; with 6 a seventh tick is rejected.
	 */
	private int maxNum = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_show_all_photo);
		addActivity();
		mContext = this;
		showNum = (TextView) findViewById(R.id.show_num);
		okButton = (TextView) findViewById(R.id.ok_button);
		cancel = (TextView) findViewById(R.id.cancel);
		headTitle = (TextView) findViewById(R.id.showallphoto_headtitle);
		intent = getIntent();
		String folderName = intent.getStringExtra("folderName");
		// Needs a non-null folderName extra. Names longer than 8 characters keep their first nine
		// plus an ellipsis, e.g. "Screenshots" becomes "Screensho...".
		if (folderName.length() > 8) {
			folderName = folderName.substring(0, 9) + "...";
		}
		headTitle.setText(folderName);
		cancel.setOnClickListener(new CancelListener());
		init();
		initListener();
		// Sets the counter at once so it reflects selections made before this screen opened.
		isShowOkBt();
	}

	// 初始化，给一些对象赋值
	private void init() {
		progressBar = (ProgressBar) findViewById(R.id.showallphoto_progressbar);
		progressBar.setVisibility(View.GONE);
		gridView = (GridView) findViewById(R.id.showallphoto_myGrid);
		gridImageAdapter = new AlbumGridViewAdapter(this, dataList,
				Bimp.tempSelectBitmap);
		gridView.setAdapter(gridImageAdapter);
	}

	private void initListener() {

		gridImageAdapter
				.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(final ToggleButton toggleButton,
							int position, boolean isChecked, Button chooseBt) {
						// At the cap a new tick is undone: badge hidden, toggle unchecked, toast
						// shown, selection untouched. Unticking still works at the cap because
						// isChecked is false then.
						if (Bimp.tempSelectBitmap.size() >= maxNum && isChecked) {
							chooseBt.setVisibility(View.GONE);
							toggleButton.setChecked(false);
							Toast.makeText(
									ShowAllPhotoActivity.this,
									ShowAllPhotoActivity.this.getResources()
											.getString(R.string.only_choose_num),
									Toast.LENGTH_SHORT).show();
							return;
						}

						if (isChecked) {
							chooseBt.setVisibility(View.VISIBLE);
							Bimp.tempSelectBitmap.add(dataList.get(position));
							showNum.setText(getResources().getString(
									R.string.finish)
									+ "("
									+ Bimp.tempSelectBitmap.size()
									+ "/"
									+ maxNum + ")");
						} else {
							chooseBt.setVisibility(View.GONE);
							Bimp.tempSelectBitmap.remove(dataList.get(position));
							showNum.setText(getResources().getString(
									R.string.finish)
									+ "("
									+ Bimp.tempSelectBitmap.size()
									+ "/"
									+ maxNum + ")");
						}
						isShowOkBt();
					}
				});

		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Writes "finish(n/maxNum)" whatever the count, so an empty selection shows (0/6).
	 */
	public void isShowOkBt() {
		if (Bimp.tempSelectBitmap.size() > 0) {
			showNum.setText(getResources().getString(R.string.finish) + "("
					+ Bimp.tempSelectBitmap.size() + "/" + maxNum + ")");
		} else {
			showNum.setText(getResources().getString(R.string.finish) + "("
					+ Bimp.tempSelectBitmap.size() + "/" + maxNum + ")");
		}
	}

	@Override
	protected void onRestart() {
		// Refreshes the counter so it picks up any change to the shared Bimp selection made while
		// this screen was stopped.
		isShowOkBt();
		super.onRestart();
	}

	private class CancelListener implements View.OnClickListener {// 取消按钮的监听

		public void onClick(View v) {
			finish();
		}
	}

	private class BackListener implements View.OnClickListener {// 返回按钮添加的监听器

		Intent intent;

		public BackListener(Intent intent) {
			this.intent = intent;
		}

		public void onClick(View v) {
			// Reuses the intent passed in, retargeting it to ImageFileActivity before starting it.
			intent.setClass(ShowAllPhotoActivity.this, ImageFileActivity.class);
			startActivity(intent);
		}
	}
}
