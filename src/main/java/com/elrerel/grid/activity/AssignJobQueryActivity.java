/*
 * Lists the current user's task assignments page by page and narrows them by a keyword and a set
 * of filter fields. Each refresh builds its request from these fields in initRequestParams. The
 * fields change either from the filter screen's result in onActivityResult or from the search box
 * set up in initView, and each change calls fresh() to reload. transfromList pulls the rows out of
 * each page's Assign response, and tapping a row opens AssignJobDetailActivity with that row's id.
 */
package com.elrerel.grid.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseListFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.Assign;
import com.elrerel.grid.util.ClearEditText;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

public class AssignJobQueryActivity extends ListRefreshActivity {

    /**
     * Filter state sent with every request; all fields start empty, and values copied from the
     * filter screen may be null, which initRequestParams maps back to "".
     */
    private String keyword = "";
    private String num = "";
    private String title  = "";
    private String typeId = "";
    private String checkPlaceId = "";
    private String assignStartTime = "";
    private String assignEndTime = "";
    private String limitStartTime = "";
    private String limitEndTime = "";
    private String checkUserId = "";
    @Override
    protected void bindItemData(ViewHolder holder, Object item, int position) {
        // Items arrive untyped from the base list; they are Assign.RowsBean because transfromList
        // returns the rows of an Assign response.
        fillItemView(holder, (Assign.RowsBean) item, position);
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("指派查询");
        Button rightButton1 = getRightButton1();
        rightButton1.setText("筛选");
        rightButton1.setTextColor(Color.WHITE);
        rightButton1.setBackgroundColor(Color.TRANSPARENT);
        rightButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1000 is the one onActivityResult checks before applying the chosen
                // filters.
                startActivityForResult(new Intent(AssignJobQueryActivity.this,AssignJobQueryFliterActivity.class),1000);
            }
        });
    }

    @Override
    protected void initRequestParams(Map params) {
        // The page size goes out as limit and the current page number as offset, both as strings.
        params.put("limit", "" + getmRow());
        params.put("offset", "" + super.getmPage());
        // Every filter key is always sent, as an empty string when unset, so each page request
        // carries the same set of keys.
        params.put("keyword", keyword == null?"":keyword);
        params.put("num",num == null?"":num);
        params.put("title",title == null?"":title);
        params.put("typeId",typeId == null?"":typeId);
        params.put("checkPlaceId",checkPlaceId == null?"":checkPlaceId);
        params.put("assignStartTime",assignStartTime == null?"":assignStartTime);
        params.put("assignEndTime",assignEndTime == null?"":assignEndTime);
        params.put("limitStartTime",limitStartTime == null?"":limitStartTime);
        params.put("limitEndTime",limitEndTime == null?"":limitEndTime);
        params.put("checkUserId",checkUserId == null?"":checkUserId);
    }

    @Override
    protected BaseListFragment.RequestConfig refreshViewConfig() {
        // Gives the endpoint, the row layout and the response class; the response data is parsed
        // as Assign, which transfromList relies on when it casts.
        return getConfig("https://api.example/zhzlApp/check/myAssign", R.layout.item_assign_job, Assign.class);
    }
    /**
     * Binds one row: the task number, the checked place, the assigned checker and the creation
     * date.
     */
    protected void fillItemView(ViewHolder holder, Assign.RowsBean item, int position) {

        TextView number = (TextView)holder.findView(R.id.number);
        TextView people = (TextView)holder.findView(R.id.people);
        TextView assign_people = (TextView)holder.findView(R.id.assign_people);
        TextView time = (TextView)holder.findView(R.id.time);

        number.setText(item.getNum());
        people.setText(item.getCheckPlace());
        assign_people.setText(item.getCheckUser());
        time.setText(item.getCreateDate());
    }

    @Override
    protected List transfromList(Response response) {
        Assign assignjob = (Assign) response.getData();
        List result = null;
        // A response without data yields null instead of an empty list.
        if (assignjob != null) {
            result = assignjob.getRows();
        }
        return result;
    }

    @Override
    protected void onFragmentViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(view, savedInstanceState);
        // The click listener is attached only if the list view exists at this point; otherwise
        // rows stay unclickable.
        if (getListView() != null) {
            getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item is read from the adapter, so the position refers to the rows
                    // currently loaded. Its id goes out under "id", the extra the detail screen
                    // reads in initHead.
                    Assign.RowsBean bean  = (Assign.RowsBean) parent.getAdapter().getItem(position);
                    Intent intent = new Intent(context,AssignJobDetailActivity.class);
                    intent.putExtra("id",bean.getId());
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public View getCustomView() {
        LayoutInflater inflater = getLayoutInflater();
        // The layout is inflated without a parent, so the base class decides where the search bar
        // is placed.
        View layout = inflater.inflate(R.layout.activity_searchview, null, false);
        return layout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The keys "start" and "end" fill the limit-time range, and "assignStart" and "assignEnd"
        // fill the assignment-time range. The keyword is left as it is, so it still combines with
        // these filters.
        if(requestCode == 1000&&resultCode == RESULT_OK){
            typeId = data.getStringExtra("typeId");
            limitStartTime = data.getStringExtra("start");
            limitEndTime = data.getStringExtra("end");
            checkPlaceId = data.getStringExtra("checkPlaceId");
            assignStartTime = data.getStringExtra("assignStart");
            assignEndTime = data.getStringExtra("assignEnd");
            num = data.getStringExtra("num");
            title = data.getStringExtra("title");
            checkUserId = data.getStringExtra("checkUserId");
            fresh();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        final ClearEditText clearEditText = (ClearEditText) findViewById(R.id.mClearEditText);
        final Button searchButton = (Button)findViewById(R.id.ad_search);
        // The search button is hidden; searches start from the keyboard action or the Enter key
        // handled below.
        searchButton.setVisibility(View.GONE);
        clearEditText.setHint("任务编号/检查对象/处置人");
        //输入框回车搜索
        clearEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH); //设置软键盘的搜索按钮
        clearEditText.setImeActionLabel("请输入关键词搜索", EditorInfo.IME_ACTION_SEARCH);
        clearEditText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE); //多行输入
        clearEditText.setSingleLine(false);  //允许换行
        clearEditText.setMaxLines(5);        //最大5行
        clearEditText.setHorizontallyScrolling(false);
        clearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Covers the send, done and search actions plus a hardware Enter key-down, because
                // keyboards report the action in different ways.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE); //隐藏软键盘
                    imm.hideSoftInputFromWindow(clearEditText.getWindowToken(), 0);
                    // Empty text only shows a hint toast and does not reload; returning true
                    // consumes the event in both cases.
                    if (clearEditText.getText().toString().isEmpty()) {
                        ToastUtil2.showToast(context, "请输入关键词搜索");
                    } else {
                        keyword = clearEditText.getText().toString();
                        fresh();
                    }
                    return true;
                }
                return false;
            }
        });
        clearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box resets the keyword and reloads at once; typing new text does
                // not search until the keyboard action fires.
                if (s.toString().isEmpty()) {
                    keyword = "";
                    fresh();
                }
            }
        });
    }
}
