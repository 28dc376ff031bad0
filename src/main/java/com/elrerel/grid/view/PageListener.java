package com.elrerel.grid.view;

/**
 * 页面回调接口，当列表刷新、加载时触发相应回调
 */
public interface  PageListener {

    /**
     * 当列表加载数据时回调
     */
    void onDataLoaded(ScrollState scrollState);

    /**
     * 当列表刷新或加载更多时回调
     *
     * @param dataSize 列表当前数据量大小
     * @param isFirstPage    是否刷新
     * @param isEmpty  是否为空
     */
    void onPageLoaded(int dataSize, boolean isFirstPage, boolean isEmpty);

    /**
     * 当空页面按钮被点击时回调
     */
    void onRetry();
}
