/*
 * Keeps a user's saved articles in the collect_article table, one row per pair of article id and
 * user id. The single-bean saveData reads the user's list to decide between updating the matching
 * row and inserting a new one. The list form inserts all beans in one transaction. getDataList
 * returns the user's rows as beans, and deleteData removes one row by id and user id.
 */
package com.cn.pririlin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn.pririlin.bean.CollectArticleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏文章DAO
 * 
 */
public class CollectArticleBeanDao {
	/**
	 * userid is a TEXT column, so user ids are stored and matched as strings, unlike the INTEGER
	 * userId in the address table.
	 */
	public static final String TABLE_NAME = "collect_article"; // 收藏文章表
	public static final String COLUMN_NAME_PRIMARY_ID = "pid";
	public static final String COLUMN_NAME_USER_ID = "userid";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_TITLE = "title";
	public static final String COLUMN_NAME_THUMB = "thumb";
	public static final String COLUMN_NAME_DESCRIPTION = "description";

	private DbOpenHelper dbHelper;

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public CollectArticleBeanDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}
	/**
	 * 保存或者更新
	 * 
	 * @param cBean
	 */
	synchronized public void saveData(CollectArticleBean cBean) {

		// Reads the user's saved articles and treats the bean as existing if any of them has the
		// same id.
		List<CollectArticleBean> tmpList = getDataList(cBean.getUserId());
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			boolean isExist = false;
			for (int i = 0; i < tmpList.size(); i++) {
				if (tmpList.get(i).getId() == cBean.getId()) {
					isExist = true;
					break;
				}
			}

			ContentValues values = new ContentValues();
			values.put(COLUMN_NAME_USER_ID, cBean.getUserId());
			values.put(COLUMN_NAME_ID, cBean.getId());
			values.put(COLUMN_NAME_TITLE, cBean.getTitle());
			values.put(COLUMN_NAME_DESCRIPTION, cBean.getDescription());
			values.put(COLUMN_NAME_THUMB, cBean.getThumb());
			if (isExist) {
				// The where clause lists id before user id, and the argument array follows the
				// same order.
				db.update(TABLE_NAME, values, COLUMN_NAME_ID + " = ? and "
						+ COLUMN_NAME_USER_ID + " = ?", new String[] {
						"" + cBean.getId(), cBean.getUserId() });
			} else {
				db.insert(TABLE_NAME, null, values);
			}
		}
	}
	/**
	 * 保存List
	 * 
	 * @param cList
	 */
	synchronized public void saveData(List<CollectArticleBean> cList) {
		if (cList == null || cList.size() == 0)
			return;

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.beginTransaction();
			for (int i = 0; i < cList.size(); i++) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_ID, cList.get(i).getId());
				values.put(COLUMN_NAME_USER_ID, cList.get(i).getUserId());
				values.put(COLUMN_NAME_TITLE, cList.get(i).getTitle());
				values.put(COLUMN_NAME_THUMB, cList.get(i).getThumb());
				values.put(COLUMN_NAME_DESCRIPTION, cList.get(i)
						.getDescription());
				// Plain inserts with no existence check, so an article already saved for the user
				// gets a second row.
				db.insert(TABLE_NAME, null, values);
			}

			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	/**
	 * 获取所有
	 * 
	 * @param userID
	 * @return
	 */
	public List<CollectArticleBean> getDataList(String userID) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<CollectArticleBean> msgList = new ArrayList<CollectArticleBean>();
		// On a closed database the empty list is returned without querying.
		if (db.isOpen()) {
			Cursor cursor = db.query(TABLE_NAME, null, COLUMN_NAME_USER_ID
					+ " = ?", new String[] { userID }, null, null, null);
			while (cursor.moveToNext()) {
				CollectArticleBean msg = new CollectArticleBean();
				int id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID));
				String title = cursor.getString(cursor
						.getColumnIndex(COLUMN_NAME_TITLE));
				String description = cursor.getString(cursor
						.getColumnIndex(COLUMN_NAME_DESCRIPTION));
				String thumb = cursor.getString(cursor
						.getColumnIndex(COLUMN_NAME_THUMB));
				String userId = cursor.getString(cursor
						.getColumnIndex(COLUMN_NAME_USER_ID));
				msg.setId(id);
				msg.setTitle(title);
				msg.setDescription(description);
				msg.setThumb(thumb);
				msg.setUserId(userId);
				msgList.add(msg);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return msgList;
	}
	/**
	 * 删除
	 * 
	 * @param userId
	 * @param id
	 */
	public void deleteData(String userId, int id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete(TABLE_NAME, COLUMN_NAME_ID + " = ? and "
					+ COLUMN_NAME_USER_ID + " = ?", new String[] { "" + id,
					userId });
		}
	}
}
