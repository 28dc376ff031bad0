/*
 * Shows the audit record of a submitted entry. If the intent carries a "bean" record, initView
 * renders it directly; otherwise it asks the presenter registered in attachBaseContext to request
 * the record by the "id" extra. There are two showAuditInfo overloads, one for each record type,
 * and each maps the audit status and the submit and audit details onto the same six views.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.AddedPeople;
import com.elrerel.grid.bean.response.PlaceAddedAudit;
import com.elrerel.grid.presenter.activity.AddedAuditingActivityPresenter;

public class AddedAuditingActivity extends BaseActivity{
    private TextView submitTimeView;
    private TextView submitPeopleView;
    private TextView auditResultView;
    private TextView auditTimeView;
    private  TextView auditPeopleView;
    private TextView auditMsgView;

    @Override
    protected void onCreate( Bundle savedInstanceState){
        super.onCreate( savedInstanceState);
        setContentView(R.layout.activity_added_auditing);
        initHead();
        initView();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.AddedAuditingActivityPresenter");
    }

    @Override
    protected void initHead(){
        getCenterTextView().setText("审核信息");
    }

    @Override
    protected void initView(){
        submitTimeView = findViewById(R.id.tv_submit_time);
        submitPeopleView = findViewById(R.id.tv_submit_people);
        auditResultView = findViewById(R.id.tv_audit_result);
        auditTimeView = findViewById(R.id.tv_audit_time);
        auditPeopleView = findViewById(R.id.tv_audit_people);
        auditMsgView = findViewById(R.id.tv_audit_msg);
        AddedPeople.RowsBean rowsBean = (AddedPeople.RowsBean)
                getIntent().getSerializableExtra("bean");
        if(rowsBean!=null){
            showAuditInfo(rowsBean);
        }else {
            // The presenter is registered in attachBaseContext before onCreate, so it can be found
            // here; the cast assumes the registered class is AddedAuditingActivityPresenter.
            AddedAuditingActivityPresenter presenter = (AddedAuditingActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(this);
            presenter.requestAudit( getIntent().getStringExtra("id"));
        }
    }

    /**
     * Status "0" hides the parent rows of the result, comment, auditor and audit-time views. "1"
     * and "2" set the result text, and any other status leaves the result text as laid out. The
     * remaining views are filled whatever the status.
     */
    public void showAuditInfo(final AddedPeople.RowsBean auditInfo) {
        if (TextUtils.equals(auditInfo.getAddAuditStatus(), "0")){
            ((View) auditResultView.getParent()).setVisibility(View.GONE);
            ((View) auditMsgView.getParent()).setVisibility(View.GONE);
            ((View) auditPeopleView.getParent()).setVisibility(View.GONE);
            ((View) auditTimeView.getParent()).setVisibility(View.GONE);
        } else if (TextUtils.equals(auditInfo.getAddAuditStatus(), "1")){
            auditResultView.setText("审核通过");
        }else if (TextUtils.equals( auditInfo.getAddAuditStatus(),"2")){
            auditResultView.setText("审核不通过");
        }
        submitTimeView.setText(auditInfo.getAddDate());
        submitPeopleView.setText(auditInfo.getCreateUser());
        auditTimeView.setText(auditInfo.getAddAuditDate());
        auditPeopleView.setText(auditInfo.getUpdateUser());
        auditMsgView.setText(auditInfo.getAddAuditComment());
    }

    /**
     * Uses the same status mapping, but this record type supplies the submit time and submitter
     * from its audit-submission fields.
     */
    public void showAuditInfo(PlaceAddedAudit auditInfo) {
        if (TextUtils.equals(auditInfo.getAddAuditStatus(), "0")){
            ((View) auditResultView.getParent()).setVisibility(View.GONE);
            ((View) auditMsgView.getParent()).setVisibility(View.GONE);
            ((View) auditPeopleView.getParent()).setVisibility(View.GONE);
            ((View) auditTimeView.getParent()).setVisibility(View.GONE);
        }else if (TextUtils.equals(auditInfo.getAddAuditStatus(), "1")){
            auditResultView.setText("审核通过");
        }else if (TextUtils.equals( auditInfo.getAddAuditStatus(),"2")){
            auditResultView.setText("审核不通过");
        }
        submitTimeView.setText(auditInfo.getAddAuditSubmitDate());
        submitPeopleView.setText(auditInfo.getAddAuditSubmiter());
        auditTimeView.setText(auditInfo.getAddAuditDate());
        auditPeopleView.setText(auditInfo.getAddAuditor());
        auditMsgView.setText(auditInfo.getAddAuditComment());
    }
}
