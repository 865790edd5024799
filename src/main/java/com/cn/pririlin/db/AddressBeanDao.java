/*
 * Stores delivery addresses in the address table of the shared database. Rows are identified by
 * the pair of userId and id, not by the auto-increment pid. The single-bean save first reads the
 * user's rows to choose between update and insert, while the list save inserts every bean in one
 * transaction. Reads turn each row into a bean column by column, and no matching rows gives an
 * empty list. Every write method gets its database from the DbOpenHelper singleton and does
 * nothing when the database is not open.
 */
package com.cn.pririlin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn.pririlin.bean.AddressBean;

import java.util.ArrayList;
import java.util.List;

public class AddressBeanDao {
	/**
	 * Column names shared with DbOpenHelper, which builds the table from them, so renaming a
	 * constant changes the schema too.
	 */
	public static final String TABLE_NAME = "address"; // 地址表
	/**
	 * pid is the auto-increment key; this class never reads or matches it.
	 */
	public static final String COLUMN_NAME_PRIMARY_ID = "pid";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_USER_ID = "userId";
	public static final String COLUMN_NAME_NAME = "name";
	public static final String COLUMN_NAME_TEL = "tel";
	public static final String COLUMN_NAME_AREA = "area";
	public static final String COLUMN_NAME_ADDRESS = "address";
	public static final String COLUMN_NAME_ZIPCODE = "zipcode";
	public static final String COLUMN_NAME_IF_DEFAULT = "ifDefault";

	private DbOpenHelper dbHelper;
	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public AddressBeanDao(Context context) {
		// Uses the process-wide helper, so every DAO works on the same database.
		dbHelper = DbOpenHelper.getInstance(context);
	}
	/**
	 * 保存或者更新
	 * 
	 * @param aBean
	 */
	synchronized public void saveData(AddressBean aBean) {
		if (aBean == null)
			return;

		// Loads all rows for this user to test whether one has the same id; a match updates that
		// row, otherwise a new row is inserted.
		List<AddressBean> tmpList = getDataList("" + aBean.getUserId());
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			boolean isExist = false;
			for (int i = 0; i < tmpList.size(); i++) {
				if (tmpList.get(i).getId() == aBean.getId()) {
					isExist = true;
					break;
				}
			}

			ContentValues values = new ContentValues();
			values.put(COLUMN_NAME_ID, aBean.getId());
			values.put(COLUMN_NAME_USER_ID, aBean.getUserId());
			values.put(COLUMN_NAME_NAME, aBean.getName());
			values.put(COLUMN_NAME_TEL, aBean.getTel());
			values.put(COLUMN_NAME_AREA, aBean.getArea());
			values.put(COLUMN_NAME_ADDRESS, aBean.getAddress());
			values.put(COLUMN_NAME_ZIPCODE, aBean.getZipcode());
			values.put(COLUMN_NAME_IF_DEFAULT, aBean.getIfDefault());
			// The update matches on both userId and id, the same pair the existence check relies
			// on.
			if (isExist) {
				db.update(TABLE_NAME, values, COLUMN_NAME_USER_ID
						+ " = ? and " + COLUMN_NAME_ID + " = ?", new String[] {
						"" + aBean.getUserId(), "" + aBean.getId() });
			} else {
				db.insert(TABLE_NAME, null, values);
			}
		}
	}
	/**
	 * 保存List
	 * 
	 * @param dataList
	 */
	synchronized public void saveData(List<AddressBean> dataList) {
		// Null or empty input returns before the database is opened.
		if (dataList == null || dataList.size() == 0)
			return;

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) { // 代表数据库已经打开或存在
			// All inserts run in one transaction and are committed together by
			// setTransactionSuccessful before endTransaction.
			db.beginTransaction();
			for (int i = 0; i < dataList.size(); i++) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_ID, dataList.get(i).getId());
				values.put(COLUMN_NAME_USER_ID, dataList.get(i).getUserId());
				values.put(COLUMN_NAME_NAME, dataList.get(i).getName());
				values.put(COLUMN_NAME_TEL, dataList.get(i).getTel());
				values.put(COLUMN_NAME_AREA, dataList.get(i).getArea());
				values.put(COLUMN_NAME_ADDRESS, dataList.get(i).getAddress());
				values.put(COLUMN_NAME_ZIPCODE, dataList.get(i).getZipcode());
				values.put(COLUMN_NAME_IF_DEFAULT, dataList.get(i).getIfDefault());
				// Inserts with no existence check, so a bean whose userId and id are already
				// stored adds a second row.
				db.insert(TABLE_NAME, null, values);
			}

			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/**
	 * 获取指定用户的全部地址
	 * 
	 * @return
	 */
	public List<AddressBean> getDataList(String userId) {
		// userId is bound as a query argument rather than joined into the SQL text.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, COLUMN_NAME_USER_ID + " = ?",
				new String[] { userId }, null, null, null);
		return getList(cursor, db);
	}
	/**
	 * 获取所有数据
	 * 
	 * @param cursor
	 * @param db
	 * @return
	 */
	private List<AddressBean> getList(Cursor cursor, SQLiteDatabase db) {
		// Turns every cursor row into a bean and closes the cursor after the last row.
		List<AddressBean> msgList = new ArrayList<AddressBean>();
		if (db.isOpen()) {
			// Columns are looked up by name, so their order in the table does not matter.
			while (cursor.moveToNext()) {
				AddressBean aBean = new AddressBean();
				int id = cursor.getInt(cursor
						.getColumnIndex(COLUMN_NAME_ID));
				int userId = cursor.getInt(cursor
						.getColumnIndex(COLUMN_NAME_USER_ID));
				String name = cursor.getString(cursor
						.getColumnIndex(COLUMN_NAME_NAME));
				String tel = cursor.getString(cursor
						.getColumnIndex(COLUMN_NAME_TEL));
				String area = cursor.getString(cursor
						.getColumnIndex(COLUMN_NAME_AREA));
				String address = cursor.getString(cursor
						.getColumnIndex(COLUMN_NAME_ADDRESS));
				String zipcode = cursor.getString(cursor
						.getColumnIndex(COLUMN_NAME_ZIPCODE));
				int ifDefault = cursor.getInt(cursor
						.getColumnIndex(COLUMN_NAME_IF_DEFAULT));
				aBean.setId(id);
				aBean.setUserId(userId);
				aBean.setName(name);
				aBean.setTel(tel);
				aBean.setArea(area);
				aBean.setAddress(address);
				aBean.setZipcode(zipcode);
				aBean.setIfDefault(ifDefault);
				msgList.add(aBean);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return msgList;
	}
	/**
	 * 更新
	 * 
	 * @param aBean
	 */
	synchronized public void updateData(AddressBean aBean) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_NAME_ID, aBean.getId());
			values.put(COLUMN_NAME_USER_ID, aBean.getUserId());
			values.put(COLUMN_NAME_NAME, aBean.getName());
			values.put(COLUMN_NAME_TEL, aBean.getTel());
			values.put(COLUMN_NAME_AREA, aBean.getArea());
			values.put(COLUMN_NAME_ADDRESS, aBean.getAddress());
			values.put(COLUMN_NAME_ZIPCODE, aBean.getZipcode());
			values.put(COLUMN_NAME_IF_DEFAULT, aBean.getIfDefault());
			// If no row has this userId and id, nothing changes and no row is inserted.
			db.update(TABLE_NAME, values, COLUMN_NAME_USER_ID
					+ " = ? and " + COLUMN_NAME_ID + " = ?", new String[] {
					"" + aBean.getUserId(), "" + aBean.getId() });
		}
	}
	/**
	 * 更新List
	 * 
	 * @param dataList
	 */
	synchronized public void updateData(List<AddressBean> dataList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Updates each bean by its own userId and id, one statement per bean and without a
			// transaction.
			for (int i = 0; i < dataList.size(); i++) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_ID, dataList.get(i).getId());
				values.put(COLUMN_NAME_USER_ID, dataList.get(i).getUserId());
				values.put(COLUMN_NAME_NAME, dataList.get(i).getName());
				values.put(COLUMN_NAME_TEL, dataList.get(i).getTel());
				values.put(COLUMN_NAME_AREA, dataList.get(i).getArea());
				values.put(COLUMN_NAME_ADDRESS, dataList.get(i).getAddress());
				values.put(COLUMN_NAME_ZIPCODE, dataList.get(i).getZipcode());
				values.put(COLUMN_NAME_IF_DEFAULT, dataList.get(i).getIfDefault());

				db.update(TABLE_NAME, values, COLUMN_NAME_USER_ID
						+ " = ? and " + COLUMN_NAME_ID + " = ?", new String[] {
						"" + dataList.get(i).getUserId(),
						"" + dataList.get(i).getId() });
			}
		}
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
			// Removes only the row matching both userId and id; with no match, nothing is deleted.
			db.delete(TABLE_NAME, COLUMN_NAME_USER_ID + " = ? and "
					+ COLUMN_NAME_ID + " = ?", new String[] { "" + userId,
					"" + id });
		}
	}
}
