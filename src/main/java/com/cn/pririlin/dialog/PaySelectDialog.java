/*
 * Bottom dialog that shows the amount to pay and a list of two payment options. Tapping a row
 * marks it as selected and stores that option's id in payType. The pay button dismisses the dialog
 * and hands payType to the listener. payType starts at 1, which matches the first option, and that
 * option is preselected.
 */
package com.cn.pririlin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.pririlin.R;
import com.cn.pririlin.adapter.general.YCommonAdapter2;
import com.cn.pririlin.adapter.general.YViewHolder;
import com.cn.pririlin.bean.PaymentBean;
import com.jy.ljylibrary.util.YDisplayMetrics;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PaySelectDialog extends Dialog implements View.OnClickListener {
	
	private OnSelectPayListener onSelectPayListener;
	private YCommonAdapter2<PaymentBean> payAdapter;
	private double price;
	/**
	 * Holds the id of the chosen PaymentBean, not its list position.
	 */
	private int payType;

	public PaySelectDialog(Context context, Double price, OnSelectPayListener onSelectPayListener) {
		super(context, R.style.Theme_dialog);
		setContentView(R.layout.dialog_select_pay);
		this.onSelectPayListener = onSelectPayListener;
		// The Double is unboxed here, so a null price throws NullPointerException.
		this.price = price;
		// 1 is the id of the first entry in initPaymentData, which initUI preselects at index 0.
		// Keep these two in step.
		payType = 1;
		initContentView(context);
		initUI();
	}

	private void initContentView(Context context) {
		getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = getWindow().getAttributes(); 
		lp.width = YDisplayMetrics.getInstance(context).getWidth();
		// The dialog is full screen width and half the screen height; for example, a
		// 1920-pixel-high screen gives 960.
		lp.height = YDisplayMetrics.getInstance(context).getHeight()/2;
		getWindow().setAttributes(lp);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		getWindow().setWindowAnimations(R.style.my_dialog_style); //添加动画
	}
	
	private void initUI()
	{
		TextView priceTV = (TextView) findViewById(R.id.pay_dialog_price);
		DecimalFormat decimalFormat = new DecimalFormat("0.00"); // 构造方法的字符格式这里如果小数不足2位,会以0补足.
		// A price of 12.5 shows as ￥12.50.
		priceTV.setText("￥"+decimalFormat.format(price));
		
		ListView payListView = (ListView) findViewById(R.id.listView);
		// The two selection overrides switch the indicator between the selected and unselected
		// drawables. convert fills in the icon, name and hint of each row.
		payListView.setAdapter(payAdapter = new YCommonAdapter2<PaymentBean>(getContext(), initPaymentData(), R.layout.lv_item_pay) {

			@Override
			public void selectItem(YViewHolder helper, PaymentBean item) {
				helper.setImageResource(R.id.payment_selectorImage, R.drawable.selected);
			}

			@Override
			public void unSelectItem(YViewHolder helper, PaymentBean item) {
				helper.setImageResource(R.id.payment_selectorImage, R.drawable.unselected);
			}

			@Override
			public void convert(YViewHolder helper, PaymentBean item, int position) {
				helper.setImageResource(R.id.payment_icon, item.getIconId());
				helper.setText(R.id.payment_name, item.getPayName());
				helper.setText(R.id.payment_hint, item.getHint());
			}
		});
		payAdapter.setSelectItem(0);
		payListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				payAdapter.setSelectItem(position);
				// Invalidating makes the list redraw, so the old row's indicator clears and the
				// new one shows.
				payAdapter.notifyDataSetInvalidated();
				// The id is read from the clicked bean, so payType becomes 1 or 2 as set in
				// initPaymentData.
				payType = ((PaymentBean)parent.getAdapter().getItem(position)).getId();
			}
		});
		Button payBtn = (Button) findViewById(R.id.pay);
		payBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The dialog closes before the listener runs, and it closes even when there is no
		// listener.
		dismiss();
		if (onSelectPayListener != null)
		{
			onSelectPayListener.onPay(payType);
		}
	}
	
	private List<PaymentBean> initPaymentData()
	{
		List<PaymentBean> paymentBeanList = new ArrayList<PaymentBean>();
		// The first argument, 1 or 2, is the value that onPay receives.
		paymentBeanList.add(new PaymentBean(1, R.drawable.pay_icon1, getContext().getString(R.string.pay_title_zhifubao), getContext().getString(R.string.pay_hint_zhifubao)));
		paymentBeanList.add(new PaymentBean(2, R.drawable.pay_icon2, getContext().getString(R.string.pay_title_weixin), getContext().getString(R.string.pay_hint_weixin)));
		return paymentBeanList;
	}

	public interface OnSelectPayListener {
		public void onPay(int payType);
	}
}
