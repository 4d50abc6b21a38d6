/*
 * Callbacks from TwinklingRefreshLayout when a pull passes its threshold.
 */
package com.melnorio.common.widget.tkrefreshlayout;

/**
 * 下拉刷新、上拉加载更多的回调
 */
public interface OnRefreshListener {

    void onRefresh(TwinklingRefreshLayout refreshLayout);

    void onLoadMore(TwinklingRefreshLayout refreshLayout);
}
