/*
 * Lists the inspection records of one place, which arrives as the "bean" extra. Pages are fetched
 * from check/list with limit, offset and placeId, and each row shows a number, a time and a name.
 * After the fragment view exists, the base list view is swapped for a swipe-menu list. Its delete
 * item asks for confirmation, posts the record id as JSON to deleteCheck, and on success removes
 * the row locally without reloading. Users lacking the "app_Leader" action code also get a header
 * button that opens ScreenAddActivity and flags the list to reload once on the next resume.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseListFragment;
import com.calrorio.utils.ScreenUtils;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.Locale;
import com.elrerel.grid.bean.response.PatrolList;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.util.swipemenulistview.SwipeMenu;
import com.elrerel.grid.util.swipemenulistview.SwipeMenuCreator;
import com.elrerel.grid.util.swipemenulistview.SwipeMenuItem;
import com.elrerel.grid.util.swipemenulistview.SwipeMenuListView;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

public class PatrolPlaceListActivity extends ListRefreshActivity {

    /**
     * The place whose checks are listed: its id filters the request, and its name, id and
     * placeTypeMax are passed to the add screen.
     */
    private Locale.RowsBean place;
    /**
     * Set when the add screen is launched and cleared by onResume, so exactly one reload follows
     * each visit to the add screen.
     */
    private boolean needRefresh = false;

    @Override
    protected void bindItemData(ViewHolder holder, Object item, int index) {
        // Rows are PatrolList.RowsBean because transfromList returns PatrolList.getRows().
        bindRow(holder, (PatrolList.RowsBean) item, index);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so place is already set if the base class calls initHead or
        // initRequestParams while creating.
        place = (Locale.RowsBean) getIntent().getSerializableExtra("bean");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initHead() {
        // hasLeader stays false when there is no current user or the action code list is null or
        // empty.
        boolean hasLeader = false;
        if(UserCache.getCurrentUser() != null) {
            List<String> actions = UserCache.getCurrentUser().getActionCodes();
            if(actions != null && !actions.isEmpty()) {
                if (actions.indexOf("app_Leader") != -1) {
                    hasLeader = true;
                }
            }
        }
        // Leaders only view checks; everyone else may add new ones
        if(!hasLeader) {
            Button btn = getRightButton1();
            btn.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            btn.setText("新增检查");
            btn.setTextColor(Color.WHITE);
            // WRAP_CONTENT lets the button widen to fit its text instead of keeping its layout
            // width.
            btn.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            btn.setTextSize(14);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ScreenAddActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("isZhuanXiang", "1");
                    intent.putExtra("from", "place");
                    intent.putExtra("name", place.getPlaceName());
                    intent.putExtra("id", place.getId());
                    intent.putExtra("type", "3");
                    intent.putExtra("Stype", place.getPlaceTypeMax());
                    startActivity(intent);
                    // Flagged after starting the add screen, so the list reloads when this
                    // activity resumes.
                    needRefresh = true;
                }
            });
        }
        getCenterTextView().setText("检查情况");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(needRefresh) {
            fresh();
            // Cleared right after fresh() so later resumes, such as returning from a detail
            // screen, do not reload again.
            needRefresh = false;
        }
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initRequestParams(Map params) {
        // limit and offset come from the base class's row count and page, sent as strings.
        params.put("limit", "" + getmRow());
        params.put("offset", super.getmPage() + "");
        params.put("placeId", place.getId());
    }

    @Override
    protected BaseListFragment.RequestConfig refreshViewConfig() {
        // Each page is parsed into PatrolList and its rows are inflated from item_patrol_place.
        return getConfig("https://api.example/zhzlApp/check/list", R.layout.item_patrol_place, PatrolList.class);
    }

    protected void bindRow(ViewHolder holder, final PatrolList.RowsBean data, int index) {
        TextView number = (TextView) holder.findView(R.id.number);
        TextView time = (TextView) holder.findView(R.id.time);
        TextView people = (TextView) holder.findView(R.id.people);
        number.setText(data.getNum());
        time.setText(data.getTime());
        people.setText(data.getName());

    }

    @SuppressWarnings("rawtypes")
	@Override
    protected List transfromList(Response response) {
        PatrolList bean = (PatrolList) response.getData();
        // A response without data yields a null list rather than throwing.
        return bean != null ? bean.getRows():null;
    }


    /**
     * The swipe-capable list that initSwipeMenu puts in place of the base list view.
     */
    private SwipeMenuListView swipeListView;

    // Replaces the default list view with one that supports swipe-to-delete
    private void initSwipeMenu() {

        // The old list is removed first, so the refresh layout holds only the new list.
        if(getListView() != null) {
            getRefreshLayout().removeViewInLayout(getListView());
        }

        swipeListView = new SwipeMenuListView(context);

        getRefreshLayout().addView(swipeListView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Points the pull-to-refresh gesture at the new list instead of the removed one.
        getRefreshLayout().setTargetView(swipeListView);

        // After this, getListView() returns the swipe list, so the item click listener added in
        // onFragmentViewCreated lands on it.
        setListView(swipeListView);

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                // A single red item, 75dp wide after dip-to-pixel conversion, with a delete icon.
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(ScreenUtils.dip2px(context, 75));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };

        swipeListView.setMenuCreator(creator);

        swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // A new dialog is built on each swipe click, and the clicked position is captured
                // for its confirm button.
                deleteDialog=new AlertDialog.Builder(context).create();
                deleteDialog.setTitle("提示");
                deleteDialog.setMessage("是否确认删除");
                deleteDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // The row is looked up only when the user confirms, and is stored
                                // in selectedItem, which removeItemAndNotify reads.
                                PatrolList.RowsBean item = (PatrolList.RowsBean) getListView().getAdapter().getItem(position);
                                selectedItem = item;
                                deleteCheck(item.getId());

                            }
                        });
                // The neutral button acts as cancel and only dismisses; nothing is deleted.
                deleteDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                deleteDialog.show();
                return false;
            }
        });
    }

    /**
     * Holds the most recently built confirmation dialog.
     */
    private AlertDialog deleteDialog;
    /**
     * The row that removeItemAndNotify removes, set on confirm and set again by the delete
     * callback.
     */
    private PatrolList.RowsBean selectedItem;

    /**
     * Removes selectedItem from the fragment's data list and redraws through the adapter, so the
     * row disappears without a new request.
     */
    public void removeItemAndNotify() {
        getRefreshFragment().getDataList().remove(selectedItem);
        getRefreshFragment().getListAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onFragmentViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(rootView, savedInstanceState);
        // Must run before the click listener is attached, because it swaps the list that
        // getListView() returns.
        initSwipeMenu();


        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                // Taps before the adapter exists are ignored; otherwise the record id opens
                // ScreenDetailActivity.
                if(getAdapter() != null) {
                    PatrolList.RowsBean item = (PatrolList.RowsBean) getAdapter().getItem(position);
                    Intent intent = new Intent(context, ScreenDetailActivity.class);
                    intent.putExtra("id", item.getId());
                    startActivity(intent);
                }

            }

        });
    }


    public void deleteCheck(final String id) {
        // Captures the row now, so a later confirm that overwrites selectedItem before this
        // response arrives still removes the right row.
        final PatrolList.RowsBean target = selectedItem;
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", id);
        } catch(Exception e){
            e.printStackTrace();
        }
        // Sends {"id": id} as a JSON body rather than as form fields.
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(obj.toString())
                .url("https://api.example/zhzlApp/check/deleteCheck")
                .build()
                .execute(new StringCallback(){

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String)response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network errors are only printed, so the row stays in the list.
                        e.printStackTrace();
                    }

                    public void handleResponse(String response, int id) {
                        // An empty body is ignored with no toast.
                        if(!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject result = new JSONObject(response);

                                JSONObject data = result.optJSONObject("data");
                                String success = result.optString("success");
                                String validaionMessage = data.optString("validaionMessage");
                                boolean isValid = data.optBoolean("isValid");
                                // Deletion counts as done only when success is "1" and
                                // data.isValid is true; otherwise the server's validaionMessage is
                                // shown. A response lacking data throws inside the try and is only
                                // printed.
                                if(TextUtils.equals(success, "1") && isValid) {
                                    ToastUtil2.showToast(context, "删除成功");
                                    // Restores the row captured at request time before removing
                                    // it.
                                    selectedItem = target;
                                    removeItemAndNotify();
                                } else {
                                    ToastUtil2.showToast(context, validaionMessage);
                                }
                            }catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

}
