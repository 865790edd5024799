/*
 * Keeps each user's shopping cart in a SQLite table reached through the shared DbOpenHelper, and
 * maps ShopCartBean objects to rows and back. The save and update methods are synchronized on the
 * DAO instance; the reads and deletes are not. Saving a single bean merges it with a stored row
 * for the same user and product by adding the quantities. Saving a list inserts its rows as given,
 * inside one transaction. Both queries pass their cursor to getList, which builds the beans and
 * closes the cursor. Rows are matched by user ID plus product ID, not by the id column.
 */
package com.cn.pririlin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn.pririlin.bean.ShopCartBean;

import java.util.ArrayList;
import java.util.List;

public class ShopCartBeanDao {

	public static final String TABLE_NAME = "shopcart";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_USER_ID = "userID";
	public static final String COLUMN_NAME_PRODUCT_ID = "productID";
	public static final String COLUMN_NAME_BUY_NUMBER = "buyNumber";
	public static final String COLUMN_NAME_IS_SHIPPING = "isShipping";
	public static final String COLUMN_NAME_TITLE = "title";
	public static final String COLUMN_NAME_PRICE = "price";
	public static final String COLUMN_NAME_THUMB = "thumb";
	public static final String COLUMN_NAME_UPDATE_TIME = "updateTime";
	public static final String COLUMN_NAME_DESCRIPTION = "description";

	private DbOpenHelper dbHelper;

	public ShopCartBeanDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 保存数据
	 * @param sBean
	 */
	public synchronized void saveData(ShopCartBean sBean)
	{
		if (sBean != null)
		{
			// The user's stored rows are read first, so the merge below can find an existing
			// quantity for this product. The int user ID becomes a String through concatenation.
			List<ShopCartBean> tmpList = getDataList(""+sBean.getUserID());
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db.isOpen())
			{
				// 判断此产品是否已存在
				boolean isExist = false;
				int tmpBuyNumber = 0;
				for (int i=0; i<tmpList.size(); i++) {
					// Product IDs are compared as ints. The first match wins, so if the pair
					// appears twice, only the first row's quantity is added.
					if (tmpList.get(i).getProductID() == sBean.getProductID()) {
						isExist = true;
						tmpBuyNumber = tmpList.get(i).getBuyNumber();
						break;
					}
				}
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_USER_ID, sBean.getUserID());
				values.put(COLUMN_NAME_PRODUCT_ID, sBean.getProductID());
				// For example, a stored quantity of 2 plus a new bean with 3 writes 5. For a new
				// product tmpBuyNumber stays 0, so the bean's own count is written.
				values.put(COLUMN_NAME_BUY_NUMBER, sBean.getBuyNumber()+tmpBuyNumber);
				values.put(COLUMN_NAME_IS_SHIPPING, sBean.getIsShipping());
				values.put(COLUMN_NAME_TITLE, sBean.getTitle());
				values.put(COLUMN_NAME_PRICE, sBean.getPrice());
				values.put(COLUMN_NAME_THUMB, sBean.getThumb());
				values.put(COLUMN_NAME_UPDATE_TIME, sBean.getUpdateTime());
				values.put(COLUMN_NAME_DESCRIPTION, sBean.getDescription());
				// The id column is not put in this path. An update leaves the stored id as it was,
				// and an insert writes no id value.
				if (isExist) {
					// Every row matching this user and product pair receives the same values. The
					// title, price and other fields are replaced with the bean's values.
					db.update(TABLE_NAME, values, COLUMN_NAME_USER_ID+" = ? and "+COLUMN_NAME_PRODUCT_ID+" = ?", new String[]{""+sBean.getUserID(), ""+sBean.getProductID()});
				}
				else {
					db.insert(TABLE_NAME, null, values);
				}
			}
		}
	}
	
	/**
	 * 保存数据
	 * @param dataList
	 */
	public synchronized void saveData(List<ShopCartBean> dataList)
	{
		// A null or empty list returns without opening the database.
		if (dataList != null && dataList.size() != 0)
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db.isOpen())
			{
				// All inserts are committed together when endTransaction runs after
				// setTransactionSuccessful.
				db.beginTransaction();
				for (int i=0; i<dataList.size(); i++) {
					ContentValues values = new ContentValues();
					// Unlike the single-bean save, this copies the bean's id and does no merging.
					// The rows are stored exactly as given, for example a list earlier read
					// through getDataList.
					values.put(COLUMN_NAME_ID, dataList.get(i).getId());
					values.put(COLUMN_NAME_USER_ID, dataList.get(i).getUserID());
					values.put(COLUMN_NAME_PRODUCT_ID, dataList.get(i).getProductID());
					values.put(COLUMN_NAME_BUY_NUMBER, dataList.get(i).getBuyNumber());
					values.put(COLUMN_NAME_IS_SHIPPING, dataList.get(i).getIsShipping());
					values.put(COLUMN_NAME_TITLE, dataList.get(i).getTitle());
					values.put(COLUMN_NAME_PRICE, dataList.get(i).getPrice());
					values.put(COLUMN_NAME_THUMB, dataList.get(i).getThumb());
					values.put(COLUMN_NAME_UPDATE_TIME, dataList.get(i).getUpdateTime());
					values.put(COLUMN_NAME_DESCRIPTION, dataList.get(i).getDescription());
					// SQLiteDatabase.insert returns -1 on failure instead of throwing, so the loop
					// goes on with the next bean.
					db.insert(TABLE_NAME, null, values);
				}
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
	}
	
	/**
	 * 更新商品数量、价格
	 * @param buyNumber
	 * @param price
	 * @param userID
	 * @param productID
	 */
	public synchronized void updateData(int buyNumber, double price, String userID, int productID)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen())
		{
			// The quantity and price are set to the given values, not added to the stored ones.
			// All four values are bound as arguments.
			db.execSQL("UPDATE "+TABLE_NAME+" SET "+COLUMN_NAME_BUY_NUMBER+" = ?, "+COLUMN_NAME_PRICE+" = ? WHERE "+COLUMN_NAME_USER_ID+" = ? and "+COLUMN_NAME_PRODUCT_ID+" = ?", new Object[]{buyNumber, price, userID, productID});
		}
	}
	
	/**
	 * Overwrites every column, the id included, on the rows matching the bean's user and product.
	 * If no row matches, nothing is written and no row is inserted.
	 */
	public synchronized void updateData(ShopCartBean sBean) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen())
		{
			ContentValues values = new ContentValues();
			values.put(COLUMN_NAME_ID, sBean.getId());
			values.put(COLUMN_NAME_USER_ID, sBean.getUserID());
			values.put(COLUMN_NAME_PRODUCT_ID, sBean.getProductID());
			values.put(COLUMN_NAME_BUY_NUMBER, sBean.getBuyNumber());
			values.put(COLUMN_NAME_IS_SHIPPING, sBean.getIsShipping());
			values.put(COLUMN_NAME_TITLE, sBean.getTitle());
			values.put(COLUMN_NAME_PRICE, sBean.getPrice());
			values.put(COLUMN_NAME_THUMB, sBean.getThumb());
			values.put(COLUMN_NAME_UPDATE_TIME, sBean.getUpdateTime());
			values.put(COLUMN_NAME_DESCRIPTION, sBean.getDescription());
			db.update(TABLE_NAME, values, COLUMN_NAME_USER_ID+" = ? and "+COLUMN_NAME_PRODUCT_ID+" = ?", new String[]{""+sBean.getUserID(), ""+sBean.getProductID()});
		}
	}
	
	/**
	 * 更新商品是否到货
	 * @param isShipping
	 * @param userID
	 */
	public synchronized void updateData(int isShipping, String userID)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen())
		{
			// Sets the flag on all of this user's rows at once, not on a single product.
			db.execSQL("UPDATE "+TABLE_NAME+" SET "+COLUMN_NAME_IS_SHIPPING+" = ? " + " WHERE " + COLUMN_NAME_USER_ID + " = ?", new Object[]{isShipping, userID});
		}
	}
	
	/**
	 * 获取所有购买商品
	 * @param userID
	 * @return
	 */
	public List<ShopCartBean> getDataList(String userID) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Passing null for the columns selects all of them, which getList needs in order to read
		// every field.
		Cursor cursor = db.query(TABLE_NAME, null, COLUMN_NAME_USER_ID+" = ?", new String[]{userID}, null, null, null);
		return getList(cursor, db);
	}
	
	/**
	 * 获取未到货或全部商品
	 * @param userID
	 * @param isShipping
	 * @return
	 */
	public List<ShopCartBean> getDataList(String userID, int isShipping) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// isShipping is turned into a String because selection arguments are bound as text.
		Cursor cursor = db.query(TABLE_NAME, null, COLUMN_NAME_USER_ID+" = ? and "+COLUMN_NAME_IS_SHIPPING+" = ?", new String[]{userID, ""+isShipping}, null, null, null);
		return getList(cursor, db);
	}
	
	/**
	 * Walks the cursor once and builds one bean per row, reading each column by name. If the
	 * database is not open, the result is an empty list.
	 */
	private List<ShopCartBean> getList(Cursor cursor, SQLiteDatabase db) {
		List<ShopCartBean> msgList = new ArrayList<ShopCartBean>();
		if (db.isOpen())
		{
			while (cursor.moveToNext()) {
				ShopCartBean sBean = new ShopCartBean();
				int id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID));
				int userID = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_USER_ID));
				int productID = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_PRODUCT_ID));
				int buyNumber = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_BUY_NUMBER));
				int isShipping = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_IS_SHIPPING));
				String title = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TITLE));
				double price = cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_PRICE));
				String thumb = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_THUMB));
				String updateTime = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_UPDATE_TIME));
				String description = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DESCRIPTION));
				sBean.setId(id);
				sBean.setUserID(userID);
				sBean.setProductID(productID);
				sBean.setBuyNumber(buyNumber);
				sBean.setIsShipping(isShipping);
				sBean.setTitle(title);
				sBean.setPrice(price);
				sBean.setThumb(thumb);
				sBean.setUpdateTime(updateTime);
				sBean.setDescription(description);
				msgList.add(sBean);
			}
			if (cursor != null) cursor.close();
		}
		return msgList;
	}
	
	/**
	 * 获取所购买总数量
	 * @param userID
	 * @return
	 */
	public int getTotal(String userID)
	{
		// Adds buyNumber over all of the user's rows. For example, rows holding 2 and 3 give 5,
		// and a user with no rows gives 0.
		int total = 0;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, COLUMN_NAME_USER_ID+" = ?", new String[]{userID}, null, null, null);
		if (db.isOpen())
		{
			while (cursor.moveToNext()) {
				int buyNumber = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_BUY_NUMBER));
				total += buyNumber;
			}
			if (cursor != null) cursor.close();
		}
		return total;
	}
	
	/**
	 * 通过ProductID删除
	 * @param productID
	 */
	public void deleteData(String userID, int productID) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen())
		{
			// Removes only this product's row or rows for this user. Other users' carts are
			// untouched.
			db.delete(TABLE_NAME, COLUMN_NAME_USER_ID+" = ? and "+COLUMN_NAME_PRODUCT_ID+" = ?", new String[]{""+userID, ""+productID});
		}
	}
	
	/**
	 * 删除已付款的数据
	 * @param userID
	 */
	public void deleteData(String userID) 
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen())
		{
			// Deletes only the user's rows whose isShipping is 1. Rows with any other value stay
			// in the cart.
			db.delete(TABLE_NAME, COLUMN_NAME_USER_ID+" = ? and "+COLUMN_NAME_IS_SHIPPING+" = ?", new String[]{""+userID, "1"});
		}
	}
}
