/*
 * Base for a screen with up to two optional header views above a paged, refreshable list, where
 * the list lives in a nested fragment that calls back into the activity for what it needs.
 * onCreate inflates the layout, fills or hides the two header slots, runs initView and initHead,
 * then attaches a CustomListSearchFragment to R.id.root unless one is already there. The fragment
 * takes its config, request parameters, item binding, response parsing and load switches from the
 * activity's abstract and overridable methods. The public getters and fresh reach back into the
 * fragment, so they work only once onCreate has set refreshFragment.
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
import com.calrorio.view.RefreshLayout;
import com.elrerel.grid.R;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

/**
 * 带有查询部分的列表
 */
public abstract class CustomListSearchActivity<P, T> extends BaseActivity {
    BaseListFragment<P, T> refreshFragment;

    private FrameLayout fl_custom;
    private FrameLayout fl_custom1;
    private LinearLayout root;

    @Override


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_search);
        fl_custom = (FrameLayout) findViewById(R.id.fl_custom);
        fl_custom1 = (FrameLayout) findViewById(R.id.fl_custom1);
        // getCustomView is called twice, once for the test and once for the add, so an override
        // should return the same view both times; returning null hides the slot.
        if (getCustomView() != null)
            fl_custom.addView(getCustomView());
        else
            fl_custom.setVisibility(View.GONE);
        if (getCustomView1() != null)
            fl_custom1.addView(getCustomView1());
        else
            fl_custom1.setVisibility(View.GONE);
        initView();
        initHead();
        // After a recreation the fragment manager restores the fragment already in R.id.root, so
        // reusing it avoids stacking a second list; only a first start creates and commits a new
        // one.
        refreshFragment = (BaseListFragment<P, T>) getSupportFragmentManager().findFragmentById(R.id.root);
        if (refreshFragment == null) {
            refreshFragment = new CustomListSearchFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.root, refreshFragment).commit();
        }
    }

    protected abstract BaseListFragment.ListConfig refreshViewConfig();

    protected abstract void bindItemData(ViewHolder holder, T model, int position);


    protected abstract List transfromList(Response<P> response);

    protected abstract void initRequestParams(Map param);

    public static class CustomListSearchFragment extends BaseListFragment {

        public CustomListSearchActivity activity;


        @Override
        public void onAttach(Context activity) {
            super.onAttach(activity);
            // The context is kept as the owning activity; the cast requires the fragment to be
            // hosted by a CustomListSearchActivity, and every callback below reads this field.
            this.activity = (CustomListSearchActivity) activity;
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
        protected ListConfig createConfig() {
            return activity.refreshViewConfig();
        }

        @Override
        protected void bindItem(ViewHolder holder, Object model, int position) {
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

        @Override
        protected boolean isLoadEnabled() {
            return activity.setLoadMoreEnable();
        }

        @Override
        protected void beforeRefresh() {
            // A refresh request from the base class is answered by reloading the list.
            reload();
        }

        @Override
        protected void finishLoading() {
            super.finishLoading();
        }

        public void setListView2(ListView listView2) {
            this.listView = listView2;
        }

        @Override
        protected boolean isAutoLoad() {
            return activity.setFirstLoadDataEnable();
        }

    }

    protected void onFragmentViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    public View getCustomView() {
        return null;
    }
    public View getCustomView1() {
        return null;
    }

    /**
     * The cast requires the fragment in R.id.root to be a CustomListSearchFragment, which onCreate
     * ensures on a first start.
     */
    public void fresh() {
        ((CustomListSearchFragment) refreshFragment).beforeRefresh();
    }


    public void setColor(int color) {
        // R.id.root is also the fragment container; the cast requires it to be a LinearLayout in
        // activity_list_search, and the lookup needs setContentView to have run.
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

    /**
     * ListConfig is an inner class of BaseListFragment, so it is created on the current fragment
     * instance with the given url and resource id, and the response class is then attached.
     */
    public BaseListFragment.ListConfig getConfig(String url, int r_id, Class clazz) {
        return refreshFragment.new ListConfig(url, r_id).withResponseClass(clazz);
    }

    public ListView getListView() {
        return refreshFragment.getListView2();
    }

    public RefreshLayout getRefreshLayout() {
        return refreshFragment.getRefreshLayout2();
    }

    public void setListView(ListView listView) {
        ((CustomListSearchFragment) refreshFragment).setListView2(listView);
    }

    public List getmList() {
        return refreshFragment.getItems();
    }

    public CommonAdapter getAdapter() {
        return refreshFragment.getAdapter2();
    }

    /**
     * Like setLoadMoreEnable this defaults to true, and the fragment hands its value on through
     * isAutoLoad, so a subclass overrides it to change that switch.
     */
    public boolean setFirstLoadDataEnable() {
        return true;
    }


}
