package com.elrerel.grid.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.Contact;
import com.elrerel.grid.fragment.ContactChooseFragment;
import com.elrerel.grid.presenter.activity.ContactChooseAppointActivityPresenter;

/**
 * 通讯录: departments and colleagues, opened department by department or found by keyword.
 */
public class ContactChooseAppointActivity extends BaseActivity {
    /**
     * ContactChooseFragment passes these four, in this order, as the presenter's eId,
     * keywordType, deptId and keyword when it loads the next page, so they hold those values:
     * searchKeyword is the department shown and searchScope the typed keyword.
     */
    public String searchType = "";
    public String searchDeptId = "";
    public String searchKeyword = "";
    public String searchScope = "";
    /**
     * Last touch-down and move positions; the fragment loads the next page only after an upward
     * drag.
     */
    public float touchDownY;
    public float touchMoveY;
    private View searchLayout;
    private EditText searchEdit;
    private ContactChooseFragment contactFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_choose);
        initHead();
        initView();
        loadDept("");
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("通讯录");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {
        searchLayout = findViewById(R.id.ll_contact_search);
        searchEdit = (EditText) findViewById(R.id.et_contact_search);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    searchKeyword = "";
                    searchScope = searchEdit.getText().toString().trim();
                    search();
                    return true;
                }
                return false;
            }
        });
        contactFragment = (ContactChooseFragment) getSupportFragmentManager().findFragmentById(R.id.fl_contact_content);
        if (contactFragment == null) {
            contactFragment = new ContactChooseFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_contact_content, contactFragment).commit();
        }
    }

    /**
     * Shows the sub-departments and people of one department; "" is the top level.
     */
    public void loadDept(String deptId) {
        searchKeyword = deptId;
        searchScope = "";
        search();
    }

    private void search() {
        ContactChooseAppointActivityPresenter presenter = ActivityLifecycleDispatcher.findActivityCallback(this);
        presenter.searchContacts(searchType, searchDeptId, searchKeyword, searchScope, false);
    }

    /**
     * The keyword search is offered at the top level only.
     */
    public void showLayout(boolean show) {
        searchLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showContacts(Contact contact) {
        contactFragment.showContact(contact);
    }

    public void appendContacts(Contact contact) {
        contactFragment.updateContact(contact);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            touchMoveY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Inside a department, back returns to the top level first.
     */
    @Override
    public void onBackPressed() {
        if (searchLayout.getVisibility() != View.VISIBLE) {
            showLayout(true);
            loadDept("");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        ActivityLifecycleDispatcher.registerActivityCallback(this, ContactChooseAppointActivityPresenter.class.getName());
    }
}
