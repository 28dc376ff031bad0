/*
 * Shows a detail page for either an enterprise or a social organization, chosen by the "flag"
 * intent extra: "NoPublic" selects the enterprise title and add-check payload, and any other value
 * selects the social organization ones. onCreate reads the flag and the record id. initHead then
 * builds a transparent toolbar that fades in as the page scrolls, and initView binds the views and
 * applies the JD-user hiding. The record arrives later through the public showFirmInfo or
 * showSocialOrgInfo. These fill the header, store the record and set the hideBranch and
 * isFoundation switches, then build the icon grids with loadGridMenus or loadSocialOrgMenus.
 * Clicks on the grids are routed by position, so each item list and its click switch must stay in
 * the same order, and each launched screen gets the stored orgId or uscc as an extra.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.FirmBaseInfo;
import com.elrerel.grid.bean.response.SocialOrganization;
import com.elrerel.grid.bean.response.UserInfo;
import com.elrerel.grid.config.SharedState;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ObservableScrollView;
import com.elrerel.grid.view.PageListener;
import com.elrerel.grid.view.ScrollState;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：企业详情/社会组织详情
 */

public class OrganizationNoPublicDetailActivity extends BaseActivity {

    /**
     * Header text views shared by both page kinds, so their meaning depends on which show method
     * filled them: tvLegalName holds the legal person for an enterprise but the unified credit
     * code for a social organization, and tvRegCapital holds the capital or the organization type.
     */
    private TextView tvFirmName, tvLegalName, tvPhone, tvRegDate, tvRegCapital;
    /**
     * One icon grid per section, each given an adapter and a click listener by loadGridMenus or
     * loadSocialOrgMenus; gvMonitorInfo is filled only by loadSocialOrgMenus, and
     * gvOperationSituation only when the user is not a JD user.
     */
    private GridView gvBaseInfo, gvOperationSituation, gvRiskInfo, gvMonitorInfo, gvKnowledgeProperty, gvHonorInfo, gvPolicySupport;

    /**
     * Page kind taken from the "flag" extra in onCreate: "NoPublic" means enterprise, any other
     * value means social organization. initHead reads it for the toolbar title, and each add-check
     * click reads it again to choose the payload.
     */
    private String flag = "";

    /**
     * Scroll container whose callbacks drive the toolbar fade set up in initHead.
     */
    private ObservableScrollView scrollView;
    private Toolbar toolbar;

    private ImageView ivCompanyIcon;
    /**
     * Toolbar action that opens ScreenAddActivity; it is made visible only for users holding the
     * patrol_investigation action code.
     */
    private Button addCheckButton;

    /**
     * Taken from the "id" extra in onCreate and read at click time by most grid entries, which
     * forward it as their own "id" extra.
     */
    private String orgId;//企业或社会组织id
    /**
     * Unified credit code copied from the delivered record; only the staff and personnel entries
     * use it, so those entries depend on a show method having run first.
     */
    private String uscc;
    /**
     * Labels for the header rows; loadSocialOrgMenus relabels all four to match the social
     * organization values placed in the shared text views.
     */
    private TextView tvText1, tvText2, tvText3, tvText4;
    /**
     * llLinear, linView, llInspection and lin2View are only switched to gone: the first two for JD
     * users in initView, the last two for enterprises in showFirmInfo.
     */
    private LinearLayout llLinear;
    private View linView;
    private LinearLayout llInspection;
    private View lin2View;
    /**
     * Section titles that the show methods retitle for their page kind: tvTitle3 and tvTitle5 for
     * enterprises, tvTitle2 for social organizations.
     */
    private TextView tvTitle2, tvTitle3, tvTitle5;

    //是否不显示分支机构/实体备案表
    private boolean hideBranch = false;
    //是否基金会，基金会不显示资产类运营状况
    private boolean isFoundation = false;
    //是否JD用户，JD用户不显示运营状况和员工信息
    private boolean isJdUser = false;
    /**
     * Stored by showFirmInfo; while it is still null in enterprise mode, the add-check click
     * returns without launching anything.
     */
    private FirmBaseInfo firmInfo;//企业
    /**
     * Stored by showSocialOrgInfo; while it is still null in social organization mode, the
     * add-check click does nothing.
     */
    private SocialOrganization socialOrg;//社会组织

    /**
     * Builds the custom toolbar: status-bar padding, a centered title, the permission-gated
     * add-check button, back navigation, and a background whose alpha follows the scroll offset.
     * It reads flag, so onCreate must set flag before calling it.
     */
    @Override
    protected void initHead() {

        scrollView = (ObservableScrollView) findViewById(R.id.sv);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        //动态的设置当前的paddingTop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // onCreate sets FLAG_TRANSLUCENT_STATUS under the same version check, so content is
            // drawn beneath the status bar. Padding the toolbar top by the status bar height keeps
            // its contents below the bar. If the dimension is not found, getDimenByName returns 0
            // and no padding is added.
            toolbar.setPadding(0, getDimenByName(getResources(), "status_bar_height"), 0, 0);
        }
        // The title is a plain TextView added as a toolbar child instead of the toolbar's own
        // title, so its layout params can center it with Gravity.CENTER across the whole bar.
        TextView tv1 = new TextView(this);
        tv1.setTag("toolBarTv1");
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(
                Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        tv1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        tv1.setTextColor(Color.WHITE);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Title follows flag: exactly "NoPublic" gives the enterprise title, and every other value
        // gives the social organization title.
        if (flag.equals("NoPublic")){
            tv1.setText("企业详情");
        }else {
            tv1.setText("社会组织详情");
        }
        toolbar.addView(tv1, params);

        LayoutInflater mInflater = LayoutInflater.from(this);
        // The z_butt layout is inflated without a parent and attached at the right end of the
        // toolbar; its button becomes addCheckButton.
        View relativeLayout = mInflater.inflate(R.layout.z_butt, null);
        Toolbar.LayoutParams params3 = new Toolbar.LayoutParams(
                Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.MATCH_PARENT);
        params3.gravity = Gravity.RIGHT;
        toolbar.addView(relativeLayout, params3);

        addCheckButton = (Button) relativeLayout.findViewById(R.id.button);
        addCheckButton.setText("新增检查");
        addCheckButton.setTextColor(Color.WHITE);
        addCheckButton.setBackgroundColor(0);
        // Hidden first, so it stays gone when there is no current user or the user has no action
        // code list.
        addCheckButton.setVisibility(View.GONE);
        UserInfo info = UserCache.getCurrentUser();
        if (info != null) {
            List<String> actionCodes = info.getActionCodes();
            if (actionCodes != null) {
                // Shown only when the user's action codes contain "patrol_investigation"; indexOf
                // returns -1 when that code is absent.
                if (actionCodes.indexOf("patrol_investigation") == -1) {
                    addCheckButton.setVisibility(View.GONE);
                } else {
                    addCheckButton.setVisibility(View.VISIBLE);
                }
            }
        }
        toolbar.setNavigationIcon(R.mipmap.back);
        //去除两边的空隙
        toolbar.setContentInsetStartWithNavigation(0);


        // The back arrow only finishes this activity and sends nothing back to the caller.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //设置整体的透明度
        toolbar.setBackground(getResources().getDrawable(R.color.btn_blue_hover));
        // The background starts fully transparent. mutate() gives this toolbar its own drawable
        // state, so changing its alpha does not alter other drawables loaded from the same color
        // resource.
        toolbar.getBackground().mutate().setAlpha(0);

        addCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the add-check intent from the loaded record. setFlags replaces any flags
                // already on the intent with FLAG_ACTIVITY_CLEAR_TASK, and "from" is always "org"
                // for this screen.
                Intent it = new Intent(context, ScreenAddActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                it.putExtra("from", "org");
                // Enterprise mode sends the formatted firm name, the firm id and type "1". Social
                // organization mode sends the org name, org id and type "2". If the matching
                // record has not been delivered yet, the click returns before startActivity.
                if (flag.equals("NoPublic")) {
                    if (firmInfo == null) {
                        return;
                    }
                    it.putExtra("name", StringUtils.formatName(firmInfo.getFirmName()));
                    it.putExtra("id", firmInfo.getId());
                    it.putExtra("type", "1");
                } else {
                    if (socialOrg == null) {
                        return;
                    }
                    it.putExtra("name", socialOrg.getOrgName());
                    it.putExtra("id", socialOrg.getId());
                    it.putExtra("type", "2");
                }
                // Stype is always sent as an empty string from this screen.
                it.putExtra("Stype", "");
                startActivity(it);
            }
        });


        //重新定义Scroll的监听
        scrollView.setScrollViewCallbacks(new PageListener() {
            @Override
            public void onDataLoaded(ScrollState resultCode) {

            }

            @Override
            public void onRetry() {

            }

            @Override
            public void onPageLoaded(int scrollY, boolean firstScroll, boolean dragging) {
                // Maps the scroll offset directly to alpha, clamped to 0..255. For example,
                // scrollY -10 gives 0, 100 gives 100 (about 39% opaque) and 400 gives 255, so the
                // toolbar is fully opaque after 255 pixels of scrolling and clear again at the
                // top.
                if (scrollY <= 0) {
                    toolbar.getBackground().mutate().setAlpha(0);
                } else if (scrollY > 0 && scrollY <= 255) {
                    toolbar.getBackground().mutate().setAlpha(scrollY);
                } else {
                    toolbar.getBackground().mutate().setAlpha(255);
                }
            }
        });
    }

    /**
     * Looks up a dimension from the system "android" package by name and returns it in pixels.
     * getIdentifier returns 0 for an unknown name, and this method then returns 0 instead of
     * calling getDimensionPixelSize.
     */
    private int getDimenByName(Resources r, String name) {
        int id = r.getIdentifier(name, "dimen", "android");
        return id > 0 ? r.getDimensionPixelSize(id) : 0;
    }

    /**
     * Overrides the base-class hook with false; this activity uses the toolbar from its own
     * layout, set up in initHead.
     */
    @Override
    public boolean isLoadToolBar() {
        return false;
    }

    /**
     * Binds every view by id and applies the JD-user rule. isJdUser is set here and read by both
     * menu builders, so initView must run before showFirmInfo or showSocialOrgInfo builds any
     * grid.
     */
    @Override
    protected void initView() {
        tvFirmName = (TextView) findViewById(R.id.tv_firmName);
        tvLegalName = (TextView) findViewById(R.id.tv_legalName);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvRegDate = (TextView) findViewById(R.id.tv_regDate);
        tvRegCapital = (TextView) findViewById(R.id.tv_regCapital);

        tvText1 = (TextView) findViewById(R.id.text1);
        tvText2 = (TextView) findViewById(R.id.text2);
        tvText3 = (TextView) findViewById(R.id.text3);
        tvText4 = (TextView) findViewById(R.id.text4);

        tvTitle2 = (TextView) findViewById(R.id.tv2);
        tvTitle3 = (TextView) findViewById(R.id.tv3);
        tvTitle5 = (TextView) findViewById(R.id.tv5);

        llLinear = (LinearLayout) findViewById(R.id.linear);
        linView = findViewById(R.id.lin);
        llInspection = (LinearLayout) findViewById(R.id.jiancha);
        lin2View = findViewById(R.id.lin2);

        ivCompanyIcon = (ImageView) findViewById(R.id.iv_company_icon);
        gvBaseInfo = (GridView) findViewById(R.id.gv_baseInfo);
        gvOperationSituation = (GridView) findViewById(R.id.gv_operationSituation);
        gvRiskInfo = (GridView) findViewById(R.id.gv_riskInfo);
        gvMonitorInfo = (GridView) findViewById(R.id.gv_monitorInfo);
        gvKnowledgeProperty = (GridView) findViewById(R.id.gv_knowledgeProperty);
        gvHonorInfo = (GridView) findViewById(R.id.gv_honorInfo);
        gvPolicySupport = (GridView) findViewById(R.id.gv_policySupport);

        // The current user is fetched twice, and the null check guards the second call. A JD user
        // loses the operation section: the grid, llLinear and linView are hidden here, and the
        // menu builders later skip the staff entry and the operation grid adapter.
        if (UserCache.getCurrentUser() != null && UserCache.getCurrentUser().getIsJdUser()) {
            isJdUser = true;
            llLinear.setVisibility(View.GONE);
            gvOperationSituation.setVisibility(View.GONE);
            linView.setVisibility(View.GONE);
        }
    }

    /**
     * Plain holder pairing a drawable resource id with a label; each grid adapter binds label to
     * R.id.tv and iconRes to R.id.iv in item_image_text.
     */
    public class IconTextItem {
        public int iconRes;
        public String label;

        public IconTextItem(int iconRes, String label) {
            this.iconRes = iconRes;
            this.label = label;
        }
    }

    /**
     * Enterprise entry point, with no caller in this class. It stores info, fills the header,
     * hides the monitoring and inspection parts, sets hideBranch from the firm type and then
     * builds the enterprise grids. info is dereferenced at once, so it must be non-null, and
     * initView must already have bound the views.
     */
    public void showFirmInfo(FirmBaseInfo info) {
        firmInfo = info;
        tvFirmName.setText(StringUtils.formatName(info.getFirmName()));
        tvLegalName.setText(info.getLegalName());
        tvPhone.setText(info.getPhone());
        tvRegDate.setText(info.getRegDate());
        // The capital is shown with the 万元 unit appended to whatever getRegCapital returns.
        tvRegCapital.setText(info.getRegCapital() + "万元");

        // Both pages share one layout, so these section titles are set here for the enterprise
        // page.
        tvTitle3.setText("风险情况");
        tvTitle5.setText("专利信息");

        // Enterprises have no monitoring or inspection section. loadGridMenus never sets an
        // adapter on gvMonitorInfo, so it is simply hidden.
        lin2View.setVisibility(View.GONE);
        llInspection.setVisibility(View.GONE);
        gvMonitorInfo.setVisibility(View.GONE);
        // hideBranch must be set before loadGridMenus, which leaves out 分支机构 when it is true. For
        // example, a firm type containing "个体" or "农村" drops that entry and leaves 7 entries for a
        // non-JD user, or 6 for a JD user.
        if (!TextUtils.isEmpty(info.getFirmType())) {
            if (info.getFirmType().contains("个体") || info.getFirmType().contains("农村")) {
                //个体、农村
                hideBranch = true;
            }
        }
        // Saved for the staff entry, which opens nothing while uscc is null or empty.
        uscc = info.getUscc();

        // The logo URL is SharedState.text followed by the record's logo path, and the firm_logo
        // placeholder shows until it loads. The isFinishing check skips the Glide load when the
        // activity is already closing.
        if (!isFinishing()) {
            Glide.with(OrganizationNoPublicDetailActivity.this).load(SharedState.text + info.getLogo()).placeholder(R.mipmap.firm_logo).into(ivCompanyIcon);
        }

        loadGridMenus();
    }

    /**
     * Social organization entry point, with no caller in this class. It reuses the enterprise
     * header views for the credit code, principal phone, grid and organization type, sets
     * hideBranch and isFoundation from the type, and builds the social organization grids.
     * getOrgType() is dereferenced, so the record must carry a type.
     */
    public void showSocialOrgInfo(SocialOrganization org) {
        socialOrg = org;
        //组织名称
        tvFirmName.setText(org.getOrgName());
        //统一社会信用代码
        tvLegalName.setText(org.getUscc());
        //联系电话
        tvPhone.setText(org.getPrincipalPhone());
        //网格
        tvRegDate.setText(org.getGridding());

        //组织类型
        tvRegCapital.setText(org.getOrgType());

        // On this page the second section title becomes the asset section title.
        tvTitle2.setText("资产信息");
        // Only exact matches count. "民办非企业单位" hides the 实体备案表 entry. "基金会" hides it and also sets
        // isFoundation, which removes the eight asset and liability entries from the operation
        // grid. Both flags must be set before loadSocialOrgMenus runs.
        if (org.getOrgType().equals("民办非企业单位")) {
            hideBranch = true;
        } else if (org.getOrgType().equals("基金会")) {
            hideBranch = true;
            isFoundation = true;
        }
        loadSocialOrgMenus();
        // uscc is assigned after the menus are built. That is enough, because it is read only when
        // the personnel entry is clicked, and no click can arrive while this method is still
        // running.
        uscc = org.getUscc();
        Glide.with(OrganizationNoPublicDetailActivity.this).load(SharedState.text + org.getLogo()).placeholder(R.mipmap.firm_logo).into(ivCompanyIcon);
    }

    ////////////////////////////////////////企业/////////////////////////////////////////////////
    private void loadGridMenus(){
        //信息查询
        List<IconTextItem> arrayList = new ArrayList<>();
        // The enterprise info grid has six fixed entries, then 员工信息 unless the user is a JD user,
        // then 分支机构 unless hideBranch is set. It therefore holds 6 to 8 entries, and the click
        // switch below depends on that exact order.
        arrayList.add(new IconTextItem(R.mipmap.icon_gxxx, "工商信息"));
        arrayList.add(new IconTextItem(R.mipmap.icon_gdxx, "股东信息"));
        arrayList.add(new IconTextItem(R.mipmap.icon_zyry, "主要人员"));
        arrayList.add(new IconTextItem(R.mipmap.icon_bgxx, "变更信息"));
        arrayList.add(new IconTextItem(R.mipmap.icon_xzxk_after, "行政许可"));
        arrayList.add(new IconTextItem(R.mipmap.icon_zzdj_after, "资质等级"));
        if (!isJdUser) {
            arrayList.add(new IconTextItem(R.mipmap.icon_ygxx, "员工信息"));
        }
        if (!hideBranch) {
            arrayList.add(new IconTextItem(R.mipmap.icon_fzjg, "分支机构"));
        }
        // Each adapter binds the label to R.id.tv and the icon resource to R.id.iv of
        // item_image_text; the same convert body is repeated for every grid in both builders.
        gvBaseInfo.setAdapter(new CommonAdapter<IconTextItem>(this, arrayList, R.layout.item_image_text) {
            @Override
            public void convert(ViewHolder viewHolder, IconTextItem item, int position) {
                TextView tv = (TextView) viewHolder.findView(R.id.tv);
                tv.setText(item.label);
                ImageView iv = (ImageView) viewHolder.findView(R.id.iv);
                iv.setImageDrawable(getResources().getDrawable(item.iconRes));
            }
        });

        // Clicks are dispatched by position, so two switches are needed. For a non-JD user, 员工信息
        // sits at 6 and 分支机构 at 7. For a JD user, 员工信息 is absent and 分支机构 moves up to 6.
        gvBaseInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isJdUser) {
                    switch (position) {
                        case 0:
                            Intent businessIntent = new Intent(OrganizationNoPublicDetailActivity.this, BusinessInfoActivity.class);
                            // The business screen gets the enterprise id plus flag "no"; the
                            // social organization grid opens the same class with flag "social".
                            businessIntent.putExtra("id", orgId);
                            businessIntent.putExtra("flag", "no");
                            startActivity(businessIntent);
                            break;
                        case 1:
                            Intent ShareholderInfoIntent = new Intent(OrganizationNoPublicDetailActivity.this, ShareholderInfoActivity.class);
                            ShareholderInfoIntent.putExtra("id", orgId);
                            startActivity(ShareholderInfoIntent);
                            break;
                        case 2:
                            Intent KeyPersonIntent = new Intent(OrganizationNoPublicDetailActivity.this, KeyPersonActivity.class);
                            KeyPersonIntent.putExtra("id", orgId);
                            startActivity(KeyPersonIntent);
                            break;
                        case 3:
                            Intent ChangeInfoIntent = new Intent(OrganizationNoPublicDetailActivity.this, ChangeInfoActivity.class);
                            ChangeInfoIntent.putExtra("id", orgId);
                            startActivity(ChangeInfoIntent);
                            break;
                        case 4:
                            Intent PermitIntent = new Intent(OrganizationNoPublicDetailActivity.this, PermitActivity.class);
                            PermitIntent.putExtra("id", orgId);
                            startActivity(PermitIntent);
                            break;
                        case 5:
                            Intent CertificateLevelIntent = new Intent(OrganizationNoPublicDetailActivity.this, CertificateLevelActivity.class);
                            CertificateLevelIntent.putExtra("id", orgId);
                            startActivity(CertificateLevelIntent);
                            break;
                        case 6:
                            // The staff screen is keyed by the credit code under the "uscc" extra
                            // rather than orgId, and the click is ignored while uscc is null or
                            // empty.
                            if (!TextUtils.isEmpty(uscc)) {
                                Intent StaffInfoIntent = new Intent(OrganizationNoPublicDetailActivity.this, StaffInfoActivity.class);
                                StaffInfoIntent.putExtra("uscc", uscc);
                                startActivity(StaffInfoIntent);
                            }
                            break;
                        // Reached only when hideBranch is false; with hideBranch true the list
                        // ends at position 6, so no view exists at position 7.
                        case 7:
                            Intent branchInfoIntent = new Intent(OrganizationNoPublicDetailActivity.this, BranchInfoActivity.class);
                            branchInfoIntent.putExtra("id", orgId);
                            startActivity(branchInfoIntent);
                            break;
                        default:
                            break;
                    }

                } else {
                    // JD-user routing keeps the same first six entries, with 分支机构 at position 6.
                    // When hideBranch is true, that position is not in the list either.
                    switch (position) {
                        case 0:
                            Intent businessIntent = new Intent(OrganizationNoPublicDetailActivity.this, BusinessInfoActivity.class);
                            businessIntent.putExtra("id", orgId);
                            businessIntent.putExtra("flag", "no");
                            startActivity(businessIntent);
                            break;
                        case 1:
                            Intent ShareholderInfoIntent = new Intent(OrganizationNoPublicDetailActivity.this, ShareholderInfoActivity.class);
                            ShareholderInfoIntent.putExtra("id", orgId);
                            startActivity(ShareholderInfoIntent);
                            break;
                        case 2:
                            Intent KeyPersonIntent = new Intent(OrganizationNoPublicDetailActivity.this, KeyPersonActivity.class);
                            KeyPersonIntent.putExtra("id", orgId);
                            startActivity(KeyPersonIntent);
                            break;
                        case 3:
                            Intent ChangeInfoIntent = new Intent(OrganizationNoPublicDetailActivity.this, ChangeInfoActivity.class);
                            ChangeInfoIntent.putExtra("id", orgId);
                            startActivity(ChangeInfoIntent);
                            break;
                        case 4:
                            Intent PermitIntent = new Intent(OrganizationNoPublicDetailActivity.this, PermitActivity.class);
                            PermitIntent.putExtra("id", orgId);
                            startActivity(PermitIntent);
                            break;
                        case 5:
                            Intent CertificateLevelIntent = new Intent(OrganizationNoPublicDetailActivity.this, CertificateLevelActivity.class);
                            CertificateLevelIntent.putExtra("id", orgId);
                            startActivity(CertificateLevelIntent);
                            break;
                        case 6:
                            Intent branchInfoIntent = new Intent(OrganizationNoPublicDetailActivity.this, BranchInfoActivity.class);
                            branchInfoIntent.putExtra("id", orgId);
                            startActivity(branchInfoIntent);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        // The operation grid is filled only for non-JD users. For JD users, initView has already
        // hidden it and it never receives an adapter.
        if (!isJdUser) {
            //运营状况
            List<IconTextItem> arrayList_operationSituation = new ArrayList<>();
            arrayList_operationSituation.add(new IconTextItem(R.mipmap.icon_sbxx, "社保信息"));
            arrayList_operationSituation.add(new IconTextItem(R.mipmap.icon_jyyc_after, "经营异常"));
            gvOperationSituation.setAdapter(new CommonAdapter<IconTextItem>(this, arrayList_operationSituation, R.layout.item_image_text) {
                @Override
                public void convert(ViewHolder viewHolder, IconTextItem item, int position) {
                    TextView tv = (TextView) viewHolder.findView(R.id.tv);
                    tv.setText(item.label);
                    ImageView iv = (ImageView) viewHolder.findView(R.id.iv);
                    iv.setImageDrawable(getResources().getDrawable(item.iconRes));
                }
            });

            gvOperationSituation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            Intent socialIntent = new Intent(OrganizationNoPublicDetailActivity.this, SocialSecurityActivity.class);
                            socialIntent.putExtra("id", orgId);
                            // SocialSecurityActivity gets flag "noPublic" here and "social" from
                            // the social organization operation grid, telling it which kind of id
                            // it received.
                            socialIntent.putExtra("flag", "noPublic");
                            startActivity(socialIntent);
                            break;
                        case 1:
                            Intent AbnormalIntent = new Intent(OrganizationNoPublicDetailActivity.this, AbnormalActivity.class);
                            AbnormalIntent.putExtra("id", orgId);
                            startActivity(AbnormalIntent);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        //风险情况
        List<IconTextItem> iconTextItems1 = new ArrayList<>();
        // Five fixed risk entries. Their order must match the switch below, for example position
        // 4, 抽查不合格项, opens TourFieldActivity.
        iconTextItems1.add(new IconTextItem(R.mipmap.icon_xzcf, "行政处罚"));
        iconTextItems1.add(new IconTextItem(R.mipmap.icon_sx, "失信信息"));
        iconTextItems1.add(new IconTextItem(R.mipmap.icon_fypj, "涉法涉诉"));
        iconTextItems1.add(new IconTextItem(R.mipmap.icon_tsjb, "投诉举报"));
        iconTextItems1.add(new IconTextItem(R.mipmap.icon_xcqk_after, "抽查不合格项"));
        gvRiskInfo.setAdapter(new CommonAdapter<IconTextItem>(this, iconTextItems1, R.layout.item_image_text) {
            @Override
            public void convert(ViewHolder viewHolder, IconTextItem item, int position) {
                TextView tv = (TextView) viewHolder.findView(R.id.tv);
                tv.setText(item.label);
                ImageView iv = (ImageView) viewHolder.findView(R.id.iv);
                iv.setImageDrawable(getResources().getDrawable(item.iconRes));
            }
        });
        //风险信息GridView点击事件
        gvRiskInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        Intent punishIntent = new Intent(OrganizationNoPublicDetailActivity.this, PunishActivity.class);
                        punishIntent.putExtra("id", orgId);
                        startActivity(punishIntent);
                        break;
                    case 1:
                        Intent DishonestyIntent = new Intent(OrganizationNoPublicDetailActivity.this, DishonestyActivity.class);
                        DishonestyIntent.putExtra("id", orgId);
                        startActivity(DishonestyIntent);
                        break;
                    case 2:
                        Intent courtIntent = new Intent(OrganizationNoPublicDetailActivity.this, CourtActivity.class);
                        courtIntent.putExtra("id", orgId);
                        startActivity(courtIntent);
                        break;
                    case 3:
                        Intent complaintInfoIntent = new Intent(OrganizationNoPublicDetailActivity.this, ComplaintActivity.class);
                        complaintInfoIntent.putExtra("id", orgId);
                        startActivity(complaintInfoIntent);
                        break;
                    case 4:
                        Intent TourFieldIntent = new Intent(OrganizationNoPublicDetailActivity.this, TourFieldActivity.class);
                        TourFieldIntent.putExtra("id", orgId);
                        startActivity(TourFieldIntent);
                        break;
                    default:
                        break;
                }
            }
        });

        //知识产权
        List<IconTextItem> iconTextItems3 = new ArrayList<>();
        // Enterprises get a single 专利 entry at position 0. The social organization grid puts 商标
        // and 著作权 ahead of its 专利, so the positions and target classes differ between the two
        // modes.
        iconTextItems3.add(new IconTextItem(R.mipmap.icon_zl, "专利"));
        gvKnowledgeProperty.setAdapter(new CommonAdapter<IconTextItem>(this, iconTextItems3, R.layout.item_image_text) {
            @Override
            public void convert(ViewHolder viewHolder, IconTextItem item, int position) {
                TextView tv = (TextView) viewHolder.findView(R.id.tv);
                tv.setText(item.label);
                ImageView iv = (ImageView) viewHolder.findView(R.id.iv);
                iv.setImageDrawable(getResources().getDrawable(item.iconRes));
            }
        });

        gvKnowledgeProperty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        Intent PatentListIntent = new Intent(OrganizationNoPublicDetailActivity.this, PatentListActivity.class);
                        PatentListIntent.putExtra("id", orgId);
                        startActivity(PatentListIntent);
                        break;
                    default:
                        break;
                }
            }
        });

        //荣誉信息
        List<IconTextItem> iconTextItems4 = new ArrayList<>();
        // A single honor entry, so only position 0 is handled, and it opens HonorActivity with
        // orgId.
        iconTextItems4.add(new IconTextItem(R.mipmap.icon_ryxx, "荣誉信息"));
        gvHonorInfo.setAdapter(new CommonAdapter<IconTextItem>(this, iconTextItems4, R.layout.item_image_text) {
            @Override
            public void convert(ViewHolder viewHolder, IconTextItem item, int position) {
                TextView tv = (TextView) viewHolder.findView(R.id.tv);
                tv.setText(item.label);
                ImageView iv = (ImageView) viewHolder.findView(R.id.iv);
                iv.setImageDrawable(getResources().getDrawable(item.iconRes));
            }
        });

        gvHonorInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        Intent honorIntent = new Intent(OrganizationNoPublicDetailActivity.this, HonorActivity.class);
                        honorIntent.putExtra("id", orgId);
                        startActivity(honorIntent);
                        break;
                    default:
                        break;
                }
            }
        });

        //政策扶持
        List<IconTextItem> iconTextItems5 = new ArrayList<>();
        // A single policy entry that opens SupportingActivity; the social organization grid opens
        // SupportActivity for the same label.
        iconTextItems5.add(new IconTextItem(R.mipmap.icon_zffc, "政府支持"));
        gvPolicySupport.setAdapter(new CommonAdapter<IconTextItem>(this, iconTextItems5, R.layout.item_image_text) {
            @Override
            public void convert(ViewHolder viewHolder, IconTextItem item, int position) {
                TextView tv = (TextView) viewHolder.findView(R.id.tv);
                tv.setText(item.label);
                ImageView iv = (ImageView) viewHolder.findView(R.id.iv);
                iv.setImageDrawable(getResources().getDrawable(item.iconRes));
            }
        });

        gvPolicySupport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        Intent supportingIntent = new Intent(OrganizationNoPublicDetailActivity.this, SupportingActivity.class);
                        supportingIntent.putExtra("id", orgId);
                        startActivity(supportingIntent);
                        break;
                    default:
                        break;
                }
            }
        });
    }
    ////////////////////////////////////////社会组织/////////////////////////////////////////////////
    private void loadSocialOrgMenus(){
        // Relabels the header rows to match what showSocialOrgInfo put into the shared text views:
        // credit code, organization type, grid and phone.
        tvText1.setText("统一社会信用代码：");
        tvText2.setText("社会组织类型：");
        tvText3.setText("所属网格：");
        tvText4.setText("联系电话：");
        //信息查询
        List<IconTextItem> arrayList = new ArrayList<>();
        // Six fixed entries, then 员工信息 unless the user is a JD user, then 实体备案表 unless hideBranch
        // is set. For example, a 基金会 viewed by a non-JD user gives 7 entries at positions 0 to 6.
        arrayList.add(new IconTextItem(R.mipmap.icon_gxxx, "组织信息"));
        arrayList.add(new IconTextItem(R.mipmap.icon_fzjg, "分支机构"));
        arrayList.add(new IconTextItem(R.mipmap.icon_zyry, "成立公示"));
        arrayList.add(new IconTextItem(R.mipmap.icon_bgxx, "变更公示"));
        arrayList.add(new IconTextItem(R.mipmap.icon_zyry, "注销公示"));
        arrayList.add(new IconTextItem(R.mipmap.icon_zyry, "主要人员"));
        if (!isJdUser) {
            arrayList.add(new IconTextItem(R.mipmap.icon_ygxx, "员工信息"));
        }
        if (!hideBranch) {
            arrayList.add(new IconTextItem(R.mipmap.icon_zyry, "实体备案表"));
        }
        gvBaseInfo.setAdapter(new CommonAdapter<IconTextItem>(this, arrayList, R.layout.item_image_text) {
            @Override
            public void convert(ViewHolder viewHolder, IconTextItem item, int position) {
                TextView tv = (TextView) viewHolder.findView(R.id.tv);
                tv.setText(item.label);
                ImageView iv = (ImageView) viewHolder.findView(R.id.iv);
                iv.setImageDrawable(getResources().getDrawable(item.iconRes));
            }
        });

        gvBaseInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isJdUser) {
                    switch (position) {
                        case 0:
                            Intent businessIntent = new Intent(OrganizationNoPublicDetailActivity.this, BusinessInfoActivity.class);
                            businessIntent.putExtra("id", orgId);
                            // The business screen gets flag "social" here, against "no" from the
                            // enterprise grid.
                            businessIntent.putExtra("flag", "social");
                            startActivity(businessIntent);
                            break;
                        case 1:
                            Intent BranchOfficeIntent = new Intent(OrganizationNoPublicDetailActivity.this, BranchOfficeActivity.class);
                            BranchOfficeIntent.putExtra("id", orgId);
                            startActivity(BranchOfficeIntent );
                            break;
                        case 2:
                            Intent setUpPublicityIntent = new Intent(OrganizationNoPublicDetailActivity.this, SetUpPublicityActivity.class);
                            setUpPublicityIntent.putExtra("id", orgId);
                            startActivity(setUpPublicityIntent);
                            break;
                        case 3:
                            Intent ChangeTheFormulaIntent = new Intent(OrganizationNoPublicDetailActivity.this, ChangeTheFormulaActivity.class);
                            ChangeTheFormulaIntent.putExtra("id", orgId);
                            startActivity(ChangeTheFormulaIntent);
                            break;
                        case 4:
                            Intent WriteOffFormulaIntent = new Intent(OrganizationNoPublicDetailActivity.this, WriteOffFormulaActivity.class);
                            WriteOffFormulaIntent.putExtra("id", orgId);
                            startActivity(WriteOffFormulaIntent);
                            break;
                        case 5:
                            Intent MainPeopleIntent = new Intent(OrganizationNoPublicDetailActivity.this, MainPeopleActivity.class);
                            MainPeopleIntent.putExtra("id", orgId);
                            startActivity(MainPeopleIntent);
                            break;
                        case 6:
                            Intent PeopleListIntent = new Intent(OrganizationNoPublicDetailActivity.this, PeopleListActivity.class);
                            // The personnel list is keyed by the credit code but sent under the
                            // "id" extra, unlike the enterprise staff entry, which uses "uscc" and
                            // checks for empty.
                            PeopleListIntent.putExtra("id", uscc);
                            startActivity(PeopleListIntent);
                            break;
                        // Opens the 实体备案表 screen; reached only when hideBranch is false, because
                        // otherwise the list stops at position 6.
                        case 7:
                            Intent SocialOrganizationIntent = new Intent(OrganizationNoPublicDetailActivity.this, SocialOrganizationActivity.class);
                            SocialOrganizationIntent.putExtra("id", orgId);
                            startActivity(SocialOrganizationIntent);
                            break;
                        default:
                            break;
                    }

                } else {
                    // JD-user routing: with 员工信息 absent, 实体备案表 moves from position 7 to 6, and
                    // there is no personnel entry.
                    switch (position) {
                        case 0:
                            Intent businessIntent = new Intent(OrganizationNoPublicDetailActivity.this, BusinessInfoActivity.class);
                            businessIntent.putExtra("id", orgId);
                            businessIntent.putExtra("flag", "social");
                            startActivity(businessIntent);
                            break;
                        case 1:
                            Intent BranchOfficeIntent = new Intent(OrganizationNoPublicDetailActivity.this, BranchOfficeActivity.class);
                            BranchOfficeIntent.putExtra("id", orgId);
                            startActivity(BranchOfficeIntent );
                            break;
                        case 2:
                            Intent setUpPublicityIntent = new Intent(OrganizationNoPublicDetailActivity.this, SetUpPublicityActivity.class);
                            setUpPublicityIntent.putExtra("id", orgId);
                            startActivity(setUpPublicityIntent);
                            break;
                        case 3:
                            Intent ChangeTheFormulaIntent = new Intent(OrganizationNoPublicDetailActivity.this, ChangeTheFormulaActivity.class);
                            ChangeTheFormulaIntent.putExtra("id", orgId);
                            startActivity(ChangeTheFormulaIntent);
                            break;
                        case 4:
                            Intent WriteOffFormulaIntent = new Intent(OrganizationNoPublicDetailActivity.this, WriteOffFormulaActivity.class);
                            WriteOffFormulaIntent.putExtra("id", orgId);
                            startActivity(WriteOffFormulaIntent);
                            break;
                        case 5:
                            Intent MainPeopleIntent = new Intent(OrganizationNoPublicDetailActivity.this, MainPeopleActivity.class);
                            MainPeopleIntent.putExtra("id", orgId);
                            startActivity(MainPeopleIntent);
                            break;
                        case 6:
                            Intent SocialOrganizationIntent = new Intent(OrganizationNoPublicDetailActivity.this, SocialOrganizationActivity.class);
                            SocialOrganizationIntent.putExtra("id", orgId);
                            startActivity(SocialOrganizationIntent);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        if (!isJdUser) {
            //运营状况
            List<IconTextItem> arrayList_operationSituation = new ArrayList<>();
            // Four fixed entries come first. Organizations that are not foundations also get eight
            // asset and liability entries, 12 in all. For a foundation the list ends at position
            // 3, so switch cases 4 to 11 cannot be reached.
            arrayList_operationSituation.add(new IconTextItem(R.mipmap.icon_zzdj, "资质等级"));
            arrayList_operationSituation.add(new IconTextItem(R.mipmap.icon_wzxx, "网站信息"));
            arrayList_operationSituation.add(new IconTextItem(R.mipmap.icon_dwtz, "对外投资"));
            arrayList_operationSituation.add(new IconTextItem(R.mipmap.icon_sbxx, "社保信息"));
            if (!isFoundation) {
                arrayList_operationSituation.add(new IconTextItem(R.mipmap.icon_ldzc, "流动资产"));
                arrayList_operationSituation.add(new IconTextItem(R.mipmap.icon_gqbg, "长期投资"));
                arrayList_operationSituation.add(new IconTextItem(R.mipmap.icon_gdzc, "固定资产"));
                arrayList_operationSituation.add(new IconTextItem(R.mipmap.icon_dlzc, "代理资产"));
                arrayList_operationSituation.add(new IconTextItem(R.mipmap.icon_ldfz, "流动负债"));
                arrayList_operationSituation.add(new IconTextItem(R.mipmap.icon_cqfz, "长期负债"));
                arrayList_operationSituation.add(new IconTextItem(R.mipmap.icon_jzcz, "净资产"));
                arrayList_operationSituation.add(new IconTextItem(R.mipmap.icon_xjll, "现金流量"));
            }
            gvOperationSituation.setAdapter(new CommonAdapter<IconTextItem>(this, arrayList_operationSituation, R.layout.item_image_text) {
                @Override
                public void convert(ViewHolder viewHolder, IconTextItem item, int position) {
                    TextView tv = (TextView) viewHolder.findView(R.id.tv);
                    tv.setText(item.label);
                    ImageView iv = (ImageView) viewHolder.findView(R.id.iv);
                    iv.setImageDrawable(getResources().getDrawable(item.iconRes));
                }
            });

            gvOperationSituation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            Intent QualificationLevelIntent = new Intent(OrganizationNoPublicDetailActivity.this, QualificationLevelActivity.class);
                            QualificationLevelIntent.putExtra("id", orgId);
                            startActivity(QualificationLevelIntent);
                            break;
                        case 1:
                            Intent WebListIntent = new Intent(OrganizationNoPublicDetailActivity.this, WebListActivity.class);
                            WebListIntent.putExtra("id", orgId);
                            startActivity(WebListIntent);
                            break;
                        case 2:
                            Intent ForeignInvestmentIntent = new Intent(OrganizationNoPublicDetailActivity.this, ForeignInvestmentActivity.class);
                            ForeignInvestmentIntent.putExtra("id", orgId);
                            startActivity(ForeignInvestmentIntent);
                            break;
                        case 3:
                            Intent SocialSecurityIntent = new Intent(OrganizationNoPublicDetailActivity.this, SocialSecurityActivity.class);
                            SocialSecurityIntent.putExtra("id", orgId);
                            // flag "social" marks that the id given to SocialSecurityActivity
                            // belongs to a social organization.
                            SocialSecurityIntent.putExtra("flag","social");
                            startActivity(SocialSecurityIntent);
                            break;
                        case 4:
                            Intent CurrentAssetsIntent = new Intent(OrganizationNoPublicDetailActivity.this, CurrentAssetsActivity.class);
                            CurrentAssetsIntent.putExtra("id", orgId);
                            startActivity(CurrentAssetsIntent);
                            break;
                        case 5:
                            Intent LongTermIntent = new Intent(OrganizationNoPublicDetailActivity.this, LongTermActivity.class);
                            LongTermIntent.putExtra("id", orgId);
                            startActivity(LongTermIntent);
                            break;
                        case 6:
                            Intent FixedAssetsIntent = new Intent(OrganizationNoPublicDetailActivity.this, FixedAssetsActivity.class);
                            FixedAssetsIntent.putExtra("id", orgId);
                            startActivity(FixedAssetsIntent);
                            break;
                        case 7:
                            Intent AgencyAssetsIntent = new Intent(OrganizationNoPublicDetailActivity.this, AgencyAssetsActivity.class);
                            AgencyAssetsIntent.putExtra("id", orgId);
                            startActivity(AgencyAssetsIntent);
                            break;
                        case 8:
                            Intent CurrentDebtIntent = new Intent(OrganizationNoPublicDetailActivity.this, CurrentDebtActivity.class);
                            CurrentDebtIntent.putExtra("id", orgId);
                            startActivity(CurrentDebtIntent);
                            break;
                        case 9:
                            Intent LongLiabilitiesIntent = new Intent(OrganizationNoPublicDetailActivity.this, LongLiabilitiesActivity.class);
                            LongLiabilitiesIntent.putExtra("id", orgId);
                            startActivity(LongLiabilitiesIntent);
                            break;
                        case 10:
                            Intent NetAssetsIntent = new Intent(OrganizationNoPublicDetailActivity.this, NetAssetsActivity.class);
                            NetAssetsIntent.putExtra("id", orgId);
                            startActivity(NetAssetsIntent);
                            break;
                        case 11:
                            Intent MoneyIntent = new Intent(OrganizationNoPublicDetailActivity.this, MoneyActivity.class);
                            MoneyIntent.putExtra("id", orgId);
                            startActivity(MoneyIntent);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        //风险情况
        List<IconTextItem> iconTextItems1 = new ArrayList<>();
        // Social organization risk entries come in a different order, and open different classes,
        // from the enterprise ones.
        iconTextItems1.add(new IconTextItem(R.mipmap.icon_sx, "失信信息"));
        iconTextItems1.add(new IconTextItem(R.mipmap.icon_fypj, "法院判决"));
        iconTextItems1.add(new IconTextItem(R.mipmap.icon_xzcf, "行政处罚"));
        iconTextItems1.add(new IconTextItem(R.mipmap.icon_jyyc, "经营异常"));
        iconTextItems1.add(new IconTextItem(R.mipmap.icon_flss, "法律诉讼"));
        gvRiskInfo.setAdapter(new CommonAdapter<IconTextItem>(this, iconTextItems1, R.layout.item_image_text) {
            @Override
            public void convert(ViewHolder viewHolder, IconTextItem item, int position) {
                TextView tv = (TextView) viewHolder.findView(R.id.tv);
                tv.setText(item.label);
                ImageView iv = (ImageView) viewHolder.findView(R.id.iv);
                iv.setImageDrawable(getResources().getDrawable(item.iconRes));
            }
        });
        //风险信息GridView点击事件
        gvRiskInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // The variable names here follow the enterprise grid, but each case
                        // launches the class given in its constructor; for example, position 0,
                        // 失信信息, opens DishonestyInfoActivity.
                        Intent punishIntent = new Intent(OrganizationNoPublicDetailActivity.this, DishonestyInfoActivity.class);
                        punishIntent.putExtra("id", orgId);
                        startActivity(punishIntent);
                        break;
                    case 1:
                        Intent DishonestyIntent = new Intent(OrganizationNoPublicDetailActivity.this, CourtJudgmentActivity.class);
                        DishonestyIntent.putExtra("id", orgId);
                        startActivity(DishonestyIntent);
                        break;
                    case 2:
                        Intent courtIntent = new Intent(OrganizationNoPublicDetailActivity.this, AdministrativeActivity.class);
                        courtIntent.putExtra("id", orgId);
                        startActivity(courtIntent);
                        break;
                    case 3:
                        Intent complaintInfoIntent = new Intent(OrganizationNoPublicDetailActivity.this, AbnormalOperationActivity.class);
                        complaintInfoIntent.putExtra("id", orgId);
                        startActivity(complaintInfoIntent);
                        break;
                    case 4:
                        Intent TourFieldIntent = new Intent(OrganizationNoPublicDetailActivity.this, LegalActionActivity.class);
                        TourFieldIntent.putExtra("id", orgId);
                        startActivity(TourFieldIntent);
                        break;
                    default:
                        break;
                }
            }
        });

        //监测信息
        List<IconTextItem> iconTextItems2 = new ArrayList<>();
        // The monitoring grid is built only in social organization mode; showFirmInfo hides it for
        // enterprises, and it is never given an adapter there.
        iconTextItems2.add(new IconTextItem(R.mipmap.icon_sjxx, "事件信息"));
        iconTextItems2.add(new IconTextItem(R.mipmap.icon_xcqk, "巡场检查"));
        iconTextItems2.add(new IconTextItem(R.mipmap.icon_pgxx, "评估信息"));
        iconTextItems2.add(new IconTextItem(R.mipmap.icon_njjg, "年检结果"));
        gvMonitorInfo.setAdapter(new CommonAdapter<IconTextItem>(this, iconTextItems2, R.layout.item_image_text) {
            @Override
            public void convert(ViewHolder viewHolder, IconTextItem item, int position) {
                TextView tv = (TextView) viewHolder.findView(R.id.tv);
                tv.setText(item.label);
                ImageView iv = (ImageView) viewHolder.findView(R.id.iv);
                iv.setImageDrawable(getResources().getDrawable(item.iconRes));
            }
        });

        gvMonitorInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 3 match 事件信息, 巡场检查, 评估信息 and 年检结果 in the list above; each passes
                // orgId.
                switch (position) {
                    case 0:
                        Intent EventInfoIntent = new Intent(OrganizationNoPublicDetailActivity.this, EventActivity.class);
                        EventInfoIntent .putExtra("id", orgId);
                        startActivity(EventInfoIntent );
                        break;
                    case 1:
                        Intent TourFieldIntent = new Intent(OrganizationNoPublicDetailActivity.this, OrgTourActivity.class);
                        TourFieldIntent.putExtra("id", orgId);
                        startActivity(TourFieldIntent);
                        break;
                    case 2:
                        Intent EvaluationInfoIntent = new Intent(OrganizationNoPublicDetailActivity.this, EvaluationInfoActivity.class);
                        EvaluationInfoIntent.putExtra("id", orgId);
                        startActivity(EvaluationInfoIntent);
                        break;
                    case 3:
                        Intent YearlyIntent = new Intent(OrganizationNoPublicDetailActivity.this, YearlyActivity.class);
                        YearlyIntent.putExtra("id", orgId);
                        startActivity(YearlyIntent);
                        break;
                    default:
                        break;
                }
            }
        });

        //知识产权
        List<IconTextItem> iconTextItems3 = new ArrayList<>();
        // 商标, 著作权 and 专利 take positions 0, 1 and 2, matching the three cases below.
        iconTextItems3.add(new IconTextItem(R.mipmap.icon_sb, "商标"));
        iconTextItems3.add(new IconTextItem(R.mipmap.icon_zzq, "著作权"));
        iconTextItems3.add(new IconTextItem(R.mipmap.icon_zl, "专利"));
        gvKnowledgeProperty.setAdapter(new CommonAdapter<IconTextItem>(this, iconTextItems3, R.layout.item_image_text) {
            @Override
            public void convert(ViewHolder viewHolder, IconTextItem item, int position) {
                TextView tv = (TextView) viewHolder.findView(R.id.tv);
                tv.setText(item.label);
                ImageView iv = (ImageView) viewHolder.findView(R.id.iv);
                iv.setImageDrawable(getResources().getDrawable(item.iconRes));
            }
        });

        gvKnowledgeProperty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Despite the variable name, position 0 is the trademark entry and opens
                        // MarkActivity.
                        Intent PatentListIntent = new Intent(OrganizationNoPublicDetailActivity.this, MarkActivity.class);
                        PatentListIntent.putExtra("id", orgId);
                        startActivity(PatentListIntent);
                        break;
                    case 1:
                        Intent copyrightIntent = new Intent(OrganizationNoPublicDetailActivity.this, OrgCopyrightActivity.class);
                        copyrightIntent.putExtra("id", orgId);
                        startActivity(copyrightIntent);
                        break;
                    case 2:
                        Intent PatentInfoIntent = new Intent(OrganizationNoPublicDetailActivity.this, OrgPatentActivity.class);
                        PatentInfoIntent.putExtra("id", orgId);
                        startActivity(PatentInfoIntent);
                        break;
                    default:
                        break;
                }
            }
        });

        //荣誉信息
        List<IconTextItem> iconTextItems4 = new ArrayList<>();
        // A single honor entry that opens OrgHonorActivity, the social organization counterpart of
        // HonorActivity.
        iconTextItems4.add(new IconTextItem(R.mipmap.icon_ryxx, "表彰荣誉"));
        gvHonorInfo.setAdapter(new CommonAdapter<IconTextItem>(this, iconTextItems4, R.layout.item_image_text) {
            @Override
            public void convert(ViewHolder viewHolder, IconTextItem item, int position) {
                TextView tv = (TextView) viewHolder.findView(R.id.tv);
                tv.setText(item.label);
                ImageView iv = (ImageView) viewHolder.findView(R.id.iv);
                iv.setImageDrawable(getResources().getDrawable(item.iconRes));
            }
        });

        gvHonorInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        Intent honorIntent = new Intent(OrganizationNoPublicDetailActivity.this, OrgHonorActivity.class);
                        honorIntent.putExtra("id", orgId);
                        startActivity(honorIntent);
                        break;
                    default:
                        break;
                }
            }
        });

        //政策扶持
        List<IconTextItem> iconTextItems5 = new ArrayList<>();
        // A single policy entry; for social organizations it opens SupportActivity with orgId.
        iconTextItems5.add(new IconTextItem(R.mipmap.icon_zffc, "政府支持"));
        gvPolicySupport.setAdapter(new CommonAdapter<IconTextItem>(this, iconTextItems5, R.layout.item_image_text) {
            @Override
            public void convert(ViewHolder viewHolder, IconTextItem item, int position) {
                TextView tv = (TextView) viewHolder.findView(R.id.tv);
                tv.setText(item.label);
                ImageView iv = (ImageView) viewHolder.findView(R.id.iv);
                iv.setImageDrawable(getResources().getDrawable(item.iconRes));
            }
        });

        gvPolicySupport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        Intent supportingIntent = new Intent(OrganizationNoPublicDetailActivity.this, SupportActivity.class);
                        supportingIntent.putExtra("id", orgId);
                        startActivity(supportingIntent);
                        break;
                    default:
                        break;
                }
            }
        });

    }
    /**
     * Reads flag and id before anything else, because initHead's title, the add-check click and
     * every grid click read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        flag = getIntent().getStringExtra("flag");
        orgId = getIntent().getStringExtra("id");
        //判断系统的版本号
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 激活状态栏透明
            getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        // The translucent-status window flag is set before super.onCreate and setContentView, so
        // the first layout already draws under the status bar, and initHead pads the toolbar to
        // match.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_no_public_detail);
        // initHead and then initView. The show methods use the views bound by initView and the
        // isJdUser value it sets, so both must finish before any record is shown.
        initHead();
        initView();
    }
    /**
     * Registers this activity with ActivityLifecycleDispatcher, naming a presenter class only by
     * this string. attachBaseContext runs before onCreate, so registration happens before any view
     * exists. Renaming or moving that presenter class means changing this string too.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.OrganizationNoPublicDetailActivityPresenter");
    }
}
