/*
 * Holds the Alipay order parameters, set one by one through setters, and joins them into the order
 * string passed to PayTask. getOrderInfo quotes every value, joins the pairs with & in a fixed
 * order, URL-encodes only the signature and appends sign_type RSA. Unset String fields appear as
 * the text null, and an unset paymentType as 0.
 */
package com.cn.pririlin.alipay;

import android.net.Uri;

/**
 * 支付宝订单参数（服务器已签名）
 */
public class PayBean {
	private String partner;
	private String sellerId;
	private String outTradeNo;
	private String subject;
	private String body;
	private String totalFee;
	private String notifyUrl;
	private String service;
	/**
	 * Sent as a number in quotes; e.g. 1 becomes payment_type="1".
	 */
	private int paymentType;
	private String inputCharset;
	private String itBPay;
	private String returnUrl;
	/**
	 * The only value passed through Uri.encode, so characters such as + / = in it are
	 * percent-encoded; every other value is sent exactly as set.
	 */
	private String sign;

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setService(String service) {
		this.service = service;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	public void setInputCharset(String inputCharset) {
		this.inputCharset = inputCharset;
	}

	public void setItBPay(String itBPay) {
		this.itBPay = itBPay;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	/**
	 * 支付宝订单信息串：参数、URL 编码后的签名及签名方式
	 */
	public String getOrderInfo() {
		// E.g. partner P begins the result as partner="P"&seller_id="…", with each value in double
		// quotes and no encoding.
		return "partner=\"" + partner + "\"&seller_id=\"" + sellerId + "\"&out_trade_no=\"" + outTradeNo
				+ "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\"" + totalFee
				+ "\"&notify_url=\"" + notifyUrl + "\"&service=\"" + service + "\"&payment_type=\"" + paymentType
				+ "\"&_input_charset=\"" + inputCharset + "\"&it_b_pay=\"" + itBPay + "\"&return_url=\"" + returnUrl
				+ "\"&sign=\"" + Uri.encode(sign) + "\"&sign_type=\"RSA\"";
	}
}
