/*
 * Shows a paged, refreshable list of messages whose title and content match a keyword, with the
 * keyword highlighted in each row. The list comes through ListRefreshActivity's request flow:
 * initRequestParams builds each page request, refreshViewConfig names the endpoint, row layout and
 * bean type, and transfromList unpacks the rows. The keyword field is the shared state. It starts
 * from the "keyWords" extra, goes out with every page request, changes on a search action and
 * resets to empty when the box is cleared. Tapping a row marks it read and opens its detail
 * screen. Swiping a row offers a confirmed delete that removes the row only after the server
 * reports success.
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
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseListFragment;
import com.calrorio.utils.ScreenUtils;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.MessageBean;
import com.elrerel.grid.util.ClearEditText;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

public class MessageSearchActivity extends ListRefreshActivity {
    private ClearEditText searchEditText;
    private SwipeMenuListView swipeListView;
    private AlertDialog deleteDialog;
    /**
     * Never null: onCreate replaces a missing extra with "", the text watcher resets it to "", and
     * a search only stores non-empty text. initRequestParams and fillItemView both read it.
     */
    private String keyword = "";

    @Override
    protected void bindItemData(ViewHolder holder, Object item, int index) {
        fillItemView(holder, (MessageBean.RowsBean) item, index);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The keyword is set before super.onCreate, so it is already non-null during the base
        // class's creation, when requests and row binding may first run.
        this.keyword = getIntent().getStringExtra("keyWords");
        if (keyword == null) {
            keyword = "";
        }
        super.onCreate(bundle);
    }

    @Override
    protected void initRequestParams(Map params) {
        // Paging values are sent as strings built from the base class's row count and page
        // counter. The keyword goes with every page, so paging stays within the current search.
        params.put("limit", "" + getmRow());
        params.put("offset", "" + super.getmPage());
        params.put("keyword", keyword);
    }

    @Override
    protected BaseListFragment.RequestConfig refreshViewConfig() {
        // The config ties the endpoint to the row layout and to MessageBean as the parsed response
        // type; transfromList then takes the rows out of that bean.
        return getConfig("https://server.example/zhzlApp/message/listByKeyword", R.layout.item_message_dynamic, MessageBean.class);
    }

    protected void fillItemView(ViewHolder holder, MessageBean.RowsBean item, int index) {
        View view = holder.getItemView();
        ImageView iv_red_dot = (ImageView) view.findViewById(R.id.iv_red_dot);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        // An empty readTime marks a row unread, which shows the red dot and colours the title
        // blue_no_click. Once readTime is set, for example by the click handler, the dot is hidden
        // and the title uses text_333.
        iv_red_dot.setVisibility(TextUtils.isEmpty(item.getReadTime()) ? View.VISIBLE : View.GONE);
        tv_title.setTextColor(getResources().getColor(!TextUtils.isEmpty(item.getReadTime()) ? R.color.text_333 : R.color.blue_no_click));
        SpanUtils.highlightKeyword(tv_title, item.getTitle(), keyword);
        SpanUtils.highlightKeyword(tv_content, item.getContent(), keyword);
        tv_time.setText(StringUtils.formatTime(item.getSendTime(),"yyyy-MM-dd HH:mm:ss"));
        //添加小图标
        if(TextUtils.equals(item.getBType(), "workdynamic")) {
            // Each known bType picks a small icon, and worklog reuses the notice icon. Any other
            // bType leaves whatever drawable the reused item view already holds.
            iv_icon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_small_dymanic));
        } else if(TextUtils.equals(item.getBType(), "workexperience")) {
            iv_icon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_small_exp));
        } else if(TextUtils.equals(item.getBType(), "announcement")) {
            iv_icon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_small_notice));
        } else if(TextUtils.equals(item.getBType(),"worklog")){
            iv_icon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_small_notice));
        }
    }

    @Override
    protected List transfromList(Response response) {
        // A response with no data yields a null list instead of an empty one, and the base class
        // handles that case.
        MessageBean bean = (MessageBean) response.getData();
        return bean != null ? bean.getRows() : null;
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("消息");
    }

    @Override
    protected void onFragmentViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(view, savedInstanceState);
        // The swipe list must be in place first, because it replaces the list view; the divider
        // and click listener set below then apply to the swipe list.
        setupSwipeList();
        searchEditText.setText(keyword);
        getListView().setDivider(null);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getAdapter() != null) {
                    MessageBean.RowsBean item = (MessageBean.RowsBean) getAdapter().getItem(position);
                    // The row is marked read locally before the server call, so
                    // notifyDataSetChanged redraws it as read at once. markAsRead ignores its
                    // result, so the local state does not depend on the server.
                    item.setReadTime(StringUtils.getCurrentTime());
                    markAsRead(item.getId());
                    getAdapter().notifyDataSetChanged();
                    Intent intent = new Intent(MessageSearchActivity.this, WorkExpDetailActivity.class);
                    // The detail screen gets the message's business id (bId), not the message id,
                    // with isExp false.
                    intent.putExtra("id", item.getBId());
                    intent.putExtra("isExp", false);
                    startActivity(intent);
                }
            }
        });
    }

    public void markAsRead(String messageId) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", messageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts {"id": messageId} as a JSON body. Both callbacks are empty, so a failed call
        // leaves the server copy unread while the local row shows read until the next reload.
        OkHttpUtils.postString().url("https://server.example/zhzlApp/message/markAsRead")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json.toString())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String s, int i) {
                handleResponse(s, i);
            }

            public void handleResponse(String s, int i) {

            }
        });
    }


    @Override
    public View getCustomView() {
        // Inflated with no parent, so no layout params from a container apply to the root.
        return getLayoutInflater().inflate(R.layout.activity_searchview, null, false);
    }

    @Override
    protected void initView() {
        super.initView();
        searchEditText = (ClearEditText) findViewById(R.id.mClearEditText);
        // The ad_search view from the shared search layout is hidden for this screen.
        findViewById(R.id.ad_search).setVisibility(View.GONE);
        searchEditText.setHint("搜索");
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setImeActionLabel("请输入关键词搜索", EditorInfo.IME_ACTION_SEARCH);
        // The box allows up to five wrapped lines while still offering the search action on the
        // keyboard.
        searchEditText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        searchEditText.setSingleLine(false);
        searchEditText.setMaxLines(5);
        searchEditText.setHorizontallyScrolling(false);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // A search runs on the SEARCH, SEND or DONE action, or on an Enter key-down. Returning
                // true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    flag = true;
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                    // Empty text only shows a toast and leaves keyword and the list as they are.
                    // Whitespace counts as text, so "  " becomes the keyword.
                    if (searchEditText.getText().toString().isEmpty()) {
                        ToastUtil2.showToast(context, "请输入关键词搜索");
                    } else {
                        // The keyword is stored before fresh() so that initRequestParams sends the
                        // new value. The right button stays hidden while a search result is shown.
                        keyword = searchEditText.getText().toString();
                        getRightButton1().setVisibility(View.GONE);
                        fresh();
                    }

                }
                return flag;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box, whether by the clear control or by deleting characters, resets
                // the keyword, shows the right button again and reloads the list. Non-empty edits
                // never start a search by themselves.
                if (s.toString().isEmpty()) {
                    keyword = "";
                    getRightButton1().setVisibility(View.VISIBLE);
                    fresh();
                }
            }
        });
    }

    /**
     * position is the row index captured when the swipe menu was used. The row is removed only
     * after the server reports success, found again by its id at that time.
     */
    public void deleteMessage(final String messageId, final int position) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", messageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json.toString())
                .url("https://server.example/zhzlApp/message/delete").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                e.printStackTrace();
                ToastUtil2.showToast(context, "删除失败");
            }

            @Override
            public void onResponse(String s, int i) {
                handleResponse(s, i);
            }

            public void handleResponse(String s, int i) {

                // An empty response body does nothing, not even a toast.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject json = new JSONObject(s);
                        JSONObject data = json.optJSONObject("data");
                        String success = json.optString("success");
                        String validaionMessage = data != null ? data.optString("validaionMessage") : null;
                        // Success is the string "1". Any other value shows data.validaionMessage,
                        // which is null when the response has no data object.
                        if (TextUtils.equals(success, "1")) {
                            ToastUtil2.showToast(context, "删除成功");
                            // The row is found again by id because the list may have been reloaded
                            // or reordered while the request ran. A result of -1 means the row is
                            // gone, and nothing is removed.
                            int current = indexOfRow(messageId);
                            if (current >= 0) {
                                removeItem(current);
                            }
                        } else {
                            ToastUtil2.showToast(context, validaionMessage);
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
     * Linear scan that returns the first row whose id equals messageId, or -1 when the list is
     * null or has no match. Because TextUtils.equals is used, a null id matches a row with a null
     * id.
     */
    private int indexOfRow(String messageId) {
        List list = getmList();
        if (list != null) {
            for (int k = 0; k < list.size(); k++) {
                if (TextUtils.equals(((MessageBean.RowsBean) list.get(k)).getId(), messageId)) {
                    return k;
                }
            }
        }
        return -1;
    }

    public void removeItem(int position) {
        // The upper bound is checked here, and the caller passes only indexes of 0 or more. The
        // row is removed only when an adapter exists, so the list and its adapter change together.
        if (getmList() != null && getmList().size() > position) {
            if (getAdapter() != null) {
                getmList().remove(position);
                getAdapter().notifyDataSetChanged();
            }
        }
    }

    // Replaces the default list with a swipe-menu list that offers a delete action
    private void setupSwipeList() {
        if (getListView() != null) {
            // removeViewInLayout drops the old list without requesting a layout pass; the new list
            // is added right after.
            getRefreshLayout().removeViewInLayout(getListView());
        }
        swipeListView = new SwipeMenuListView(context);
        getRefreshLayout().addView(swipeListView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The refresh layout's target and the base class's list reference are both pointed at the
        // swipe list, so pull-to-refresh and getListView() use it.
        getRefreshLayout().setTargetView(swipeListView);
        setListView(swipeListView);


        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                // The red background is rgb(249, 63, 37). Width and title size are given in dp and
                // converted to pixels with dip2px.
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(ScreenUtils.dip2px(context, 100.0F));
                deleteItem.setTitleSize(ScreenUtils.dip2px(context, 15.0F));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        swipeListView.setMenuCreator(creator);

        swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // A new dialog is built on each menu tap, and deleteDialog keeps only the latest
                // one. The final position is captured for the confirm handler.
                deleteDialog = new AlertDialog.Builder(context).create();
                deleteDialog.setTitle("提示");
                deleteDialog.setMessage("是否确认删除");
                deleteDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The id is looked up now, at confirm time, from the position; removal
                        // later finds the row by that id.
                        deleteMessage(getRowIdAt(position), position);
                    }
                });
                deleteDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "取消", new DialogInterface.OnClickListener() {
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
     * Returns "" when there is no adapter or the position is past the end. For example, with 3
     * rows, position 3 gives "", which deleteMessage would then send as the id.
     */
    public String getRowIdAt(int position) {
        if (getAdapter() != null && getmList().size() > position) {
            MessageBean.RowsBean row = (MessageBean.RowsBean) getAdapter().getItem(position);
            return row.getId();
        }
        return "";
    }
}
