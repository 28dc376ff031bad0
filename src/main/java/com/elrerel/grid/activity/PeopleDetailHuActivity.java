package com.elrerel.grid.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.PeopleManageList;
import com.elrerel.grid.fragment.PeopleListMemberFragment;
import com.elrerel.grid.util.StringUtils;

/**
 * Household of a person (户籍关系; the person's id in the "id" extra): the household's data on top,
 * which the presenter loads, and its members below.
 */
public class PeopleDetailHuActivity extends BaseActivity {

    private TextView familyView;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.PeopleDetailHuActivityPresenter");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_detail_hu);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("户籍关系");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {
        familyView = (TextView) findViewById(R.id.family_info);
        if (getSupportFragmentManager().findFragmentById(R.id.family_members) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.family_members, new PeopleListMemberFragment())
                    .commit();
        }
    }

    /**
     * One "label value" line per pair of the household row.
     */
    public void showFamily(PeopleManageList.RowsBean family) {
        StringBuilder sb = new StringBuilder();
        if (family.getText() != null) {
            for (PeopleManageList.RowsBean.TextBean text : family.getText()) {
                sb.append(StringUtils.safeText(text.getText())).append(StringUtils.safeText(text.getValue())).append('\n');
            }
        }
        familyView.setText(sb.toString().trim());
    }
}
