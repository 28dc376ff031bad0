/*
 * Backs the person data form. When the hosting activity is created, it finds the form fragment and
 * loads the option lists for its pickers; it then handles the fragment's requests to load a
 * person's detail and to submit the form. A submit uploads any chosen images through FileUploader,
 * puts the first uploaded file into the person data, and posts it to the add or the update
 * endpoint depending on the fragment's isBatch and personId. The server's answers act on the
 * fragment directly: hiding its loading state, showing toasts, navigating back or opening one of
 * its grid dialogs.
 */
package com.elrerel.grid.presenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.json.JsonSerializer;
import com.calrorio.logger.Logger;
import com.calrorio.util.ThreadUtils;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.bean.response.ChooseData;
import com.elrerel.grid.bean.response.PeopleManageDetail;
import com.elrerel.grid.bean.response.Success;
import com.elrerel.grid.fragment.PeopleDataAddFragment;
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

public class PeopleDataAddFragmentPresenter  extends ActivityCallbacksBase {

    /**
     * Found once at creation; loadChooseData checks it for null, but submitPerson and
     * loadPersonDetail use it directly and so need it to be present.
     */
    private PeopleDataAddFragment formFragment;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        formFragment = (PeopleDataAddFragment)ActivityLifecycleDispatcher.findFragment(PeopleDataAddFragmentPresenter.this);
        loadChooseData();

    }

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


    public void loadChooseData(){
        // Requests several named domains in one call; the body is empty and the domain names go in
        // the query string.
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://grid-app.example/zhzlApp/system/queryDomains?domainNames=gender,placeType,maritalStatus,politicalStatus,education,familyRelation")
                .content("")
                .build()
                .execute(new ResponseCallBack<ChooseData>(ChooseData.class) {
                    @Override
                    public void onResponse(Response<ChooseData> response, int id) {
                        // Only a success of "1" fills the pickers; any other value shows a failure
                        // toast through the fragment.
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            // Each list is filled by one of the tasks below in server order; a
                            // repeated text appears twice in its list, but its map keeps only the
                            // last value.
                            final ArrayList<String> genderTexts = new ArrayList<>();
                            final ArrayList<String> placeTypeTexts = new ArrayList<>();
                            final ArrayList<String> maritalTexts = new ArrayList<>();
                            final ArrayList<String> politicalTexts = new ArrayList<>();
                            final ArrayList<String> educationTexts = new ArrayList<>();
                            final ArrayList<String> flowRelationTexts = new ArrayList<>();
                            // Each option group is built in its own ThreadUtils.execute task and
                            // passed to its own fragment setter; the tasks share no state.
                            ThreadUtils.execute(new Runnable() {
                                @Override
                                public void run() {
                                    Map<String, String> genderAndValue = new ArrayMap<>();
                                    // A missing group is skipped, but the setter is still called,
                                    // so the fragment gets an empty list and map; the same holds
                                    // for each group below.
                                    if(response.getData().getGender()!=null) {
                                        for(ChooseData.GenderBean g: response.getData().getGender()){
                                            genderTexts.add(g.getText());
                                            genderAndValue.put(g.getText(), g.getValue());
                                        }
                                    }

                                    if(formFragment!=null){
                                        formFragment.setGenderOptions(genderTexts, genderAndValue);
                                    }
                                }
                            });

                            ThreadUtils.execute(new Runnable() {
                                @Override
                                public void run() {

                                    Map<String, String> placeTypeAndValue = new ArrayMap<>();
                                    if(response.getData().getPlaceType()!=null){
                                        for( ChooseData.PlaceTypeBean p : response.getData().getPlaceType()){
                                            placeTypeTexts.add(p.getText());
                                            placeTypeAndValue.put(p.getText(), p.getValue());
                                        }
                                    }
                                    if(formFragment!=null){
                                        formFragment.setPlaceTypeOptions(placeTypeTexts, placeTypeAndValue);
                                    }
                                }
                            });

                            ThreadUtils.execute(new Runnable() {
                                @Override
                                public void run() {

                                    Map<String, String> maritalAndValue = new ArrayMap<>();
                                    if(response.getData().getMaritalStatus()!=null){
                                        for( ChooseData.MaritalStatusBean m : response.getData().getMaritalStatus()){
                                            maritalTexts.add(m.getText());
                                            maritalAndValue.put(m.getText(), m.getValue());
                                        }

                                    }
                                    if(formFragment!=null){
                                        formFragment.setMarryOptions(maritalTexts, maritalAndValue);
                                    }

                                }
                            });

                            ThreadUtils.execute(new Runnable() {
                                @Override
                                public void run() {

                                    // Political status and education share one text-to-value map,
                                    // and education entries are added after political ones; so a
                                    // text in both, e.g. "A"->"1" and then "A"->"9", ends up as
                                    // "A"->"9".
                                    Map<String, String> politicalEducationAndValue = new ArrayMap<>();
                                    if(response.getData().getPoliticalStatus()!=null){
                                        for(ChooseData.PoliticalStatusBean ps : response.getData().getPoliticalStatus()){
                                            politicalTexts.add(ps.getText());
                                            politicalEducationAndValue.put(ps.getText(), ps.getValue());
                                        }
                                    }

                                    if(response.getData().getEducation()!=null){
                                        for( ChooseData.EducationBean e: response.getData().getEducation()){
                                            educationTexts.add(e.getText());
                                            politicalEducationAndValue.put(e.getText(), e.getValue());
                                        }
                                    }

                                    if(formFragment!=null){
                                        formFragment.setPoliticalAndEducationOptions(politicalTexts, educationTexts, politicalEducationAndValue);
                                    }

                                }
                            });

                            ThreadUtils.execute(new Runnable() {
                                @Override
                                public void run() {

                                    // Relation options come from the flowRelation group and go to
                                    // setRelationOptions.
                                    Map<String, String> flowRelationAndValue = new ArrayMap<>();
                                    if(response.getData().getFlowRelation()!=null){
                                        for( ChooseData.ItemBean fr : response.getData().getFlowRelation()){
                                            flowRelationTexts.add(fr.getText());
                                            flowRelationAndValue.put(fr.getText(), fr.getValue());
                                        }

                                    }

                                    if(formFragment!=null){
                                        formFragment.setRelationOptions(flowRelationTexts, flowRelationAndValue);
                                    }
                                }
                            });

                        }else{
                            if(formFragment!=null){
                                formFragment.showToast("选项数据获取失败");
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network errors are only logged, and the pickers stay empty.
                        Logger.log(e.getMessage(), new Object[0]);
                    }

                });
    }


    /**
     * personData is changed in place when a file has been uploaded; isPopToFlow decides where to
     * navigate after a valid save.
     */
    public void submitPerson(final ArrayMap<String, Object> personData, List<String> filePaths, final boolean isPopToFlow) {
        String url;
        //  非批量且没有人员id时使用新增接口，否则使用修改接口
        if(formFragment.isBatch || !TextUtils.isEmpty(formFragment.personId)) {
            url = "https://grid-app.example/zhzlApp/person/updatePersonBaseInfo";
        }else{
            url = "https://grid-app.example/zhzlApp/person/addFamilyPerson";
        }
        new FileUploader.Builder(url,
                new FileUploader.JsonBodyBuilder() {
                    @Override
                    public String buildJson(List<String> uploadFiles) {
                        // Only the first uploaded file reference is stored under "files", e.g. two
                        // uploaded images still give one value; with no uploads personData is sent
                        // unchanged.
                        if(uploadFiles!=null && uploadFiles.size()>0){
                            personData.put("files", uploadFiles.get(0));
                        }
                        return JsonSerializer.getInstance().toJson(personData);
                    }
                },
                new ResponseCallBack<Success>(Success.class) {
                    @Override
                    public void onResponse(Response<Success> response, int id) {
                        if(TextUtils.equals(response.getSuccess(), "1")) {
                            // The loading dialog is closed on every outcome: success, rejection,
                            // failure and error.
                            formFragment.hideLoading();
                            // A success of "1" still requires isIsValid; an invalid result
                            // branches on its error code.
                            if (response.getData().isIsValid()) {
                                ToastUtil2.showToast(formFragment.context, "提交成功");
                                if (isPopToFlow) {
                                    formFragment.popToFlowList();
                                } else {
                                    formFragment.goBack();
                                }
                            } else {
                                // Code "001" shows the change-grid dialog with the server message
                                // and department name.
                                if (TextUtils.equals("001", response.getData().getErrorCode())) {
                                    formFragment.showChangeGridDialog(response.getData().getValidaionMessage(), response.getData().getDeptName());
                                } else if (TextUtils.equals("002", response.getData().getErrorCode())) {
                                    // Code "002" stores the returned id and marks the record as
                                    // new before asking for a grid, so a later submitPerson sees a
                                    // non-empty personId and uses the update endpoint.
                                    formFragment.personId = StringUtils.asString(response.getData().getId());
                                    formFragment.isNewRecord = true;
                                    formFragment.showSelectGridDialog();
                                } else {
                                    // Any other code shows the server's validation message.
                                    formFragment.showToast(response.getData().getValidaionMessage());
                                }
                            }

                        }else{
                            formFragment.showToast("提交失败");
                           formFragment.hideLoading();
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // After the base error handling, the loading state is cleared and a
                        // failure toast is shown.
                        super.onError(call, e, id);
                        formFragment.hideLoading();
                        formFragment.showToast("提交失败");
                    }


                })
                .setImages(filePaths)
                .build2()
                .start();
    }

    /**
     * idcode is used as the request URL, and personId is posted as the form field id.
     */
    public void loadPersonDetail(String idcode, String personId) {
        OkHttpUtils.post()
                .url(idcode)
                .addParams("id", personId)
                .build()
                .execute(new ResponseCallBack<PeopleManageDetail>(PeopleManageDetail.class) {

                    @Override
                    public void onResponse(Response<PeopleManageDetail> response, int id) {
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            PeopleManageDetail d = response.getData();
                            // The detail is shown only for a success of "1", and the data is
                            // passed on as returned.
                            formFragment.showDetail(d);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Errors are only logged; the form is left as it was.
                        super.onError(call, e, id);
                        Logger.log(e.toString(), new Object[0]);

                    }
                });
    }


}
