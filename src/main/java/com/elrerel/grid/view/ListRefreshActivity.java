/*
 * Base for a list screen with one optional header view above a paged, refreshable list held by a
 * nested ListRefreshFragment. onCreate sets the layout, fills or hides the header slot, runs
 * initView and initHead, then attaches the fragment to R.id.root unless the fragment manager
 * already holds one there. The fragment asks the activity for its RequestConfig, request
 * parameters, row binding and response parsing, and the activity's getters and fresh read state
 * back from that fragment, so they need onCreate to have finished first.
 */
package com.elrerel.grid.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseActivity;
import com.calrorio.base.BaseListFragment;
import com.calrorio.view.RefreshLayout;
import com.elrerel.grid.R;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

/**
 * 列表Activity,不带search部分的Layout
 */
public abstract class ListRefreshActivity<P, T> extends BaseActivity {
    BaseListFragment<P, T> refreshFragment;

    private FrameLayout fl_custom;
    private LinearLayout root;


    @Override
    protected void initView() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        fl_custom = (FrameLayout) findViewById(R.id.fl_custom);
        // The header is fetched twice, so an override must return the same result each time; null
        // collapses the slot with GONE.
        if (getCustomView() != null)
            fl_custom.addView(getCustomView());
        else
            fl_custom.setVisibility(View.GONE);
        initView();
        initHead();
        // A fragment restored from an earlier instance of the activity is picked up here instead
        // of adding a duplicate.
        refreshFragment = (BaseListFragment<P, T>) getSupportFragmentManager().findFragmentById(R.id.root);
        if (refreshFragment == null) {
            refreshFragment = new ListRefreshFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.root, refreshFragment).commit();
        }
    }

    protected abstract BaseListFragment.RequestConfig refreshViewConfig();

    protected abstract void bindItemData(ViewHolder holder, T model, int position);


    protected abstract List transfromList(Response<P> response);

    protected abstract void initRequestParams(Map param);

    public static class ListRefreshFragment extends BaseListFragment {

        public ListRefreshActivity activity;


        @Override
        public void onAttach(Context activity) {
            super.onAttach(activity);
            // Every callback in this fragment reaches the activity through this field, so the
            // fragment must be attached to a ListRefreshActivity, and the callbacks rely on
            // onAttach having run.
            this.activity = (ListRefreshActivity) activity;
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }


        @Override
        protected void fillParams(Map param) {
            activity.initRequestParams(param);
        }

        @NonNull
        @Override
        protected RequestConfig createRequestConfig() {
            return activity.refreshViewConfig();
        }

        @Override
        protected void convert(ViewHolder holder, Object model, int position) {
            activity.bindItemData(holder, model, position);
        }


        @Override
        protected List parseResponse(Response response) {
            return activity.transfromList(response);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            activity.onFragmentViewCreated(view, savedInstanceState);
        }

        public void refreshData2() {
            // Exposes the base class's refreshData to the activity; fresh goes through this.
            refreshData();
        }

        @Override
        protected boolean isLoadEnabled() {
            return activity.setLoadMoreEnable();
        }

        public void setListView3(ListView listView2) {
            this.listView = listView2;
        }

    }

    protected void onFragmentViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    public View getCustomView() {
        return null;
    }

    public void fresh() {
        ((ListRefreshFragment) refreshFragment).refreshData2();
    }


    public void setColor(int color) {
        root = (LinearLayout) findViewById(R.id.root);
        root.setBackgroundColor(color);
    }

    public int getmPage() {
        return refreshFragment.getPage();
    }

    public int getmRow() {
        return refreshFragment.getPageSize();
    }

    public boolean setLoadMoreEnable() {
        return true;
    }

    public BaseListFragment.RequestConfig getConfig(String url, int r_id, Class clazz) {
        // RequestConfig is inner to BaseListFragment, so it is built on the live fragment; callers
        // receive whatever the chained setResponseClass call returns.
        return refreshFragment.new RequestConfig(url, r_id).setResponseClass(clazz);
    }

    public ListView getListView() {
        return refreshFragment.getListView2();
    }

    public RefreshLayout getRefreshLayout() {
        return refreshFragment.getRefreshLayout2();
    }

    /**
     * Hands a caller's ListView to the fragment by replacing its listView field; the cast requires
     * R.id.root to hold a ListRefreshFragment.
     */
    public void setListView(ListView listView) {
        ((ListRefreshFragment) refreshFragment).setListView3(listView);
    }

    public BaseListFragment getRefreshFragment() {
        return refreshFragment;
    }

    public List getmList() {
        return refreshFragment.getItems();
    }

    public CommonAdapter getAdapter() {
        return refreshFragment.getAdapter2();
    }


}
