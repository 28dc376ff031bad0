/*
 * Hosts the work log list fragment, found by the tag "workLogListFragment", and adds a write
 * button, a keyword search box and a statistics entry. When the write screen returns RESULT_OK,
 * the list refreshes. Submitting a search passes the keyword to the fragment, and clearing the box
 * passes the empty keyword back. Whether the statistics entry is shown depends on the cached
 * user's action codes.
 */
package com.elrerel.grid.activity;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.UserInfo;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.fragment.WorkLogListFragment;
import com.elrerel.grid.util.ToastUtil2;

import java.util.List;

public class WorkLogActivity extends BaseActivity {
    private Button writeLogButton;
    private EditText searchEdit;
    /**
     * Fetched again by tag before each use rather than kept from creation.
     */
    private WorkLogListFragment logListFragment;//工作日志

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_log_list);
        initHead();
        initView();

    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("工作日志");
        getCenterTextView().setTextColor(Color.WHITE);
        writeLogButton = getRightButton1();
        // The width is switched to wrap content so the text label fits the header button.
        writeLogButton.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        writeLogButton.setText("写日志");
        writeLogButton.setTextColor(Color.WHITE);
        writeLogButton.setBackgroundColor(Color.TRANSPARENT);
        writeLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, WriteWorkLogActivity.class);
                // onActivityResult matches request code 2000 to refresh the list.
                startActivityForResult(i, 2000);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful write refreshes the list; a cancelled write leaves it as it is.
        if (requestCode == 2000 && resultCode == RESULT_OK) {
            Fragment frameFragmentGird = getSupportFragmentManager().findFragmentByTag("workLogListFragment");
            ((WorkLogListFragment) frameFragmentGird).onRefreshStart();
        }
    }

    @Override
    protected void initView() {
        UserInfo info = UserCache.getCurrentUser();
        // With no cached user the permission check is skipped and the statistics entry keeps its
        // layout visibility.
        if (info != null){
            List<String> tCode = info.getActionCodes();
            boolean b = false;
            // Either action code grants access; a null code list counts as no access and hides the
            // entry.
            if (tCode != null && (tCode.contains("wgyhdrz")||tCode.contains("viewwgyhdrz"))) {
                b = true;
            }
            if(b) {
                findViewById(R.id.tv_statistics).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(WorkLogActivity.this, WorkStatisticsActivity.class));
                    }
                });
            }else {
                findViewById(R.id.tv_statistics).setVisibility(View.GONE);
            }
        }

        // This listener is attached in every case, so a user without access differs only in the
        // entry being hidden, and with no cached user the entry stays visible and opens the
        // statistics screen.
        findViewById(R.id.tv_statistics).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WorkLogActivity.this, WorkStatisticsActivity.class));
            }
        });
        searchEdit = (EditText) findViewById(R.id.et_search);

        // The keyboard's action key is labelled for search and reported as IME_ACTION_SEND, which
        // the editor listener checks.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
        searchEdit.setImeActionLabel("搜索", EditorInfo.IME_ACTION_SEND);
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        searchEdit.setSingleLine(true);

        searchEdit.setMaxLines(5);
        searchEdit.setHorizontallyScrolling(false);


        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the send or done action, or a physical Enter key on ACTION_DOWN;
                // returning false for anything else lets default handling continue.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    // An empty query shows a prompt and is consumed without touching the list.
                    if (searchEdit.getText().toString().isEmpty()) {
                        ToastUtil2.showToast(context, "请输入关键字");
                        return true;
                    }
                    logListFragment = (WorkLogListFragment) getSupportFragmentManager().findFragmentByTag("workLogListFragment");
                    // The fragment receives the keyword and runs the search itself.
                    logListFragment.setKeyword(searchEdit.getText()
                            .toString());
                    return true;
                }

                return false;
            }
        });


        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box resets the list by passing an empty keyword, since the editor
                // listener rejects an empty search.
                if (s.toString().isEmpty()) {
                    logListFragment = (WorkLogListFragment) getSupportFragmentManager().findFragmentByTag("workLogListFragment");
                    logListFragment.setKeyword(searchEdit.getText().toString());
                }
            }
        });

    }
}
