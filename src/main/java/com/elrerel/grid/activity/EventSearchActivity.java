/*
 * Event search screen that collects filter values, builds an 18-key request map, and posts it as a
 * what = 1 message to a Handler supplied from outside. A search is sent in three situations: once
 * in onCreate from the launching intent's extras with an empty keyword, on the keyboard search
 * action with the typed keyword, and when the filter screen replies with result code 111. All
 * three paths read the same fields and write the same keys, so the three maps must stay aligned.
 * showCounts renders a coloured summary of event counts. attachBaseContext registers a presenter
 * class by name with ActivityLifecycleDispatcher before onCreate runs.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrorio.base.BaseActivity;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.elrerel.grid.R;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventSearchActivity extends BaseActivity {
    private EditText searchEdit;
    private Button filterButton;
    /**
     * Assigned only through setHandler; every search path sends its message here, so it must be
     * set before onCreate calls loadSearchParams.
     */
    private Handler handler;
    private TextView countHint;
    //筛选条件
    String filter = "";
    String startTime = "";
    String endTime = "";
    String eventType = "";
    String status = "";
    String departmentId = "";
    String reporter = "";
    public String extraKeyword = "";
    String acceptCs = "";
    String dealCs = "";
    String yjaTag = "";

    String yjaState = "";
    String passCqState = "";
    String hierarchyState = "";
    String isZcl = "";
    String curnode = "";  //节点
    String dealDeptId = "";   //办理部门id
    String endStartDate = ""; //办结开始日期
    String endEndDate = "";   //办结结束日期

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_search);
        // Runs before initView, so the first search is sent before the search box and the count
        // line are looked up; this path reads only fields and the intent, never views.
        loadSearchParams();
        initHead();
        initView();
        // Looks up the same search box that initView stores in the field and sets its hint text.
        EditText searchEdit = (EditText) this.findViewById(R.id.searchView);
        searchEdit.setHint(R.string.search_event);
    }

    /**
     * Only ten fields are taken from the launching intent; reporter, acceptCs, dealCs, yjaTag,
     * yjaState, hierarchyState, isZcl and curnode keep their empty defaults on this path.
     */
    private void loadSearchParams() {
        filter = StringUtils.nullToEmpty(getIntent().getStringExtra("filter"));
        startTime = StringUtils.nullToEmpty(getIntent().getStringExtra("startTime"));
        endTime = StringUtils.nullToEmpty(getIntent().getStringExtra("endTime"));
        status = StringUtils.nullToEmpty(getIntent().getStringExtra("status"));
        passCqState = StringUtils.nullToEmpty(getIntent().getStringExtra("passCqState"));
        dealDeptId = StringUtils.nullToEmpty(getIntent().getStringExtra("dealDeptId"));
        departmentId = StringUtils.nullToEmpty(getIntent().getStringExtra("departmentId"));
        eventType = StringUtils.nullToEmpty(getIntent().getStringExtra("eventType"));
        endStartDate = StringUtils.nullToEmpty(getIntent().getStringExtra("endStartDate"));
        endEndDate = StringUtils.nullToEmpty(getIntent().getStringExtra("endEndDate"));
        //交给底层来做
        Map<String, String> searchRequestParams = new HashMap<>();
        // The map keys differ from the field names here: startTime and endTime are sent as
        // reportStartDate and reportEndDate.
        searchRequestParams.put("reportStartDate", startTime);
        searchRequestParams.put("reportEndDate", endTime);
        searchRequestParams.put("eventType", eventType);
        searchRequestParams.put("status", status);
        searchRequestParams.put("departmentId", departmentId);
        searchRequestParams.put("reporter", reporter);
        // The initial search always sends an empty keyword, because nothing has been typed yet.
        searchRequestParams.put("keyword", "");
        searchRequestParams.put("acceptCs", acceptCs);
        searchRequestParams.put("dealCs", dealCs);
        searchRequestParams.put("yjaState", yjaState);
        searchRequestParams.put("yjaTag", yjaTag);
        searchRequestParams.put("passCqState", passCqState);
        searchRequestParams.put("hierarchyState", hierarchyState);
        searchRequestParams.put("isZcl", isZcl);
        searchRequestParams.put("curnode", curnode);
        searchRequestParams.put("dealDeptId", dealDeptId);
        searchRequestParams.put("endStartDate", endStartDate);
        searchRequestParams.put("endEndDate", endEndDate);
        // Message.obtain takes a pooled Message; what = 1 with the map in obj is the same shape
        // the other two search paths send.
        Message message = Message.obtain();
        message.obj = searchRequestParams;
        message.what = 1;
        handler.sendMessage(message);
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("事件查询");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {
        searchEdit = (EditText) this.findViewById(R.id.searchView);
        countHint = (TextView) this.findViewById(R.id.numHint);
        // The filter button opens the filter screen with request code 111 and a "from" extra
        // naming this screen.
        filterButton = (Button) this.findViewById(R.id.filterBtn);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EventSearchActivity.this, EventFilterActivity.class);
                intent.putExtra("from", "EventSearchActivity");
                // The reply arrives in onActivityResult, which tests the result code rather than
                // this request code.
                startActivityForResult(intent, 111);
            }
        });

        // A user counts as a leader only when a cached user exists and its action codes contain
        // "app_Leader".
        boolean isLeader = false;
        if (UserCache.getCurrentUser() != null) {
            final List<String> actionCodes = UserCache.getCurrentUser().getActionCodes();
            isLeader = actionCodes != null && !actionCodes.isEmpty() && actionCodes.indexOf("app_Leader") != -1;
        }

        // Leaders see the filter button only when the launching intent passed a non-empty filter;
        // all other users always see it.
        if (isLeader) {
            if (TextUtils.isEmpty(filter)) {
                filterButton.setVisibility(View.GONE);
            } else {
                filterButton.setVisibility(View.VISIBLE);
            }
        } else {
            filterButton.setVisibility(View.VISIBLE);
        }

        // The search action together with single-line mode makes the keyboard offer a search key
        // instead of inserting a newline.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setSingleLine(true);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // A hardware Enter delivers both a down and an up event; returning true for
                // anything but the down event consumes it, so one press runs one search.
                if (keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                // IME_NULL covers Enter from a hardware keyboard, and the SEND action is accepted
                // alongside SEARCH.
                if (actionId == EditorInfo.IME_NULL
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    // Closes the soft keyboard before the search message is sent.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

                    //交给底层来做
                    Map<String, String> searchRequestParams = new HashMap<>();
                    searchRequestParams.put("reportStartDate", startTime);
                    searchRequestParams.put("reportEndDate", endTime);
                    searchRequestParams.put("eventType", eventType);
                    searchRequestParams.put("status", status);
                    searchRequestParams.put("departmentId", departmentId);
                    searchRequestParams.put("reporter", reporter);
                    // Unlike the initial search, this path sends the current text of the search
                    // box as the keyword.
                    searchRequestParams.put("keyword", searchEdit.getText().toString());
                    searchRequestParams.put("acceptCs", acceptCs);
                    searchRequestParams.put("dealCs", dealCs);
                    searchRequestParams.put("yjaState", yjaState);
                    searchRequestParams.put("yjaTag", yjaTag);
                    searchRequestParams.put("passCqState", passCqState);
                    searchRequestParams.put("hierarchyState", hierarchyState);
                    searchRequestParams.put("isZcl", isZcl);
                    searchRequestParams.put("curnode", curnode);
                    searchRequestParams.put("dealDeptId", dealDeptId);
                    searchRequestParams.put("endStartDate", endStartDate);
                    searchRequestParams.put("endEndDate", endEndDate);
                    Message message = Message.obtain();
                    message.obj = searchRequestParams;
                    message.what = 1;
                    handler.sendMessage(message);
                    return true;
                }

                // Other editor actions are not consumed and keep the default handling.
                return false;
            }
        });

        // Shows an all-zero summary until real counts are passed in through showCounts.
        showCounts("0", "0", "0", "0", "0");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled reply keeps the previous filter values and sends no new search.
        if (resultCode == RESULT_CANCELED) {
            return;
        } else if (resultCode == 111) {
            isZcl = data.getExtras().getString("isZcl");
            hierarchyState = data.getExtras().getString("hierarchyState");
            passCqState = data.getExtras().getString("passCqState");
            // Some extra names differ from the field names: startTime is read from
            // reportStartDate, and departmentId is read from gridId.
            startTime = data.getExtras().getString("reportStartDate");
            endTime = data.getExtras().getString("endTime");
            eventType = data.getExtras().getString("eventType");
            status = data.getExtras().getString("status");
            departmentId = data.getExtras().getString("gridId");
            reporter = data.getExtras().getString("reporter");
            acceptCs = data.getExtras().getString("acceptCs");
            dealCs = data.getExtras().getString("dealCs");
            yjaState = data.getExtras().getString("yjaState");
            yjaTag = data.getExtras().getString("yjaTag");
            curnode = data.getExtras().getString("curnode");
            dealDeptId = data.getExtras().getString("dealDeptId");
            endStartDate = data.getExtras().getString("endStartDate");
            endEndDate = data.getExtras().getString("endEndDate");

            Map<String, String> searchRequestParams = new HashMap<>();
            searchRequestParams.put("reportStartDate", startTime);
            searchRequestParams.put("reportEndDate", endTime);
            searchRequestParams.put("eventType", eventType);
            searchRequestParams.put("status", status);
            searchRequestParams.put("departmentId", departmentId);
            searchRequestParams.put("reporter", reporter);
            // Resends the keyword currently typed, so changing the filters also reapplies the text
            // search.
            searchRequestParams.put("keyword", searchEdit.getText().toString());
            searchRequestParams.put("acceptCs", acceptCs);
            searchRequestParams.put("dealCs", dealCs);
            searchRequestParams.put("yjaState", yjaState);
            searchRequestParams.put("yjaTag", yjaTag);
            searchRequestParams.put("passCqState", passCqState);
            searchRequestParams.put("hierarchyState", hierarchyState);
            searchRequestParams.put("isZcl", isZcl);
            searchRequestParams.put("curnode", curnode);
            searchRequestParams.put("dealDeptId", dealDeptId);
            searchRequestParams.put("endStartDate", endStartDate);
            searchRequestParams.put("endEndDate", endEndDate);

            Message message = Message.obtain();
            message.obj = searchRequestParams;
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    /**
     * Builds one styled line with the labels in one colour and each count, padded with spaces, in
     * a second colour. For example, showCounts("12", "5", "6", "1", "0") places " 12 ", " 5 ", " 6
     * ", " 1 " and " 0 " between the labels, in that order.
     */
    public void showCounts(String count1, String count2, String count3, String count4, String count5) {
        SpanUtils spanUtils = new SpanUtils(context);

        spanUtils.append("共").setForegroundColor(0xff333333);
        // Only the total is passed through nullToDefault with "0"; the other four counts are
        // appended as given.
        spanUtils.append(" " + StringUtils.nullToDefault(count1, "0") + " ").setForegroundColor(0xffd5403b);

        spanUtils.append("宗事件，其中在办事件：").setForegroundColor(0xff333333);
        spanUtils.append(" " + count2 + " ").setForegroundColor(0xffd5403b);
        spanUtils.append("宗，办结事件：").setForegroundColor(0xff333333);
        spanUtils.append(" " + count3 + " ").setForegroundColor(0xffd5403b);
        spanUtils.append("宗，挂起事件：").setForegroundColor(0xff333333);
        spanUtils.append(" " + count4 + " ").setForegroundColor(0xffd5403b);
        spanUtils.append("宗，作废事件：").setForegroundColor(0xff333333);
        spanUtils.append(" " + count5 + " ").setForegroundColor(0xffd5403b);
        spanUtils.append("宗").setForegroundColor(0xff333333);

        // create() builds the styled text once every segment has been appended; countHint is set
        // in initView, so this must run after initView.
        countHint.setText(spanUtils.create());
    }

    /**
     * The only assignment of handler in this class; it has to happen before onCreate, because
     * loadSearchParams sends a message from there.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // attachBaseContext runs before onCreate, and this call registers the presenter class
        // named by the string with ActivityLifecycleDispatcher for this activity.
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.EventSearchActivityPresenter");
    }
}
