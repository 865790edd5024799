package com.cn.pririlin.listener;

/**
 * 推荐活动的回调接口
 *
 */
public interface RecommendCallback {
	
	/**
	 * 开始加载数据
	 */
	void startLoad();
	
	/**
	 * 停止加载数据
	 */
	void stopLoad();
}
