/*
 * Shows one person's record in a RecyclerView, and picks the backend endpoint, the header label
 * and the toolbar actions from keywords in a title string. initTitle reads the title from the
 * fragment arguments or the host intent, and onViewCreated reads personId from whichever of three
 * host activities holds this fragment. Each onResume calls loadData, which asks the presenter
 * registered in onAttach to fetch getDetailUrl() for personId. The presenter hands the result back
 * through onDataLoaded, which stores detail, rebinds the adapter and rebuilds the right-hand
 * actions. Header and grid clicks push other screens over this one by hiding it, adding the new
 * fragment and adding the change to the back stack, so this instance stays alive and comes back
 * through onHiddenChanged.
 */
package com.elrerel.grid.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseFragment;
import com.calrorio.logger.Logger;
import com.github.library.FileDeal.FileDownUtil;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.AddOverseasPeopleActivity;
import com.elrerel.grid.activity.ModifyMainPeopleDataActivity;
import com.elrerel.grid.activity.PeopleDetailHuActivity;
import com.elrerel.grid.activity.PeopleFlowActivity;
import com.elrerel.grid.activity.PeopleInfoDetailActivity;
import com.elrerel.grid.activity.PeopleManageDetailActivity;
import com.elrerel.grid.bean.response.PeopleManageDetail;
import com.elrerel.grid.bean.response.UserInfo;
import com.elrerel.grid.config.SharedState;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.presenter.fragment.PeopleManageDetailFragmentPresenter;
import com.elrerel.grid.util.ImageTransforms;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.view.ScrollGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Keeps all of its state in fields that the adapter and the view holders read directly, so title
 * and the flags set by getDetailUrl must be ready before the first row binds.
 */
public class PeopleManageDetailFragment extends BaseFragment {

    /**
     * Created in onViewCreated; it has no data of its own and reads the detail field each time it
     * counts, types or binds rows.
     */
    private DetailAdapter adapter;
    /**
     * Stays null until onDataLoaded receives a PeopleManageDetail; while it is null getItemCount
     * returns 0, so no holder binds against it.
     */
    private PeopleManageDetail detail;
    /**
     * Starts empty and is overwritten in onViewCreated from the host activity; loadData sends it
     * with the endpoint as the person id.
     */
    private String personId = "";
    /**
     * Set by initTitle. Almost every decision below is a substring test on it, so the order of the
     * if-else chains decides which keyword wins when a title holds more than one.
     */
    private String title = "";
    /**
     * Cleared only by the overseas branch of getDetailUrl, and read once in the HeadViewHolder
     * constructor to hide the header action button.
     */
    private boolean showRecordButton = true;
    /**
     * When true the header button reads 记录信息, and the HelpRecordFragment it opens gets recordInfo
     * set to true; it takes priority over flowTrack in the label.
     */
    private boolean recordInfoMode = false;
    /**
     * Set to true by the 户籍, 流动, 常住, 流出 and 待变更 branches of getDetailUrl and never reset inside
     * this class. It switches the header button to 流动轨迹 and is passed on to HelpRecordFragment.
     */
    private boolean flowTrack = false;
    /**
     * Built lazily in onViewCreated and kept for the fragment's lifetime, so a recreated view does
     * not build a second one.
     */
    private FileDownUtil downloader;
    /**
     * Holds the inflated layout across view recreation so onCreateView can hand back the same
     * tree; onDestroyView detaches it from its parent for that reason.
     */
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A hidden fragment that returns from the back stack gets its old view back instead of a
        // fresh inflate. attachToRoot is false because the fragment manager attaches the returned
        // view itself.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_people_manage_detail, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first: setupActionButtons, refreshActionButtons and the personId choice below
        // all test title, which is still empty before this call.
        initTitle();
        setupActionButtons();
        refreshActionButtons();
        // For this host, 流动 and 待变更 titles take the activity's pId and every other title takes its
        // personId. For example, the title 流动 reads pId and 精神 reads personId.
        if (context instanceof PeopleManageDetailActivity) {
            if (title.contains("精神")) {
                personId = ((PeopleManageDetailActivity) context).personId;
            } else if (title.contains("流动") || title.contains("待变更")) {
                personId = ((PeopleManageDetailActivity) context).pId;
            } else {
                personId = ((PeopleManageDetailActivity) context).personId;
            }
        }
        // These two hosts expose only personId, so the title plays no part in the choice.
        if (context instanceof PeopleFlowActivity) {
            personId = ((PeopleFlowActivity) context).personId;
        }
        if (context instanceof PeopleInfoDetailActivity) {
            personId = ((PeopleInfoDetailActivity) context).personId;
        }
        // Uses a vertical list with dividers. Rows stay empty until detail arrives, because the
        // adapter counts 0 while detail is null.
        RecyclerView recyclerView = view.findViewById(R.id.recyclerContent);
        adapter = new DetailAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        // Looks up the presenter that the dispatcher keyed to this fragment in onAttach.
        PeopleManageDetailFragmentPresenter presenter = (PeopleManageDetailFragmentPresenter)
                ActivityLifecycleDispatcher.findFragmentCallback(PeopleManageDetailFragment.this);
        // The returned URL is discarded here. The call matters for its side effects: it sets
        // flowTrack and showRecordButton before the header holder is created and reads them. The
        // actual request is made from onResume.
        getDetailUrl();

        // The null check keeps one downloader across view recreation, since onViewCreated runs
        // again each time a new view is created.
        if (downloader == null) {
            downloader = new FileDownUtil(context);

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers the presenter by its class name. findFragmentCallback in onViewCreated,
        // onHiddenChanged and loadData relies on this registration; loadData sends no request when
        // the lookup yields null.
        ActivityLifecycleDispatcher.registerFragmentCallback(this, "com.elrerel.grid.presenter.fragment.PeopleManageDetailFragmentPresenter");

    }

    /**
     * Presenter callback. The three checks are independent: a failure shows object's text as a
     * toast, a PeopleManageDetail replaces detail and rebuilds the rows and actions, and the
     * requestLimits marker opens a blocking warning. A failed result that carries the marker
     * therefore both toasts and opens the dialog.
     */
    public void onDataLoaded(boolean success, Object object) {
        if (!success) {
            ToastUtil2.showToast(context, object.toString());
        }
        // refreshActionButtons runs again here because its 户籍 branches return early until detail
        // and its text rows exist.
        if (object instanceof PeopleManageDetail) {
            detail = (PeopleManageDetail) object;
            adapter.notifyDataSetChanged();
            refreshActionButtons();
        }
        // Compares with the object itself, so only a result equal to this exact string triggers
        // the dialog.
        if (object.equals("requestLimits")) {
            // Not cancelable, so the one button is the only way out; it dismisses the dialog and
            // pops the top entry of the activity's fragment back stack.
            new AlertDialog.Builder(context)
                    .setTitle("警告")
                    .setMessage("您的账号今日查询已达到上限，系统已限制该查询。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //关闭对话框
                            dialog.dismiss();
                            //销毁该页面
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }

    }

    /**
     * Maps the title to an endpoint by testing keywords in a fixed order, and the first match
     * wins. For example, a title holding both 户籍 and 流动 takes the 户籍 branch. Some branches also
     * set flowTrack or clear showRecordButton, which the header holder reads. Titles that match no
     * keyword fall back to the same endpoint as 吸毒.
     */
    private String getDetailUrl() {
        // The temp intent extra overrides every keyword and returns before any flag is changed, so
        // flowTrack and showRecordButton keep their current values.
        if (getActivity() != null && getActivity().getIntent().getBooleanExtra("temp", false)) {
            return "https://portal.example/zhzlApp/realPerson/addPersonHistory/createDetails";
        }
        if (title.contains("吸毒")) {
            return "https://portal.example/zhzlApp/person/drugUserDetail";
        } else if (title.contains("老年")) {
            return "https://portal.example/zhzlApp/person/oldPersonBaseInfo";
        } else if (title.contains("户籍")) {
            // Marks household-registered people so the header button becomes 流动轨迹 and
            // HelpRecordFragment opens in flow-track mode.
            flowTrack = true;
            return "https://portal.example/zhzlApp/person/personBaseInfo";
        } else if (title.contains("流动")) {
            flowTrack = true;
            return "https://portal.example/zhzlApp/person/flowPersonBaseInfo";
        } else if (title.contains("艾滋病")) {
            return "https://portal.example/zhzlApp/realPerson/focusControl/aids/aidsDeatil";
        } else if (title.contains("刑满释放")) {//刑满释放人员
            return "https://portal.example/zhzlApp/realPerson/focusControl/basePplRelease/basePplReleaseDeatil";
        } else if (title.contains("社区矫正")) {//社区矫正人员
            return "https://portal.example/zhzlApp/realPerson/focusControl/basePplRectification/basePplRectificationDeatil";
        } else if (title.contains("精神")) {//精神病人员
            return "https://portal.example/zhzlApp/realPerson/focusControl/psychiatricPerson/getPsychiatricPersonDetail";
        } else if (title.contains("信访")) {//信访人员
            return "https://portal.example/zhzlApp/realPerson/focusControl/basePplVisit/basePplVisitDeatil";
        } else if (title.contains("青少年")) {//青少年
            return "https://portal.example/zhzlApp/realPerson/focusControl/basePplTeenagers/basePplTeenagersDeatil";
        } else if (title.contains("邪教")) {//邪教
            return "https://portal.example/zhzlApp/realPerson/focusControl/heresyPerson/getHeresyPersonDetail";
        } else if (title.contains("残疾")) {//残疾人员
            return "https://portal.example/zhzlApp/realPerson/focusService/disabledPerson/getDisabledPersonDetail";
        } else if (title.contains("留守")) {//留守人员
            return "https://portal.example/zhzlApp/realPerson/focusService/leftBehindPerson/getLeftBehindPersonDetail";
        } else if (title.contains("低保")) {//低保人员
            return "https://portal.example/zhzlApp/realPerson/focusService/lowPerson/getLowPersonDetail";
        } else if (title.contains("临时")) {//临时救助人员
            return "https://portal.example/zhzlApp/realPerson/focusService/tempHelp/getTempHelpPersonDetail";
        } else if (title.contains("困境")) {//困境儿童
            return "https://portal.example/zhzlApp/realPerson/focusService/difficultyClildren/getDifficultyChildrenDetail";
        } else if (title.contains("境外")) {//境外
            // The only branch that clears showRecordButton, which hides the header action button
            // for overseas records.
            showRecordButton = false;
            return "https://portal.example/zhzlApp/person/getForeignInfo";
        } else if (title.contains("传销")) {
            return "https://portal.example/zhzlApp/realPerson/focusControl/mlm/getmlmDetail";
        } else if (title.contains("失业")) {
            return "https://portal.example/zhzlApp/realPerson/focusService/unemployment/getunemploymentDetail";
        } else if (title.contains("育龄")) {
            return "https://portal.example/zhzlApp/realPerson/focusService/marWoman/getmarWomanDetail";
        } else if (title.contains("其他")) {
            return "https://portal.example/zhzlApp/realPerson/focusControl/others/getothersDetail";
        } else if (title.contains("寄递")) {
            return "https://portal.example/zhzlApp/realPerson/focusService/deliveryMan/getdeliveryManDetail";
        } else if (title.contains("危险")) {
            return "https://portal.example/zhzlApp/realPerson/focusControl/dangerous/getdangerousDetail";
        } else if (title.contains("常住")) {
            flowTrack = true;
            if (context instanceof PeopleManageDetailActivity) {
                PeopleManageDetailActivity activity = (PeopleManageDetailActivity) getActivity();
                if (TextUtils.equals(activity.personType, "1")) {
                    return "https://portal.example/zhzlApp/person/personBaseInfo";
                }
                if (TextUtils.equals(activity.personType, "2")) {
                    return "https://portal.example/zhzlApp/person/flowPersonBaseInfo";
                }
                if (TextUtils.equals(activity.personType, "3")) {
                    return "https://portal.example/zhzlApp/person/getForeignInfo";
                }
            }

            return "https://portal.example/zhzlApp/person/personBaseInfo";
        } else if (title.contains("流出")) {
            flowTrack = true;
            return "https://portal.example/zhzlApp/person/personBaseInfo";
        } else if (title.contains("待变更")) {
            flowTrack = true;
            if (context instanceof PeopleManageDetailActivity) {
                PeopleManageDetailActivity activity = (PeopleManageDetailActivity) getActivity();
                if (TextUtils.equals(activity.changeType, "1")) {
                    return "https://portal.example/zhzlApp/person/changePersonBaseInfo";
                }
                if (TextUtils.equals(activity.changeType, "2")) {
                    return "https://portal.example/zhzlApp/person/changeFlowPersonBaseInfo";
                }
            }
            return "https://portal.example/zhzlApp/person/personBaseInfo";
        } else if (title.contains("贫困")) {
            return "https://portal.example/zhzlApp/realPerson/focusService/poorPerson/getPoorPersonDetail";
        } else {
            return "https://portal.example/zhzlApp/person/drugUserDetail";
        }
    }

    /**
     * Runs only while the fragment is visible. For users whose action codes include
     * exactly_person_edit, it installs a 修改 action on the host chosen by host type and title: 户籍
     * opens HouseholdInfoEditFragment prefilled from detail, and 流动 opens
     * PeopleManageFlowAddFragment in edit mode. After that it calls setupActionButtons, so that
     * method's setRightAction calls run after these.
     */
    private void refreshActionButtons() {
        if (!isHidden()) {
            UserInfo userInfo = UserCache.getCurrentUser();
            if (userInfo != null) {
                List<String> uicodes = userInfo.getActionCodes();
                if (uicodes != null && !uicodes.isEmpty()) {
                    if (uicodes.indexOf("exactly_person_edit") != -1) {
                        if (context instanceof PeopleManageDetailActivity) {
                            if (title.contains("户籍")) {
                                // The click handler reads detail's rows, so before data has loaded
                                // the method returns here. That also skips the setupActionButtons
                                // call at the end; onDataLoaded calls this method again once
                                // detail is set.
                                if (detail == null || detail.getText() == null) {
                                    return;
                                }
                                ((PeopleManageDetailActivity) getActivity()).setRightAction("修改", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        HouseholdInfoEditFragment fragment = new HouseholdInfoEditFragment();//修改户籍信息
                                        // actualAddr is copied only when an address id is present,
                                        // leaving the edit fragment's address empty otherwise.
                                        fragment.actualAddrId = detail.getProfile().getActualAddrId();
                                        if (!TextUtils.isEmpty(fragment.actualAddrId)) {
                                            fragment.actualAddr = detail.getProfile().getActualAddr();
                                        }
                                        fragment.gridId = detail.getProfile().getgId();
                                        // Matches rows by label substring, so a later row whose
                                        // label also matches overwrites an earlier value, and a
                                        // label not found leaves that field unset. For example, a
                                        // row labelled 联系方式 fills contact.
                                        for (int i = 0; i < detail.getText().size(); i++) {
                                            if (detail.getText().get(i).getText().contains("宗教信仰")) {
                                                fragment.religion = detail.getText().get(i).getValue();
                                            }
                                            if (detail.getText().get(i).getText().contains("现住地")) {
                                                fragment.currentAddress = detail.getText().get(i).getValue();
                                            }
                                            if (detail.getText().get(i).getText().contains("住所类型")) {
                                                fragment.residenceType = detail.getText().get(i).getValue();
                                            }
                                            if (detail.getText().get(i).getText().contains("所属网格")) {
                                                fragment.gridName = detail.getText().get(i).getValue();
                                            }
                                            if (detail.getText().get(i).getText().contains("身高")) {
                                                fragment.height = detail.getText().get(i).getValue();
                                            }
                                            if (detail.getText().get(i).getText().contains("是否常住")) {
                                                fragment.permanentResident = detail.getText().get(i).getValue();
                                            }
                                            if (detail.getText().get(i).getText().contains("联系方式")) {
                                                fragment.contact = detail.getText().get(i).getValue();
                                            }
                                        }
                                        // The registered address comes from the profile rather
                                        // than the labelled rows.
                                        if (detail.getProfile() != null) {
                                            fragment.registeredAddr = detail.getProfile().getRAddr();
                                        }

                                        // Hide, add and then add to the back stack: this fragment
                                        // stays alive, and on back it is shown again, which fires
                                        // onHiddenChanged(false) and reloads the 户籍 and 流动
                                        // details.
                                        getActivity().getSupportFragmentManager().beginTransaction()
                                                .setCustomAnimations(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
                                                .hide(PeopleManageDetailFragment.this).add(R.id.fragmentContent, fragment, HouseholdInfoEditFragment.class.getName())
                                                .addToBackStack(null)
                                                .commit();
                                    }
                                });
                            } else if (title.contains("流动")) {
                                ((PeopleManageDetailActivity) getActivity()).setRightAction("修改", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PeopleManageFlowAddFragment fragment = new PeopleManageFlowAddFragment();
                                        // Edit mode is the only setting passed to the flow
                                        // fragment; it gets no fields from detail here.
                                        fragment.isEditMode = true;

                                        getActivity().getSupportFragmentManager().beginTransaction()
                                                .setCustomAnimations(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
                                                .hide(PeopleManageDetailFragment.this).add(R.id.fragmentContent, fragment, PeopleManageFlowAddFragment.class.getName())
                                                .addToBackStack(null)
                                                .commit();
                                    }
                                });
                            }
                        } else if (context instanceof PeopleFlowActivity) {
                            // Under this host the household edit is prefilled with five labelled
                            // fields and the registered address only. It gets no address id, grid
                            // id, permanent-resident flag or contact.
                            if (title.contains("户籍")) {
                                if (detail == null || detail.getText() == null) {
                                    return;
                                }
                                ((PeopleFlowActivity) getActivity()).setRightAction("修改", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        HouseholdInfoEditFragment fragment = new HouseholdInfoEditFragment();//修改户籍信息
                                        for (int i = 0; i < detail.getText().size(); i++) {
                                            if (detail.getText().get(i).getText().contains("宗教信仰")) {
                                                fragment.religion = detail.getText().get(i).getValue();
                                            }
                                            if (detail.getText().get(i).getText().contains("现住地")) {
                                                fragment.currentAddress = detail.getText().get(i).getValue();
                                            }
                                            if (detail.getText().get(i).getText().contains("住所类型")) {
                                                fragment.residenceType = detail.getText().get(i).getValue();
                                            }
                                            if (detail.getText().get(i).getText().contains("所属网格")) {
                                                fragment.gridName = detail.getText().get(i).getValue();
                                            }
                                            if (detail.getText().get(i).getText().contains("身高")) {
                                                fragment.height = detail.getText().get(i).getValue();
                                            }
                                        }
                                        if (detail.getProfile() != null) {
                                            fragment.registeredAddr = detail.getProfile().getRAddr();
                                        }

                                        getActivity().getSupportFragmentManager().beginTransaction()
                                                .setCustomAnimations(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
                                                .hide(PeopleManageDetailFragment.this).add(R.id.fragmentContent, fragment, HouseholdInfoEditFragment.class.getName())
                                                .addToBackStack(null)
                                                .commit();
                                    }
                                });
                            } else if (title.contains("流动")) {
                                ((PeopleFlowActivity) getActivity()).setRightAction("修改", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Same flow edit push as under the other two hosts; only
                                        // the host cast differs.
                                        PeopleManageFlowAddFragment fragment = new PeopleManageFlowAddFragment();
                                        fragment.isEditMode = true;

                                        getActivity().getSupportFragmentManager().beginTransaction()
                                                .setCustomAnimations(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
                                                .hide(PeopleManageDetailFragment.this).add(R.id.fragmentContent, fragment, PeopleManageFlowAddFragment.class.getName())
                                                .addToBackStack(null)
                                                .commit();
                                    }
                                });
                            }

                        } else if (context instanceof PeopleInfoDetailActivity) {
                            // Same reduced prefill as the PeopleFlowActivity branch, with the same
                            // early return until detail has text rows.
                            if (title.contains("户籍")) {
                                if (detail == null || detail.getText() == null) {
                                    return;
                                }
                                ((PeopleInfoDetailActivity) getActivity()).setRightAction("修改", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        HouseholdInfoEditFragment fragment = new HouseholdInfoEditFragment();//修改户籍信息
                                        for (int i = 0; i < detail.getText().size(); i++) {
                                            if (detail.getText().get(i).getText().contains("宗教信仰")) {
                                                fragment.religion = detail.getText().get(i).getValue();
                                            }
                                            if (detail.getText().get(i).getText().contains("现住地")) {
                                                fragment.currentAddress = detail.getText().get(i).getValue();
                                            }
                                            if (detail.getText().get(i).getText().contains("住所类型")) {
                                                fragment.residenceType = detail.getText().get(i).getValue();
                                            }
                                            if (detail.getText().get(i).getText().contains("所属网格")) {
                                                fragment.gridName = detail.getText().get(i).getValue();
                                            }
                                            if (detail.getText().get(i).getText().contains("身高")) {
                                                fragment.height = detail.getText().get(i).getValue();
                                            }
                                        }
                                        if (detail.getProfile() != null) {
                                            fragment.registeredAddr = detail.getProfile().getRAddr();
                                        }
                                        getActivity().getSupportFragmentManager().beginTransaction()
                                                .setCustomAnimations(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
                                                .hide(PeopleManageDetailFragment.this).add(R.id.fragmentContent, fragment, HouseholdInfoEditFragment.class.getName())
                                                .addToBackStack(null)
                                                .commit();
                                    }
                                });
                            } else if (title.contains("流动")) {
                                ((PeopleInfoDetailActivity) getActivity()).setRightAction("修改", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Pushes the flow edit screen over this fragment, with the
                                        // same back-stack behaviour as the household edit.
                                        PeopleManageFlowAddFragment fragment = new PeopleManageFlowAddFragment();
                                        fragment.isEditMode = true;
                                        getActivity().getSupportFragmentManager().beginTransaction()
                                                .setCustomAnimations(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
                                                .hide(PeopleManageDetailFragment.this).add(R.id.fragmentContent, fragment, PeopleManageFlowAddFragment.class.getName())
                                                .addToBackStack(null)
                                                .commit();
                                    }
                                });
                            }
                        }
                    }

                    // Reached only when the user has a non-empty list of action codes, whether or
                    // not exactly_person_edit is among them.
                    setupActionButtons();
                }
            }
        }
    }

    /**
     * With fragment arguments, the title argument (empty by default) loses every 人口, so 户籍人口
     * becomes 户籍. Without arguments, the host intent's title loses its newlines but keeps 人口, so
     * 流动\n人口 becomes 流动人口. The host header then shows the title followed by 详情.
     */
    private void initTitle() {
        title = getArguments() != null ? getArguments().getString("title", "").replace("人口", "")
                : getActivity().getIntent().getStringExtra("title").replace("\n", "");
        if (context instanceof PeopleManageDetailActivity) {
            if (title.contains("待变更")) {
                // A pending-change record shows a household header when changeType is "1" and a
                // floating header for any other value, null included.
                if (TextUtils.equals("1", ((PeopleManageDetailActivity) context).changeType)) {
                    ((PeopleManageDetailActivity) context).setHeaderTitle(String.format("%s详情", "户籍人口"));
                } else {
                    ((PeopleManageDetailActivity) context).setHeaderTitle(String.format("%s详情", "流动人口"));
                }
            } else {
                ((PeopleManageDetailActivity) context).setHeaderTitle(String.format("%s详情", title));
            }
        }
        // These hosts always show the cleaned title plus 详情, with no pending-change case.
        if (context instanceof PeopleFlowActivity) {
            ((PeopleFlowActivity) context).setHeaderTitle(String.format("%s详情", title));
        }
        if (context instanceof PeopleInfoDetailActivity) {
            ((PeopleInfoDetailActivity) context).setHeaderTitle(String.format("%s详情", title));
        }
    }

    /**
     * Runs when a pushed screen pops and this fragment shows again. The header and right action
     * are rebuilt because the pushed screen may have changed them. Only 户籍 and 流动 titles reload,
     * since those are the titles with edit screens pushed from refreshActionButtons.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("PeopleDetail", "PeoplemanageDetailfragment onHiddenChanged");
        if (!hidden) {
            initTitle();
            refreshActionButtons();
            if (title.contains("户籍") || title.contains("流动")) {
                // Uses getDetailUrl's return value here, unlike onViewCreated, and sends the same
                // personId chosen at view creation.
                PeopleManageDetailFragmentPresenter presenter = (PeopleManageDetailFragmentPresenter)
                        ActivityLifecycleDispatcher.findFragmentCallback(PeopleManageDetailFragment.this);
                if (presenter != null) {
                    presenter.loadDetail(getDetailUrl(), personId);
                }
            }
        } else {
            // When hidden under an editable host, the right action is removed so the screen on top
            // does not show this record's 修改 button.
            if (getActivity() instanceof PeopleManageDetailActivity) {
                if (((PeopleManageDetailActivity) getActivity()).editable) {
                    ((PeopleManageDetailActivity) getActivity()).clearRightAction();
                }
            }
        }

    }

    /**
     * The cached rootView is detached from its parent so onCreateView can return it later; a view
     * that still has a parent cannot be added to another container.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Logging marker only.
        Logger.log("------------------------------>des44");
        if (context instanceof PeopleManageDetailActivity) {
            if (rootView != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            ((PeopleManageDetailActivity) getActivity()).clearRightAction();
        }
        // PeopleFlowActivity also loses its right action. PeopleInfoDetailActivity is left
        // untouched here.
        if (context instanceof PeopleFlowActivity) {
            ((PeopleFlowActivity) getActivity()).clearRightAction();
        }
        // For titles other than 户籍 and 流动, onDestroy is also invoked directly from here as part of
        // tearing down the view.
        if (!title.contains("户籍") && !title.contains("流动")) {
            onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("------------------------------>des");
    }

    /**
     * Reloads on every resume, including a return from activities started from this screen, such
     * as the edit activities.
     */
    @Override
    public void onResume() {
        Logger.log("----------------------->re");
        super.onResume();
        // Runs after super.onResume so the fragment is in the resumed state when the request
        // starts.
        loadData();
    }

    /**
     * Public entry point for a reload. It recomputes the endpoint, and with it flowTrack and
     * showRecordButton, on each call. It does nothing when no presenter is registered for this
     * fragment.
     */
    public void loadData() {
        PeopleManageDetailFragmentPresenter presenter = (PeopleManageDetailFragmentPresenter)
                ActivityLifecycleDispatcher.findFragmentCallback(PeopleManageDetailFragment.this);
        if (presenter != null) {
            presenter.loadDetail(getDetailUrl(), personId);
        }
    }

    /**
     * 初始化头部编辑按钮
     */
    public void setupActionButtons() {
        // Builds the 修改 action for users with personnel_edit under PeopleManageDetailActivity.
        // Non-overseas titles get it only when the host is editable, and overseas titles get it
        // without that check. Separately, 待变更 titles always get a 变更审核 action, set last in this
        // method.
        UserInfo userInfo = UserCache.getCurrentUser();
        if (userInfo != null) {
            List<String> uicodes = userInfo.getActionCodes();
            if (uicodes != null && !uicodes.isEmpty()) {
                if (uicodes != null && uicodes.contains("personnel_edit")) {
                    if (context instanceof PeopleManageDetailActivity) {
                        if (!title.contains("境外")) {
                            // The editable flag on the host gates the edit button for non-overseas
                            // records; overseas records skip this gate.
                            if (((PeopleManageDetailActivity) getActivity()).editable) {
                                ((PeopleManageDetailActivity) getActivity()).setRightAction("修改", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Clicking does nothing until the host's selectedRow is
                                        // set.
                                        if (((PeopleManageDetailActivity) getActivity()).selectedRow != null) {
                                            // Started through the activity with request code 1000,
                                            // so the result goes to the host activity's
                                            // onActivityResult rather than this fragment's. The
                                            // ids come from the host's selected row, not from
                                            // detail.
                                            Intent intent = new Intent(getActivity(), ModifyMainPeopleDataActivity.class);
                                            intent.putExtra("id", ((PeopleManageDetailActivity) getActivity()).selectedRow.getId());
                                            intent.putExtra("pId", ((PeopleManageDetailActivity) getActivity()).selectedRow.getpId());
                                            intent.putExtra("title", title);
                                            getActivity().startActivityForResult(intent, 1000);
                                        }
                                    }
                                });
                            }
                        } else {
                            ((PeopleManageDetailActivity) getActivity()).setRightAction("修改", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the overseas editor with operationType 2 and the
                                    // loaded detail as the data extra.
                                    Intent intent = new Intent(context, AddOverseasPeopleActivity.class);
                                    intent.putExtra("operationType", 2);
                                    intent.putExtra("data", detail);
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                }
            }
        }

        // Installed regardless of the user's action codes, as long as the host and the title
        // match.
        if (context instanceof PeopleManageDetailActivity && title.contains("待变更")) {
            ((PeopleManageDetailActivity) getActivity()).setRightAction("变更审核", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提示");
                    builder.setMessage("是否同意变更");
                    // 同意 sends changeState 1 and 不同意 sends 2; 同意 is attached to the negative
                    // button slot and 不同意 to the positive one.
                    builder.setNegativeButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitChange(((PeopleManageDetailActivity) getActivity()).personId, "1");
                        }
                    });
                    builder.setPositiveButton("不同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitChange(((PeopleManageDetailActivity) getActivity()).personId, "2");
                        }
                    });

                    builder.show();
                }
            });
        }
    }

    /**
     * Sends the audit result with a GET carrying the person id and the changeState code. The
     * loading indicator is hidden on both the error and the response path. Success means the JSON
     * field success reads as "1", in which case the user sees a toast and the back stack pops
     * once.
     */
    private void submitChange(String pId, String auditResult) {
        showLoading();
        //审核
        OkHttpUtils.get()
                .url("https://portal.example/zhzlApp/person/updateChange")
                .addParams("id", pId)
                .addParams("changeState", auditResult)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        e.printStackTrace();
                        hideLoading();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        hideLoading();
                        // An empty body only hides the loader, with no toast either way.
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String success = jsonObject.optString("success");
                                // optString yields "" for a missing key and turns a numeric 1 into
                                // "1", so a missing key counts as failure while either form of 1
                                // counts as success.
                                if (TextUtils.equals("1", success)) {
                                    ToastUtil2.showToast(context, "变更成功");
                                    //返回前页面
                                    getActivity().getSupportFragmentManager().popBackStack();

                                } else {
                                    ToastUtil2.showToast(context, "变更失败");
                                }
                            } catch (Exception es) {
                                // A body that is not valid JSON is only printed; the user sees no
                                // toast.
                                es.printStackTrace();
                            }

                        }
                    }
                });
    }

    /**
     * Lays out one header, one row per labelled text field, then an optional other-info grid and
     * an optional tab grid at the end. For example, with 5 text rows, other infos and tabs there
     * are 8 rows: header at 0, text at 1 to 5, other info at 6 and tabs at 7.
     */
    private class DetailAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 0 is the header and 1 a labelled row. Types 2 and 3 share the mark layout but
            // use different holders, and any type other than 0, 1 or 2 gets the other-info holder.
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_peoplemanage_head_item, parent, false);
                return new HeadViewHolder(view);
            } else if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_peoplemanage_normal_item, parent, false);
                return new NormalItemViewHolder(view);
            } else if (viewType == 2) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_peoplemanage_mark_item, parent, false);
                return new TabViewHolder(view);
            } else {
                View view2 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_peoplemanage_mark_item, parent, false);
                return new OtherInfoViewHolder(view2);

            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The image URL is SharedState.requestHead followed by the profile's image path,
            // cropped to a circle, with the default picture used while loading and on error.
            if (holder instanceof HeadViewHolder) {
                Glide.with(context)
                        .load(SharedState.requestHead + detail.getProfile().getImage())
                        .thumbnail(0.2f)
                        .placeholder(R.mipmap.moren)
                        .crossFade().error(R.mipmap.moren).transform(new ImageTransforms.CircleCropTransform(getContext()))
                        .into(((HeadViewHolder) holder).headImage);
                // Gender is wrapped in full-width parentheses when present; otherwise the view is
                // set to an empty string so a recycled holder does not keep the old text.
                String gender = "";
                if (!TextUtils.isEmpty(detail.getProfile().getGender())) {
                    gender = "（" + detail.getProfile().getGender() + "）";
                }
                ((HeadViewHolder) holder).genderView.setText(gender);
                ((HeadViewHolder) holder).nameView.setText(detail.getProfile().getName());
                ((HeadViewHolder) holder).birthdayView.setText(detail.getProfile().getBirthday());
                ((HeadViewHolder) holder).addressView.setText(detail.getProfile().getActualAddr());
            } else if (holder instanceof NormalItemViewHolder) {
                ((NormalItemViewHolder) holder).headView.setText(detail.getText().get(position - 1).getText());
                ((NormalItemViewHolder) holder).contentView.setText(detail.getText().get(position - 1).getValue());
            } else if (holder instanceof TabViewHolder) {
                // Items are cleared and refilled only when the counts differ, and an equal count
                // is taken as already filled.
                if (((TabViewHolder) holder).items.size() != detail.getPersonTab().size()) {
                    ((TabViewHolder) holder).items.clear();
                    // Each tab label becomes a one-key map; SimpleAdapter binds the btnName key to
                    // the gridBtn view.
                    for (String s : detail.getPersonTab()) {
                        Map<String, String> tabItems = new HashMap<>();
                        tabItems.put("btnName", s);
                        ((TabViewHolder) holder).items.add(tabItems);
                    }
                    ((TabViewHolder) holder).adapter.notifyDataSetChanged();
                } else {
                    ((TabViewHolder) holder).adapter.notifyDataSetChanged();
                }
            } else if (holder instanceof OtherInfoViewHolder) {
                // Uses the same count-based refill as the tab grid, so a new detail with the same
                // number of other infos keeps the old entries.
                if (((OtherInfoViewHolder) holder).items.size() != detail.getOtherInfos().size()) {
                    ((OtherInfoViewHolder) holder).items.clear();
                    for (PeopleManageDetail.OtherInfosBean otherInfosBean : detail.getOtherInfos()) {
                        // numHint is blank, centerImage is a full URL string that the holder's
                        // ViewBinder loads, and name is the entry's text.
                        Map tabItems = new HashMap();
                        tabItems.put("numHint", "");
                        tabItems.put("centerImage", SharedState.requestHead + otherInfosBean.getImg());
                        tabItems.put("name", otherInfosBean.getText());
                        ((OtherInfoViewHolder) holder).items.add(tabItems);
                    }

                    // The 其他信息 heading is hidden when the refilled list is empty.
                    if ((((OtherInfoViewHolder) holder).items.size()) == 0) {
                        ((OtherInfoViewHolder) holder).headView.setVisibility(View.GONE);
                    }
                    ((OtherInfoViewHolder) holder).adapter.notifyDataSetChanged();
                } else {
                    ((OtherInfoViewHolder) holder).adapter.notifyDataSetChanged();
                }
                ((OtherInfoViewHolder) holder).gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The chosen entry's name decides the destination. 脱管记录 and 漏管记录 push
                        // PeopleItemFragment after handing both control lists to the host; 户籍关系
                        // starts PeopleDetailHuActivity; 救助记录 pushes HelpRecordFragment; any other
                        // name pushes PeopleDetailListFragment. The host is told the selected name
                        // before any branch runs.
                        Map item = (Map) parent.getAdapter().getItem(position);
                        if (getActivity() instanceof PeopleManageDetailActivity) {
                            ((PeopleManageDetailActivity) getActivity()).setSelectedItemName("" + item.get("name"));
                        }
                        Logger.log("--------------------->mark1");
                        // Exact string matches, unlike the substring tests used on the title
                        // elsewhere.
                        if (item.get("name").toString().equals("脱管记录") || item.get("name").toString().equals("漏管记录")) {
                            Logger.log("--------------------->mark2");
                            if (getActivity() instanceof PeopleManageDetailActivity) {
                                ((PeopleManageDetailActivity) getActivity()).setControlList(detail.getControl());
                                ((PeopleManageDetailActivity) getActivity()).setMissedControlList(detail.getmControl());
                            }

                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .setCustomAnimations(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
                                    .hide(PeopleManageDetailFragment.this).add(R.id.fragmentContent, new PeopleItemFragment(), PeopleItemFragment.class.getName())
                                    .addToBackStack(null)
                                    .commit();
                        } else if (item.get("name").toString().equals("户籍关系")) {
                            Intent intent = new Intent(context, PeopleDetailHuActivity.class);
                            // Under PeopleManageDetailActivity the host's personId is sent, and
                            // under other hosts the fragment's own personId.
                            intent.putExtra("id", context instanceof PeopleManageDetailActivity ? ((PeopleManageDetailActivity) context).personId : personId);
                            startActivity(intent);
                        } else if (item.get("name").toString().equals("救助记录")) {//救助记录
                            if (getActivity() instanceof PeopleManageDetailActivity) {
                                ((PeopleManageDetailActivity) getActivity()).setCurrentPId(detail.getPId());
                            }
                            // Opens in help-record mode only. poorPerson follows the 贫困 title
                            // keyword, and the record-info and flow-track modes stay off whatever
                            // this fragment's flags are.
                            HelpRecordFragment fragment = new HelpRecordFragment();
                            fragment.recordInfo = false;
                            fragment.flowTrack = false;
                            fragment.helpRecord = true;
                            fragment.poorPerson = title.contains("贫困");
                            Bundle bundle = new Bundle();
                            bundle.putString("name", detail.getProfile().getName());
                            // cardNum comes from the row whose label contains 公民身份; the last such
                            // row wins, and with none the bundle holds only the name.
                            for (PeopleManageDetail.TextBean text : detail.getText()) {
                                if (text.getText().contains("公民身份")) {
                                    bundle.putString("cardNum", text.getValue());
                                }
                            }
                            fragment.setArguments(bundle);
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .setCustomAnimations(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
                                    .hide(PeopleManageDetailFragment.this)
                                    .add(R.id.fragmentContent, fragment, HelpRecordFragment.class.getName())
                                    .addToBackStack(null)
                                    .commit();
                        } else {
                            // Only 精神 and 吸毒 titles push the record's pId to the host before
                            // opening the generic list.
                            if ((title.contains("精神") || title.contains("吸毒")) && getActivity() instanceof PeopleManageDetailActivity) {
                                ((PeopleManageDetailActivity) getActivity()).setCurrentPId(detail.getPId());
                            }
                            Logger.log("--------------------->mark3");
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .setCustomAnimations(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
                                    .hide(PeopleManageDetailFragment.this).add(R.id.fragmentContent, new PeopleDetailListFragment(), PeopleDetailListFragment.class.getName())
                                    .addToBackStack(null)
                                    .commit();
                        }
                    }
                });
            }
        }

        /**
         * Returns 0 while detail is null or has no text rows, even when grids exist. With n text
         * rows: no tabs and some other infos gives n + 2; neither gives n + 1; tabs and other
         * infos give n + 3; tabs only give n + 2. For example, 4 rows with tabs only gives 6:
         * header, rows 1 to 4, tabs at 5.
         */
        @Override
        public int getItemCount() {
            if (detail != null) {
                if ((detail.getPersonTab() == null || detail.getPersonTab().size() == 0) && (detail.getOtherInfos() != null && detail.getOtherInfos().size() != 0)) {
                    if (detail.getText().size() != 0) {
                        return detail.getText().size() + 2;
                    } else {
                        return 0;
                    }
                } else if ((detail.getPersonTab() == null || detail.getPersonTab().size() == 0) && (detail.getOtherInfos() == null || detail.getOtherInfos().size() == 0)) {
                    if (detail.getText().size() != 0) {
                        return detail.getText().size() + 1;
                    } else {
                        return 0;
                    }

                } else if (detail.getOtherInfos() != null && (detail.getOtherInfos().size() != 0 || (detail.getPersonTab() == null && detail.getPersonTab().size() == 0))) {
                    if (detail.getText().size() != 0) {
                        return detail.getText().size() + 3;
                    } else {
                        return 0;
                    }
                } else if (detail.getText().size() != 0) {
                    return detail.getText().size() + 2;
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Logs the count on every call, so the count is recomputed once per item type lookup.
            Logger.log("---------------------->", getItemCount());
            // Position 0 is always the header.
            if (position == 0) {
                return 0;
            }

            // When tabs exist they take the last position.
            if (detail.getPersonTab() != null && detail.getPersonTab().size() > 0 && position == getItemCount() - 1) {
                return 2;
            }

            // Other info sits just before the tabs, or last when there are no tabs. For example,
            // with a count of 8 and tabs, it is position 6; without tabs and a count of 7, it is
            // position 6.
            int otherInfoPosition = (detail.getPersonTab() != null && detail.getPersonTab().size() > 0)
                    ? getItemCount() - 2 : getItemCount() - 1;
            if (detail.getOtherInfos() != null && detail.getOtherInfos().size() > 0 && position == otherInfoPosition) {
                return 3;
            }


            // Everything else is a labelled text row, and onBindViewHolder reads it at index
            // position - 1.
            return 1;
        }
    }

    /**
     * Reads title, showRecordButton, recordInfoMode and flowTrack once when constructed, so a
     * header holder keeps the label and visibility it was built with even if those fields change
     * later.
     */
    private class HeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView headImage;
        private TextView nameView;
        private TextView genderView;
        private TextView birthdayView;
        private TextView addressView;
        private Button actionButton;

        HeadViewHolder(View view) {
            super(view);
            headImage = view.findViewById(R.id.headImage);
            nameView = view.findViewById(R.id.headName);
            birthdayView = view.findViewById(R.id.birthday);
            genderView = view.findViewById(R.id.gender);
            addressView = view.findViewById(R.id.homeLocation);
            actionButton = view.findViewById(R.id.WalkOrHelp);
            // The name opens a nested detail view except for 户籍 and 境外 titles, where it gets no
            // click listener.
            nameView.setOnClickListener(title.contains("户籍") || title.contains("境外") ? null : this);

            if (!showRecordButton) {
                actionButton.setVisibility(View.GONE);
            }
            actionButton.setOnClickListener(this);
            // recordInfoMode wins over flowTrack, and the default label is 走访记录. For example, a 流动
            // title with recordInfoMode false reads 流动轨迹.
            actionButton.setText(recordInfoMode ? "记录信息" : flowTrack ? "流动轨迹" : "走访记录");
            // INVISIBLE keeps the button's space in the layout, unlike the GONE used for
            // showRecordButton, and it applies after that check.
            if (getActivity().getIntent().getBooleanExtra("temp", false)) {
                actionButton.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.headName:
                    // Opens another detail fragment for the same record with a title from
                    // personType: 1 gives 户籍, 2 gives 流动 and 3 gives 境外, and null falls back to
                    // 户籍. Any other value sets no title, which the nested initTitle reads as "",
                    // the fallback endpoint.
                    PeopleManageDetailFragment fragment = new PeopleManageDetailFragment();
                    Bundle bundle = new Bundle();
                    if (detail.getPersonType() != null) {
                        if (detail.getPersonType().equals("1")) {
                            bundle.putString("title", "户籍");
                        } else if (detail.getPersonType().equals("2")) {
                            bundle.putString("title", "流动");
                        } else if (detail.getPersonType().equals("3")) {
                            bundle.putString("title", "境外");
                        }
                    } else {
                        bundle.putString("title", "户籍");
                    }
                    // The host's current pId is set to this record's pId before the nested
                    // fragment starts.
                    if (getActivity() instanceof PeopleManageDetailActivity) {
                        ((PeopleManageDetailActivity) getActivity()).setCurrentPId(detail.getPId());
                    }
                    fragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
                            .hide(PeopleManageDetailFragment.this).add(R.id.fragmentContent, fragment,
                            PeopleManageDetailFragment.class.getName())
                            .addToBackStack(null).commit();
                    break;
                case R.id.WalkOrHelp:
                    if (getActivity() instanceof PeopleManageDetailActivity) {
                        ((PeopleManageDetailActivity) getActivity()).setCurrentPId(detail.getPId());
                    }
                    // Passes both of this fragment's mode flags through. pendingChange is true
                    // exactly when the title contains 待变更, since title starts as "" and is never
                    // null.
                    HelpRecordFragment helpRecordFragment = new HelpRecordFragment();
                    helpRecordFragment.recordInfo = recordInfoMode;
                    helpRecordFragment.flowTrack = flowTrack;
                    helpRecordFragment.pendingChange = !(title == null || !title.contains("待变更"));
                    Bundle b = new Bundle();
                    b.putString("name", detail.getProfile().getName());
                    if (getActivity() instanceof PeopleManageDetailActivity) {
                        // The pushed fragment gets the record's pType as its title argument, which
                        // differs from the keyword title used here.
                        b.putString("title", detail.getpType());
                        // 户籍, 常住 and 流出 titles pass the host's personId; all others pass the
                        // host's pId.
                        if (title.contains("户籍") || title.contains("常住") || title.contains("流出")) {
                            b.putString("pId", ((PeopleManageDetailActivity) getActivity()).personId);
                        } else {
                            b.putString("pId", ((PeopleManageDetailActivity) getActivity()).pId);

                        }
                        Logger.log(((PeopleManageDetailActivity) getActivity()).personId + "<===>" + ((PeopleManageDetailActivity) getActivity()).pId);
                    }
                    // As in the other-info click, the last row labelled 公民身份 supplies cardNum, and
                    // with none the key is not set.
                    for (PeopleManageDetail.TextBean text : detail.getText()) {
                        if (text.getText().contains("公民身份")) {
                            b.putString("cardNum", text.getValue());
                        }
                    }
                    helpRecordFragment.setArguments(b);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
                            .hide(PeopleManageDetailFragment.this)
                            .add(R.id.fragmentContent, helpRecordFragment, HelpRecordFragment.class.getName())
                            .addToBackStack(null)
                            .commit();
                    break;
            }

        }
    }

    /**
     * Holds the two text views of a labelled row: its label and its value.
     */
    private class NormalItemViewHolder extends RecyclerView.ViewHolder {

        private TextView headView;
        private TextView contentView;

        NormalItemViewHolder(View view) {
            super(view);
            headView = view.findViewById(R.id.head);
            contentView = view.findViewById(R.id.content);
        }
    }

    /**
     * items is the list given to the SimpleAdapter, which keeps that list, so clearing or filling
     * it followed by notifyDataSetChanged redraws the grid.
     */
    private class TabViewHolder extends RecyclerView.ViewHolder {

        private List<Map<String, String>> items = new ArrayList<>();
        private ScrollGridView gridView;
        private SimpleAdapter adapter;

        TabViewHolder(View view) {
            super(view);
            gridView = view.findViewById(R.id.mGridView);
            // Each map's btnName value is shown in the gridBtn view of a rounded-button layout.
            adapter = new SimpleAdapter(view.getContext(), items /*数据源*/,
                    R.layout.z_corner_button/*显示布局*/,
                    new String[]{"btnName"}, new int[]{R.id.gridBtn});
            gridView.setAdapter(adapter);
        }
    }

    /**
     * Works like the tab holder but with three keys per entry and a heading that onBindViewHolder
     * can hide.
     */
    private class OtherInfoViewHolder extends RecyclerView.ViewHolder {

        private TextView headView;
        private List<Map<String, Object>> items = new ArrayList<>();
        private ScrollGridView gridView;
        private SimpleAdapter adapter;

        OtherInfoViewHolder(View view) {
            super(view);
            // The heading text is fixed to 其他信息; headView refers to this same view.
            TextView view2 = view.findViewById(R.id.head);
            view2.setText("其他信息");
            gridView = view.findViewById(R.id.mGridView);
            headView = view.findViewById(R.id.head);
            adapter = new SimpleAdapter(view.getContext(), items /*数据源*/,
                    R.layout.item_peoplemanage_other_item/*显示布局*/,
                    new String[]{"numHint", /*显示数字角标*/"centerImage", /*显示中间的图标*/"name"/*显示标题*/},
                    new int[]{R.id.numHint, R.id.centerImage, R.id.name});
            // Image views with a String value are loaded by URL through Glide and reported as
            // handled. Returning false leaves every other view to SimpleAdapter's default binding,
            // so numHint and name are set as plain text.
            adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                @Override
                public boolean setViewValue(View view, /*当前加载的view 控件*/
                                            Object o, /*加载的数据*/
                                            String s) {
                    if ((view instanceof ImageView) && (o instanceof String)) {
                        ImageView iv = (ImageView) view;
                        Glide.with(context).load(o.toString())
                                .thumbnail(0.2F).into(iv);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            gridView.setAdapter(adapter);
        }
    }


}
