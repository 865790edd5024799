package com.cn.pririlin.listener;

/**
 * 更新购物车接口
 *
 */
public interface UpdateSCartCallback {

	/**
	 * 更新购物车
	 * @param count
	 */
	public void updateSCart(int count);
}
