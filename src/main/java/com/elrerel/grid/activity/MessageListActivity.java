/*
 * Base activity for message lists that adds a header button to mark every message of the intent's
 * "bType" as read, plus a swipe-to-delete menu on each row. Once the fragment view exists, the
 * refresh layout's list view is swapped for a SwipeMenuListView. A swipe click asks for
 * confirmation, posts the row's id to the delete endpoint and, on success, removes the row after
 * finding it again by id. Both the delete request and the later row lookup take their ids from
 * getMessageId, and both network calls send JSON through OkHttpUtils and answer in callbacks.
 */
package com.elrerel.grid.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calrorio.utils.ScreenUtils;
import com.elrerel.grid.R;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.util.swipemenulistview.SwipeMenu;
import com.elrerel.grid.util.swipemenulistview.SwipeMenuCreator;
import com.elrerel.grid.util.swipemenulistview.SwipeMenuItem;
import com.elrerel.grid.util.swipemenulistview.SwipeMenuListView;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * P and T are passed straight through to ListRefreshActivity; nothing in this class uses them
 * directly.
 */
public abstract class MessageListActivity<P, T> extends ListRefreshActivity<P, T> {
    private SwipeMenuListView swipeListView;
    /**
     * Read once in onCreate from the "bType" extra and may be null when the extra is absent, in
     * which case JSONObject.put leaves the key out of the request.
     */
    private String messageType;
    /**
     * Replaced by a new dialog on every swipe-menu click, so only the most recent one is held.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageType = getIntent().getStringExtra("bType");
    }

    @Override
    protected void initHead() {
        // Reuses the base header's first right button as the mark-all-read control, with white
        // text on a transparent background.
        Button btnAll = getRightButton1();
        btnAll.setText("全部已读");
        btnAll.setTextSize(12);
        btnAll.setVisibility(View.VISIBLE);
        btnAll.setTextColor(0xffffffff);
        btnAll.setBackgroundColor(Color.TRANSPARENT);
        btnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markAllAsRead();
            }
        });
    }

    @Override
    protected void onFragmentViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(view, savedInstanceState);
        initSwipeMenu();
    }

    /**
     * 设置全部已读
     */
    public void markAllAsRead() {
        JSONObject json = new JSONObject();
        try {
            json.put("bType", messageType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The progress dialog opened here is closed in both callbacks below, whether the request
        // fails or answers.
        showMyDialog();
        OkHttpUtils.postString().url("https://app.example/zhzlApp/message/allMarkAsRead").mediaType(MediaType.parse("application/json; charset=utf-8")).content(json.toString()).build().execute(new ResponseCallBack(Object.class) {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                closeMyDialog();
            }

            @Override
            public void onResponse(Object response, int id) {
                Response<Object> data = (Response<Object>) response;
                // Only a success value of "1" reloads the list through fresh(); any other value
                // just closes the dialog and leaves the rows as they were.
                if (TextUtils.equals(data.getSuccess(), "1")) {
                    fresh();
                }
                closeMyDialog();
            }
        });
    }

    /**
     * Must run after the base fragment view exists, because it reaches into getRefreshLayout();
     * that is why onFragmentViewCreated calls it after super.
     */
    private void initSwipeMenu() {
        if (getListView() != null) {
            // The base list view is removed so the swipe list takes its place rather than sitting
            // beside it.
            getRefreshLayout().removeViewInLayout(getListView());
        }
        swipeListView = new SwipeMenuListView(context);
        getRefreshLayout().addView(swipeListView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // setChildView and setListView hand the new list to the refresh layout and to the base
        // class, so later getListView() calls return it.
        getRefreshLayout().setChildView(swipeListView);
        setListView(swipeListView);
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Each row gets a single red delete item 100dp wide, so the index passed to the
                // click listener is always 0.
                SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(ScreenUtils.dp2px(context, 100));
                deleteItem.setTitleSize(ScreenUtils.dp2px(context, 15));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        swipeListView.setMenuCreator(creator);
        swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // position is the row index at the moment of the swipe; it is final so the confirm
                // button's listener can capture it.
                dialog = new AlertDialog.Builder(context).create();
                dialog.setTitle("提示");
                dialog.setMessage("是否确认删除");
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The id is taken from the row at click time; after the server answers,
                        // the row is found again by that id.
                        deleteMessage(getMessageId(position), position);
                    }
                });
                dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return false;
            }

        });

    }

    public void deleteMessage(String id, final int position) {
        // Copied to a final local so the anonymous callback can look the row up by id when the
        // response arrives, by which time position may no longer match.
        final String rowId = id;
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure the row stays and a toast tells the user.
        OkHttpUtils.postString().mediaType(MediaType.parse("application/json; charset=utf-8")).content(json.toString()).url("https://app.example/zhzlApp/message/delete").build().
                execute(new StringCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleDeleteResponse((String) response, id);
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        ToastUtil2.showToast(context, "删除失败");
                    }

                    public void handleDeleteResponse(String response, int id) {
                        // An empty response body does nothing at all: no toast and no row removal.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                                String success = jsonObject.optString("success");
                                String message = null;
                                if (dataJsonObject != null) {
                                    // When "data" is missing, message stays null and that null is
                                    // what the failure toast receives.
                                    message = dataJsonObject.optString("validaionMessage");
                                }
                                if (TextUtils.equals(success, "1")) {
                                    ToastUtil2.showToast(context, "删除成功");
                                    // Searches again rather than trusting the clicked position, so
                                    // a row clicked at 3 that a refresh moved to 1 is removed at
                                    // 1; if the id is no longer listed, nothing is removed.
                                    int current = indexOfMessage(rowId);
                                    if (current >= 0) {
                                        removeItem(current);
                                    }
                                } else {
                                    ToastUtil2.showToast(context, message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil2.showToast(context, "删除失败");
                            }
                        }
                    }
                });
    }

    /**
     * 在删除后的移除item
     *
     * @param position
     */
    public void removeItem(int position) {
        // Guards against a null list, a null adapter and a position at or past the end; such
        // positions are ignored.
        if (getmList() != null && getmList().size() > position && getAdapter() != null) {
            getmList().remove(position);
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * The base version returns an empty string for every row; the delete request and
     * indexOfMessage both take their ids from this method.
     */
    public String getMessageId(int position) {
        return "";
    }

    private int indexOfMessage(String messageId) {
        // Linear scan from the top: the first row whose id equals messageId wins, and -1 means no
        // match or no list. With ids [a, b, c] and messageId b, the result is 1.
        for (int k = 0; getmList() != null && k < getmList().size(); k++) {
            if (TextUtils.equals(getMessageId(k), messageId)) {
                return k;
            }
        }
        return -1;
    }
}
