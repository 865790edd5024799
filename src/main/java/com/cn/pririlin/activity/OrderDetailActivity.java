/*
 * Shows one order, looked up by the id passed in the intent, and lets the user pay an unpaid order
 * with Alipay or WeChat Pay. onCreate builds the list and the pay button, draws the empty default
 * bean, then requests the order. processResponseData replaces orderDetailBean and dataList and
 * redraws through changeView. The pay button opens PaySelectDialog, and the choice goes through
 * checkPayType to postPay, which asks the server for signed payment parameters and hands them to
 * AliPay or WXPay. Alipay reports back through a listener; WeChat Pay reports through a broadcast
 * caught by a receiver that is registered in onCreate and unregistered in onDestroy.
 */
package com.cn.pririlin.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.pririlin.R;
import com.cn.pririlin.adapter.general.YCommonAdapter;
import com.cn.pririlin.adapter.general.YViewHolder;
import com.cn.pririlin.alipay.AliPay;
import com.cn.pririlin.alipay.PayBean;
import com.cn.pririlin.bean.OrderDetailBean;
import com.cn.pririlin.bean.ProductBean;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.dialog.PaySelectDialog;
import com.cn.pririlin.receiver.WXPayResultBReceiver;
import com.cn.pririlin.util.LogUtil;
import com.cn.pririlin.wxapi.WXPay;
import com.cn.pririlin.wxapi.payutil.WXPayBean;
import com.jy.ljylibrary.util.YValidateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends YActivity {
	
	/**
	 * Starts as an empty bean so changeView can run before the server answers. Parsing never
	 * changes this bean in place; it replaces it with a new one.
	 */
	private OrderDetailBean orderDetailBean=new OrderDetailBean();
	private int orderId;//订单id
	
	/**
	 * Backs the list adapter; processResponseData swaps in a new list and passes it to the adapter
	 * through dataChange.
	 */
	private List<ProductBean> dataList=new ArrayList<ProductBean>();
	private YCommonAdapter<ProductBean> yCommonAdapter;
	
	/**
	 * Hidden and disabled by initUI. changeView shows it only for order status 0. It is enabled
	 * only after a detail response has been parsed, so a click always reads a loaded price.
	 */
	private Button payBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		addActivity();
		
		// getInt returns 0 if the key is absent from the extras.
		orderId=getIntent().getExtras().getInt("orderId");
		
		// initUI must run before changeView, because changeView sets the visibility of payBtn and
		// initUI is where payBtn is looked up.
		initUI();
		initProgressBar();
		setTitle(getString(R.string.orderDetail_title));
		// Draws the placeholder bean first, so the fields show only their format text until
		// getOrderDetail's response redraws them.
		changeView();
		
		getOrderDetail();
		
		registerWXPayResultBReceiver();
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		
		ListView listView=(ListView) findViewById(R.id.listView);
		// Binds each ProductBean to an lv_item_confirm_order row. The adapter keeps using dataList
		// until dataChange supplies a new list.
		listView.setAdapter(yCommonAdapter=new YCommonAdapter<ProductBean>(this, dataList, R.layout.lv_item_confirm_order) {
			
			@Override
			public void convert(YViewHolder helper, ProductBean item, int position) {
				helper.setText(R.id.magazine_lv_item_title, item.getProductTitle());
				helper.setText(R.id.magazine_lv_item_period, String.format(getString(R.string.find_period), item.getPeriod()));
				helper.setText(R.id.magazine_lv_item_time, String.format(getString(R.string.find_time), item.getTime()));
				helper.setText(R.id.magazine_lv_item_buyCount, String.format(getString(R.string.order_buyNumber1), (item.getBuyNumber())));
				helper.setText(R.id.magazine_lv_item_price, "￥"+item.getProductPrice());
				helper.setImageByUrl(R.id.magazine_lv_item_thumb, item.getProductThumb(), getImageLoader(), R.drawable.ic_default);
			}
		});
		
		payBtn=(Button) findViewById(R.id.pay);
		payBtn.setVisibility(View.GONE);
		payBtn.setEnabled(false);
		payBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
            public void onClick(View v) {
                // The dialog gets the order total parsed from the price string as a double, and
                // the chosen pay type comes back through checkPayType.
                new PaySelectDialog(OrderDetailActivity.this, Double.valueOf(orderDetailBean.getPriceCount()), new PaySelectDialog.OnSelectPayListener() {

                    @Override
                    public void onPay(int payType) {
                        checkPayType(payType);
                    }
                }).show();
            }
        });
	}
	
	private void changeView(){
		
		TextView orderNumberTV=(TextView) findViewById(R.id.order_item_orderNumber);
		TextView statusTV=(TextView) findViewById(R.id.order_item_status);
		TextView consigneeTV=(TextView) findViewById(R.id.receivingInfo_consignee);
		TextView phoneTV=(TextView) findViewById(R.id.receivingInfo_phone);
		TextView addressTV=(TextView) findViewById(R.id.receivingInfo_address);
		TextView freightTV=(TextView) findViewById(R.id.order_item_freight);
		TextView actualPriceTV=(TextView) findViewById(R.id.order_actualPrice);
		TextView createTimeTV=(TextView) findViewById(R.id.order_createTime);
		TextView closingTimeTV=(TextView) findViewById(R.id.order_closingTime);
		
		orderNumberTV.setText(String.format(getString(R.string.order_number), orderDetailBean.getOrderSn()));
		consigneeTV.setText(String.format(getString(R.string.confirmOrder_name_hint), orderDetailBean.getName()));
		phoneTV.setText(orderDetailBean.getTel());
		addressTV.setText(String.format(getString(R.string.confirmOrder_address_hint), (orderDetailBean.getArea()+orderDetailBean.getAddress())));
		// Freight is always shown as zero; no freight value is read from the response.
		freightTV.setText("￥0.0");
		actualPriceTV.setText("￥"+orderDetailBean.getPriceCount());
		createTimeTV.setText(String.format(getString(R.string.order_createTime), orderDetailBean.getStime()));
		// Hidden by default; only the paid states 1 and 2 below fill it with the pay time and show
		// it.
		closingTimeTV.setVisibility(View.GONE);
		
		// Status 0 is the only state that offers payment; states 1 and 2 differ only in the status
		// text. Any other value leaves the status text and the button visibility unchanged.
		switch (orderDetailBean.getOrderStatus()) {
		case 0:
			statusTV.setText(getString(R.string.order_status_1));
			closingTimeTV.setVisibility(View.GONE);
			payBtn.setVisibility(View.VISIBLE);
			break;
		case 1:
			statusTV.setText(getString(R.string.order_status_2));
			closingTimeTV.setText(String.format(getString(R.string.order_closingTime), orderDetailBean.getPayTime()));
			closingTimeTV.setVisibility(View.VISIBLE);
			payBtn.setVisibility(View.GONE);
			break;
		case 2:
			statusTV.setText(getString(R.string.order_status_3));
			closingTimeTV.setText(String.format(getString(R.string.order_closingTime), orderDetailBean.getPayTime()));
			closingTimeTV.setVisibility(View.VISIBLE);
			payBtn.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	// 获取订单详情数据
	private void getOrderDetail() {
		Map<String, String> map = new HashMap<String, String>();
		// The id is sent as a string form field; for example, 42 becomes "42".
		map.put("order_id", orderId+"");
		loadData2StringRequest("http://www.livestock-app.example/App/user/order_view", false, map, new ParseResponseListener() {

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
		// Without a data object nothing is updated, so the previous view and the disabled pay
		// button stay as they are.
		JSONObject dataJsonObject=((JSONObject)t).optJSONObject("data");
		if (dataJsonObject!=null) {
			// Fields go into a fresh bean that is swapped in at the end, so the view never sees a
			// half-filled order. Missing keys fall back to an empty string from optString and 0
			// from optInt, and changeView treats status 0 as unpaid.
			OrderDetailBean oDetailBean=new OrderDetailBean();
			oDetailBean.setOrderId(dataJsonObject.optInt("order_id"));
			oDetailBean.setOrderSn(dataJsonObject.optString("order_sn"));
			oDetailBean.setPriceCount(dataJsonObject.optString("price_count"));
			oDetailBean.setStime(dataJsonObject.optString("stime"));
			oDetailBean.setUtime(dataJsonObject.optString("utime"));
			oDetailBean.setPayTime(dataJsonObject.optString("pay_time"));
			oDetailBean.setName(dataJsonObject.optString("order_name"));
			oDetailBean.setTel(dataJsonObject.optString("order_tel"));
			oDetailBean.setArea(dataJsonObject.optString("order_area"));
			oDetailBean.setAddress(dataJsonObject.optString("order_address"));
			oDetailBean.setZipcode(dataJsonObject.optString("order_zipcode"));
			oDetailBean.setMessage(dataJsonObject.optString("message"));
			oDetailBean.setOrderStatus(dataJsonObject.optInt("order_status"));
			
			List<ProductBean> tmpList=new ArrayList<ProductBean>();
			JSONArray pJsonArray=dataJsonObject.optJSONArray("product");
			// If the product array is missing, the list becomes empty and the old rows are
			// cleared.
			if (pJsonArray!=null) {
				for (int i = 0; i < pJsonArray.length(); i++) {
					JSONObject itemPJsonObject=pJsonArray.optJSONObject(i);
					ProductBean pBean=new ProductBean();
					pBean.setProductId(itemPJsonObject.optInt("product_id"));
					pBean.setProductTitle(itemPJsonObject.optString("product_title"));
					pBean.setProductPrice(itemPJsonObject.optDouble("product_price"));
					// The server sends a relative file name, which is joined to the upload
					// directory address so the image loader gets a full URL.
					pBean.setProductThumb("http://www.livestock-app.example/data/upload/"+itemPJsonObject.optString("product_thumb"));
					pBean.setBuyNumber(itemPJsonObject.optInt("buy_number"));
					pBean.setTime(itemPJsonObject.optString("time"));
					pBean.setPeriod(itemPJsonObject.optString("period"));
					tmpList.add(pBean);
				}
			}
			dataList=tmpList;
			yCommonAdapter.dataChange(dataList);
			
			orderDetailBean=oDetailBean;
			// Enabled only now, so the dialog is never opened with the placeholder price.
			payBtn.setEnabled(true);
			changeView();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate. The receiver is held by the application
		// context, so without this call it would stay alive after the screen closes, and the
		// activity would stay alive with it through its listener.
		unRegisterWXPayResultBReceiver();
	}
	
	private WXPayResultBReceiver wxPayResultBReceiver;
    /**
     * 对于微信支付后的结果的回调进行广播的注册
     */
    private void registerWXPayResultBReceiver() {
        // These callbacks run when a broadcast with the update-order action arrives. On success
        // the order is fetched again, so the status and the pay button refresh.
        wxPayResultBReceiver = new WXPayResultBReceiver(new WXPayResultBReceiver.OnWXPayUpdateOrderListener() {

            @Override
            public void paySucceed() {
            	showMsgToast(getString(R.string.pay_succeed));
            	getOrderDetail();
            }

            @Override
            public void payFail() {
            	showMsgToast(getString(R.string.pay_fail));
            }

            @Override
            public void payCancel() {
            	showMsgToast(getString(R.string.pay_cancel));
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cn.pririlin.updateOrder");
        // Registered on the application context, so unregistering must use the same context.
        getApplication().registerReceiver(wxPayResultBReceiver, filter);
    }
    
    private void unRegisterWXPayResultBReceiver() {
        getApplication().unregisterReceiver(wxPayResultBReceiver);
    }
    
    private void checkPayType(int selectPayType) {
        // Maps the dialog's choice to the server's dopay value: 1 sends alipay2, 2 sends wxpay,
        // and any other value is ignored.
        switch (selectPayType) {
        case 1:
            postPay("alipay2");
            break;
        case 2:
            postPay("wxpay");
            break;
        default:
            break;
        }
    }

    private void postPay(final String dopay) {
        showProgressBar();
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_id", orderId+"");
        map.put("dopay", dopay);
        loadData2StringRequest("https://www.livestock-app.example/App/pay/dopay", false, map, new ParseResponseListener() {

            @Override
            public void onParseResponse(String response) {
                LogUtil.yLog(response);
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    String exception = mJsonObject.optString("exception");
                    String prompt = mJsonObject.optString("prompt");
                    int status = mJsonObject.optInt("status");

                    // A non-empty exception message is shown and stops processing. Otherwise any
                    // prompt is shown, and payment still goes ahead when status is 1.
                    if (!YValidateUtil.isEmptyString(exception)) {
                        showMsgToast(exception);
                    } else {
                        if (!YValidateUtil.isEmptyString(prompt)) {
                            showMsgToast(prompt);
                        }
                        // The branch is chosen by the dopay value captured from the request, so
                        // the response is read with the fields of the payment method that was
                        // asked for.
                        if (dopay.equals("alipay2") && 1 == status) {
                            JSONObject dataJsonObject = mJsonObject.optJSONObject("data");
                            if (dataJsonObject != null) {
                                PayBean payBean = new PayBean();
                                payBean.setPartner(dataJsonObject.optString("partner"));
                                payBean.setSellerId(dataJsonObject.optString("seller_id"));// 商户ID
                                payBean.setOutTradeNo(dataJsonObject.optString("out_trade_no"));// 商户订单号
                                payBean.setSubject(dataJsonObject.optString("subject"));// 订单名称
                                payBean.setBody(dataJsonObject.optString("body"));// 商品详情
                                payBean.setTotalFee(dataJsonObject.optString("total_fee"));// 商品金额
                                payBean.setNotifyUrl(dataJsonObject.optString("notify_url"));
                                payBean.setService(dataJsonObject.optString("service"));
                                payBean.setPaymentType(dataJsonObject.optInt("payment_type"));// 支付类型
                                payBean.setInputCharset(dataJsonObject.optString("_input_charset"));
                                payBean.setItBPay(dataJsonObject.optString("it_b_pay"));
                                // The return URL is taken from the show_url key.
                                payBean.setReturnUrl(dataJsonObject.optString("show_url"));
                                // Unlike the WeChat branch, the Alipay signature is read from the
                                // top-level object, not from data.
                                payBean.setSign(mJsonObject.optString("sign"));// 签名

                                aliPay(payBean);
                            }
                        } else if (dopay.equals("wxpay") && 1 == status) {
                            JSONObject dataJsonObject = mJsonObject.optJSONObject("data");
                            if (dataJsonObject != null) {
                                WXPayBean wxPayBean = new WXPayBean();
                                wxPayBean.setAppId(dataJsonObject.optString("appid"));
                                wxPayBean.setNonceStr(dataJsonObject.optString("noncestr"));
                                wxPayBean.setPackageValue(dataJsonObject.optString("package"));
                                wxPayBean.setPartnerId(dataJsonObject.optString("partnerid"));
                                wxPayBean.setPrepayId(dataJsonObject.optString("prepayid"));
                                wxPayBean.setSign(dataJsonObject.optString("sign"));
                                wxPayBean.setTimeStamp(dataJsonObject.optString("timestamp"));

                                weixinPay(wxPayBean);
                            }

                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, and the user sees no message.
                    e.printStackTrace();
                }
            }
        });

    }
	
	private void aliPay(PayBean payBean){
        AliPay aliPay = new AliPay(this, payBean);
        aliPay.setOnAliPayListener(new AliPay.OnAliPayListener() {

            @Override
            public void onPaySucceed() {
            	// On Alipay success the order is reloaded so its status and button update. A
            	// failure does nothing here.
            	getOrderDetail();
            }

            @Override
            public void onPayFail() {
            }
        });
        aliPay.pay();
    }
    
    private void weixinPay(WXPayBean wxPayBean) {
        WXPay wxPay = new WXPay(this);
        // Called in this order: initialise, build the request from the bean, then send. The result
        // arrives later through the broadcast receiver, not here.
        wxPay.initPay();
        wxPay.genPayReq(wxPayBean);
        wxPay.pay();
    }

}
