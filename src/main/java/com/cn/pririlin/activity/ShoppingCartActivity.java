/*
 * Shows the logged-in user's shopping cart from a local DAO table and fetches it from the server
 * only when that table has no rows for the user. Users can tick rows, change quantities, delete
 * ticked rows and go on to checkout. dataList is the shared state: the adapter draws it, updateUI
 * totals it, and each network callback replaces or patches it and then calls dataChange and
 * updateUI so the list and totals stay in step. Ticks are written to the list and the DAO at once,
 * but quantity changes reach the DAO only after the server reports status 1. ifEditor switches the
 * bottom button between checkout and delete.
 */
package com.cn.pririlin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.pririlin.R;
import com.cn.pririlin.adapter.general.YCommonAdapter;
import com.cn.pririlin.adapter.general.YViewHolder;
import com.cn.pririlin.bean.ShopCartBean;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.db.ShopCartBeanDao;
import com.cn.pririlin.util.LogUtil;
import com.cn.pririlin.util.SharedPreferencesUtil;
import com.jy.ljylibrary.util.YValidateUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车列表
 *
 */
public class ShoppingCartActivity extends YActivity {
	/**
	 * Cart rows in display order; adapter positions index straight into it, and it is swapped for
	 * a new list after a fetch, a delete or a checkout result.
	 */
	private List<ShopCartBean> dataList;
	private ImageView selectIV;
	private YCommonAdapter<ShopCartBean> yCommonAdapter;
	private TextView priceCountTV;
	private Button confirmBtn;
	/**
	 * Select-all state, changed only by the header icon; updateUI redraws that icon from the row
	 * ticks, so the icon and this flag can disagree.
	 */
	private boolean ifSelect = false;
	private ShopCartBeanDao shopCartBeanDao;
	/**
	 * Row index and pre-change quantity of the last tapped plus or minus button; updateShopCart
	 * adjusts selectBuyNumber in place before sending it.
	 */
	private int selectPosition = 0;
	private int selectBuyNumber = 1;
	/**
	 * When true, the confirm button deletes ticked rows instead of opening checkout.
	 */
	private boolean ifEditor = false;
	/**
	 * Set by updateUI when at least one row is ticked; checkout opens only while it is true.
	 */
	private boolean ifCanBalance = false;
	private TextView editorTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_cart);
		addActivity();
		// dataList must be loaded before initUI because the adapter is built over it, and initUI
		// must run before updateUI because updateUI writes to views that initUI looks up.
		shopCartBeanDao = new ShopCartBeanDao(getApplicationContext());
		dataList = shopCartBeanDao.getDataList(SharedPreferencesUtil
				.getInstance(getApplicationContext()).getUserid());
		initUI();
		initProgressBar();
		updateUI();
		if ( dataList.size() == 0 ){
			getShopCartList();
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
		selectIV = (ImageView) findViewById(R.id.shoppingCart_select);
		selectIV.setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(yCommonAdapter = new YCommonAdapter<ShopCartBean>(
				this, dataList, R.layout.lv_item_shopping_cart) {

			@Override
			public void convert(final YViewHolder helper, ShopCartBean item, int position) {
				helper.setText(R.id.magazine_lv_item_title, item.getTitle());
				helper.setText(R.id.magazine_lv_item_buyCount,
						"" + item.getBuyNumber());
				helper.setText(R.id.magazine_lv_item_price, "￥" + item.getPrice());
				helper.setText(R.id.magazine_lv_item_time, String.format(
						getString(R.string.find_time), item.getUpdateTime()));
				helper.setText(R.id.magazine_lv_item_period,
						item.getDescription());
				helper.setImageByUrl(R.id.magazine_lv_item_thumb,
						"http://www.pigapp.example/data/upload/" + item.getThumb(),
						getImageLoader(), R.drawable.ic_default);
				// isShipping 1 means the row is ticked; any other value draws it unticked.
				if ( 1 == item.getIsShipping()  ){
					helper.setImageResource(R.id.shoppingCart_select, R.drawable.selected);
				}else{
					helper.setImageResource(R.id.shoppingCart_select, R.drawable.unselected);
				}

				helper.getView(R.id.shoppingCart_select).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Reads the row index from the holder when the click happens,
								// flips that row's tick, saves just that row, then updateUI
								// recomputes the totals and the header icon.
								if ( 1 == dataList.get(helper.getPosition()).getIsShipping()  ){
									dataList.get(helper.getPosition()).setIsShipping(0);
									helper.setImageResource(R.id.shoppingCart_select, R.drawable.unselected);
								}else{
									dataList.get(helper.getPosition()).setIsShipping(1);
									helper.setImageResource(R.id.shoppingCart_select, R.drawable.selected);
								}
								shopCartBeanDao.updateData(dataList.get(helper.getPosition()));
								updateUI();
							}
						});
				// The minus icon is greyed at quantity 1 because the minus handler ignores taps at
				// 1.
				if ( 1 == item.getBuyNumber() ){
					helper.setImageResource(R.id.magazine_lv_item_reduce, R.drawable.scart_reduce_gary);
				}else{
					helper.setImageResource(R.id.magazine_lv_item_reduce, R.drawable.scart_reduce);
				}

				helper.getView(R.id.magazine_lv_item_reduce).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// These fields carry the row and count into updateShopCart, which
								// keeps them for its own response. A later tap overwrites them.
								selectPosition = helper.getPosition();
								selectBuyNumber = dataList.get(selectPosition).getBuyNumber();
								// At 2 the decrement will leave 1, so the icon greys now; at 1 no
								// request is sent. Example: quantity 3 sends 2 and the icon stays
								// active.
								if ( selectBuyNumber == 2 ){
									helper.setImageResource(R.id.magazine_lv_item_reduce, R.drawable.scart_reduce_gary);
								}else if(selectBuyNumber == 1){
									return;
								}
								updateShopCart(false,dataList.get(selectPosition));
							}
						});
				helper.getView(R.id.magazine_lv_item_add).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								selectPosition = helper.getPosition();
								selectBuyNumber = dataList.get(selectPosition).getBuyNumber();
								// Any increase leaves the quantity above 1, so the minus icon is
								// re-enabled before the request returns.
								helper.setImageResource(R.id.magazine_lv_item_reduce, R.drawable.scart_reduce);
								updateShopCart(true,dataList.get(selectPosition));
							}
						});
			}
		});

		priceCountTV = (TextView) findViewById(R.id.shoppingCart_price_count);
		confirmBtn = (Button) findViewById(R.id.confirm);
		confirmBtn.setOnClickListener(this);
		LinearLayout editorLL = (LinearLayout) findViewById(R.id.editorLL);
		editorLL.setOnClickListener(this);
		editorTV = (TextView) findViewById(R.id.editor);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.confirm:
			// An empty id makes deleteShopCart remove every ticked row.
			if (ifEditor) {
				deleteShopCart("");
			} else {
				// 去结算
				if ( ifCanBalance ){
					Intent mIntent = new Intent();
					mIntent.setClass(this, ConfirmOrderActivity.class);
					// Request code 0; the result comes back through onActivityResult.
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivityForResult(mIntent, 0);
				}
			}
			break;
		case R.id.editorLL:
			// Leaving edit mode calls updateUI to restore the checkout label with its count;
			// entering only relabels the button.
			if (ifEditor) {
				editorTV.setText(getString(R.string.editor));
				ifEditor = false;
				updateUI();
			} else {
				editorTV.setText(getString(R.string.complete));
				confirmBtn.setText(getString(R.string.delete));
				ifEditor = true;
			}
			break;
		case R.id.shoppingCart_select:
			// Select-all applies to every row, first in memory and then in the DAO with one bulk
			// call keyed by user id.
			if (ifSelect) {
				selectIV.setImageResource(R.drawable.unselected);
				ifSelect = false;
				for (int i = 0; i < dataList.size(); i++) {
					dataList.get(i).setIsShipping(0);
				}
				yCommonAdapter.dataChange(dataList);
				updateUI();
				shopCartBeanDao.updateData(0,
						SharedPreferencesUtil.getInstance(getApplicationContext())
								.getUserid());
			} else {
				selectIV.setImageResource(R.drawable.selected);
				ifSelect = true;
				for (int i = 0; i < dataList.size(); i++) {
					dataList.get(i).setIsShipping(1);
				}
				yCommonAdapter.dataChange(dataList);
				updateUI();
				shopCartBeanDao.updateData(1,
						SharedPreferencesUtil.getInstance(getApplicationContext())
								.getUserid());
			}
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is reloaded from the DAO only when checkout returns ifUpdateShopCart set to
		// true.
		if (data != null && data.getExtras() != null
				&& data.getExtras().containsKey("ifUpdateShopCart")
				&& data.getExtras().getBoolean("ifUpdateShopCart")) {

			dataList = shopCartBeanDao.getDataList(SharedPreferencesUtil
					.getInstance(getApplicationContext()).getUserid());
			yCommonAdapter.dataChange(dataList);
			updateUI();
		}
	}

	/**
	 * Sums the quantity and price times quantity of ticked rows. Example: ticked rows (12.5, qty
	 * 2) and (8.0, qty 1) give count 3 and "￥33.00"; unticked rows add nothing. The header icon
	 * shows selected if any row is ticked.
	 */
	private void updateUI() {
		boolean anySelected = false;
		float price = 0;
		int count = 0;
		// The "0.00" pattern always prints two decimals, so 0 shows as "0.00".
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		ifCanBalance = false;
		for (int i = 0; i < dataList.size(); i++) {
			if (1 == dataList.get(i).getIsShipping()) {
				count += dataList.get(i).getBuyNumber();
				anySelected = true;
				ifCanBalance = true;
				
				// The product is computed in double, then cast to float and added to a float
				// total.
				float tmpPrice = (float) (dataList.get(i).getPrice()*dataList.get(i).getBuyNumber());
				price += tmpPrice;
			}
		}
		priceCountTV.setText("￥" + decimalFormat.format(price));
		if (ifEditor) {
			confirmBtn.setText(getString(R.string.delete));
		} else {
			confirmBtn.setText(String
					.format(getString(R.string.balance), count));
		}
		if (anySelected) {
			selectIV.setImageResource(R.drawable.selected);
		} else {
			selectIV.setImageResource(R.drawable.unselected);
		}
	}

	/**
	 * 获取购物车商品信息
	 */
	private void getShopCartList(){
		// The response carries exception, prompt and data. A non-empty exception is shown and
		// stops processing; a prompt is shown and processing goes on.
		showProgressBar();
		loadData2StringRequest("http://www.pigapp.example/App/magazine/my_car", false, null,
				new ParseResponseListener() {

					@Override
					public void onParseResponse(String response) {
						LogUtil.yLog(response);
						JSONObject mJsonObject;
						try {
							mJsonObject = new JSONObject(response);
							String exception = mJsonObject
									.optString("exception");
							String prompt = mJsonObject.optString("prompt");

							if (!YValidateUtil.isEmptyString(exception)) {
								showMsgToast(exception);
							} else {
								if (!YValidateUtil.isEmptyString(prompt)) {
									showMsgToast(prompt);
								}

								// A missing data array leaves the current list as it is.
								JSONArray dataJsonArray = mJsonObject.optJSONArray("data");
								if ( dataJsonArray != null ){
									List<ShopCartBean> tmpList = new ArrayList<>();
									for (int i = 0; i < dataJsonArray.length(); i++) {
										JSONObject itemDataJsonObject = dataJsonArray.optJSONObject(i);
										ShopCartBean sBean = new ShopCartBean();
										sBean.setId(itemDataJsonObject.optInt("id"));
										sBean.setUserID(itemDataJsonObject.optInt("userid"));
										sBean.setProductID(itemDataJsonObject.optInt("product_id"));
										sBean.setBuyNumber(itemDataJsonObject.optInt("buy_number"));
										sBean.setIsShipping(itemDataJsonObject.optInt("is_shipping"));
										sBean.setTitle(itemDataJsonObject.optString("title"));
										sBean.setPrice(itemDataJsonObject.optDouble("price"));
										sBean.setThumb(itemDataJsonObject.optString("thumb"));
										sBean.setUpdateTime(itemDataJsonObject.optString("time"));
										// The period field is wrapped in the find_period format
										// string to form the row description.
										String description = String.format(getString(R.string.find_period), itemDataJsonObject.optString("period"));
										sBean.setDescription(description);

										tmpList.add(sBean);
									}
									// Only a non-empty result replaces the list and is saved
									// through the DAO, so an empty server cart keeps what was
									// shown.
									if ( tmpList.size() > 0 ){
										dataList = tmpList;
										yCommonAdapter.dataChange(dataList);
										shopCartBeanDao.saveData(tmpList);
										updateUI();
									}
								}
							}

						} catch (JSONException e) {
							// A parse failure is only logged; list and totals stay unchanged.
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * 更新购物车商品信息
	 */
	private void updateShopCart(Boolean ifAdd, final ShopCartBean sBean){
		showProgressBar();
		// Add increments; subtract decrements only above 1, so the quantity never drops below 1.
		if ( ifAdd ){
			selectBuyNumber++;
		}else if ( selectBuyNumber > 1 ){
			selectBuyNumber--;
		}
		// These finals freeze this request's values, so the callback uses them even if a later tap
		// overwrites the fields.
		final int buyNumber = selectBuyNumber, position = selectPosition;
		Map<String, String> map = new HashMap<String, String>();
		map.put("product_id", sBean.getProductID() + "");
		// Sends the new absolute quantity, not a change. Example: quantity 3 plus add sends
		// buy_number 4.
		map.put("buy_number", selectBuyNumber + "");
		map.put("is_shipping", sBean.getIsShipping() + "");
		loadData2StringRequest("http://www.pigapp.example/App/magazine/do_car", false, map,
				new ParseResponseListener() {
					
					@Override
					public void onParseResponse(String response) {
						LogUtil.yLog(response);
						JSONObject mJsonObject;
						try {
							mJsonObject = new JSONObject(response);
							String exception = mJsonObject.optString("exception");
							String prompt = mJsonObject.optString("prompt");
							
							if (!YValidateUtil.isEmptyString(exception)) {
								showMsgToast(exception);
							} else {
								if (!YValidateUtil.isEmptyString(prompt)) {
									showMsgToast(prompt);
								}
								
								JSONObject dataJsonObject = mJsonObject.optJSONObject("data");
								if ( dataJsonObject != null ){
									int status = dataJsonObject.optInt("status");
									if ( 1 == status ){
										// status=1 表示更新成功
										sBean.setBuyNumber(buyNumber);
										shopCartBeanDao.updateData(sBean);
										dataList.get(position).setBuyNumber(buyNumber);
										yCommonAdapter.dataChange(dataList);
										updateUI();
									}
								}
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * 删除购物车商品
	 */
	private void deleteShopCart(String product_id){
		Map<String, String> map = new HashMap<String, String>();
		// With an empty id, each ticked row goes in as product_ids[i], where i is its list index,
		// so keys can skip numbers. Example: rows 0 and 2 ticked give product_ids[0] and
		// product_ids[2]. With nothing ticked, no request is sent.
		if ( YValidateUtil.isEmptyString(product_id) ){
			boolean anySelected = false;
			for (int i = 0; i < dataList.size(); i++) {
				if (1 == dataList.get(i).getIsShipping()) {
					anySelected = true;
					map.put("product_ids["+i+"]", dataList.get(i).getProductID() + "");
				}
			}
			if (!anySelected) {
				return;
			}	
		}else{
			// A non-empty id deletes only that one product.
			map.put("product_id", product_id);
		}

		loadData2StringRequest("http://www.pigapp.example/App/magazine/del_car", false, map,
				new ParseResponseListener() {
					
					@Override
					public void onParseResponse(String response) {
						LogUtil.yLog(response);
						JSONObject mJsonObject;
						try {
							mJsonObject = new JSONObject(response);
							String exception = mJsonObject.optString("exception");
							String prompt = mJsonObject.optString("prompt");
							
							if (!YValidateUtil.isEmptyString(exception)) {
								showMsgToast(exception);
							} else {
								if (!YValidateUtil.isEmptyString(prompt)) {
									showMsgToast(prompt);
								}
								
								JSONObject dataJsonObject = mJsonObject.optJSONObject("data");
								if ( dataJsonObject != null ){
									int status = dataJsonObject.optInt("status");
									if ( 1 == status ){
										
										// On success, deletes the DAO data for this user id, then
										// reloads the list from the DAO and redraws list and
										// totals.
										shopCartBeanDao.deleteData(SharedPreferencesUtil
												.getInstance(getApplicationContext()).getUserid() + "");
										dataList = shopCartBeanDao.getDataList(SharedPreferencesUtil
												.getInstance(getApplicationContext()).getUserid());
										yCommonAdapter.dataChange(dataList);
										updateUI();
									}
								}
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
}
