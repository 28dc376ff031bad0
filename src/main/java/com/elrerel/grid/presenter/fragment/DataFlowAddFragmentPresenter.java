/*
 * Presenter for a flow-person add/edit form: it fetches dictionary options for the form's pickers,
 * submits the person with attached images, and loads an existing person's details into the form.
 * onActivityCreated looks up the FlowAddFragment once and immediately starts the options request,
 * so the fragment field is the shared state every callback writes through. Option results are
 * split into six batches, each turned into display-text lists plus a text-to-value map and handed
 * to one fragment setter. Submission picks the add or update endpoint from the fragment's state
 * and routes the server's validation outcome to fragment dialogs, toasts or navigation.
 */
package com.elrerel.grid.presenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.json.JsonSerializer;
import com.calrorio.util.ThreadUtils;
import com.calrorio.logger.Logger;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.bean.response.ChooseData;
import com.elrerel.grid.bean.response.PeopleManageDetail;
import com.elrerel.grid.bean.response.Success;
import com.elrerel.grid.fragment.FlowAddFragment;
import com.elrerel.grid.util.FileUploader;
import com.elrerel.grid.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class DataFlowAddFragmentPresenter extends ActivityCallbacksBase {

    /**
     * Set once in onActivityCreated and read by every network callback; the options loader checks
     * it for null, while the submit and detail callbacks call it directly, so those methods must
     * run after onActivityCreated has found the fragment.
     */
    private FlowAddFragment fragment;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // findFragment resolves the fragment tied to this presenter; the options request starts
        // only after this lookup so its callbacks have a target.
        fragment = (FlowAddFragment) ActivityLifecycleDispatcher.findFragment(this);
        loadChooseData();
    }

    /**
     * Requests all form dictionaries in one call: the domain names travel in the query string and
     * the body is an empty string. A success flag of "1" fans the result out into six posted
     * tasks; any other flag shows a failure toast; a transport error is only logged.
     */
    public void loadChooseData() {
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://grid.example/zhzlApp/system/queryDomains?domainNames=gender,nation,placeType,bloodType,healthCondition,maritalStatus,politicalStatus,education,relBelief,occCategory,ldhtjsb,accreType,titleTechnicalGrade,flowReason,flowRelation")
                .content("")
                .build()
                .execute(new ResponseCallBack<ChooseData>(ChooseData.class) {
                    // Network failures are logged only; the pickers stay empty and the user sees
                    // no toast.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error(e.getMessage());
                    }

                    @Override
                    public void onResponse(final Response<ChooseData> response, int id) {
                        // Only the exact string "1" counts as success; a null or any other flag
                        // falls to the failure toast branch.
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            // One list per domain, captured by the tasks below; each list is
                            // filled by exactly one task, so no two tasks write the same list.
                            final ArrayList<String> genderOptions = new ArrayList<>();
                            final ArrayList<String> nationOptions = new ArrayList<>();
                            final ArrayList<String> placeTypeOptions = new ArrayList<>();
                            final ArrayList<String> bloodTypeOptions = new ArrayList<>();
                            final ArrayList<String> healthConditionOptions = new ArrayList<>();
                            final ArrayList<String> maritalStatusOptions = new ArrayList<>();
                            final ArrayList<String> politicalStatusOptions = new ArrayList<>();
                            final ArrayList<String> educationOptions = new ArrayList<>();
                            final ArrayList<String> relBeliefOptions = new ArrayList<>();
                            final ArrayList<String> occCategoryOptions = new ArrayList<>();
                            final ArrayList<String> ldhtjsbOptions = new ArrayList<>();
                            final ArrayList<String> accreTypeOptions = new ArrayList<>();
                            final ArrayList<String> flowReasonOptions = new ArrayList<>();
                            final ArrayList<String> technicalGradeOptions = new ArrayList<>();
                            final ArrayList<String> familyRelationOptions = new ArrayList<>();

                            //性别、民族、技术职称等级
                            ThreadUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Each posted task builds its own text-to-value map, so the
                                    // map passed to a setter holds only that task's domains.
                                    // Within a task, a text present in two domains keeps the value
                                    // of the domain looped last: if gender and nation both
                                    // contained an option with the same text, the map would hold
                                    // the nation value.
                                    Map<String, String> optionIndent = new ArrayMap<>();
                                    //性别
                                    if (response.getData().getGender() != null) {
                                        // A missing domain is skipped, leaving its list empty; the
                                        // setter below is still called with the empty list.
                                        for (ChooseData.GenderBean bean : response.getData().getGender()) {
                                            genderOptions.add(bean.getText());
                                            optionIndent.put(bean.getText(), bean.getValue());
                                        }
                                    }
                                    //民族
                                    if (response.getData().getNation() != null) {
                                        for (ChooseData.NationBean bean : response.getData().getNation()) {
                                            nationOptions.add(bean.getText());
                                            optionIndent.put(bean.getText(), bean.getValue());
                                        }
                                    }
                                    //技术职称
                                    if (response.getData().getTitleTechnicalGrade() != null) {
                                        for (ChooseData.TitleTechnicalGradeBean bean : response.getData().getTitleTechnicalGrade()) {
                                            technicalGradeOptions.add(bean.getText());
                                            optionIndent.put(bean.getText(), bean.getValue());
                                        }
                                    }
                                    // If the fragment was not found, the built lists and map are
                                    // dropped.
                                    if (fragment != null) {
                                        fragment.setGenderNationOptions(genderOptions, nationOptions, technicalGradeOptions, optionIndent);
                                    }
                                }
                            });

                            //地点类型、血型
                            ThreadUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Same pattern for place type and blood type, which share one
                                    // map for setPlaceTypeOptions.
                                    Map<String, String> optionIndent = new ArrayMap<>();
                                    //地点类型
                                    if (response.getData().getPlaceType() != null) {
                                        for (ChooseData.PlaceTypeBean bean : response.getData().getPlaceType()) {
                                            placeTypeOptions.add(bean.getText());
                                            optionIndent.put(bean.getText(), bean.getValue());
                                        }
                                    }
                                    //血型
                                    if (response.getData().getBloodType() != null) {
                                        for (ChooseData.BloodTypeBean bean : response.getData().getBloodType()) {
                                            bloodTypeOptions.add(bean.getText());
                                            optionIndent.put(bean.getText(), bean.getValue());
                                        }
                                    }
                                    if (fragment != null) {
                                        fragment.setPlaceTypeOptions(placeTypeOptions, bloodTypeOptions, optionIndent);
                                    }
                                }
                            });

                            //健康状况、婚姻状况
                            ThreadUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Health condition and marital status share one map for
                                    // setHealthMarryOptions.
                                    Map<String, String> optionIndent = new ArrayMap<>();
                                    //健康状况
                                    if (response.getData().getHealthCondition() != null) {
                                        for (ChooseData.HealthConditionBean bean : response.getData().getHealthCondition()) {
                                            healthConditionOptions.add(bean.getText());
                                            optionIndent.put(bean.getText(), bean.getValue());
                                        }
                                    }
                                    //婚姻状况
                                    if (response.getData().getMaritalStatus() != null) {
                                        for (ChooseData.MaritalStatusBean bean : response.getData().getMaritalStatus()) {
                                            maritalStatusOptions.add(bean.getText());
                                            optionIndent.put(bean.getText(), bean.getValue());
                                        }
                                    }
                                    if (fragment != null) {
                                        fragment.setHealthMarryOptions(healthConditionOptions, maritalStatusOptions, optionIndent);
                                    }
                                }
                            });

                            //政治面貌、文化程度
                            ThreadUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Political status and education share one map for
                                    // setPoliticalEducationOptions.
                                    Map<String, String> optionIndent = new ArrayMap<>();
                                    //政治面貌
                                    if (response.getData().getPoliticalStatus() != null) {
                                        for (ChooseData.PoliticalStatusBean bean : response.getData().getPoliticalStatus()) {
                                            politicalStatusOptions.add(bean.getText());
                                            optionIndent.put(bean.getText(), bean.getValue());
                                        }
                                    }
                                    //文化程度
                                    if (response.getData().getEducation() != null) {
                                        for (ChooseData.EducationBean bean : response.getData().getEducation()) {
                                            educationOptions.add(bean.getText());
                                            optionIndent.put(bean.getText(), bean.getValue());
                                        }
                                    }
                                    if (fragment != null) {
                                        fragment.setPoliticalEducationOptions(politicalStatusOptions, educationOptions, optionIndent);
                                    }
                                }
                            });

                            //宗教信仰 职业类别
                            ThreadUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Religious belief and occupation category share one map for
                                    // setResidenceOptions.
                                    Map<String, String> optionIndent = new ArrayMap<>();
                                    //宗教信仰
                                    if (response.getData().getRelBelief() != null) {
                                        for (ChooseData.RelBeliefBean bean : response.getData().getRelBelief()) {
                                            relBeliefOptions.add(bean.getText());
                                            optionIndent.put(bean.getText(), bean.getValue());
                                        }
                                    }
                                    //职业类别
                                    if (response.getData().getOccCategory() != null) {
                                        for (ChooseData.OccCategoryBean bean : response.getData().getOccCategory()) {
                                            occCategoryOptions.add(bean.getText());
                                            optionIndent.put(bean.getText(), bean.getValue());
                                        }
                                    }
                                    if (fragment != null) {
                                        fragment.setResidenceOptions(relBeliefOptions, occCategoryOptions, optionIndent);
                                    }
                                }
                            });

                            //ldhtjsb、证件类型、来由事由 家庭关系
                            ThreadUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Largest batch: four domains share one map, so a text
                                    // repeated across ldhtjsb, certificate type, flow reason and
                                    // family relation keeps the value put last, with family
                                    // relation overriding the others.
                                    Map<String, String> optionIndent = new ArrayMap<>();
                                    if (response.getData().getLdhtjsb() != null) {
                                        for (ChooseData.LdhtjsbBean bean : response.getData().getLdhtjsb()) {
                                            ldhtjsbOptions.add(bean.getText());
                                            optionIndent.put(bean.getText(), bean.getValue());
                                        }
                                    }
                                    //证件类型
                                    if (response.getData().getAccreType() != null) {
                                        for (ChooseData.AccreTypeBean bean : response.getData().getAccreType()) {
                                            accreTypeOptions.add(bean.getText());
                                            optionIndent.put(bean.getText(), bean.getValue());
                                        }
                                    }
                                    //来由事由
                                    if (response.getData().getFlowReason() != null) {
                                        for (ChooseData.FlowReasonBean bean : response.getData().getFlowReason()) {
                                            flowReasonOptions.add(bean.getText());
                                            optionIndent.put(bean.getText(), bean.getValue());
                                        }
                                    }

                                    //家庭关系
                                    if (response.getData().getFamilyRelation() != null) {
                                        // Family relation entries come back as LdhtjsbBean items,
                                        // so they are read through that bean's text and value
                                        // accessors.
                                        for (ChooseData.LdhtjsbBean bean : response.getData().getFamilyRelation()) {
                                            familyRelationOptions.add(bean.getText());
                                            optionIndent.put(bean.getText(), bean.getValue());
                                        }
                                    }

                                    if (fragment != null) {
                                        fragment.setFlowOptions(ldhtjsbOptions, accreTypeOptions, flowReasonOptions, familyRelationOptions, optionIndent);
                                    }
                                }
                            });
                        } else {
                            // Non-success flag: the user is told the option data could not be
                            // fetched, provided the fragment exists.
                            if (fragment != null) {
                                fragment.showToast("选项数据获取失败");
                            }
                        }
                    }
                });
    }

    /**
     * Submits the form. params is the caller's map and is modified: the file path list is stored
     * in it under "files" before serialization. imgs go to the uploader as images, and
     * popBackToList decides where the fragment goes after a valid save.
     */
    public void submitFlowPerson(final ArrayMap<String, Object> params,
                                 List<String> imgs,
                                 final boolean popBackToList) {
        String url = "";
        // Update is chosen when the fragment shows a loaded record or already has a person id;
        // otherwise the person is added. A "002" reply below stores a person id, so a later submit
        // from the same fragment goes to the update endpoint.
        if((fragment.loadDetail) || (!TextUtils.isEmpty(fragment.personId))) {
            url = "https://grid.example/zhzlApp/person/updateFlowPerson";
        } else {
            url = "https://grid.example/zhzlApp/person/addFlowPerson";
        }
        // buildJson receives a list of file paths from the uploader and returns the JSON text for
        // the request, built from params plus those paths, so params must already hold every other
        // field.
        new FileUploader.Builder(url, new FileUploader.JsonBodyBuilder() {
            @Override
            public String buildJson(List<String> filePaths) {
                params.put("files", filePaths);
                return JsonSerializer.getInstance().toJson(params);
            }
        }, new ResponseCallBack<Success>(Success.class) {
            @Override
            public void onResponse(Response<Success> response, int id) {
                // The outer flag "1" means the request was processed; the inner isValid flag
                // decides whether the person was actually saved.
                if (TextUtils.equals(response.getSuccess(), "1")) {
                    fragment.hideLoading();
                    // Valid save: toast, then either return to the flow list or finish the host
                    // with a result.
                    if (response.getData().isIsValid()) {
                        ToastUtil2.showToast(fragment.context, "提交成功");
                        if (popBackToList) {
                            fragment.popToFlowList();
                        } else {
                            fragment.finishWithResult();
                        }
                    } else {
                        // Validation error codes: "001" shows the grid-change dialog with the
                        // server message and department name; "002" records the returned id as the
                        // fragment's person id before showing the claim dialog, which turns the
                        // next submit into an update; any other code just shows the server
                        // message.
                        if (TextUtils.equals("001", response.getData().getErrorCode())) {
                            fragment.showGridChangeDialog(response.getData().getValidaionMessage(), response.getData().getDeptName());
                        } else if (TextUtils.equals("002", response.getData().getErrorCode())) {
                            fragment.personId = StringUtils.valueOf(response.getData().getId());
                            fragment.showClaimDialog();
                        } else {
                            //其他
                            fragment.showToast(response.getData().getValidaionMessage());
                        }
                    }
                } else {
                    // Outer failure: loading is hidden here as well, because the success branch
                    // hides it only on its own path.
                    fragment.showToast("提交失败");
                    fragment.hideLoading();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Error path mirrors the outer failure: base handling first, then hide loading and
                // show the failure toast.
                super.onError(call, e, id);
                fragment.hideLoading();
                fragment.showToast("提交失败");
            }
        }).setImages(imgs)
                .build()
                .start();
    }


    /**
     * Loads one person by id from the caller-supplied url as a form post and fills the form from
     * the returned detail. A non-success reply is ignored without feedback and an error is only
     * logged, so the form keeps whatever it showed before.
     */
    public void loadPeopleDetail(String uri, String personId) {
        OkHttpUtils
                .post()
                .url(uri)
                .addParams("id", personId)
                .build()
                .execute(new ResponseCallBack<PeopleManageDetail>(PeopleManageDetail.class) {
                    @Override
                    public void onResponse(Response<PeopleManageDetail> response, int id) {
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            PeopleManageDetail personDetail = response.getData();
                            fragment.fillPersonDetail(personDetail);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        Logger.error(e.toString());
                    }
                });
    }

    /**
     * The remaining lifecycle callbacks do nothing; fragment keeps the reference set at creation.
     */
    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
