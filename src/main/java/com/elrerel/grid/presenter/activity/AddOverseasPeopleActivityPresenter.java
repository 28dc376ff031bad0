/*
 * Loads the option lists for an overseas-person form and submits new or edited records. On
 * creation one request fetches the gender, foreignNationality, relBelief and occCategory domains;
 * the body is parsed by hand, the raw map is kept in domainItems, and each domain becomes a list
 * of display texts plus a text-to-value map passed to the activity. The add and update paths give
 * the images and a JSON builder to FileUploader, and the builder puts the first returned image id
 * on the person before serializing. The response's validity flag then decides between finishing
 * the activity and showing the server's validation message. Every activity call is null-guarded,
 * because the field is set only for an AddOverseasPeopleActivity.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.json.JsonSerializer;
import com.calrorio.util.ThreadUtils;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.activity.AddOverseasPeopleActivity;
import com.elrerel.grid.bean.request.OverSeasPeople;
import com.elrerel.grid.bean.response.DomainName;
import com.elrerel.grid.bean.response.Success;
import com.elrerel.grid.util.FileUploader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public class AddOverseasPeopleActivityPresenter extends ActivityCallbacksBase {
    private AddOverseasPeopleActivity activity;
    /**
     * Maps each domain name from the last successful load to its raw items; null until then.
     */
    public Map<String,List<DomainName.Item>> domainItems;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // With another activity type the field stays null, but the domains still load; the results
        // just reach no UI.
        if (activity instanceof AddOverseasPeopleActivity) {
            this.activity = (AddOverseasPeopleActivity) activity;
        }
        loadDomains();
    }


    //加载服务器的domain
    public void loadDomains() {

        if (activity!=null){activity.showMyDialog();}
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://server.example/zhzlApp/system/queryDomains?domainNames=gender,foreignNationality,relBelief,occCategory")
                .content("")
                .build()
                .execute(new Callback<DomainName>(){
                    @Override
                    public DomainName parseNetworkResponse(Response response, int id) throws Exception {
                        String json = response.body().string();
                        DomainName result = JsonSerializer.getInstance().fromJson(json, DomainName.class);
                        return result;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        if (activity!=null) {activity.closeMyDialog();}
                        }

                    @Override
                    public void onResponse(DomainName response, int id) {
                        // The dialog is closed before any check, so it also closes on a null
                        // response or a failure flag.
                        if (activity!=null) {activity.closeMyDialog();}
                        // A null response, or a flag other than "1", leaves domainItems and the
                        // current options unchanged.
                        if (response != null && TextUtils.equals(response.getSuccess(), "1")) {
                            // These lists are declared final outside the Runnable so it can
                            // capture them; each one is filled by only its own key.
                            final ArrayList<String> genderItems = new ArrayList<>();
                            final ArrayList<String> nationalityItems = new ArrayList<>();
                            final ArrayList<String> beliefItems = new ArrayList<>();
                            final ArrayList<String> occCategoryItems = new ArrayList<>();
                            final Map<String,List<DomainName.Item>> domains = response.getData();
                            if (domains!=null) {
                                AddOverseasPeopleActivityPresenter.this.domainItems = domains;
                                // Option lists are built on a ThreadUtils thread, and the
                                // setXxxOptions calls happen on that thread, not the callback
                                // thread.
                                ThreadUtils.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The loop covers whatever keys the server returned;
                                        // unknown keys are skipped, and the setXxxOptions calls
                                        // follow the map's iteration order.
                                        for (String key:domains.keySet()) {
                                            // A fresh map for each key keeps the domains apart.
                                            // Items (text "X", value "01") and (text "X", value
                                            // "02") give the list ["X", "X"] and the map {"X":
                                            // "02"}, because a repeated text keeps the last value.
                                            Map<String, String> nameMap = new ArrayMap<>();
                                            if (TextUtils.equals(key,"gender")){
                                                List<DomainName.Item> genders = domains.get(key);
                                                for (DomainName.Item item:genders) {
                                                    genderItems.add(item.getText());
                                                    nameMap.put(item.getText(),item.getValue());
                                                }
                                                if (activity!=null) {
                                                    activity.setGenderOptions(genderItems,nameMap);
                                                }
                                            }
                                            else if (TextUtils.equals(key,"foreignNationality")){
                                                List<DomainName.Item> nationalities = domains.get(key);
                                                for (DomainName.Item item:nationalities) {
                                                    nationalityItems.add(item.getText());
                                                    nameMap.put(item.getText(),item.getValue());
                                                }
                                                if (activity!=null) {
                                                    activity.setNationalityOptions(nationalityItems,nameMap);
                                                }
                                            }
                                            else if (TextUtils.equals(key,"relBelief")){
                                                List<DomainName.Item> beliefs = domains.get(key);
                                                for (DomainName.Item item:beliefs) {
                                                    beliefItems.add(item.getText());
                                                    nameMap.put(item.getText(),item.getValue());
                                                }
                                                if (activity!=null) {
                                                    activity.setRelBeliefOptions(beliefItems,nameMap);
                                                }
                                            }
                                            else if (TextUtils.equals(key,"occCategory")){
                                                List<DomainName.Item> categories = domains.get(key);
                                                for (DomainName.Item item:categories) {
                                                    occCategoryItems.add(item.getText());
                                                    nameMap.put(item.getText(),item.getValue());
                                                }
                                                if (activity!=null) {
                                                    activity.setOccCategoryOptions(occCategoryItems,nameMap);
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
    }

    //新增境外人员信息
    public void addOverseasPeople (final OverSeasPeople people , List<String> images){
        // addOverseasPeople shows the dialog, then leaves the image upload and the JSON post to
        // FileUploader; the callbacks below close the dialog.
        if (activity!=null) {
            activity.showMyDialog();
        }

        // A one-element array, so the anonymous JsonBodyBuilder can assign to a captured final
        // local.
        final String[] jsonArr = {""};
        // The builder receives the ids produced for the images set through setImages. Only the
        // first id is kept: ["a", "b"] sets files to "a".
        new FileUploader.Builder("https://server.example/zhzlApp/person/addForeign", new FileUploader.JsonBodyBuilder() {
            @Override
            public String buildJson(List<String> imageIds) {

                // With no ids, the person is serialized with whatever files value the caller set.
                if(imageIds!=null&&imageIds.size()>0){
                    if (people!=null){
                      people.setFiles(imageIds.get(0));
                    }
                }
                jsonArr[0] = JsonSerializer.getInstance().toJson(people);
                return jsonArr[0];
            }
        }, new ResponseCallBack<Success>(Success.class) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The base error handling runs first, then the dialog closes.
                super.onError(call, e, id);
                if (activity!=null) {
                    activity.closeMyDialog();
                }
            }

            @Override
            public void onResponse(com.zhy.http.okhttp.callback.Response<Success> response, int id) {
                if (activity!=null) {
                    activity.closeMyDialog();
                }
               // There are three outcomes: flag "1" and valid shows a toast and finishes; flag "1"
               // but invalid shows the server's validation message; anything else shows a generic
               // failure toast.
               if (TextUtils.equals(response.getSuccess(), "1")){
                   if (response.getData().isIsValid()){
                       if (activity!=null) {
                           ToastUtil2.showToast(activity,"提交成功");
                           activity.finish();
                       }
                   }else {
                       if (activity!=null) {
                           ToastUtil2.showToast(activity,response.getData().getValidaionMessage());
                       }
                   }

                }else {
                   if (activity!=null) {
                       ToastUtil2.showToast(activity,"提交失败");
                   }
               }

            }
        }).setImages(images).build2().start();

    }

    //修改境外人员信息
    public void updateOverseasPeople (final  OverSeasPeople people, List<String> images){
        // updateOverseasPeople follows the same flow as addOverseasPeople against the update
        // endpoint, differing only in how the JSON body is built.
        if (activity!=null) {
            activity.showMyDialog();
        }

        final String[] jsonArr = {""};
        new FileUploader.Builder("https://server.example/zhzlApp/person/updateForeign", new FileUploader.JsonBodyBuilder() {
            @Override
            public String buildJson(List<String> imageIds) {

                // With ids present, the JSON is written only when people is non-null; otherwise
                // the builder returns the initial empty string. With no ids, the person is
                // serialized as given.
                if(imageIds!=null && imageIds.size()>0){
                    if (people!=null){
                        people.setFiles(imageIds.get(0));
                        jsonArr[0] = JsonSerializer.getInstance().toJson(people);
                    }
                }else {
                    jsonArr[0] = JsonSerializer.getInstance().toJson(people);
                }

                return jsonArr[0];
            }
        }, new ResponseCallBack<Success>(Success.class) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The base error handling runs first, then the dialog closes.
                super.onError(call, e, id);
                if (activity!=null) {
                    activity.closeMyDialog();
                }
            }

            @Override
            public void onResponse(com.zhy.http.okhttp.callback.Response<Success> response, int id) {
                if (activity!=null) {
                    activity.closeMyDialog();
                }
                // Same three outcomes as the add path, with update wording in the toasts.
                if (TextUtils.equals(response.getSuccess(), "1")){
                    if (response.getData().isIsValid()){
                        if (activity!=null) {
                            ToastUtil2.showToast(activity,"修改成功");
                            activity.finish();
                        }
                    }else {
                        if (activity!=null) {
                            ToastUtil2.showToast(activity,response.getData().getValidaionMessage());
                        }
                    }

                }else {
                    if (activity!=null) {
                        ToastUtil2.showToast(activity,"修改失败");
                    }
                }

            }
        }).setImages(images).build2().start();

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
}
