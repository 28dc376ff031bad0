package com.elrerel.grid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.EventPeople;
import com.elrerel.grid.fragment.AppointPeopleFragment;
import com.elrerel.grid.presenter.activity.PeopleChooseAppointActivityPresenter;

/**
 * Picks the person a task is assigned to, browsing departments or searching by name, and returns
 * RESULT_OK with the extras pId (user id) and peopleName.
 */
public class PeopleChooseAppointActivity extends BaseActivity {

    public String eventId = "";
    public String deptId = "";
    public String keyword = "";
    public String userType = "";
    /**
     * Where the last touch went down and where it is now; the user list pages on at the end of an
     * upward swipe.
     */
    public float startY;
    public float endY;
    private AppointPeopleFragment peopleFragment;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.PeopleChooseAppointActivityPresenter");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_choose_appoint);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("选择人员");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {
        final EditText keywordInput = (EditText) findViewById(R.id.appoint_keyword);
        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    keyword = keywordInput.getText().toString();
                    queryPeople(false);
                    return true;
                }
                return false;
            }
        });
        peopleFragment = (AppointPeopleFragment) getSupportFragmentManager().findFragmentById(R.id.appoint_content);
        if (peopleFragment == null) {
            peopleFragment = new AppointPeopleFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.appoint_content, peopleFragment)
                    .commit();
        }
        queryPeople(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startY = ev.getY();
        }
        endY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Asks for the departments and first users of deptId matching keyword.
     */
    public void queryPeople(boolean isNum) {
        PeopleChooseAppointActivityPresenter presenter = ActivityLifecycleDispatcher.findActivityCallback(this);
        presenter.queryPeople(eventId, userType, deptId, keyword, isNum);
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setPeople(EventPeople people) {
        peopleFragment.showEventPeople(people);
    }

    public void addPeople(EventPeople people) {
        peopleFragment.updateUsers(people);
    }

    public void chooseUser(String name, String userId) {
        Intent intent = new Intent();
        intent.putExtra("pId", userId);
        intent.putExtra("peopleName", name);
        setResult(RESULT_OK, intent);
        finish();
    }
}
