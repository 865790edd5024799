/*
 * Confirms a purchase of the user's cart rows: it shows a chosen shipping address and the totals,
 * submits the order, then starts payment. onCreate loads cart rows and addresses from the local
 * DAOs and sums count and price in setupData before initUI shows them. If no address is stored, it
 * fetches addresses from the server. Submitting opens a pay-type dialog whose choice is kept in
 * selectPayType, and submitOrder posts the items and the address at selectPosition.
 * processResponseData then clears the cart, records orderId and calls checkPayType, which leads to
 * postPay. Every exit goes through dataResult, which reports ifUpdateShopCart to the caller.
 */
package com.cn.pririlin.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.pririlin.R;
import com.cn.pririlin.adapter.general.YCommonAdapter;
import com.cn.pririlin.adapter.general.YViewHolder;
import com.cn.pririlin.alipay.AliPay;
import com.cn.pririlin.alipay.PayBean;
import com.cn.pririlin.bean.AddressBean;
import com.cn.pririlin.bean.ShopCartBean;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.db.AddressBeanDao;
import com.cn.pririlin.db.ShopCartBeanDao;
import com.cn.pririlin.dialog.PaySelectDialog;
import com.cn.pririlin.receiver.WXPayResultBReceiver;
import com.cn.pririlin.util.LogUtil;
import com.cn.pririlin.util.SharedPreferencesUtil;
import com.cn.pririlin.wxapi.WXPay;
import com.cn.pririlin.wxapi.payutil.WXPayBean;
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
 * @类说明 购买
 */
public class ConfirmOrderActivity extends YActivity {

	/** 收货地址名 */
	private TextView nameTV, phoneTV, addressTV;
	/** 留言 */
	private EditText wordsET;
	/** 总金额 */
	private double priceCount = 0;
	/** 数量 */
	private int buyNumber = 0;
	/** 购物车中数据 */
	private List<ShopCartBean> dataList;
	/**
	 * Bound to dataList; processResponseData pushes the emptied list through it after a successful
	 * order.
	 */
	private YCommonAdapter<ShopCartBean> yCommonAdapter;

	/** 地址数据库 */
	private AddressBeanDao addressBeanDao;
	/** 地址列表 */
	private List<AddressBean> addressList;
	/** 当前选中地址 */
	private int selectPosition = 0;
	/** 购物车 */
	private ShopCartBeanDao sCartBeanDao;
	/** 支付方式 */
	private int selectPayType = 0;
	/**
	 * Taken from the order response and sent by postPay; it stays null until an order succeeds.
	 */
	private String orderId;
	/** 是否更新了购物车 */
	private boolean ifUpdateShopCart = false;
	
	/**
	 * Shown instead of addressLayout while addressList is empty; tapping it opens
	 * NewAddressActivity.
	 */
	private TextView noAddressHintTV;
	private LinearLayout addressLayout;
	
	/**
	 * Registered in onCreate on the application context and unregistered in onDestroy; the two
	 * calls must stay paired.
	 */
	private WXPayResultBReceiver wxPayResultBReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order);
		addActivity();

		sCartBeanDao = new ShopCartBeanDao(getApplicationContext());
		// These rows are the whole order: the list view, the totals and the submit payload all
		// read dataList.
		dataList = sCartBeanDao.getDataList(
				SharedPreferencesUtil.getInstance(getApplicationContext())
						.getUserid(), 1);

		addressBeanDao = new AddressBeanDao(getApplicationContext());
		addressList = addressBeanDao.getDataList(SharedPreferencesUtil
				.getInstance(getApplicationContext()).getUserid());

		// setupData must run before initUI, because initUI writes buyNumber and priceCount into
		// their TextViews once and nothing refreshes them later.
		setupData();

		initUI();

		setTitle(getString(R.string.confirmOrder_title));

		initProgressBar();

		// updateAddressView sets visibility and shows entry selectPosition (0). setDefaultAddress
		// then overwrites the texts with the first entry whose ifDefault is 1, if there is one.
		updateAddressView();
		setDefaultAddress();

		// 暂无地址，去取得最新的地址
		if (addressList.size() < 1) {
			// Asynchronous; the response replaces addressList, saves it locally and refreshes the
			// view.
			loadAddress();
		}
		
		registerWXPayResultBReceiver();
	}

	/** 注册微信支付回调广播 */
	private void registerWXPayResultBReceiver() {
		// All three outcomes close the screen through dataResult and differ only in the toast.
		wxPayResultBReceiver = new WXPayResultBReceiver(new WXPayResultBReceiver.OnWXPayUpdateOrderListener() {
			
			@Override
			public void paySucceed() {
				dataResult();
				showMsgToast(getString(R.string.pay_succeed));
			}
			
			@Override
			public void payFail() {
				dataResult();
				showMsgToast(getString(R.string.pay_fail));
			}
			
			@Override
			public void payCancel() {
				dataResult();
				showMsgToast(getString(R.string.pay_cancel));
			}
		});
		IntentFilter filter = new IntentFilter();
		// Only broadcasts carrying this exact action string reach the receiver.
		filter.addAction("com.cn.pririlin.updateOrder");
		getApplication().registerReceiver(wxPayResultBReceiver,
				filter);
	}

	/** 解绑注册的微信支付广播 */
	private void unRegisterWXPayResultBReceiver() {
		// Needs the receiver registered first; unregistering one that is not registered throws
		// IllegalArgumentException.
		getApplication().unregisterReceiver(wxPayResultBReceiver);
	}

	@Override
	protected void initUI() {
		super.initUI();

		LinearLayout selectAddressLLayout = (LinearLayout) findViewById(R.id.confirmOrder_selectAddress_llayout);
		selectAddressLLayout.setOnClickListener(this);

		ListView listView = (ListView) findViewById(R.id.listView);
		// yCommonAdapter is assigned inline so processResponseData can later refresh it with the
		// cleared list.
		listView.setAdapter(yCommonAdapter = new YCommonAdapter<ShopCartBean>(
				this, dataList, R.layout.lv_item_confirm_order) {

			@Override
			public void convert(YViewHolder helper, ShopCartBean item,
					int position) {
				helper.setText(R.id.magazine_lv_item_title, item.getTitle());
				helper.setText(R.id.magazine_lv_item_period,
						item.getDescription());
				helper.setText(R.id.magazine_lv_item_time,
						String.format(getString(R.string.find_time),
								item.getUpdateTime()));
				helper.setText(
						R.id.magazine_lv_item_buyCount,
						String.format(getString(R.string.confirmOrder_buyCount),
								item.getBuyNumber()));
				// The prefix is the fullwidth currency sign U+FFE5.
				helper.setText(R.id.magazine_lv_item_price,
						"\uffe5" + item.getPrice());
				// thumb holds a relative file name appended to the upload base path; ic_default is
				// passed as the fallback drawable.
				helper.setImageByUrl(R.id.magazine_lv_item_thumb,
						"http://www.swine-mall.example/data/upload/" + item.getThumb(),
						getImageLoader(), R.drawable.ic_default);
			}
		});

		TextView buyNumberTV = (TextView) findViewById(R.id.confirmOrder_buyNumber);
		TextView priceCountTV = (TextView) findViewById(R.id.confirmOrder_priceCount);
		buyNumberTV.setText("" + buyNumber);
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		// Example: rows 2 × 3.5 and 1 × 10 give buyNumber 3 and priceCount 17.0, which is shown as
		// 17.00 after the sign.
		priceCountTV.setText("\uffe5" + decimalFormat.format(priceCount));

		Button submitBtn = (Button) findViewById(R.id.submit);
		submitBtn.setOnClickListener(this);

		addressLayout = (LinearLayout) findViewById(R.id.LLayout);
		nameTV = (TextView) findViewById(R.id.confirmOrder_name);
		phoneTV = (TextView) findViewById(R.id.confirmOrder_phone);
		addressTV = (TextView) findViewById(R.id.confirmOrder_address);
		noAddressHintTV = (TextView) findViewById(R.id.confirmOrder_noAddress_hint);
		noAddressHintTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 新增地址
				Intent mIntent = new Intent();
				mIntent.setClass(ConfirmOrderActivity.this,
						NewAddressActivity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				// Uses request code 0, the same as the address picker; onActivityResult ignores
				// requestCode and reloads addresses either way.
				startActivityForResult(mIntent, 0);
			}
		});

		wordsET = (EditText) findViewById(R.id.confirmOrder_words);
	}
	
	/**
	 * 刷新显示的地址与是否显示"设置地址"提示
	 */
	private void updateAddressView() {
		if (addressList.size() < 1) {
			addressLayout.setVisibility(View.GONE);
			noAddressHintTV.setVisibility(View.VISIBLE);
		} else {
			addressLayout.setVisibility(View.VISIBLE);
			noAddressHintTV.setVisibility(View.GONE);
			// 当前选中数目大于地址记录
			if (addressList.size() <= selectPosition) {
				selectPosition = 0;
			}
			nameTV.setText(String.format(
					getString(R.string.confirmOrder_name_hint), addressList
							.get(selectPosition).getName()));
			phoneTV.setText(addressList.get(selectPosition).getTel());
			addressTV.setText(String.format(
					getString(R.string.confirmOrder_address_hint),
					addressList.get(selectPosition).getArea()
							+ addressList.get(selectPosition).getAddress()));
		}
	}

	/**
	 * 默认地址
	 */
	private void setDefaultAddress() {
		// Only the first default entry wins. With no default, the texts and selectPosition stay as
		// updateAddressView set them. This method never changes visibility, so updateAddressView
		// must run before it.
		for (int i = 0; i < addressList.size(); i++) {
			if (1 == addressList.get(i).getIfDefault()) {
				nameTV.setText(String.format(
						getString(R.string.confirmOrder_name_hint),
						addressList.get(i).getName()));
				phoneTV.setText(addressList.get(i).getTel());
				addressTV.setText(String.format(
						getString(R.string.confirmOrder_address_hint),
						addressList.get(i).getArea()
								+ addressList.get(i).getAddress()));
				selectPosition = i;
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			dataResult();
			break;
		case R.id.submit:
			// With no address or an empty cart the tap does nothing, which also keeps submitOrder
			// from indexing an empty addressList.
			if (addressList.size() > 0) {
				if (dataList.size() > 0) {
					//提交订单
					new PaySelectDialog(this, priceCount,
							new PaySelectDialog.OnSelectPayListener() {
								
								@Override
								public void onPay(int payType) {
									// Stored before submitOrder so checkPayType can read it once
									// the order exists. A value of 1 leads to alipay2 and 2 to
									// wxpay; any other value creates the order without requesting
									// payment.
									selectPayType = payType;
									submitOrder();
								}
							}).show();
					
				}
			}

			break;
		case R.id.confirmOrder_selectAddress_llayout:
			// 选择地址
			Intent mIntent = new Intent();
			mIntent.setClass(this, SelectAddressActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			// The picker receives the current index, and onActivityResult reads its choice back
			// from the "position" extra.
			mIntent.putExtra("selectPosition", selectPosition);
			startActivityForResult(mIntent, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Sets the result Intent before the default back handling runs.
			dataResult();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Always reports RESULT_CANCELED, so the caller can tell that the cart was emptied only from
	 * the ifUpdateShopCart extra. Pending requests are cancelled before the screen is removed.
	 */
	private void dataResult() {
		Intent dataResult = new Intent();
		dataResult.putExtra("ifUpdateShopCart", ifUpdateShopCart);
		setResult(RESULT_CANCELED, dataResult);
		cancelRequest();
		removeActivity();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent or a missing "position" extra keeps the previous selection.
		if (data != null) {
			if (data.getExtras() != null) {
				if (data.getExtras().containsKey("position")) {
					selectPosition = data.getExtras().getInt("position");
				}
			}
		}

		// Reloads from the local database on every return, whatever the result code;
		// updateAddressView then clamps selectPosition if the list shrank.
		addressList = addressBeanDao.getDataList(SharedPreferencesUtil
				.getInstance(getApplicationContext()).getUserid());
		
		updateAddressView();
	}

	/**
	 * 计算购物车总共数
	 */
	private void setupData() {
		for (int i = 0; i < dataList.size(); i++) {
			buyNumber += dataList.get(i).getBuyNumber();
			// The int count is promoted to double before multiplying, so the total keeps its
			// fractional part.
			priceCount += dataList.get(i).getBuyNumber()
					* dataList.get(i).getPrice();
		}
	}

	private void loadAddress() {
		showProgressBar();
		String serverUrl = "http://www.swine-mall.example/App/user/address";
		loadData2StringRequest(serverUrl, false, null,
				new ParseResponseListener() {

					@Override
					public void onParseResponse(String response) {
						LogUtil.yLog(response);
						// 解析返回数据
						try {
							JSONObject mJsonObject = new JSONObject(response);
							String exception = mJsonObject
									.optString("exception");
							String prompt = mJsonObject
									.optString("prompt");
							// A non-empty exception only shows a toast and leaves addressList and
							// the view unchanged.
							if (!YValidateUtil.isEmptyString(exception)) {
								showMsgToast(exception);
							} else {
								if (!YValidateUtil.isEmptyString(prompt)) {
									showMsgToast(prompt);
								}
								JSONArray dataJsonArray = mJsonObject
										.optJSONArray("data");
								// A missing data array changes nothing. An empty array replaces
								// the list with an empty one, which brings up the no-address hint.
								if (dataJsonArray != null) {
									List<AddressBean> tmpList = new ArrayList<AddressBean>();
									// optInt and optString fall back to 0 and an empty string for
									// missing keys, so a partial record still becomes an
									// AddressBean.
									for (int i = 0; i < dataJsonArray.length(); i++) {
										JSONObject itemDataJsonObject = dataJsonArray
												.optJSONObject(i);
										AddressBean addressBean = new AddressBean();
										addressBean
												.setId(itemDataJsonObject
														.optInt("id"));
										addressBean
												.setUserId(itemDataJsonObject
														.optInt("uid"));
										addressBean
												.setName(itemDataJsonObject
														.optString("name"));
										addressBean
												.setTel(itemDataJsonObject
														.optString("tel"));
										addressBean
												.setArea(itemDataJsonObject
														.optString("area"));
										addressBean
												.setAddress(itemDataJsonObject
														.optString("address"));
										addressBean
												.setZipcode(itemDataJsonObject
														.optString("zipcode"));
										addressBean
												.setIfDefault(itemDataJsonObject
														.optInt("default"));
										tmpList.add(addressBean);
									}

									addressList = tmpList;
									// 更新本地数据库
									addressBeanDao.saveData(addressList);
									
									updateAddressView();
									// Runs after updateAddressView so the default entry overrides
									// the texts and selectPosition.
									setDefaultAddress();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void submitOrder() {
		showProgressBar();
		String serverUrl = "http://www.swine-mall.example/App/magazine/do_orders";
		Map<String, String> map = new HashMap<String, String>();
		String key;
		double orderPrice = 0;
		// Each cart row becomes five indexed form fields; row 0 yields product[0][product_id]
		// through product[0][buy_number]. orderPrice is computed the same way as priceCount.
		for (int i = 0; i < dataList.size(); i++) {
			key = "product[" + i + "][product_id]";
			map.put(key, dataList.get(i).getProductID() + "");
			key = "product[" + i + "][product_title]";
			map.put(key, dataList.get(i).getTitle());
			key = "product[" + i + "][product_price]";
			map.put(key, dataList.get(i).getPrice() + "");
			key = "product[" + i + "][product_thumb]";
			map.put(key, dataList.get(i).getThumb());
			key = "product[" + i + "][buy_number]";
			map.put(key, dataList.get(i).getBuyNumber() + "");
			double price = dataList.get(i).getPrice();
			orderPrice += dataList.get(i).getBuyNumber() * price;
		}

		// onClick reaches here only with a non-empty addressList, and updateAddressView keeps
		// selectPosition in range.
		map.put("name", addressList.get(selectPosition).getName());
		map.put("tel", addressList.get(selectPosition).getTel());
		map.put("area", addressList.get(selectPosition).getArea());
		map.put("address", addressList.get(selectPosition)
				.getAddress());
		map.put("zipcode", addressList.get(selectPosition)
				.getZipcode());
		map.put("message", wordsET.getText().toString());
		// The same total goes into both dprice and price_count as the double's default string,
		// e.g. 17.0.
		map.put("dprice", orderPrice + "");
		map.put("price_count", orderPrice + "");

		loadData2StringRequest(serverUrl, false, map,
				new ParseResponseListener() {

					@Override
					public void onParseResponse(String response) {
						LogUtil.yLog(response);
						parseResponseValidate(response);
					}
				});
	}
	
	@Override
	public <T> void processResponseData(T t) {
		super.processResponseData(t);
		JSONObject mJsonObject = (JSONObject) t;
		JSONObject dataJsonObject = mJsonObject.optJSONObject("data");
		if (dataJsonObject != null) {
			int status = dataJsonObject.optInt("status");
			// Only status 1 counts as success. The cart is then deleted both locally and in
			// memory, ifUpdateShopCart is set for dataResult, and payment starts for orderId. Any
			// other status leaves the cart intact and the screen open.
			if (1 == status) {
				sCartBeanDao.deleteData(SharedPreferencesUtil
						.getInstance(getApplicationContext()).getUserid());
				dataList.clear();
				yCommonAdapter.dataChange(dataList);
				ifUpdateShopCart = true;
				orderId = dataJsonObject.optString("order_id");
				checkPayType();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterWXPayResultBReceiver();
	}
	
	private void checkPayType() {
		// selectPayType comes from the dialog; values other than 1 and 2 end here with the order
		// created and no payment requested.
		switch (selectPayType) {
		case 1:
			// 支付宝
			postPay("alipay2");
			break;
		case 2:
			// 微信
			postPay("wxpay");
			break;
		default:
			break;
		}
	}

	private void postPay(final String dopay) {
		showProgressBar();
		String serverUrl = "https://www.swine-mall.example/App/pay/dopay";
		Map<String, String> map = new HashMap<String, String>();
		map.put("order_id", orderId + "");
		map.put("dopay", dopay);

		loadData2StringRequest(serverUrl, false, map,
				new ParseResponseListener() {

					@Override
					public void onParseResponse(String response) {
						LogUtil.yLog(response);
						// 解析返回数据
						try {
							JSONObject mJsonObject = new JSONObject(response);
							String exception = mJsonObject
									.optString("exception");
							String prompt = mJsonObject
									.optString("prompt");
							int status = mJsonObject
									.optInt("status");
							// An exception shows a toast and closes the screen; the cart has
							// already been cleared by this point.
							if (!YValidateUtil.isEmptyString(exception)) {
								showMsgToast(exception);
								dataResult();
							} else {
								if (!YValidateUtil.isEmptyString(prompt)) {
									showMsgToast(prompt);
								}
								// Payment parameters are used only when status is 1 and dopay
								// matches. Any other status closes the screen, while a status-1
								// reply without data leaves the screen open with nothing further
								// done.
								if (dopay.equals("alipay2")
										&& 1 == status) {
									JSONObject dataJsonObject = mJsonObject
											.optJSONObject("data");
									if (dataJsonObject != null) {
										PayBean payBean = new PayBean();
										payBean.setPartner(dataJsonObject
												.optString("partner"));
										payBean.setSellerId(dataJsonObject
												.optString("seller_id"));
										payBean.setOutTradeNo(dataJsonObject
												.optString("out_trade_no"));
										payBean.setSubject(dataJsonObject
												.optString("subject"));
										payBean.setBody(dataJsonObject
												.optString("body"));
										payBean.setTotalFee(dataJsonObject
												.optString("total_fee"));
										payBean.setNotifyUrl(dataJsonObject
												.optString("notify_url"));
										payBean.setService(dataJsonObject
												.optString("service"));
										payBean.setPaymentType(dataJsonObject
												.optInt("payment_type"));
										payBean.setInputCharset(dataJsonObject
												.optString("_input_charset"));
										payBean.setItBPay(dataJsonObject
												.optString("it_b_pay"));
										// The show_url key fills the return URL.
										payBean.setReturnUrl(dataJsonObject
												.optString("show_url"));
										// sign is read from the top-level object rather than from
										// data, unlike the wxpay branch.
										payBean.setSign(mJsonObject
												.optString("sign"));

										aliPay(payBean);
									}
								} else if (dopay.equals("wxpay")
										&& 1 == status) {
									JSONObject dataJsonObject = mJsonObject
											.optJSONObject("data");
									if (dataJsonObject != null) {
										WXPayBean wxPayBean = new WXPayBean();
										wxPayBean
												.setAppId(dataJsonObject
														.optString("appid"));
										wxPayBean
												.setNonceStr(dataJsonObject
														.optString("noncestr"));
										wxPayBean
												.setPackageValue(dataJsonObject
														.optString("package"));
										wxPayBean
												.setPartnerId(dataJsonObject
														.optString("partnerid"));
										wxPayBean
												.setPrepayId(dataJsonObject
														.optString("prepayid"));
										wxPayBean
												.setSign(dataJsonObject
														.optString("sign"));
										wxPayBean
												.setTimeStamp(dataJsonObject
														.optString("timestamp"));
										weixinPay(wxPayBean);
									}

								} else {
									dataResult();
								}

							}
						} catch (JSONException e) {
							// A reply that is not valid JSON also closes the screen.
							e.printStackTrace();
							dataResult();
						}
					}
				});
	}

	/**
	 * 阿里支付
	 * 
	 * @param payBean 支付参数
	 */
	private void aliPay(PayBean payBean) {
		// Success and failure both close the screen, so the caller sees the same result either
		// way.
		AliPay aliPay = new AliPay(ConfirmOrderActivity.this, payBean);
		aliPay.setOnAliPayListener(new AliPay.OnAliPayListener() {

			@Override
			public void onPaySucceed() {
				dataResult();
			}

			@Override
			public void onPayFail() {
				dataResult();
			}
		});
		aliPay.pay();
	}

	/**
	 * 微信支付
	 * 
	 * @param wxPayBean 支付参数
	 */
	private void weixinPay(WXPayBean wxPayBean) {
		// No listener is set here; on this screen wxPayResultBReceiver is what reacts to the
		// outcome.
		WXPay wxPay = new WXPay(ConfirmOrderActivity.this);
		wxPay.initPay();
		wxPay.genPayReq(wxPayBean);
		wxPay.pay();
	}
	
}
