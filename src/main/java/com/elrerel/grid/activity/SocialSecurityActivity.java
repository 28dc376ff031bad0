/*
 * Shows a unit's social insurance figures as twenty fixed label/value rows. onCreate inflates the
 * layout, and initView calls findViews, which looks up the twenty value views and the twenty label
 * views and sets every caption. bindSecurity and bindSocialInfo copy twenty fields, in the same
 * order, from a socialSecurity or a SocialInfo object into the value views. Both bind methods read
 * the view fields, so findViews must run first or they dereference null fields; neither is called
 * inside this class. A presenter is attached by class name in attachBaseContext.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.SocialInfo;
import com.elrerel.grid.bean.response.socialSecurity;
import com.elrerel.grid.util.StringUtils;

public class SocialSecurityActivity  extends BaseActivity{
    /**
     * Value views are named after their layout ids, not their content; they are filled in the
     * order matching captions label1 to label20, so codeView pairs with label1 and
     * businessStatusView with label20.
     */
    private TextView codeView;
    private TextView nameView;
    private TextView typeView;
    private TextView locationView;
    private TextView numView;
    private TextView peopleView;
    private TextView representativeView;
    private TextView reNumView;
    private TextView idView;
    private TextView judgeView;
    private TextView focusView;
    private TextView safeTypeView;
    private TextView checkInView;
    private TextView statusView;
    private TextView rangeView;
    private TextView startTimeView;
    private TextView checkTimeView;
    private TextView businessStartTimeView;
    private TextView businessEndTimeView;
    private TextView businessStatusView;
    /**
     * Caption views text1 to text20, whose texts are all set once in findViews and never changed.
     */
    private TextView label1;
    private TextView label2;
    private TextView label3;
    private TextView label4;
    private TextView label5;
    private TextView label6;
    private TextView label7;
    private TextView label8;
    private TextView label9;
    private TextView label10;
    private TextView label11;
    private TextView label12;
    private TextView label13;
    private TextView label14;
    private TextView label15;
    private TextView label16;
    private TextView label17;
    private TextView label18;
    private TextView label19;
    private TextView label20;
    /**
     * Looked up only in bindSecurity, so it stays null until a socialSecurity record is bound.
     */
    private LinearLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before initView, since findViews looks up every view by id
        // in it.
        setContentView(R.layout.activity_social);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("社保信息");
        getCenterTextView().setTextColor(0xFFFFFFFF);
    }

    @Override
    protected void initView() {
        // All lookups and captions live in findViews, which must run before either bind method.
        findViews();
    }

    public void findViews() {
        codeView = (TextView) findViewById(R.id.code);
        nameView = (TextView) findViewById(R.id.name);
        typeView = (TextView) findViewById(R.id.type);
        locationView = (TextView) findViewById(R.id.location);
        numView = (TextView) findViewById(R.id.num);
        peopleView = (TextView) findViewById(R.id.people);
        representativeView = (TextView) findViewById(R.id.representative);
        reNumView = (TextView) findViewById(R.id.re_num);
        idView = (TextView) findViewById(R.id.id);
        judgeView = (TextView) findViewById(R.id.judge);
        focusView = (TextView) findViewById(R.id.focus);
        safeTypeView = (TextView) findViewById(R.id.safe_type);
        checkInView = (TextView) findViewById(R.id.check_in);
        statusView = (TextView) findViewById(R.id.status);
        rangeView = (TextView) findViewById(R.id.range);
        startTimeView = (TextView) findViewById(R.id.start_time);
        checkTimeView = (TextView) findViewById(R.id.check_time);
        businessStartTimeView = (TextView) findViewById(R.id.business_start_time);
        businessEndTimeView = (TextView) findViewById(R.id.business_end_time);
        businessStatusView = (TextView) findViewById(R.id.business_status);

        label1 = (TextView) findViewById(R.id.text1);
        label2 = (TextView) findViewById(R.id.text2);
        label3 = (TextView) findViewById(R.id.text3);
        label4 = (TextView) findViewById(R.id.text4);
        label5 = (TextView) findViewById(R.id.text5);
        label6 = (TextView) findViewById(R.id.text6);
        label7 = (TextView) findViewById(R.id.text7);
        label8 = (TextView) findViewById(R.id.text8);
        label9 = (TextView) findViewById(R.id.text9);
        label10 = (TextView) findViewById(R.id.text10);
        label11 = (TextView) findViewById(R.id.text11);
        label12 = (TextView) findViewById(R.id.text12);
        label13 = (TextView) findViewById(R.id.text13);
        label14 = (TextView) findViewById(R.id.text14);
        label15 = (TextView) findViewById(R.id.text15);
        label16 = (TextView) findViewById(R.id.text16);
        label17 = (TextView) findViewById(R.id.text17);
        label18 = (TextView) findViewById(R.id.text18);
        label19 = (TextView) findViewById(R.id.text19);
        label20 = (TextView) findViewById(R.id.text20);
        // Captions fall into four groups of five: the five insurance types, then the unit's
        // contribution base for each, then the amount actually paid this period, then the
        // cumulative amount in arrears.
        label1.setText("城镇职工基本养老保险");
        label2.setText("职工基本医疗保险");
        label3.setText("生育保险");
        label4.setText("失业保险");
        label5.setText("工伤保险");
        label6.setText("单位参加城镇职工基本养老保险缴费基数");
        label7.setText("单位参加失业保险缴费基数");
        label8.setText("单位参加职工基本医疗保险缴费基数");
        label9.setText("单位参加工伤保险缴费基数");
        label10.setText("单位参加生育保险缴费基数");
        label11.setText("参加城镇职工基本养老保险实际缴费金额");
        label12.setText("参加失业保险本期实际缴费金额");
        label13.setText("参加职工基本医疗保险本期实际缴费金额");
        label14.setText("参加工伤保险本期实际缴费金额");
        label15.setText("参加生育保险本期实际缴费金额");
        label16.setText("单位参加城镇职工基本养老保险累计欠缴金额");
        label17.setText("单位参加失业保险累计欠缴金额");
        label18.setText("单位参加职工基本医疗保险累计欠缴金额");
        label19.setText("单位参加工伤保险累计欠缴金额");
        label20.setText("单位参加生育保险累计欠缴金额");
    }

    public void bindSecurity(socialSecurity security) {
        // Binding a socialSecurity record hides the block with id linear; bindSocialInfo leaves
        // that block as it is.
        contentLayout = (LinearLayout) findViewById(R.id.linear);
        contentLayout.setVisibility(View.GONE);
        codeView.setText(security.getCzzgjbylbxrs());
        // Each getter feeds the next value view in caption order; changing the order here moves
        // values under different captions.
        nameView.setText(StringUtils.toDisplayText(security.getZgjbylbxrs()));
        typeView.setText(StringUtils.toDisplayText(security.getShybxrs()));
        locationView.setText(StringUtils.toDisplayText(security.getSybxrs()));
        numView.setText(StringUtils.toDisplayText(security.getGsbxrs()));
        peopleView.setText(StringUtils.toDisplayText(security.getDwCzzgjbylbxjfjs()));
        representativeView.setText(StringUtils.toDisplayText(security.getDwSybxjfjs()));
        reNumView.setText(StringUtils.toDisplayText(security.getDwZgjbylbxjfjs()));
        idView.setText(StringUtils.toDisplayText(security.getDwGsbxjfjs()));
        judgeView.setText(StringUtils.toDisplayText(security.getDwShybxjfjs()));
        focusView.setText(StringUtils.toDisplayText(security.getCzzgjbylbxsjje()));
        safeTypeView.setText(StringUtils.toDisplayText(security.getSybxbjsjje()));
        checkInView.setText(StringUtils.toDisplayText(security.getZgjbylbxbqsjje()));
        statusView.setText(StringUtils.toDisplayText(security.getGsbxbqsjje()));
        rangeView.setText(StringUtils.toDisplayText(security.getShybxbqsjje()));
        startTimeView.setText(StringUtils.toDisplayText(security.getDwCzzgjbylbxqjje()));
        checkTimeView.setText(StringUtils.toDisplayText(security.getDwSybxljqjje()));
        businessStartTimeView.setText(StringUtils.toDisplayText(security.getDwZgjbylbxljqjje()));
        businessEndTimeView.setText(StringUtils.toDisplayText(security.getDwGsbxljqjje()));
        businessStatusView.setText(StringUtils.toDisplayText(security.getDwShybxljqjje()));
    }

    public void bindSocialInfo(SocialInfo socialInfo) {
        // Keeps the exact field order of bindSecurity, so both sources fill the same rows; a new
        // row must be added to both methods at the same position.
        codeView.setText(socialInfo.getCzzgjbylbxrs());
        nameView.setText(StringUtils.toDisplayText(socialInfo.getZgjbylbxrs()));
        typeView.setText(StringUtils.toDisplayText(socialInfo.getShybxrs()));
        locationView.setText(StringUtils.toDisplayText(socialInfo.getSybxrs()));
        numView.setText(StringUtils.toDisplayText(socialInfo.getGsbxrs()));
        peopleView.setText(StringUtils.toDisplayText(socialInfo.getDwCzzgjbylbxjfjs()));
        representativeView.setText(StringUtils.toDisplayText(socialInfo.getDwSybxjfjs()));
        reNumView.setText(StringUtils.toDisplayText(socialInfo.getDwZgjbylbxjfjs()));
        idView.setText(StringUtils.toDisplayText(socialInfo.getDwGsbxjfjs()));
        judgeView.setText(StringUtils.toDisplayText(socialInfo.getDwShybxjfjs()));
        focusView.setText(StringUtils.toDisplayText(socialInfo.getCzzgjbylbxsjje()));
        safeTypeView.setText(StringUtils.toDisplayText(socialInfo.getSybxbjsjje()));
        checkInView.setText(StringUtils.toDisplayText(socialInfo.getZgjbylbxbqsjje()));
        statusView.setText(StringUtils.toDisplayText(socialInfo.getGsbxbqsjje()));
        rangeView.setText(StringUtils.toDisplayText(socialInfo.getShybxbqsjje()));
        startTimeView.setText(StringUtils.toDisplayText(socialInfo.getDwCzzgjbylbxqjje()));
        checkTimeView.setText(StringUtils.toDisplayText(socialInfo.getDwSybxljqjje()));
        businessStartTimeView.setText(StringUtils.toDisplayText(socialInfo.getDwZgjbylbxljqjje()));
        businessEndTimeView.setText(StringUtils.toDisplayText(socialInfo.getDwGsbxljqjje()));
        businessStatusView.setText(StringUtils.toDisplayText(socialInfo.getDwShybxljqjje()));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Runs before onCreate, so the presenter named by this class string is registered before
        // the layout exists.
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.SocialSecurityActivityPresenter");
    }
}
