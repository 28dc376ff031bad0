/*
 * Base for paged list screens backed by an HTTP endpoint. Subclasses supply a RequestConfig (url,
 * item layout, response class, body format), the request parameters, a parser from response to
 * items and an item binder. onViewCreated wires the list into the refresh layout, adds an empty
 * view and by default loads the first page; pull-to-refresh resets to page zero and the load
 * listener advances the page. Every load goes through loadData, which sends the request, appends
 * parsed items to dataList and creates or refreshes the adapter, after which onLoadFinished stops
 * the spinners and shows or hides the empty view.
 */
package com.calrorio.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.calrorio.R;
import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ItemTypeProvider;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.json.JsonSerializer;
import com.calrorio.view.RefreshLayout;
import com.calrorio.view.ScrollListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public abstract class BaseListFragment<P, T> extends BaseFragment {


    protected ListView listView;
    protected RefreshLayout refreshLayout;
    private View emptyView;
    protected CommonAdapter<T> adapter;
    /**
     * Built once in onCreateView; loadData and setupAdapter read its fields, so it must exist
     * before any load.
     */
    private BaseListFragment<P, T>.RequestConfig requestConfig;
    private Map<String, String> requestParams = new HashMap<>();
    /**
     * Zero marks a first-page or refresh load; it selects both the offset sent and whether a reply
     * clears dataList.
     */
    private int pageIndex = 0;
    /**
     * Returned by getPageSize and not read by loadData.
     */
    private int pageSize = 10;
    /**
     * Accumulates items across pages and is the list handed to the adapter.
     */
    private List<T> dataList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //LayoutInflater.from(getContext())----》getContext()不能反回null,否则无法将布局转成View
        if (requestConfig == null) {
            // Only assigned while null, so createRequestConfig runs once per fragment instance
            // even if the view is rebuilt.
            requestConfig = createRequestConfig();
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_base_refresh, null, false);
    }

    @Override
    public Context getContext() {
        //null的时候使用实在是Activity::onAttach()方法中转的
        Context context = super.getContext();
        if (context == null)
            context = this.context;

        return context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast checks that the layout holds a ScrollListView, though the field is typed as a
        // plain ListView.
        listView = (ScrollListView) view.findViewById(R.id.listView);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setListView(listView);
        // An adapter left from an earlier view is reattached, so existing items show without
        // reloading.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
        // Must come after refreshLayout is found, because the empty view is inserted into its
        // parent.
        setEmptyLayout(R.layout.layout_empty);
        if (isRefreshEnabled()) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The subclass hook runs before refreshData resets pageIndex and reloads.
                    onRefreshStart();
                    refreshData();
                }
            });
        }
        if (isLoadEnabled()) {
            refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
                @Override
                public void onLoad() {
                    onLoadStart();
                    loadMore();
                }
            });
        }
        if (isAutoLoad()) {
            // Only the automatic first load shows the dialog; refresh and load-more loads pass
            // false and rely on the swipe indicators.
            loadData(true, true);
        }
    }

    protected void refreshData() {
        // Back to page zero, so the next request sends offset 0 and its reply clears dataList.
        pageIndex = 0;
        loadData(false, true);
    }

    protected void loadMore() {
        // The offset comes from dataList.size(), not pageIndex: after 20 loaded items the next
        // request sends offset 20 whatever the page number.
        pageIndex++;
        loadData(false, true);
    }

    /**
     * 加载页面的核心方法
     *
     * @param dialog 是否显示进度条
     */
    public void loadData(boolean dialog, boolean init) {

        String url = requestConfig.url;

        // 准备参数
        requestParams.clear();
        // Params are rebuilt on each load: cleared, filled by the subclass, then offset is put
        // last, overwriting any offset the subclass added.
        fillParams(requestParams);
        // Example: a refresh sends offset 0 even while dataList still holds old items; a load-more
        // after 10 items sends 10.
        if (pageIndex == 0)
            requestParams.put("offset", "0");
        else {
            requestParams.put("offset", "" + dataList.size());
        }

        // Page this request was made for, so a late reply is handled against its own page.
        final int requestPage = pageIndex;

        //加入加载条
        if (dialog)
            showLoading();

        // GET is used only when method is set and is not "post" (case ignored); an empty or null
        // method falls through to POST.
        if (!TextUtils.isEmpty(requestConfig.method) && !"post".equalsIgnoreCase(requestConfig.method)) {

            OkHttpUtils.get()
                    .url(url)
                    .params(requestParams)
                    .build()
                    .execute(new ResponseCallBack<P>(requestConfig.responseClass) {
                        @Override
                        public void onResponse(final Object response, final int id) {
                            // The library passes an Object, cast to Response of P to match the
                            // responseClass given to the callback.
                            handleResponse((Response<P>) response, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                            // Errors pass the callback's getOriginalResponse() string to
                            // onLoadError, then still run onLoadFinished, so the spinners and
                            // dialog are cleared.
                            onLoadError(e, getOriginalResponse());
                            onLoadFinished();
                        }

                        public void handleResponse(Response<P> response, int id) {
                            // requestPage is the page at send time: a page-zero reply clears
                            // dataList first, while a load-more reply that arrives after a refresh
                            // reset pageIndex to 0 is dropped, and onLoadFinished is skipped for
                            // it.
                            if (requestPage == 0) {
                                dataList.clear();
                            } else if (pageIndex == 0) {
                                return;
                            }
                            // A null response leaves dataList as it is (already emptied for page
                            // zero) but still finishes the load.
                            if (response != null) {
                                // Parse and append run under the fragment's monitor, so they do
                                // not interleave with other code holding the same lock.
                                synchronized (BaseListFragment.this) {
                                    List<T> list = parseResponse(response);
                                    // A null or empty parse adds nothing; the adapter is still set
                                    // up and the empty view is decided in onLoadFinished.
                                    if (list != null && !list.isEmpty()) {
                                        dataList.addAll(list);
                                    }
                                }
                                setupAdapter(dataList);
                            }
                            onLoadFinished();
                        }
                    });
        } else if (!"json".equalsIgnoreCase(requestConfig.format)) {
            // Empty or non-json format sends the params as a form body.
            OkHttpUtils.post()
                    .url(url)
                    .params(requestParams)
                    .build()
                    .execute(new ResponseCallBack<P>(requestConfig.responseClass) {
                        @Override
                        public void onResponse(final Object response, final int id) {
                            handleResponse((Response<P>) response, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                            onLoadError(e, getOriginalResponse());
                            onLoadFinished();
                        }

                        // Same page handling as the GET branch.
                        public void handleResponse(Response<P> response, int id) {
                            if (requestPage == 0) {
                                dataList.clear();
                            } else if (pageIndex == 0) {
                                return;
                            }
                            if (response != null) {
                                synchronized (BaseListFragment.this) {
                                    List<T> list = parseResponse(response);
                                    if (list != null && !list.isEmpty()) {
                                        dataList.addAll(list);
                                    }
                                }
                                setupAdapter(dataList);
                            }
                            onLoadFinished();
                        }
                    });
        } else if ("json".equalsIgnoreCase(requestConfig.format)) {
            // The params map is serialized as one JSON object and sent as the body with a UTF-8
            // JSON media type.
            String content = JsonSerializer.getInstance().serialize(requestParams);
            OkHttpUtils.postString()
                    .url(url)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(content)
                    .build()
                    .execute(new ResponseCallBack<P>(requestConfig.responseClass) {
                        @Override
                        public void onResponse(final Object response, final int id) {
                            handleResponse((Response<P>) response, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                            onLoadError(e, getOriginalResponse());
                            onLoadFinished();
                        }

                        // Same page handling as the other two branches.
                        public void handleResponse(Response<P> response, int id) {
                            if (requestPage == 0) {
                                dataList.clear();
                            } else if (pageIndex == 0) {
                                return;
                            }
                            if (response != null) {
                                synchronized (BaseListFragment.this) {
                                    List<T> list = parseResponse(response);
                                    if (list != null && !list.isEmpty()) {
                                        dataList.addAll(list);
                                    }
                                }
                                setupAdapter(dataList);
                            }
                            onLoadFinished();
                        }
                    });
        }
    }

    private void setupAdapter(List<T> dataList) {
        // Nothing is built without a context.
        if (getContext() == null) {
            return;
        }
        // The first reply creates the adapter over dataList; later replies only tell the existing
        // adapter that the data changed.
        if (adapter == null) {
            // emptyLayoutRes serves as the row layout when no ItemTypeProvider is configured.
            final int layoutId = requestConfig.emptyLayoutRes;
            final ItemTypeProvider<T> typeProvider = requestConfig.itemTypeSupport;
            if (typeProvider == null)
                adapter = new CommonAdapter<T>(getContext(), dataList, layoutId) {
                    @Override
                    public void convert(ViewHolder viewHolder, T t, int position) {
                        BaseListFragment.this.convert(viewHolder, t, position);
                    }
                };
            else
                adapter = new CommonAdapter<T>(getContext(), dataList, typeProvider) {
                    @Override
                    public void convert(ViewHolder viewHolder, T t, int position) {
                        BaseListFragment.this.convert(viewHolder, t, position);
                    }

                    @Override
                    public int getViewTypeCount() {
                        // Reads the captured provider, which this branch already knows is
                        // non-null.
                        return typeProvider == null ? 1 : typeProvider.getViewTypeCount();
                    }

                    @Override
                    public int getItemViewType(int position) {
                        // Reads the adapter's own typeProvider field rather than the captured
                        // local, asking it for each row's type from its position and item.
                        return this.typeProvider == null ? 0 : this.typeProvider.getItemType(position, getItem(position));
                    }
                };
            // Attached here on the first reply, and again in onViewCreated if the view is rebuilt.
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    protected void onRefreshStart() {
    }

    protected void onLoadStart() {
    }

    protected boolean isRefreshEnabled() {
        return true;
    }

    protected boolean isLoadEnabled() {
        return true;
    }

    protected boolean isAutoLoad() {
        return true;
    }

    /**
     * 加载解析返回数据
     */
    protected abstract List<T> parseResponse(Response<P> response);

    protected abstract void convert(ViewHolder holder, T item, int position);

    protected abstract void fillParams(Map<String, String> requestParams);

    protected void onLoadFinished() {
        // Does nothing until onViewCreated has found refreshLayout.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
            hideLoading();
            // No adapter yet, or an adapter with no rows, counts as empty.
            toggleEmptyView(adapter == null || adapter.isEmpty());
        }
    }

    protected void onLoadError(Exception e, String errorMsg) {
    }

    private void toggleEmptyView(boolean isEmpty) {
        // Empty shows the empty view when there is one, otherwise the list; non-empty hides the
        // empty view and shows the list.
        if (isEmpty) {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must not return null, since loadData and setupAdapter read its fields unchecked; build it
     * with new RequestConfig(...), an inner class tied to this fragment.
     */
    @NonNull
    protected abstract BaseListFragment<P, T>.RequestConfig createRequestConfig();

    public void setEmptyLayout(int layoutId) {
        // The FrameLayout params assume the refresh layout's parent is a FrameLayout.
        ViewGroup parent = ((ViewGroup) refreshLayout.getParent());

        // Inflated with the context saved in onAttach and inserted at index 0, behind the later
        // children, then hidden until a load ends empty; calling this again adds a further view,
        // and emptyView then points only at the newest one.
        emptyView = View.inflate(context, layoutId, null);
        parent.addView(emptyView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        toggleEmptyView(false);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<T> getDataList() {
        return dataList;
    }

    public ListView getListView() {
        return listView;
    }

    public CommonAdapter<T> getAdapter() {
        return adapter;
    }

    public RefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Same live list as getDataList; the numbered getters below likewise return the same fields as
     * their plain counterparts.
     */
    public List<T> getItems() {
        return dataList;
    }

    public ListView getListView2() {
        return listView;
    }

    public ListView getListView3() {
        return listView;
    }

    public ListView getItemListView() {
        return listView;
    }

    public CommonAdapter<T> getAdapter2() {
        return adapter;
    }

    public CommonAdapter<T> getAdapter3() {
        return adapter;
    }

    public CommonAdapter<T> getListAdapter() {
        return adapter;
    }

    public RefreshLayout getRefreshLayout2() {
        return refreshLayout;
    }

    public int getPage() {
        return pageIndex;
    }

    // ***************** 配置文件 ******************
    public class RequestConfig {
        /**
         * 请求的url
         */
        private String url;
        /**
         * 列表项布局（无多类型时使用）
         */
        @LayoutRes
        private int emptyLayoutRes;
        /**
         * 如果返回多类型时调用
         */
        private ItemTypeProvider<T> itemTypeSupport;
        /**
         * 用于解析返回值
         */
        private Class<P> responseClass;
        /**
         * 传参类型,json,form
         */
        private String format;
        /**
         * get or post
         */
        private String method;

        /**
         * Only url and row layout are required; responseClass and format are set with chained
         * setters, and a null format sends a form body.
         */
        public RequestConfig(String url, int emptyLayoutRes) {
            this.url = url;
            this.emptyLayoutRes = emptyLayoutRes;
        }

        public BaseListFragment<P, T>.RequestConfig setResponseClass(Class<P> responseClass) {
            this.responseClass = responseClass;
            return this;
        }

        /**
         * A case-insensitive "json" selects a JSON body and anything else, null included, a form
         * body; it applies only when the request goes out as POST.
         */
        public BaseListFragment<P, T>.RequestConfig setFormat(String format) {
            this.format = format;
            return this;
        }

    }
}
