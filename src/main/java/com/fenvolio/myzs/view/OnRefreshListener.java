package com.fenvolio.myzs.view;

/**
 * 刷新和加载的监听器，使用时按照下面的提示在相应的方法中加上数据加载的代码
 * 
 *
 */
public interface OnRefreshListener {
	/**
	 * 加载操作
	 */
	void onLoadMore(PullToRefreshLayout pullToRefreshLayout);

	/**
	 * 刷新操作
	 */
	void onRefresh(PullToRefreshLayout pullToRefreshLayout);
	
}
