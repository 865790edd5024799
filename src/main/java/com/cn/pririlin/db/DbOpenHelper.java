/*
 * Owns the app's single SQLite database file and creates its three tables on first open: collected
 * articles, shop cart and addresses. The article and address schemas are built from their DAOs'
 * column constants, so those classes and this one must change together. getInstance hands out one
 * shared helper built on the application context. closeDB closes the database and drops that
 * instance, so the next getInstance builds a new one.
 */
package com.cn.pririlin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库初始化抽象dbHelper
 * 
 */
public class DbOpenHelper extends SQLiteOpenHelper {

	/**
	 * Passed to SQLiteOpenHelper along with the file name; onCreate runs when the database file is
	 * first created.
	 */
	private static final int DATABASE_VERSION = 1;
	private static DbOpenHelper instance;

	private static final String COLLECT_ARTICLE_TABLE_CREATE = "CREATE TABLE "
			+ CollectArticleBeanDao.TABLE_NAME + " ("
			+ CollectArticleBeanDao.COLUMN_NAME_PRIMARY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ CollectArticleBeanDao.COLUMN_NAME_USER_ID + " TEXT, "
			+ CollectArticleBeanDao.COLUMN_NAME_ID + " INTEGER, "
			+ CollectArticleBeanDao.COLUMN_NAME_TITLE + " TEXT, "
			+ CollectArticleBeanDao.COLUMN_NAME_DESCRIPTION + " TEXT, "
			+ CollectArticleBeanDao.COLUMN_NAME_THUMB + " TEXT" + "); ";

	/**
	 * The shop cart columns are written out here as literals rather than taken from DAO constants.
	 */
	private static final String SHOP_CART_TABLE_CREATE = "CREATE TABLE shopcart ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "userID INTEGER, "
			+ "productID INTEGER, "
			+ "buyNumber INTEGER, "
			+ "isShipping INTEGER, "
			+ "title TEXT, " 
			+ "price DOUBLE, " 
			+ "thumb TEXT, "
			+ "updateTime TEXT, " 
			+ "description TEXT" + "); ";
	
	private static final String ADDRESS_TABLE_CREATE = "CREATE TABLE "
		+ AddressBeanDao.TABLE_NAME + " ("
		+ AddressBeanDao.COLUMN_NAME_PRIMARY_ID
		+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
		+ AddressBeanDao.COLUMN_NAME_ID + " INTEGER, "
		+ AddressBeanDao.COLUMN_NAME_USER_ID + " INTEGER, "
		+ AddressBeanDao.COLUMN_NAME_NAME + " TEXT, "
		+ AddressBeanDao.COLUMN_NAME_TEL + " TEXT, " 
		+ AddressBeanDao.COLUMN_NAME_AREA + " TEXT, " 
		+ AddressBeanDao.COLUMN_NAME_ADDRESS + " TEXT, "
		+ AddressBeanDao.COLUMN_NAME_ZIPCODE + " TEXT, " 
		+ AddressBeanDao.COLUMN_NAME_IF_DEFAULT + " INTEGER" + "); ";

	/**
	 * 获取DbOpenHelper对象
	 * 
	 * @param context
	 *            上下文对象
	 * @return
	 */
	public static DbOpenHelper getInstance(Context context) {
		// Builds on the application context, so the shared helper does not hold on to the Context
		// it was given, such as an Activity.
		if (instance == null) {
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}


	/**
	 * 设置数据库名称
	 * 
	 * @return
	 */
	private static String getUserDatabaseName() {
		return "52swine.db";
	}

	private DbOpenHelper(Context context) {
		super(context, getUserDatabaseName(), null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(COLLECT_ARTICLE_TABLE_CREATE);
		db.execSQL(SHOP_CART_TABLE_CREATE);
		db.execSQL(ADDRESS_TABLE_CREATE);	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public void closeDB() {
		if (instance != null) {
			try {
				// getWritableDatabase may open the database only to close it; any exception is
				// printed, and the instance is cleared either way.
				SQLiteDatabase db = instance.getWritableDatabase();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			instance = null;
		}
	}
}
