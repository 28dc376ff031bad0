/*
 * Shows place statistics: two grids, category and focus, filled by the public bindPlaceData from a
 * PlaceBasic result, plus a clickable summary line built from a separate profile request. Every
 * resume runs refresh, which makes sure a LeaderPlaceStatisticsPresenter is registered for this
 * fragment through ActivityLifecycleDispatcher, asks it to load place data, and sends the profile
 * request. The profile response stores a time value, and clicking the summary appends it to the
 * route of the web page it opens. Clicking a grid item opens LeaderPlaceStatisticsDetailActivity
 * with that item's attributes, and the focus grid adds an extra flag.
 */
package com.elrerel.grid.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseFragment;
import com.calrorio.logger.Logger;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.LeaderPlaceStatisticsDetailActivity;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.bean.response.LeaderProfile;
import com.elrerel.grid.bean.response.PlaceBasic;
import com.elrerel.grid.config.SharedState;
import com.elrerel.grid.presenter.fragment.LeaderPlaceStatisticsPresenter;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.view.ScrollGridView;
import com.elrerel.grid.webview.ExportActivity;
import com.elrerel.grid.webview.WebJsBridge;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.MediaType;

public class LeaderPlaceStatisticsFragment extends BaseFragment implements View.OnClickListener {

    private TextView msgText; //公告

    private ScrollGridView typeList;
    private ScrollGridView focusList;
    private TextView typeCountText;
    private TextView focusCountText;
    private ScrollView scrollView;

    /**
     * Stays empty until a profile response arrives, so a click before then opens the route with
     * nothing after "#/Xcpc/".
     */
    private String lastCheckTime = "";

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void refresh() {
        // The presenter is registered only when no callback is found, so repeated resumes reuse
        // the one registered in onAttach.
        if (ActivityLifecycleDispatcher.findFragmentCallback(this) == null) {
            ActivityLifecycleDispatcher.registerFragmentCallback(this, "com.elrerel.grid.presenter.fragment.LeaderPlaceStatisticsPresenter");
        }
        ActivityCallbacksBase callbacksBase = ActivityLifecycleDispatcher.findFragmentCallback(this);
        // The instanceof test makes sure loadPlaceBasic is only called on the expected presenter
        // type.
        if (callbacksBase != null && callbacksBase instanceof LeaderPlaceStatisticsPresenter) {
            ((LeaderPlaceStatisticsPresenter) callbacksBase).loadPlaceBasic();
        }
        // The profile request goes out on every refresh, whether or not a presenter was found.
        loadProfile();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_leader_place_statistics, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                }
            }, 50);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // These views are used later by bindPlaceData and by the profile callback, so both assume
        // onViewCreated has already run.
        scrollView = (ScrollView)view.findViewById(R.id.sv);
        msgText = (TextView) view.findViewById(R.id.tv_msg);
        msgText.setOnClickListener(this);
        typeList = (ScrollGridView) view.findViewById(R.id.gv_type);
        focusList = (ScrollGridView) view.findViewById(R.id.gv_focus);
        typeCountText = (TextView) view.findViewById(R.id.tv_type);
        focusCountText = (TextView) view.findViewById(R.id.tv_focus);
    }

    public void bindPlaceData(final PlaceBasic placeBasic) {
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        }, 50);
        // Both branches print getTotal() with the "家" suffix, and the only difference is that a
        // null category prints 0; for example, a null category gives "0家", and a category with
        // total 12 and no items gives "12家".
        if (placeBasic.getCategory() == null || placeBasic.getCategory().getItems() == null || placeBasic.getCategory().getItems().isEmpty()) {
            typeCountText.setText((placeBasic.getCategory() == null ? 0 : placeBasic.getCategory().getTotal()) + "家");
        } else {
            typeCountText.setText(placeBasic.getCategory().getTotal() + "家");
        }
        if (placeBasic.getFocus() == null || placeBasic.getFocus().getItems() == null || placeBasic.getFocus().getItems().isEmpty()) {
            focusCountText.setText((placeBasic.getFocus() == null ? 0 : placeBasic.getFocus().getTotal()) + "家");
        } else {
            focusCountText.setText(placeBasic.getFocus().getTotal() + "家");
        }

        // A null category gives the grid an empty list, which clears any earlier items.
        typeList.setAdapter(new CommonAdapter<PlaceBasic.ItemsBean>(context, placeBasic.getCategory() == null ? new ArrayList<PlaceBasic.ItemsBean>() : placeBasic.getCategory().getItems(), R.layout.item_l_image_text) {
            @Override
            public void convert(ViewHolder helper, PlaceBasic.ItemsBean item, int position) {
                ((TextView)helper.findView(R.id.tv_count)).setText(item.getCount() + "");
                ((TextView)helper.findView(R.id.tv_name)).setText(item.getValue());
                ImageView iv = (ImageView) helper.findView(R.id.iv);
                // The image address is SharedState.text followed by the item's image path, and the
                // placeholder is shown while it loads; the focus grid below also uses it as the
                // error image.
                Glide.with(context).load(SharedState.text + item.getImgUrl()).placeholder(R.mipmap.firm_logo).into(iv);

            }
        });
        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked item is taken from the adapter by position, and its key attribute,
                // max type and value are passed as the "domainName", "key" and "title" extras.
                PlaceBasic.ItemsBean itemsBean = (PlaceBasic.ItemsBean) parent.getAdapter().getItem(position);
                Intent intent = new Intent(context, LeaderPlaceStatisticsDetailActivity.class);
                intent.putExtra("domainName", itemsBean.getPlaceKeyAttribute());
                intent.putExtra("key", itemsBean.getPlaceTypeMax());
                intent.putExtra("title", itemsBean.getValue());
                startActivity(intent);
            }
        });

        focusList.setAdapter(new CommonAdapter<PlaceBasic.ItemsBean>(context, placeBasic.getFocus() == null ? new ArrayList<PlaceBasic.ItemsBean>() : placeBasic.getFocus().getItems(), R.layout.item_l_image_text) {
            @Override
            public void convert(ViewHolder helper, PlaceBasic.ItemsBean item, int position) {
                ((TextView)helper.findView(R.id.tv_count)).setText(item.getCount() + "");
                ((TextView)helper.findView(R.id.tv_name)).setText(item.getValue());
                ImageView iv = (ImageView) helper.findView(R.id.iv);
                Glide.with(context).load(SharedState.text + item.getImgUrl()).placeholder(R.mipmap.firm_logo).error(R.mipmap.firm_logo).into(iv);
            }
        });
        focusList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PlaceBasic.ItemsBean itemsBean = (PlaceBasic.ItemsBean) parent.getAdapter().getItem(position);
                Intent intent = new Intent(context, LeaderPlaceStatisticsDetailActivity.class);
                intent.putExtra("domainName", itemsBean.getPlaceKeyAttribute());
                intent.putExtra("key", itemsBean.getPlaceTypeMax());
                intent.putExtra("title", itemsBean.getValue());
                // The "leadFocus" extra is only set for clicks in the focus grid.
                intent.putExtra("leadFocus", true);
                startActivity(intent);
            }
        });
    }

    public void loadProfile() {
        // Posts an empty body with a JSON media type to the profile endpoint, and the result is
        // parsed as LeaderProfile.
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://server.example/zhzlApp/place/placeJd/csjcProfile")
                .content("")
                .build()
                .execute(new ResponseCallBack(LeaderProfile.class) {
                    @Override
                    public void onResponse(Object response, int id) {
                        // The callback was built with LeaderProfile.class, and that is what this
                        // unchecked cast relies on.
                        handleResponse((Response<LeaderProfile>) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Errors are only logged, so the summary text and lastCheckTime keep their
                        // earlier values.
                        Logger.log(e.getMessage());
                    }

                    public void handleResponse(com.zhy.http.okhttp.callback.Response<LeaderProfile> response, int id) {
                        // A null response or null data leaves the summary and lastCheckTime
                        // unchanged.
                        if (response == null || response.getData() == null) {
                            return;
                        }
                        lastCheckTime = response.getData().getTime();
                        // The spans are a black label, the blue sum, black text, and the red
                        // percent, with colors given as ARGB ints such as 0xFF0000FF for opaque
                        // blue.
                        msgText.setText(new SpanUtils(context).append("本月场所检查").setForegroundColor(0xFF000000).append(response.getData().getSum()).setForegroundColor(0xFF0000FF).append("个，").setForegroundColor(0xFF000000).append("巡查率").setForegroundColor(0xFF000000).append(response.getData().getPercent()).setForegroundColor(0xFFFF0000).create());

                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers the presenter by class name as soon as the fragment is attached, so refresh
        // can find it on the first resume.
        ActivityLifecycleDispatcher.registerFragmentCallback(this, "com.elrerel.grid.presenter.fragment.LeaderPlaceStatisticsPresenter");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_msg:
                // The URL is the base address plus the current token, then "#/Xcpc/" and
                // lastCheckTime, opened in ExportActivity with a WebJsBridge under the name
                // "android".
                String url = "https://server.example/zhzlApp/index/res/gzqktj/index.html?CIGToken=";
                url = url + BaseApp.getInstance().getToken2();
                url += "#/Xcpc/" + lastCheckTime;
                ExportActivity.launch(context, "场所检查", url, 0, new WebJsBridge(), "android", true);
                break;
        }
    }
}
