/*
 * Lists check records with keyword search and a filter screen, and hands the querying to the
 * TaskFragment registered under the tag taskFragment. Submitting a keyword, tapping the task
 * number button, and clearing the field each pass the field text to that fragment through
 * setKeyword. The filter button opens TaskChooseActivity with request 33, and the level, typeId,
 * start, end and dep extras it returns go to the fragment's setFilter. showSearchCount shows a
 * result-count line, which is hidden again when the field is emptied.
 */
package com.elrerel.grid.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.fragment.TaskFragment;
import com.elrerel.grid.util.ClearEditText;
import com.elrerel.grid.util.ToastUtil2;

/**
 * 检查记录
 *
 */
public class TaskSearchActivity extends BaseActivity{

    private ClearEditText searchEdit;
    private Button taskNoButton;
    private TextView searchCountText;
    private Button filterButton;
    private TaskFragment taskFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_search);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("检查记录");
        getCenterTextView().setTextColor(Color.WHITE);

        filterButton = getRightButton1();
        filterButton.setText("筛选");
        filterButton.setTextColor(Color.WHITE);
        filterButton.setBackgroundColor(Color.TRANSPARENT);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TaskChooseActivity.class);
                // No flag extra is added, so TaskChooseActivity offers every level and answers
                // through its null-flag branch.
                startActivityForResult(intent, 33);
            }
        });
    }

    @Override
    protected void initView() {

        searchEdit = (ClearEditText) findViewById(R.id.mClearEditText);
        taskNoButton = (Button) findViewById(R.id.ad_search);
        taskNoButton.setText("任务编号");
        taskNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is looked up by tag each time. This button passes the text even
                // when it is empty, unlike the keyboard action.
                taskFragment = (TaskFragment) getSupportFragmentManager().findFragmentByTag("taskFragment");
                taskFragment.setKeyword(searchEdit.getText().toString());
            }
        });

        searchCountText = (TextView) findViewById(R.id.search_count);

        searchEdit.setHint("请输入关键词搜索");
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
        searchEdit.setImeActionLabel("请输入关键词搜索",EditorInfo.IME_ACTION_SEND);
        // setRawInputType after the multi-line setup makes the keyboard see a plain text type, so
        // it shows the send action instead of a newline key. The view itself still wraps up to
        // five lines.
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        searchEdit.setSingleLine(false);
        searchEdit.setMaxLines(5);
        searchEdit.setHorizontallyScrolling(false);
        searchEdit.setRawInputType(InputType.TYPE_CLASS_TEXT);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Handles the send and done actions and a hardware Enter key-down. Returning true
                // consumes the event; other actions return false and fall through to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {

                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

                    // An empty keyword only raises a toast and does not touch the fragment.
                    if (searchEdit.getText().toString().isEmpty()) {
                        ToastUtil2.showToast(context, "请输入关键词搜索");
                    }else {
                        taskFragment = (TaskFragment) getSupportFragmentManager().findFragmentByTag("taskFragment");
                        taskFragment.setKeyword(searchEdit.getText().toString());
                    }

                    return true;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field hides the count line and passes an empty keyword to the
                // fragment.
                if (s.toString().isEmpty()){
                    searchCountText.setVisibility(View.GONE);
                    taskFragment = (TaskFragment) getSupportFragmentManager().findFragmentByTag("taskFragment");
                    taskFragment.setKeyword(searchEdit.getText().toString());

                }
            }
        });

    }

    public void showSearchCount(int count){

        // Puts the count in a span with color #af3428. For example, a count of 12 shows the prefix
        // text followed by 12条 in that color.
        String countString = "共搜索数据<font color=#af3428>" + count + "条</font>";
        searchCountText.setVisibility(View.VISIBLE);
        searchCountText.setText(Html.fromHtml(countString));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 33 && resultCode == Activity.RESULT_OK) {

            String level = data.getStringExtra("level");
            String typeId = data.getStringExtra("typeId");
            String start = data.getStringExtra("start");
            String end = data.getStringExtra("end");
            String dep = data.getStringExtra("dep");
            // The fragment lookup may return null, so the filter is applied only when the fragment
            // is found.
            taskFragment = (TaskFragment) getSupportFragmentManager().findFragmentByTag("taskFragment");
            if(taskFragment != null)
                taskFragment.setFilter(level, typeId, start, end, dep);
        }
    }
}
