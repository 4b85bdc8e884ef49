package com.renvenix.golo3.widget;

/**
 * Pull-down refresh and load-more of a KJListView.
 */
public interface KJRefreshListener {
	void onRefresh();

	void onLoadMore();
}
