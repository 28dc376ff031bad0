package com.elrerel.grid.activity;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.PeopleManageDetail;
import com.elrerel.grid.bean.response.PeopleManageList;
import com.elrerel.grid.fragment.PeopleHoseListFragment;
import com.elrerel.grid.fragment.PeopleManageFragment;

import java.util.List;

/**
 * Person list of one population type (the "title" extra, e.g. "户籍\n人口") and the person files
 * opened from it. Resident, floating, outflow and pending-change populations are listed by
 * PeopleHoseListFragment, the key populations by PeopleManageFragment. The "add" extra makes the
 * list editable. The public fields hold the list filters and the selected person; the hosted
 * fragments read and write them.
 */
public class PeopleManageDetailActivity extends PeopleHostActivity {

    public boolean editable;
    /**
     * Parent view the drop-down picker of the add form centres on.
     */
    public ViewGroup contentView;
    /**
     * Person row tapped last in the key-population list.
     */
    public PeopleManageList.RowsBean selectedRow;
    /**
     * pId of the person whose file is open; the help, visit and record lists send it.
     */
    public String pId = "";
    public String changeType = "";

    // Filters of the resident, floating, outflow and pending-change lists.
    public String dwdm = "";
    public String cardNum = "";
    public String startBirthdayDate = "";
    public String endBirthdayDate = "";
    public String createStartDate = "";
    public String createEndDate = "";
    public String createUser = "";
    public String nationality = "";
    public String gender = "";
    public String personType = "";
    public String residentType = "";
    public String personTypeCode = "";

    // Filters of the key-population lists.
    public String ownerUnit = "";
    public String filterName = "";
    public String filterCardNum = "";
    public String overseasStartBirthday = "";
    public String overseasEndBirthday = "";
    public String controlSituation = "";
    public String drugSources = "";
    public String drugReason = "";
    public String detoxificationSituation = "";
    public String degreeConcern = "";
    public String drugerType = "";
    public String maritalStatus = "";
    public String education = "";
    public String followType = "";
    public String route = "";
    public String charges = "";
    public String riskAssessment = "";
    public String releaseFilter = "";
    public String releasePersonType = "";
    public String goeson = "";
    public String resetSituation = "";
    public String caseType = "";
    public String startCorDate = "";
    public String endCorDate = "";
    public String startcorDate = "";
    public String endcorDate = "";
    public String fourSit = "";
    public String threeSit = "";
    public String foursit = "";
    public String threesit = "";
    public String riskAss = "";
    public String dType = "";
    public String psychiatricType = "";
    public String visitReason = "";
    public String visitState = "";
    public String visitStatus = "";
    public String visitStartDate = "";
    public String visitEndDate = "";
    public String msup = "";
    public String teenagerType = "";
    public String concernDegree = "";
    public String concernReason = "";
    public String heresyType = "";
    public String heresySit = "";
    public String startJoinDate = "";
    public String endJoinDate = "";
    public String disabilityType = "";
    public String disabilityLevel = "";
    public String disabilityStartDate = "";
    public String disabilityEndDate = "";
    public String disabilityReasons = "";
    public String treatmentMethods = "";
    public String issueDateStartDate = "";
    public String issueDateEndDate = "";
    public String leftBehindType = "";
    public String difficult = "";
    public String healthCondition = "";
    public String lowType = "";
    public String residenceType = "";
    public String isNewMC = "";
    public String isCX = "";
    public String isLow = "";
    public String isDisability = "";
    public String isSeriousIll = "";
    public String difficultyCardNum = "";
    public String difficultyType = "";
    public String guardian = "";
    public String gCardNum = "";
    public String helperName = "";
    public String childrenType = "";
    public String illegalAct = "";
    public String mlmType = "";
    public String mlmProduct = "";
    public String startUnempDate = "";
    public String endUnempDate = "";
    public String pPersonType = "";
    public String employmentInt = "";
    public String trainInt = "";
    public String startCheckDate = "";
    public String endCheckDate = "";
    public String rAddr = "";
    public String companyName = "";
    public String dangerousType = "";
    public String workPlace = "";
    public String quaCard = "";
    public String poorAttr = "";
    public String outPoorAttr = "";

    // Filters of a person's record lists.
    public String startDate = "";
    public String endDate = "";

    // Filters of a person's help and visit records.
    public String helpType = "";
    public String helpDepartment = "";
    public String helpStartTime = "";
    public String helpEndTime = "";
    public String visitScope = "";
    public String visitType = "";
    public String visitor = "";
    public String visitStartTime = "";
    public String visitEndTime = "";

    /**
     * Other-info item of the open file that was tapped last, e.g. "脱管记录".
     */
    private String selectedItemName = "";
    private String detailTitle = "";
    private List<PeopleManageDetail.ControlBean> controlList;
    private List<PeopleManageDetail.MControlBean> missedControlList;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.PeopleManageDetailActivityPresenter");
    }

    @Override
    protected void initView() {
        contentView = anchorView;
        editable = getIntent().getBooleanExtra("add", false);
        String title = getIntent().getStringExtra("title");
        if (getSupportFragmentManager().findFragmentById(R.id.fragmentContent) != null) {
            return;
        }
        if (title.contains("户籍") || title.contains("流动") || title.contains("常住") || title.contains("流出") || title.contains("待变更")) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContent, new PeopleHoseListFragment(), PeopleHoseListFragment.class.getName())
                    .commit();
        } else {
            // The presenter finds this list by its tag to reload it after a cancelled focus.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContent, new PeopleManageFragment(), "PeopleManageListFragment")
                    .commit();
        }
    }

    /**
     * Forms started from the key-population list (request code 1000) change its rows, so the
     * list reloads when one of them returns RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            PeopleManageFragment fragment = (PeopleManageFragment) getSupportFragmentManager().findFragmentByTag("PeopleManageListFragment");
            if (fragment != null) {
                fragment.reloadIfReady();
            }
        }
    }

    public void setCenterText(String title) {
        getCenterTextView().setText(title);
    }

    public void setCenterTitle(String title) {
        setCenterText(title);
    }

    public void setPageTitle(String title) {
        setCenterText(title);
    }

    public void showRightButton(String text, android.view.View.OnClickListener listener) {
        setRightButton(text, listener);
    }

    /**
     * The record list opened from the file reads its kind back through getDetailTitle.
     */
    public void setDetailTitle(String title) {
        detailTitle = title;
        setCenterText(title);
    }

    public String getDetailTitle() {
        return detailTitle;
    }

    public void setSelectedItemName(String itemName) {
        selectedItemName = itemName;
        detailTitle = itemName;
    }

    /**
     * "脱管记录" or "漏管记录" when PeopleItemFragment shows the control records.
     */
    public String getManageType() {
        return selectedItemName;
    }

    public void setControlList(List<PeopleManageDetail.ControlBean> controlList) {
        this.controlList = controlList;
    }

    public List<PeopleManageDetail.ControlBean> getControlList() {
        return controlList;
    }

    public void setMissedControlList(List<PeopleManageDetail.MControlBean> missedControlList) {
        this.missedControlList = missedControlList;
    }

    public List<PeopleManageDetail.MControlBean> getMControlList() {
        return missedControlList;
    }

    public void setCurrentPId(String pId) {
        this.pId = pId == null ? "" : pId;
    }

    public String getRecordId() {
        return pId;
    }
}
