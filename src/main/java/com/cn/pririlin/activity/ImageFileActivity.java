/*
 * Lists the device's photo albums, each row showing the album name, its photo count and a 96 by 96
 * thumbnail of its first photo. Photos are read once from the media store in onCreate and grouped
 * by album into bucketList before the list is bound. Tapping an album hands a copy of its photos
 * to ShowAllPhotoActivity through its static dataList field, passes the album name as the
 * "folderName" extra, then removes this screen. Photos already in Bimp.tempSelectBitmap are reused
 * as the same objects, so they match entries already in the selection list.
 */
package com.cn.pririlin.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cn.pririlin.R;
import com.cn.pririlin.adapter.general.YCommonAdapter;
import com.cn.pririlin.adapter.general.YViewHolder;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.util.Bimp;
import com.cn.pririlin.util.ImageBucket;
import com.cn.pririlin.util.ImageItem;
import com.jy.ljylibrary.util.YBitmapUtils;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册列表，选中相册后进入ShowAllPhotoActivity
 */
public class ImageFileActivity extends YActivity {
	/**
	 * Albums in first-seen order; filled by loadBuckets before the adapter is created and not
	 * changed afterwards.
	 */
	private List<ImageBucket> bucketList = new ArrayList<ImageBucket>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_image_file);
		addActivity();
		initUI();
		// Fills bucketList before the adapter is attached, so no change notification is needed for
		// the first layout.
		loadBuckets();
		ListView listView = (ListView) findViewById(R.id.fileListView);
		listView.setAdapter(new YCommonAdapter<ImageBucket>(this, bucketList, R.layout.lv_item_image_file) {
			@Override
			public void convert(YViewHolder helper, ImageBucket item, int position) {
				helper.setText(R.id.file_name, item.bucketName);
				helper.setText(R.id.file_count, item.count + "张");
				// Index 0 always exists, because loadBuckets creates a bucket only while adding an
				// image to it.
				String path = item.imageList.get(0).imagePath;
				try {
					helper.setImageBitmap(R.id.file_image, YBitmapUtils.compressionDecodeStream(new FileInputStream(path), path, 96, 96));
				} catch (Exception e) {
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageBucket bucket = bucketList.get(position);
				// A copy of the list, so changes made on the next screen do not alter this
				// bucket's list; the items inside are the same objects.
				ShowAllPhotoActivity.dataList = new ArrayList<ImageItem>(bucket.imageList);
				Intent intent = new Intent(ImageFileActivity.this, ShowAllPhotoActivity.class);
				intent.putExtra("folderName", bucket.bucketName);
				startActivity(intent);
				removeActivity();
			}
		});
	}

	/**
	 * 按相册分组读取手机图片，已选中的图片沿用Bimp中的对象
	 */
	private void loadBuckets() {
		// Fetches only the file path (column 0) and album name (column 1), newest modified first,
		// so photos within an album and the album order both follow recency.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		// ContentResolver.query may return null; the album list then stays empty.
		if (cursor == null) {
			return;
		}
		// LinkedHashMap keeps albums in the order their newest photo appears; e.g. rows Camera,
		// Screenshots, Camera give [Camera with 2, Screenshots with 1].
		Map<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			// Rows with a null album name are grouped together under a blank name.
			String name = cursor.getString(1) == null ? "" : cursor.getString(1);
			ImageBucket bucket = map.get(name);
			if (bucket == null) {
				bucket = new ImageBucket();
				bucket.bucketName = name;
				bucket.imageList = new ArrayList<ImageItem>();
				map.put(name, bucket);
			}
			ImageItem item = null;
			// Reuses the object already in the selection when its path matches, so a contains
			// check on Bimp.tempSelectBitmap finds it; the loop does not break, so the last match
			// wins.
			for (ImageItem selected : Bimp.tempSelectBitmap) {
				if (selected.imagePath.equals(path)) {
					item = selected;
				}
			}
			if (item == null) {
				item = new ImageItem();
				item.imagePath = path;
			}
			bucket.imageList.add(item);
			// count always equals imageList.size(), since both change together here.
			bucket.count++;
		}
		cursor.close();
		bucketList.addAll(map.values());
	}
}
