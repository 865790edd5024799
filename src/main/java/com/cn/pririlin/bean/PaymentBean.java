/*
 * Describes one payment choice; the constructor sets all four values once and, with no setters, an
 * instance never changes afterwards.
 */
package com.cn.pririlin.bean;

public class PaymentBean {
	private int id;
	private int iconId;
	private String payName;
	private String hint;

	public PaymentBean(int id, int iconId, String payName, String hint) {
		this.id = id;
		this.iconId = iconId;
		this.payName = payName;
		this.hint = hint;
	}

	public int getId() { return id; }
	public int getIconId() { return iconId; }
	public String getPayName() { return payName; }
	public String getHint() { return hint; }
}
