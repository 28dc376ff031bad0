/*
 * Loads the filter choices for a people-management list screen, picking which choices to fetch
 * from keywords in the title the activity was started with. When the activity is created,
 * onActivityCreated cleans that title, may request the grid tree depending on the cached user's
 * post and the title, then starts at most one option loader, chosen by the first keyword that
 * matches. Each option loader posts an empty JSON body to a queryDomains URL naming the domains it
 * needs. When the response's success flag is "1", it turns each domain into a list of display
 * texts at a fixed SparseArrayCompat index, plus one map from text to value, and hands both to
 * setChooseData. The grid tree request passes a non-empty PickerTree list to setGridTree instead.
 * Every request shows the fragment's loading state before sending and hides it on its success,
 * failure-flag and error paths, so filterView is the state all callbacks share.
 */
package com.elrerel.grid.presenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.logger.Logger;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.activity.PeopleManageDetailActivity;
import com.elrerel.grid.bean.response.ChooseData;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.fragment.OtherFilterFragment;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Lifecycle callback object whose only real work happens in onActivityCreated. It keeps the
 * fragment and activity found there and reads filterView again inside every network callback,
 * which may run long after creation.
 */
public class PeopleManageNormalListFilterFragmentPresenter extends ActivityCallbacksBase {

    /**
     * Target for showLoading, hideLoading, setGridTree and setChooseData. It is set once from
     * findFragment and only cast, never tested, so every option callback checks it for null before
     * use.
     */
    private OtherFilterFragment filterView;
    /**
     * Stored by a checked cast at creation; in this class it is used only to read the launching
     * intent's "title" extra.
     */
    private PeopleManageDetailActivity activity;
    /**
     * Cleaned title whose substrings decide which loaders run. It stays empty until
     * onActivityCreated replaces it, so no keyword can match before then.
     */
    private String title = "";

    /**
     * Runs the whole selection once per created activity: it finds the fragment, derives the
     * title, then starts the tree request and the option request as separate network calls.
     * Nothing here waits for either response; all results arrive later through the callbacks.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The cast accepts null, and the loaders guard against it; any non-null fragment of
        // another type would make this line throw ClassCastException.
        filterView = (OtherFilterFragment) ActivityLifecycleDispatcher.findFragment(this);
        // Requires the created activity to be a PeopleManageDetailActivity; any other activity
        // type makes this cast throw ClassCastException before any request is sent.
        this.activity = (PeopleManageDetailActivity) activity;
        // Expects a "title" string extra. "\n人口" and "\n人员" are removed first, then any other
        // newline, so "艾滋病\n人口" becomes "艾滋病" while "社区矫正\n对象" becomes "社区矫正对象". The later checks
        // use contains, so both forms still match their keyword.
        this.title = this.activity.getIntent().getStringExtra("title").replace("\n人口", "").replace("\n人员", "")
                .replace("\n", "");
        // The tree is requested when the user's post is non-empty and lacks "网格", or otherwise
        // when the title contains "贫困". A post of "网格员", or an empty post, fails the first test
        // and leaves the "贫困" test as the only way to get the tree.
        if (!TextUtils.isEmpty(UserCache.getCurrentUser().getPost()) && !UserCache.getCurrentUser().getPost().contains("网格")) {
            // Started before the option loader below, but both calls run asynchronously. Their
            // responses can arrive in either order, and each one calls hideLoading on the same
            // fragment.
            loadGridTree();
        } else if (title.contains("贫困")) {
            // Reached only when the post test fails; together the two branches request the tree at
            // most once, when either condition holds.
            loadGridTree();
        }
        // At most one option loader runs: the first keyword found in this chain wins, and a title
        // matching none loads no options. For example, "残疾贫困" selects loadDisabilityOptions,
        // because "残疾" is tested before "贫困".
        if (title.contains("艾滋病")) {
            loadAidsOptions();
        } else if (title.contains("刑满释放")) {
            // Only "艾滋病" is tested before this keyword, so a title holding both selects the AIDS
            // options instead.
            loadReleasedOptions();
        } else if (title.contains("社区矫正")) {
            loadCommunityCorrectionOptions();
        } else if (title.contains("精神")) {
            // "精神" is tested before "信访" and every later keyword, so a title containing both "精神"
            // and "残疾" loads the mental options only.
            loadMentalOptions();
        } else if (title.contains("信访")) {
            loadPetitionOptions();
        } else if (title.contains("青少年")) {
            loadYouthOptions();
        } else if (title.contains("邪教")) {
            loadCultOptions();
        } else if (title.contains("残疾")) {
            // Disability titles land here only after the eight keywords above have all failed to
            // match.
            loadDisabilityOptions();
        } else if (title.contains("留守")) {
            loadLeftBehindOptions();
        } else if (title.contains("低保")) {
            loadLowIncomeOptions();
        } else if (title.contains("临时")) {
            // "临时" is tested before "困境", so a title containing both loads the temporary options,
            // not the distress ones.
            loadTemporaryOptions();
        } else if (title.contains("困境")) {
            loadDistressOptions();
        } else if (title.contains("境外")) {
            loadOverseasOptions();
        } else if (title.contains("传销")) {
            loadPyramidOptions();
        } else if (title.contains("失业")) {
            // "失业" is checked only after "传销" and every earlier keyword has failed.
            loadUnemployedOptions();
        } else if (title.contains("育龄")) {
            loadChildbearingOptions();
        } else if (title.contains("寄递")) {
            loadMailOptions();
        } else if (title.contains("危险")) {
            loadDangerousOptions();
        } else if (title.contains("其他")) {
            // "其他" is the last keyword before "贫困"; any title containing it never reaches the
            // poverty loader.
            loadOtherOptions();
        } else if (title.contains("贫困")) {
            // Reached only when every earlier keyword misses. By this point the grid tree for a
            // "贫困" title has already been requested above, whatever the user's post.
            loadPovertyOptions();
        }
    }

    /**
     * Start, resume, pause, stop, save and destroy do nothing. Both requests are started once in
     * onActivityCreated and are not tied to any later lifecycle step.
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

    /**
     * No state is saved, so a recreated activity runs onActivityCreated again and sends the
     * requests anew.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * Nothing is released here, so filterView and activity keep the references set at creation for
     * any callback that arrives later.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * 加载网格树
     */
    public void loadGridTree() {
        // Without a fragment there is nothing to fill, so no tree request is sent at all. The
        // option loaders differ: they send their request even when filterView is null and only
        // skip the view calls.
        if (filterView != null) {
            // Loading is shown only inside this guard, and both the response path and the error
            // path hide it again.
            filterView.showLoading();
            // Posts an empty JSON string to the gridTree path. No value from this screen, the
            // title or the user is added to the URL or the body.
            OkHttpUtils
                    .postString()
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url("https://gridapp.example/zhzlApp" + "/user/gridTree")
                    .content("")
                    .build()
                    .execute(new ResponseCallBack(List.class, PickerTree.class) {


                        // Casts the untyped result to a Response holding a PickerTree list. The
                        // cast relies on the List and PickerTree classes given to this callback's
                        // constructor.
                        @Override
                        public void onResponse(Object response, int id) {
                            handleResponse((Response<List<PickerTree>>) response, id);


                        }

                        // Failures are logged and end the loading; the view receives no tree.
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Logger.error(e.getMessage());
                            if (filterView != null)
                                filterView.hideLoading();
                        }


                        // Only a success flag of exactly "1" with a non-empty list changes the
                        // view. TextUtils.equals returns false when the flag is null, so a missing
                        // flag is treated like failure. Loading is hidden in every case, and
                        // unlike the option loaders no toast is shown.
                        public void handleResponse(Response<List<PickerTree>> zzApiReponse, int id) {
                            if (TextUtils.equals(zzApiReponse.getSuccess(), "1")) {
                                List<PickerTree> treeList = zzApiReponse.getData();
                                // A null or empty list leaves any tree the fragment already holds
                                // untouched, instead of passing an empty one.
                                if (treeList != null && !treeList.isEmpty()) {
                                    filterView.setGridTree(treeList);
                                }
                            }
                            // Runs whatever the flag was, so loading ends even when the tree was
                            // not replaced.
                            if (filterView != null)
                                filterView.hideLoading();
                        }

                    });
        }
    }

    /**
     * 加载关爱艾滋病下拉选择项
     */
    public void loadAidsOptions() {
        // Shows loading before the request is sent. Both handleResponse and onError hide it.
        if (filterView != null)
            filterView.showLoading();
        // Asks for four domains in one call. handleResponse keeps their request order as indices:
        // gender 0, maritalStatus 1, followType 2, visitState 3.
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://gridapp.example/zhzlApp" + "/system/queryDomains" + "?domainNames=gender,maritalStatus,followType,visitState,")
                .content("")
                .build()
                .execute(new ResponseCallBack(ChooseData.class) {

                    // Entry point for a parsed reply; it only narrows the type and delegates to
                    // handleResponse below.
                    @Override
                    public void onResponse(Object response, int id) {
                        // The cast assumes the callback produced a Response wrapping ChooseData,
                        // matching the class passed to its constructor.
                        handleResponse((Response<ChooseData>) response, id);


                    }

                    // Errors are logged and shown with a toast, and end the loading; the options
                    // already in the view stay as they are.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error(e.getMessage());
                        if (filterView != null) {
                            ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                            filterView.hideLoading();
                        }
                    }


                    // Turns the four domains into parallel text lists and one shared text-to-value
                    // map. A null domain leaves its list empty but still placed at its index, so
                    // on success the fragment always receives keys 0 to 3.
                    public void handleResponse(Response<ChooseData> zzApiReponse, int id) {
                        // Any flag other than "1" goes to the else branch, which shows a toast and
                        // hides loading without touching the choices already shown.
                        if (zzApiReponse.getSuccess().equals("1")) {
                            SparseArrayCompat<List<String>> attrChooseData = new SparseArrayCompat<List<String>>();
                            // Keyed by display text and shared by all domains. If two domains
                            // return the same text, such as "其他" in both followType and
                            // visitState, the later put (visitState) overwrites the earlier value.
                            Map<String, String> attrDataHash = new HashMap<>();
                            List<String> attrData0 = new ArrayList<>();
                            List<String> attrData1 = new ArrayList<>();
                            List<String> attrData2 = new ArrayList<>();
                            List<String> attrData3 = new ArrayList<>();
                            // Each list keeps the server's order. A text repeated inside one
                            // domain appears twice in its list but keeps only its last value in
                            // the map.
                            if (zzApiReponse.getData().getGender() != null) {
                                for (ChooseData.GenderBean gender : zzApiReponse.getData().getGender()) {
                                    attrData0.add(gender.getText());
                                    attrDataHash.put(gender.getText(), gender.getValue());
                                }
                            }
                            if (zzApiReponse.getData().getMaritalStatus() != null) {
                                for (ChooseData.MaritalStatusBean maritalStatus : zzApiReponse.getData().getMaritalStatus()) {
                                    attrData1.add(maritalStatus.getText());
                                    attrDataHash.put(maritalStatus.getText(), maritalStatus.getValue());
                                }
                            }
                            if (zzApiReponse.getData().getFollowType() != null) {
                                for (ChooseData.ItemBean followType : zzApiReponse.getData().getFollowType()) {
                                    attrData2.add(followType.getText());
                                    attrDataHash.put(followType.getText(), followType.getValue());
                                }
                            }
                            if (zzApiReponse.getData().getVisitState() != null) {
                                for (ChooseData.ItemBean visitState : zzApiReponse.getData().getVisitState()) {
                                    attrData3.add(visitState.getText());
                                    attrDataHash.put(visitState.getText(), visitState.getValue());
                                }
                            }
                            // The key decides which of the fragment's choice slots each list
                            // fills. Changing a key moves a whole domain to another slot.
                            attrChooseData.put(0, attrData0);
                            attrChooseData.put(1, attrData1);
                            attrChooseData.put(2, attrData2);
                            attrChooseData.put(3, attrData3);

                            // The new choices and map are handed over before loading is hidden.
                            // The fragment receives both together in a single call.
                            if (filterView != null)
                                filterView.setChooseData(attrChooseData, attrDataHash);
                            if (filterView != null)
                                filterView.hideLoading();
                        } else {
                            // Failure flag: a toast is shown and loading ends; setChooseData is
                            // not called, so earlier choices stay in the view.
                            if (filterView != null) {
                                ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                                filterView.hideLoading();
                            }
                        }
                    }

                });
    }

    /**
     * 加载刑满释放下拉选择项
     */
    public void loadReleasedOptions() {
        // Shows loading first; handleResponse or onError hides it again.
        if (filterView != null)
            filterView.showLoading();
        // Requests gender, charges and riskAssessment, which handleResponse places at indices 0, 1
        // and 2.
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://gridapp.example/zhzlApp" + "/system/queryDomains" + "?domainNames=gender,charges,riskAssessment,")
                .content("")
                .build()
                .execute(new ResponseCallBack(ChooseData.class) {

                    @Override
                    public void onResponse(Object response, int id) {
                        // Narrows the parsed reply to Response<ChooseData> and passes it on
                        // unchanged.
                        handleResponse((Response<ChooseData>) response, id);


                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error(e.getMessage());
                        if (filterView != null) {
                            ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                            filterView.hideLoading();
                        }
                    }


                    // Builds three lists. On success the fragment receives keys 0 to 2 even when a
                    // domain comes back null and its list stays empty.
                    public void handleResponse(Response<ChooseData> zzApiReponse, int id) {
                        if (zzApiReponse.getSuccess().equals("1")) {
                            SparseArrayCompat<List<String>> attrChooseData = new SparseArrayCompat<List<String>>();
                            Map<String, String> attrDataHash = new HashMap<>();
                            List<String> attrData0 = new ArrayList<>();
                            List<String> attrData1 = new ArrayList<>();
                            List<String> attrData2 = new ArrayList<>();
                            // Gender items use their own GenderBean type but are read the same way
                            // as the other domains, through getText and getValue.
                            if (zzApiReponse.getData().getGender() != null) {
                                for (ChooseData.GenderBean gender : zzApiReponse.getData().getGender()) {
                                    attrData0.add(gender.getText());
                                    attrDataHash.put(gender.getText(), gender.getValue());
                                }
                            }

                            // Charge texts share the map with gender. A text returned by both
                            // charges and riskAssessment ends with the riskAssessment value,
                            // because that loop runs last.
                            if (zzApiReponse.getData().getCharges() != null) {
                                for (ChooseData.ItemBean itemBean : zzApiReponse.getData().getCharges()) {
                                    attrData1.add(itemBean.getText());
                                    attrDataHash.put(itemBean.getText(), itemBean.getValue());
                                }
                            }
                            if (zzApiReponse.getData().getRiskAssessment() != null) {
                                for (ChooseData.ItemBean itemBean : zzApiReponse.getData().getRiskAssessment()) {
                                    attrData2.add(itemBean.getText());
                                    attrDataHash.put(itemBean.getText(), itemBean.getValue());
                                }
                            }

                            // Three keys only; slots 3 and above stay unset for released-person
                            // titles.
                            attrChooseData.put(0, attrData0);
                            attrChooseData.put(1, attrData1);
                            attrChooseData.put(2, attrData2);
                            if (filterView != null)
                                filterView.setChooseData(attrChooseData, attrDataHash);
                            if (filterView != null)
                                filterView.hideLoading();
                        } else {
                            // Failure flag: toast plus hideLoading, with no choices sent, so
                            // whatever the view already held remains.
                            if (filterView != null) {
                                ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                                filterView.hideLoading();
                            }
                        }
                    }

                });
    }

    /**
     * 加载社区矫正下拉选择项
     */
    public void loadCommunityCorrectionOptions() {
        // Shows loading first; handleResponse or onError hides it again.
        if (filterView != null)
            filterView.showLoading();
        // Requests gender, caseType, foursit and threesit. handleResponse keeps that order as
        // indices 0 to 3.
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://gridapp.example/zhzlApp" + "/system/queryDomains" + "?domainNames=gender,caseType,foursit,threesit,")
                .content("")
                .build()
                .execute(new ResponseCallBack(ChooseData.class) {

                    @Override
                    public void onResponse(Object response, int id) {
                        // Type narrowing only; all processing happens in handleResponse.
                        handleResponse((Response<ChooseData>) response, id);


                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error(e.getMessage());
                        if (filterView != null) {
                            ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                            filterView.hideLoading();
                        }
                    }


                    // Same four-slot shape as the AIDS handler, with caseType, foursit and
                    // threesit in slots 1 to 3 after gender.
                    public void handleResponse(Response<ChooseData> zzApiReponse, int id) {
                        if (zzApiReponse.getSuccess().equals("1")) {
                            SparseArrayCompat<List<String>> attrChooseData = new SparseArrayCompat<List<String>>();
                            Map<String, String> attrDataHash = new HashMap<>();
                            List<String> attrData0 = new ArrayList<>();
                            List<String> attrData1 = new ArrayList<>();
                            List<String> attrData2 = new ArrayList<>();
                            List<String> attrData3 = new ArrayList<>();
                            if (zzApiReponse.getData().getGender() != null) {
                                for (ChooseData.GenderBean gender : zzApiReponse.getData().getGender()) {
                                    attrData0.add(gender.getText());
                                    attrDataHash.put(gender.getText(), gender.getValue());
                                }
                            }

                            // A null caseType leaves slot 1 as an empty list rather than an absent
                            // key.
                            if (zzApiReponse.getData().getCaseType() != null) {
                                for (ChooseData.ItemBean itemBean : zzApiReponse.getData().getCaseType()) {
                                    attrData1.add(itemBean.getText());
                                    attrDataHash.put(itemBean.getText(), itemBean.getValue());
                                }
                            }
                            if (zzApiReponse.getData().getFoursit() != null) {
                                for (ChooseData.ItemBean itemBean : zzApiReponse.getData().getFoursit()) {
                                    attrData2.add(itemBean.getText());
                                    attrDataHash.put(itemBean.getText(), itemBean.getValue());
                                }
                            }
                            // threesit is read last, so its values win any text clash in
                            // attrDataHash with the three domains before it.
                            if (zzApiReponse.getData().getThreesit() != null) {
                                for (ChooseData.ItemBean itemBean : zzApiReponse.getData().getThreesit()) {
                                    attrData3.add(itemBean.getText());
                                    attrDataHash.put(itemBean.getText(), itemBean.getValue());
                                }
                            }

                            attrChooseData.put(0, attrData0);
                            attrChooseData.put(1, attrData1);
                            attrChooseData.put(2, attrData2);
                            // Keys 0 to 3 are set in ascending order, one for each list built
                            // above.
                            attrChooseData.put(3, attrData3);

                            if (filterView != null)
                                filterView.setChooseData(attrChooseData, attrDataHash);
                            if (filterView != null)
                                filterView.hideLoading();
                        } else {
                            // Failure flag: shows the shared failure toast and ends loading; the
                            // view's choices are left unchanged.
                            if (filterView != null) {
                                ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                                filterView.hideLoading();
                            }
                        }
                    }

                });
    }

    /**
     * 加载精神下拉选择项
     */
    public void loadMentalOptions() {
        // Shows loading first; handleResponse or onError hides it again.
        if (filterView != null)
            filterView.showLoading();
        // Requests only riskAss and dType. Unlike most loaders there is no gender domain, so slot
        // 0 holds the riskAss texts.
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://gridapp.example/zhzlApp" + "/system/queryDomains" + "?domainNames=riskAss,dType,")
                .content("")
                .build()
                .execute(new ResponseCallBack(ChooseData.class) {

                    @Override
                    public void onResponse(Object response, int id) {
                        // Passes the narrowed Response<ChooseData> straight to handleResponse.
                        handleResponse((Response<ChooseData>) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error(e.getMessage());
                        if (filterView != null) {
                            ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                            filterView.hideLoading();
                        }
                    }


                    // Produces keys 0 and 1 on success: riskAss texts at 0 and dType texts at 1.
                    public void handleResponse(Response<ChooseData> zzApiReponse, int id) {

                        if (zzApiReponse.getSuccess().equals("1")) {
                            SparseArrayCompat<List<String>> attrChooseData = new SparseArrayCompat<List<String>>();
                            Map<String, String> attrDataHash = new HashMap<>();
                            List<String> attrData0 = new ArrayList<>();
                            List<String> attrData1 = new ArrayList<>();
                            if (zzApiReponse.getData().getRiskAss() != null) {
                                // Each riskAss item adds its text to slot 0's list and its
                                // text-to-value pair to the shared map.
                                for (ChooseData.ItemBean gender : zzApiReponse.getData().getRiskAss()) {
                                    attrData0.add(gender.getText());
                                    attrDataHash.put(gender.getText(), gender.getValue());
                                }
                            }

                            // dType is read second, so any text it shares with riskAss ends up
                            // mapped to the dType value.
                            if (zzApiReponse.getData().getdType() != null) {
                                for (ChooseData.ItemBean itemBean : zzApiReponse.getData().getdType()) {
                                    attrData1.add(itemBean.getText());
                                    attrDataHash.put(itemBean.getText(), itemBean.getValue());
                                }
                            }


                            // Only two slots are filled for mental titles.
                            attrChooseData.put(0, attrData0);
                            attrChooseData.put(1, attrData1);

                            if (filterView != null)
                                filterView.setChooseData(attrChooseData, attrDataHash);
                            if (filterView != null)
                                filterView.hideLoading();
                        } else {
                            // Failure flag: toast and hideLoading without calling setChooseData.
                            if (filterView != null) {
                                ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                                filterView.hideLoading();
                            }
                        }
                    }

                });
    }

    /**
     * 加载信访下拉选择项
     */
    public void loadPetitionOptions() {
        // Shows loading first; handleResponse or onError hides it again.
        if (filterView != null)
            filterView.showLoading();
        // Uses the same domainNames as loadAidsOptions, so petition and AIDS titles end up with
        // identical slots: gender, maritalStatus, followType and visitState at 0 to 3.
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://gridapp.example/zhzlApp" + "/system/queryDomains" + "?domainNames=gender,maritalStatus,followType,visitState,")
                .content("")
                .build()
                .execute(new ResponseCallBack(ChooseData.class) {

                    @Override
                    public void onResponse(Object response, int id) {
                        // Narrows the reply to Response<ChooseData> for handleResponse.
                        handleResponse((Response<ChooseData>) response, id);


                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error(e.getMessage());
                        if (filterView != null) {
                            ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                            filterView.hideLoading();
                        }
                    }


                    // Mirrors the AIDS handler in slot order and map building; only the loop
                    // variable names differ.
                    public void handleResponse(Response<ChooseData> zzApiReponse, int id) {
                        if (zzApiReponse.getSuccess().equals("1")) {
                            SparseArrayCompat<List<String>> attrChooseData = new SparseArrayCompat<List<String>>();
                            Map<String, String> attrDataHash = new HashMap<>();
                            List<String> attrData0 = new ArrayList<>();
                            List<String> attrData1 = new ArrayList<>();
                            List<String> attrData2 = new ArrayList<>();
                            List<String> attrData3 = new ArrayList<>();
                            if (zzApiReponse.getData().getGender() != null) {
                                for (ChooseData.GenderBean gender : zzApiReponse.getData().getGender()) {
                                    attrData0.add(gender.getText());
                                    attrDataHash.put(gender.getText(), gender.getValue());
                                }
                            }
                            // Marital status items use MaritalStatusBean but supply text and value
                            // the same way as the other domains.
                            if (zzApiReponse.getData().getMaritalStatus() != null) {
                                for (ChooseData.MaritalStatusBean maritalStatus : zzApiReponse.getData().getMaritalStatus()) {
                                    attrData1.add(maritalStatus.getText());
                                    attrDataHash.put(maritalStatus.getText(), maritalStatus.getValue());
                                }
                            }

                            if (zzApiReponse.getData().getFollowType() != null) {
                                for (ChooseData.ItemBean itemBean : zzApiReponse.getData().getFollowType()) {
                                    attrData2.add(itemBean.getText());
                                    attrDataHash.put(itemBean.getText(), itemBean.getValue());
                                }
                            }
                            // visitState is read last, so it overrides earlier texts in the shared
                            // map.
                            if (zzApiReponse.getData().getVisitState() != null) {
                                for (ChooseData.ItemBean itemBean : zzApiReponse.getData().getVisitState()) {
                                    attrData3.add(itemBean.getText());
                                    attrDataHash.put(itemBean.getText(), itemBean.getValue());
                                }
                            }

                            attrChooseData.put(0, attrData0);
                            attrChooseData.put(1, attrData1);
                            attrChooseData.put(2, attrData2);
                            // Four keys, matching the four lists declared above.
                            attrChooseData.put(3, attrData3);

                            if (filterView != null)
                                filterView.setChooseData(attrChooseData, attrDataHash);
                            if (filterView != null)
                                filterView.hideLoading();
                        } else {
                            // Failure flag: toast and end loading; previous choices stay.
                            if (filterView != null) {
                                ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                                filterView.hideLoading();
                            }
                        }
                    }

                });
    }

    /**
     * 加载青少年下拉选择项
     */
    public void loadYouthOptions() {
        // Shows loading first; handleResponse or onError hides it again.
        if (filterView != null)
            filterView.showLoading();
        // Requests gender, msup, followType and teenagerType for slots 0 to 3.
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://gridapp.example/zhzlApp" + "/system/queryDomains" + "?domainNames=gender,msup,followType,teenagerType,")
                .content("")
                .build()
                .execute(new ResponseCallBack(ChooseData.class) {

                    @Override
                    public void onResponse(Object response, int id) {
                        // Delegates the narrowed Response<ChooseData> to handleResponse.
                        handleResponse((Response<ChooseData>) response, id);


                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error(e.getMessage());
                        if (filterView != null) {
                            ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                            filterView.hideLoading();
                        }
                    }


                    // Four lists again, with msup in slot 1 and teenagerType in slot 3.
                    public void handleResponse(Response<ChooseData> zzApiReponse, int id) {
                        if (zzApiReponse.getSuccess().equals("1")) {
                            SparseArrayCompat<List<String>> attrChooseData = new SparseArrayCompat<List<String>>();
                            Map<String, String> attrDataHash = new HashMap<>();
                            List<String> attrData0 = new ArrayList<>();
                            List<String> attrData1 = new ArrayList<>();
                            List<String> attrData2 = new ArrayList<>();
                            List<String> attrData3 = new ArrayList<>();
                            if (zzApiReponse.getData().getGender() != null) {
                                for (ChooseData.GenderBean gender : zzApiReponse.getData().getGender()) {
                                    attrData0.add(gender.getText());
                                    attrDataHash.put(gender.getText(), gender.getValue());
                                }
                            }

                            // A null msup domain still produces an empty slot 1 on success.
                            if (zzApiReponse.getData().getMsup() != null) {
                                for (ChooseData.ItemBean itemBean : zzApiReponse.getData().getMsup()) {
                                    attrData1.add(itemBean.getText());
                                    attrDataHash.put(itemBean.getText(), itemBean.getValue());
                                }
                            }
                            if (zzApiReponse.getData().getFollowType() != null) {
                                for (ChooseData.ItemBean itemBean : zzApiReponse.getData().getFollowType()) {
                                    attrData2.add(itemBean.getText());
                                    attrDataHash.put(itemBean.getText(), itemBean.getValue());
                                }
                            }
                            // teenagerType runs last and therefore wins any text clash in the map.
                            if (zzApiReponse.getData().getTeenagerType() != null) {
                                for (ChooseData.ItemBean itemBean : zzApiReponse.getData().getTeenagerType()) {
                                    attrData3.add(itemBean.getText());
                                    attrDataHash.put(itemBean.getText(), itemBean.getValue());
                                }
                            }

                            attrChooseData.put(0, attrData0);
                            attrChooseData.put(1, attrData1);
                            attrChooseData.put(2, attrData2);
                            // Slot 3 takes teenagerType, completing keys 0 to 3.
                            attrChooseData.put(3, attrData3);

                            if (filterView != null)
                                filterView.setChooseData(attrChooseData, attrDataHash);
                            if (filterView != null)
                                filterView.hideLoading();
                        } else {
                            // Failure flag: toast plus hideLoading, with no new choices sent.
                            if (filterView != null) {
                                ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                                filterView.hideLoading();
                            }
                        }
                    }

                });
    }

    /**
     * 加载邪教下拉选择项
     */
    public void loadCultOptions() {
        // Shows loading first; handleResponse or onError hides it again.
        if (filterView != null)
            filterView.showLoading();
        // Requests gender, maritalStatus and heresySit. The slot order used below differs from
        // this request order.
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://gridapp.example/zhzlApp" + "/system/queryDomains" + "?domainNames=gender,maritalStatus,heresySit,")
                .content("")
                .build()
                .execute(new ResponseCallBack(ChooseData.class) {

                    @Override
                    public void onResponse(Object response, int id) {
                        // Type narrowing before handleResponse.
                        handleResponse((Response<ChooseData>) response, id);


                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error(e.getMessage());
                        if (filterView != null) {
                            ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                            filterView.hideLoading();
                        }
                    }


                    // The lists are filled in request order: gender into attrData0, maritalStatus
                    // into attrData1 and heresySit into attrData2. The slots are assigned
                    // afterwards.
                    public void handleResponse(Response<ChooseData> zzApiReponse, int id) {
                        if (zzApiReponse.getSuccess().equals("1")) {
                            SparseArrayCompat<List<String>> attrChooseData = new SparseArrayCompat<List<String>>();
                            Map<String, String> attrDataHash = new HashMap<>();
                            List<String> attrData0 = new ArrayList<>();
                            List<String> attrData1 = new ArrayList<>();
                            List<String> attrData2 = new ArrayList<>();
                            if (zzApiReponse.getData().getGender() != null) {
                                for (ChooseData.GenderBean gender : zzApiReponse.getData().getGender()) {
                                    attrData0.add(gender.getText());
                                    attrDataHash.put(gender.getText(), gender.getValue());
                                }
                            }
                            if (zzApiReponse.getData().getMaritalStatus() != null) {
                                for (ChooseData.MaritalStatusBean maritalStatus : zzApiReponse.getData().getMaritalStatus()) {
                                    attrData1.add(maritalStatus.getText());
                                    attrDataHash.put(maritalStatus.getText(), maritalStatus.getValue());
                                }
                            }
                            // heresySit is processed last, so its values win any text clash in the
                            // shared map, whichever slot it lands in.
                            if (zzApiReponse.getData().getHeresySit() != null) {
                                for (ChooseData.ItemBean itemBean : zzApiReponse.getData().getHeresySit()) {
                                    attrData2.add(itemBean.getText());
                                    attrDataHash.put(itemBean.getText(), itemBean.getValue());
                                }
                            }


                            // The last two lists are swapped when placed: heresySit texts
                            // (attrData2) go to slot 1 and marital status texts (attrData1) go to
                            // slot 2. Keep that pairing in mind when editing these keys.
                            attrChooseData.put(0, attrData0);
                            attrChooseData.put(1, attrData2);
                            attrChooseData.put(2, attrData1);
                            if (filterView != null)
                                filterView.setChooseData(attrChooseData, attrDataHash);
                            if (filterView != null)
                                filterView.hideLoading();
                        } else {
                            // Failure flag: toast and hideLoading; setChooseData is skipped.
                            if (filterView != null) {
                                ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                                filterView.hideLoading();
                            }
                        }
                    }

                });
    }

    /**
     * 加载残疾下拉选择项
     */
    public void loadDisabilityOptions() {
        // Shows loading first; handleResponse or onError hides it again.
        if (filterView != null)
            filterView.showLoading();
        // Requests gender, disabilityType, disabilityLevel and treatmentMethods for slots 0 to 3.
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://gridapp.example/zhzlApp" + "/system/queryDomains" + "?domainNames=gender,disabilityType,disabilityLevel,treatmentMethods,")
                .content("")
                .build()
                .execute(new ResponseCallBack(ChooseData.class) {

                    @Override
                    public void onResponse(Object response, int id) {
                        // Narrows to Response<ChooseData> and hands it on.
                        handleResponse((Response<ChooseData>) response, id);


                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error(e.getMessage());
                        if (filterView != null) {
                            ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                            filterView.hideLoading();
                        }
                    }


                    // Four slots; a null domain gives an empty list, but its slot is still set.
                    public void handleResponse(Response<ChooseData> zzApiReponse, int id) {

                        if (zzApiReponse.getSuccess().equals("1")) {
                            SparseArrayCompat<List<String>> attrChooseData = new SparseArrayCompat<List<String>>();
                            Map<String, String> attrDataHash = new HashMap<>();
                            List<String> attrData0 = new ArrayList<>();
                            List<String> attrData1 = new ArrayList<>();
                            List<String> attrData2 = new ArrayList<>();
                            List<String> attrData3 = new ArrayList<>();
                            if (zzApiReponse.getData().getGender() != null) {
                                for (ChooseData.GenderBean gender : zzApiReponse.getData().getGender()) {
                                    attrData0.add(gender.getText());
                                    attrDataHash.put(gender.getText(), gender.getValue());
                                }
                            }

                            // disabilityType texts fill slot 1 in server order.
                            if (zzApiReponse.getData().getDisabilityType() != null) {
                                for (ChooseData.ItemBean itemBean : zzApiReponse.getData().getDisabilityType()) {
                                    attrData1.add(itemBean.getText());
                                    attrDataHash.put(itemBean.getText(), itemBean.getValue());
                                }
                            }
                            if (zzApiReponse.getData().getDisabilityLevel() != null) {
                                for (ChooseData.ItemBean itemBean : zzApiReponse.getData().getDisabilityLevel()) {
                                    attrData2.add(itemBean.getText());
                                    attrDataHash.put(itemBean.getText(), itemBean.getValue());
                                }
                            }
                            // treatmentMethods is read last, so it overrides shared texts from the
                            // three earlier domains in the map.
                            if (zzApiReponse.getData().getTreatmentMethods() != null) {
                                for (ChooseData.ItemBean itemBean : zzApiReponse.getData().getTreatmentMethods()) {
                                    attrData3.add(itemBean.getText());
                                    attrDataHash.put(itemBean.getText(), itemBean.getValue());
                                }
                            }

                            attrChooseData.put(0, attrData0);
                            attrChooseData.put(1, attrData1);
                            attrChooseData.put(2, attrData2);
                            // Keys 0 to 3 in ascending order.
                            attrChooseData.put(3, attrData3);

                            if (filterView != null)
                                filterView.setChooseData(attrChooseData, attrDataHash);
                            if (filterView != null)
                                filterView.hideLoading();
                        } else {
                            // Failure flag: toast and hide loading without updating choices.
                            if (filterView != null) {
                                ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                                filterView.hideLoading();
                            }
                        }
                    }

                });
    }

    /**
     * 加载留守下拉选择项
     */
    public void loadLeftBehindOptions() {
        // Shows loading first; handleResponse or onError hides it again.
        if (filterView != null)
            filterView.showLoading();
        // Two domains: gender for slot 0 and leftBehindType for slot 1.
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://gridapp.example/zhzlApp" + "/system/queryDomains" + "?domainNames=gender,leftBehindType")
                .content("")
                .build()
                .execute(new ResponseCallBack(ChooseData.class) {

                    @Override
                    public void onResponse(Object response, int id) {
                        // Only narrows the reply type.
                        handleResponse((Response<ChooseData>) response, id);


                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error(e.getMessage());
                        if (filterView != null) {
                            ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                            filterView.hideLoading();
                        }
                    }


                    // Two lists, placed at keys 0 and 1 on success.
                    public void handleResponse(Response<ChooseData> zzApiReponse, int id) {

                        if (zzApiReponse.getSuccess().equals("1")) {
                            SparseArrayCompat<List<String>> attrChooseData = new SparseArrayCompat<List<String>>();
                            Map<String, String> attrDataHash = new HashMap<>();
                            List<String> attrData0 = new ArrayList<>();
                            List<String> attrData1 = new ArrayList<>();
                            if (zzApiReponse.getData().getGender() != null) {
                                for (ChooseData.GenderBean gender : zzApiReponse.getData().getGender()) {
                                    attrData0.add(gender.getText());
                                    attrDataHash.put(gender.getText(), gender.getValue());
                                }
                            }

                            // leftBehindType is read after gender, so it wins a shared text in the
                            // map.
                            if (zzApiReponse.getData().getLeftBehindType() != null) {
                                for (ChooseData.ItemBean itemBean : zzApiReponse.getData().getLeftBehindType()) {
                                    attrData1.add(itemBean.getText());
                                    attrDataHash.put(itemBean.getText(), itemBean.getValue());
                                }
                            }


                            attrChooseData.put(0, attrData0);
                            // Slot 1 is the last one set for left-behind titles.
                            attrChooseData.put(1, attrData1);

                            if (filterView != null)
                                filterView.setChooseData(attrChooseData, attrDataHash);
                            if (filterView != null)
                                filterView.hideLoading();
                        } else {
                            // Failure flag: toast and hideLoading; no choices are passed on.
                            if (filterView != null) {
                                ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                                filterView.hideLoading();
                            }
                        }
                    }

                });
    }

    /**
     * 加载低保下拉选择项
     */
    public void loadLowIncomeOptions() {
        // Shows loading first; handleResponse or onError hides it again.
        if (filterView != null)
            filterView.showLoading();
        // Requests six domains, the most of any loader here: gender, healthCondition, lowType,
        // residenceType, isNewMC and isCX, for slots 0 to 5.
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://gridapp.example/zhzlApp" + "/system/queryDomains" + "?domainNames=gender,healthCondition,lowType,residenceType,isNewMC,isCX,")
                .content("")
                .build()
                .execute(new ResponseCallBack(ChooseData.class) {

                    @Override
                    public void onResponse(Object response, int id) {
                        // Narrows the reply to Response<ChooseData>.
                        handleResponse((Response<ChooseData>) response, id);


                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error(e.getMessage());
                        if (filterView != null) {
                            ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                            filterView.hideLoading();
                        }
                    }


                    // Builds six lists. healthCondition items use HealthConditionBean but are read
                    // through getText and getValue like the rest.
                    public void handleResponse(Response<ChooseData> zzApiReponse, int id) {
                        if (zzApiReponse.getSuccess().equals("1")) {
                            SparseArrayCompat<List<String>> attrChooseData = new SparseArrayCompat<List<String>>();
                            Map<String, String> attrDataHash = new HashMap<>();
                            List<String> attrData0 = new ArrayList<>();
                            List<String> attrData1 = new ArrayList<>();
                            List<String> attrData2 = new ArrayList<>();
                            List<String> attrData3 = new ArrayList<>();
                            List<String> attrData4 = new ArrayList<>();
                            List<String> attrData5 = new ArrayList<>();
                            if (zzApiReponse.getData().getGender() != null) {
                                for (ChooseData.GenderBean gender : zzApiReponse.getData().getGender()) {
                                    attrData0.add(gender.getText());
                                    attrDataHash.put(gender.getText(), gender.getValue());
                                }
                            }
                            // A null healthCondition leaves slot 1 empty but present.
                            if (zzApiReponse.getData().getHealthCondition() != null) {
                                for (ChooseData.HealthConditionBean maritalStatus : zzApiReponse.getData().getHealthCondition()) {
                                    attrData1.add(maritalStatus.getText());
                                    attrDataHash.put(maritalStatus.getText(), maritalStatus.getValue());
                                }
                            }
                            if (zzApiReponse.getData().getLowType() != null) {
                                for (ChooseData.ItemBean followType : zzApiReponse.getData().getLowType()) {
                                    attrData2.add(followType.getText());
                                    attrDataHash.put(followType.getText(), followType.getValue());
                                }
                            }
                            if (zzApiReponse.getData().getResidenceType() != null) {
                                for (ChooseData.ItemBean visitState : zzApiReponse.getData().getResidenceType()) {
                                    attrData3.add(visitState.getText());
                                    attrDataHash.put(visitState.getText(), visitState.getValue());
                                }
                            }
                            // isNewMC and isCX are read like any other domain; their texts go to
                            // slots 4 and 5.
                            if (zzApiReponse.getData().getIsNewMC() != null) {
                                for (ChooseData.ItemBean visitState : zzApiReponse.getData().getIsNewMC()) {
                                    attrData4.add(visitState.getText());
                                    attrDataHash.put(visitState.getText(), visitState.getValue());
                                }
                            }
                            // isCX runs last of the six loops, so its values overwrite any
                            // matching text from earlier domains in the map.
                            if (zzApiReponse.getData().getIsCX() != null) {
                                for (ChooseData.ItemBean visitState : zzApiReponse.getData().getIsCX()) {
                                    attrData5.add(visitState.getText());
                                    attrDataHash.put(visitState.getText(), visitState.getValue());
                                }
                            }


                            // Keys 0 to 5 are always set on success, so the fragment receives six
                            // slots even when some are empty.
                            attrChooseData.put(0, attrData0);
                            attrChooseData.put(1, attrData1);
                            attrChooseData.put(2, attrData2);
                            attrChooseData.put(3, attrData3);
                            attrChooseData.put(4, attrData4);
                            attrChooseData.put(5, attrData5);

                            if (filterView != null)
                                filterView.setChooseData(attrChooseData, attrDataHash);
                            if (filterView != null)
                                filterView.hideLoading();
                        } else {
                            // Failure flag: toast and hideLoading, with the view's choices left as
                            // they were.
                            if (filterView != null) {
                                ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                                filterView.hideLoading();
                            }
                        }
                    }

                });
    }

    /**
     * 加载临时下拉选择项
     */
    public void loadTemporaryOptions() {
        // Shows loading first; handleResponse or onError hides it again.
        if (filterView != null)
            filterView.showLoading();
        // Requests gender, healthCondition, isLow, difficultyType and concernDegree for slots 0 to
        // 4.
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://gridapp.example/zhzlApp" + "/system/queryDomains" + "?domainNames=gender,healthCondition,isLow,difficultyType,concernDegree,")
                .content("")
                .build()
                .execute(new ResponseCallBack(ChooseData.class) {

                    @Override
                    public void onResponse(Object response, int id) {
                        // Type narrowing only.
                        handleResponse((Response<ChooseData>) response, id);


                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error(e.getMessage());
                        if (filterView != null) {
                            ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                            filterView.hideLoading();
                        }
                    }


                    // Five lists. isLow is the one domain here with a fallback when the server
                    // returns nothing.
                    public void handleResponse(Response<ChooseData> zzApiReponse, int id) {
                        if (zzApiReponse.getSuccess().equals("1")) {
                            SparseArrayCompat<List<String>> attrChooseData = new SparseArrayCompat<List<String>>();
                            Map<String, String> attrDataHash = new HashMap<>();
                            List<String> attrData0 = new ArrayList<>();
                            List<String> attrData1 = new ArrayList<>();
                            List<String> attrData2 = new ArrayList<>();
                            List<String> attrData3 = new ArrayList<>();
                            List<String> attrData4 = new ArrayList<>();
                            if (zzApiReponse.getData().getGender() != null) {
                                for (ChooseData.GenderBean gender : zzApiReponse.getData().getGender()) {
                                    attrData0.add(gender.getText());
                                    attrDataHash.put(gender.getText(), gender.getValue());
                                }
                            }
                            if (zzApiReponse.getData().getHealthCondition() != null) {
                                for (ChooseData.HealthConditionBean maritalStatus : zzApiReponse.getData().getHealthCondition()) {
                                    attrData1.add(maritalStatus.getText());
                                    attrDataHash.put(maritalStatus.getText(), maritalStatus.getValue());
                                }
                            }
                            // A null or empty isLow domain is replaced by a fixed pair of texts,
                            // so slot 2 is never empty on success.
                            if (zzApiReponse.getData().getIsLow() != null && !zzApiReponse.getData().getIsLow().isEmpty()) {
                                for (ChooseData.ItemBean followType : zzApiReponse.getData().getIsLow()) {
                                    attrData2.add(followType.getText());
                                    attrDataHash.put(followType.getText(), followType.getValue());
                                }
                            } else {
                                // The fallback adds "否" and "是" to the list only. No map entries
                                // are made for them, so looking them up in attrDataHash gives
                                // whatever another domain stored under the same text, or null.
                                attrData2.add("否");
                                attrData2.add("是");
                            }
                            if (zzApiReponse.getData().getDifficultyType() != null) {
                                for (ChooseData.ItemBean visitState : zzApiReponse.getData().getDifficultyType()) {
                                    attrData3.add(visitState.getText());
                                    attrDataHash.put(visitState.getText(), visitState.getValue());
                                }
                            }
                            // concernDegree runs last and so wins any text clash in the map.
                            if (zzApiReponse.getData().getConcernDegree() != null) {
                                for (ChooseData.ItemBean visitState : zzApiReponse.getData().getConcernDegree()) {
                                    attrData4.add(visitState.getText());
                                    attrDataHash.put(visitState.getText(), visitState.getValue());
                                }
                            }


                            attrChooseData.put(0, attrData0);
                            attrChooseData.put(1, attrData1);
                            attrChooseData.put(2, attrData2);
                            attrChooseData.put(3, attrData3);
                            // Five keys, 0 to 4, one for each list.
                            attrChooseData.put(4, attrData4);

                            if (filterView != null)
                                filterView.setChooseData(attrChooseData, attrDataHash);
                            if (filterView != null)
                                filterView.hideLoading();
                        } else {
                            // Failure flag: toast and end loading. The isLow fallback applies only
                            // on success, so nothing is added here.
                            if (filterView != null) {
                                ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                                filterView.hideLoading();
                            }
                        }
                    }

                });
    }

    /**
     * 加载困境下拉选择项
     */
    public void loadDistressOptions() {
        // Shows loading first; handleResponse or onError hides it again.
        if (filterView != null)
            filterView.showLoading();
        // Requests only gender; the success handler fills slot 0 alone.
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://gridapp.example/zhzlApp" + "/system/queryDomains" + "?domainNames=gender,")
                .content("")
                .build()
                .execute(new ResponseCallBack(ChooseData.class) {

                    @Override
                    public void onResponse(Object response, int id) {
                        // Narrows the reply and delegates.
                        handleResponse((Response<ChooseData>) response, id);


                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error(e.getMessage());
                        if (filterView != null) {
                            ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                            filterView.hideLoading();
                        }
                    }


                    // Yields a single slot and a map holding only gender pairs.
                    public void handleResponse(Response<ChooseData> zzApiReponse, int id) {
                        if (zzApiReponse.getSuccess().equals("1")) {
                            SparseArrayCompat<List<String>> attrChooseData = new SparseArrayCompat<List<String>>();
                            Map<String, String> attrDataHash = new HashMap<>();
                            List<String> attrData0 = new ArrayList<>();
                            if (zzApiReponse.getData().getGender() != null) {
                                for (ChooseData.GenderBean gender : zzApiReponse.getData().getGender()) {
                                    attrData0.add(gender.getText());
                                    attrDataHash.put(gender.getText(), gender.getValue());
                                }
                            }


                            // Only key 0 is set for distress titles.
                            attrChooseData.put(0, attrData0);

                            if (filterView != null)
                                filterView.setChooseData(attrChooseData, attrDataHash);
                            if (filterView != null)
                                filterView.hideLoading();
                        } else {
                            // Failure flag: toast plus hideLoading.
                            if (filterView != null) {
                                ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                                filterView.hideLoading();
                            }
                        }
                    }

                });
    }

    /**
     * 加载境外下拉选择项
     */
    public void loadOverseasOptions() {
        // Shows loading first; handleResponse or onError hides it again.
        if (filterView != null)
            filterView.showLoading();
        // Requests gender and nationality for slots 0 and 1.
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://gridapp.example/zhzlApp" + "/system/queryDomains" + "?domainNames=gender,nationality")
                .content("")
                .build()
                .execute(new ResponseCallBack(ChooseData.class) {

                    @Override
                    public void onResponse(Object response, int id) {
                        // Type narrowing before handleResponse.
                        handleResponse((Response<ChooseData>) response, id);


                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error(e.getMessage());
                        if (filterView != null) {
                            ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                            filterView.hideLoading();
                        }
                    }


                    // Two lists, with the same success and failure handling as the other option
                    // loaders.
                    public void handleResponse(Response<ChooseData> zzApiReponse, int id) {
                        if (zzApiReponse.getSuccess().equals("1")) {
                            SparseArrayCompat<List<String>> attrChooseData = new SparseArrayCompat<List<String>>();
                            Map<String, String> attrDataHash = new HashMap<>();
                            List<String> attrData0 = new ArrayList<>();
                            List<String> attrData1 = new ArrayList<>();
                            if (zzApiReponse.getData().getGender() != null) {
                                for (ChooseData.GenderBean gender : zzApiReponse.getData().getGender()) {
                                    attrData0.add(gender.getText());
                                    attrDataHash.put(gender.getText(), gender.getValue());
                                }
                            }

                            // Nationality texts share the map with gender. A text present in both
                            // keeps the nationality value, because this loop runs second.
                            if (zzApiReponse.getData().getNationality() != null) {
                                for (ChooseData.ItemBean itemBean : zzApiReponse.getData().getNationality()) {
                                    attrData1.add(itemBean.getText());
                                    attrDataHash.put(itemBean.getText(), itemBean.getValue());
                                }
                            }


                            attrChooseData.put(0, attrData0);
                            // Slot 1 holds the nationality texts in server order.
                            attrChooseData.put(1, attrData1);

                            if (filterView != null)
                                filterView.setChooseData(attrChooseData, attrDataHash);
                            if (filterView != null)
                                filterView.hideLoading();
                        } else {
                            // Failure flag: toast and hideLoading with no choices sent.
                            if (filterView != null) {
                                ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                                filterView.hideLoading();
                            }
                        }
                    }

                });
    }


    /**
     * 加载传销下拉选择项
     */
    public void loadPyramidOptions() {
        // Shows loading first; handleResponse or onError hides it again.
        if (filterView != null)
            filterView.showLoading();
        // Requests gender, concernDegree, illegalAct, mlmType and mlmProduct for slots 0 to 4.
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://gridapp.example/zhzlApp" + "/system/queryDomains" + "?domainNames=gender,concernDegree,illegalAct,mlmType,mlmProduct")
                .content("")
                .build()
                .execute(new ResponseCallBack(ChooseData.class) {

                    @Override
                    public void onResponse(Object response, int id) {
                        // Narrows to Response<ChooseData>.
                        handleResponse((Response<ChooseData>) response, id);


                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error(e.getMessage());
                        if (filterView != null) {
                            ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                            filterView.hideLoading();
                        }
                    }


                    // Five lists, filled in request order and placed at keys 0 to 4.
                    public void handleResponse(Response<ChooseData> zzApiReponse, int id) {
                        if (zzApiReponse.getSuccess().equals("1")) {
                            SparseArrayCompat<List<String>> attrChooseData = new SparseArrayCompat<List<String>>();
                            Map<String, String> attrDataHash = new HashMap<>();
                            List<String> attrData0 = new ArrayList<>();
                            List<String> attrData1 = new ArrayList<>();
                            List<String> attrData2 = new ArrayList<>();
                            List<String> attrData3 = new ArrayList<>();
                            List<String> attrData4 = new ArrayList<>();
                            if (zzApiReponse.getData().getGender() != null) {
                                for (ChooseData.GenderBean gender : zzApiReponse.getData().getGender()) {
                                    attrData0.add(gender.getText());
                                    attrDataHash.put(gender.getText(), gender.getValue());
                                }
                            }

                            if (zzApiReponse.getData().getConcernDegree() != null) {
                                for (ChooseData.ItemBean itemBean : zzApiReponse.getData().getConcernDegree()) {
                                    attrData1.add(itemBean.getText());
                                    attrDataHash.put(itemBean.getText(), itemBean.getValue());
                                }
                            }
                            // illegalAct texts fill slot 2.
                            if (zzApiReponse.getData().getIllegalAct() != null) {
                                for (ChooseData.ItemBean itemBean : zzApiReponse.getData().getIllegalAct()) {
                                    attrData2.add(itemBean.getText());
                                    attrDataHash.put(itemBean.getText(), itemBean.getValue());
                                }
                            }
                            if (zzApiReponse.getData().getMlmType() != null) {
                                for (ChooseData.ItemBean itemBean : zzApiReponse.getData().getMlmType()) {
                                    attrData3.add(itemBean.getText());
                                    attrDataHash.put(itemBean.getText(), itemBean.getValue());
                                }
                            }
                            // mlmProduct runs last and wins any text clash with the four domains
                            // before it.
                            if (zzApiReponse.getData().getMlmProduct() != null) {
                                for (ChooseData.ItemBean itemBean : zzApiReponse.getData().getMlmProduct()) {
                                    attrData4.add(itemBean.getText());
                                    attrDataHash.put(itemBean.getText(), itemBean.getValue());
                                }
                            }

                            attrChooseData.put(0, attrData0);
                            attrChooseData.put(1, attrData1);
                            attrChooseData.put(2, attrData2);
                            attrChooseData.put(3, attrData3);
                            // Key 4 completes the five slots for these titles.
                            attrChooseData.put(4, attrData4);

                            if (filterView != null)
                                filterView.setChooseData(attrChooseData, attrDataHash);
                            if (filterView != null)
                                filterView.hideLoading();
                        } else {
                            // Failure flag: toast and hide loading; earlier choices remain.
                            if (filterView != null) {
                                ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                                filterView.hideLoading();
                            }
                        }
                    }

                });
    }

    /**
     * 加载失业下拉选择项
     */
    public void loadUnemployedOptions() {
        // Shows loading first; handleResponse or onError hides it again.
        if (filterView != null)
            filterView.showLoading();
        // Requests gender, personType, employmentInt and trainInt for slots 0 to 3.
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://gridapp.example/zhzlApp" + "/system/queryDomains" + "?domainNames=gender,personType,employmentInt,trainInt,")
                .content("")
                .build()
                .execute(new ResponseCallBack(ChooseData.class) {

                    @Override
                    public void onResponse(Object response, int id) {
                        // Narrows the reply type only.
                        handleResponse((Response<ChooseData>) response, id);


                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error(e.getMessage());
                        if (filterView != null) {
                            ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                            filterView.hideLoading();
                        }
                    }


                    // Four lists placed at keys 0 to 3 on success.
                    public void handleResponse(Response<ChooseData> zzApiReponse, int id) {
                        if (zzApiReponse.getSuccess().equals("1")) {
                            SparseArrayCompat<List<String>> attrChooseData = new SparseArrayCompat<List<String>>();
                            Map<String, String> attrDataHash = new HashMap<>();
                            List<String> attrData0 = new ArrayList<>();
                            List<String> attrData1 = new ArrayList<>();
                            List<String> attrData2 = new ArrayList<>();
                            List<String> attrData3 = new ArrayList<>();
                            if (zzApiReponse.getData().getGender() != null) {
                                for (ChooseData.GenderBean gender : zzApiReponse.getData().getGender()) {
                                    attrData0.add(gender.getText());
                                    attrDataHash.put(gender.getText(), gender.getValue());
                                }
                            }

                            // personType fills slot 1; a null domain leaves that slot empty.
                            if (zzApiReponse.getData().getPersonType() != null) {
                                for (ChooseData.ItemBean itemBean : zzApiReponse.getData().getPersonType()) {
                                    attrData1.add(itemBean.getText());
                                    attrDataHash.put(itemBean.getText(), itemBean.getValue());
                                }
                            }
                            if (zzApiReponse.getData().getEmploymentInt() != null) {
                                for (ChooseData.ItemBean itemBean : zzApiReponse.getData().getEmploymentInt()) {
                                    attrData2.add(itemBean.getText());
                                    attrDataHash.put(itemBean.getText(), itemBean.getValue());
                                }
                            }
                            // trainInt is read last, so its values take precedence in the shared
                            // map.
                            if (zzApiReponse.getData().getTrainInt() != null) {
                                for (ChooseData.ItemBean itemBean : zzApiReponse.getData().getTrainInt()) {
                                    attrData3.add(itemBean.getText());
                                    attrDataHash.put(itemBean.getText(), itemBean.getValue());
                                }
                            }

                            attrChooseData.put(0, attrData0);
                            attrChooseData.put(1, attrData1);
                            attrChooseData.put(2, attrData2);
                            // Keys 0 to 3, one per list.
                            attrChooseData.put(3, attrData3);

                            if (filterView != null)
                                filterView.setChooseData(attrChooseData, attrDataHash);
                            if (filterView != null)
                                filterView.hideLoading();
                        } else {
                            // Failure flag: toast and hideLoading without setChooseData.
                            if (filterView != null) {
                                ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                                filterView.hideLoading();
                            }
                        }
                    }

                });
    }

    /**
     * 加载育龄下拉选择项
     */
    public void loadChildbearingOptions() {
        // Shows loading first; handleResponse or onError hides it again.
        if (filterView != null)
            filterView.showLoading();
        // Requests gender and concernDegree. concernDegree lands in slot 1 here, but other loaders
        // place it elsewhere, such as slot 4 in loadTemporaryOptions and slot 2 in
        // loadDangerousOptions.
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://gridapp.example/zhzlApp" + "/system/queryDomains" + "?domainNames=gender,concernDegree,")
                .content("")
                .build()
                .execute(new ResponseCallBack(ChooseData.class) {

                    @Override
                    public void onResponse(Object response, int id) {
                        // Delegates the narrowed reply.
                        handleResponse((Response<ChooseData>) response, id);


                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error(e.getMessage());
                        if (filterView != null) {
                            ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                            filterView.hideLoading();
                        }
                    }


                    // Two lists, keys 0 and 1.
                    public void handleResponse(Response<ChooseData> zzApiReponse, int id) {
                        if (zzApiReponse.getSuccess().equals("1")) {
                            SparseArrayCompat<List<String>> attrChooseData = new SparseArrayCompat<List<String>>();
                            Map<String, String> attrDataHash = new HashMap<>();
                            List<String> attrData0 = new ArrayList<>();
                            List<String> attrData1 = new ArrayList<>();
                            if (zzApiReponse.getData().getGender() != null) {
                                for (ChooseData.GenderBean gender : zzApiReponse.getData().getGender()) {
                                    attrData0.add(gender.getText());
                                    attrDataHash.put(gender.getText(), gender.getValue());
                                }
                            }

                            // concernDegree runs second and overrides any gender text it shares in
                            // the map.
                            if (zzApiReponse.getData().getConcernDegree() != null) {
                                for (ChooseData.ItemBean itemBean : zzApiReponse.getData().getConcernDegree()) {
                                    attrData1.add(itemBean.getText());
                                    attrDataHash.put(itemBean.getText(), itemBean.getValue());
                                }
                            }


                            attrChooseData.put(0, attrData0);
                            // Slot 1 is the last slot set for these titles.
                            attrChooseData.put(1, attrData1);


                            if (filterView != null)
                                filterView.setChooseData(attrChooseData, attrDataHash);
                            if (filterView != null)
                                filterView.hideLoading();
                        } else {
                            // Failure flag: toast and hideLoading.
                            if (filterView != null) {
                                ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                                filterView.hideLoading();
                            }
                        }
                    }

                });
    }

    /**
     * 加载寄递下拉选择项
     */
    public void loadMailOptions() {
        // Shows loading first; handleResponse or onError hides it again.
        if (filterView != null)
            filterView.showLoading();
        // Same single gender domain as loadDistressOptions, giving an identical one-slot result.
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://gridapp.example/zhzlApp" + "/system/queryDomains" + "?domainNames=gender,")
                .content("")
                .build()
                .execute(new ResponseCallBack(ChooseData.class) {

                    @Override
                    public void onResponse(Object response, int id) {
                        // Type narrowing before handleResponse.
                        handleResponse((Response<ChooseData>) response, id);


                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error(e.getMessage());
                        if (filterView != null) {
                            ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                            filterView.hideLoading();
                        }
                    }


                    // One list at key 0 and a map of gender pairs only.
                    public void handleResponse(Response<ChooseData> zzApiReponse, int id) {
                        if (zzApiReponse.getSuccess().equals("1")) {
                            SparseArrayCompat<List<String>> attrChooseData = new SparseArrayCompat<List<String>>();
                            Map<String, String> attrDataHash = new HashMap<>();
                            List<String> attrData0 = new ArrayList<>();
                            if (zzApiReponse.getData().getGender() != null) {
                                for (ChooseData.GenderBean gender : zzApiReponse.getData().getGender()) {
                                    attrData0.add(gender.getText());
                                    attrDataHash.put(gender.getText(), gender.getValue());
                                }
                            }

                            // Only key 0 is set.
                            attrChooseData.put(0, attrData0);


                            if (filterView != null)
                                filterView.setChooseData(attrChooseData, attrDataHash);
                            if (filterView != null)
                                filterView.hideLoading();
                        } else {
                            // Failure flag: toast and end loading.
                            if (filterView != null) {
                                ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                                filterView.hideLoading();
                            }
                        }
                    }

                });
    }

    /**
     * 加载危险人员下拉选择项
     */
    public void loadDangerousOptions() {
        // Shows loading first; handleResponse or onError hides it again.
        if (filterView != null)
            filterView.showLoading();
        // Requests gender, dangerousType and concernDegree for slots 0 to 2.
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://gridapp.example/zhzlApp" + "/system/queryDomains" + "?domainNames=gender,dangerousType,concernDegree")
                .content("")
                .build()
                .execute(new ResponseCallBack(ChooseData.class) {

                    @Override
                    public void onResponse(Object response, int id) {
                        // Narrows the reply to Response<ChooseData>.
                        handleResponse((Response<ChooseData>) response, id);


                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error(e.getMessage());
                        if (filterView != null) {
                            ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                            filterView.hideLoading();
                        }
                    }


                    // Three lists placed at keys 0 to 2 on success.
                    public void handleResponse(Response<ChooseData> zzApiReponse, int id) {
                        if (zzApiReponse.getSuccess().equals("1")) {
                            SparseArrayCompat<List<String>> attrChooseData = new SparseArrayCompat<List<String>>();
                            Map<String, String> attrDataHash = new HashMap<>();
                            List<String> attrData0 = new ArrayList<>();
                            List<String> attrData1 = new ArrayList<>();
                            List<String> attrData2 = new ArrayList<>();
                            if (zzApiReponse.getData().getGender() != null) {
                                for (ChooseData.GenderBean gender : zzApiReponse.getData().getGender()) {
                                    attrData0.add(gender.getText());
                                    attrDataHash.put(gender.getText(), gender.getValue());
                                }
                            }

                            // dangerousType texts go to slot 1 in server order.
                            if (zzApiReponse.getData().getDangerousType() != null) {
                                for (ChooseData.ItemBean itemBean : zzApiReponse.getData().getDangerousType()) {
                                    attrData1.add(itemBean.getText());
                                    attrDataHash.put(itemBean.getText(), itemBean.getValue());
                                }
                            }
                            // concernDegree is read last, so it wins shared texts in the map.
                            if (zzApiReponse.getData().getConcernDegree() != null) {
                                for (ChooseData.ItemBean itemBean : zzApiReponse.getData().getConcernDegree()) {
                                    attrData2.add(itemBean.getText());
                                    attrDataHash.put(itemBean.getText(), itemBean.getValue());
                                }
                            }


                            attrChooseData.put(0, attrData0);
                            attrChooseData.put(1, attrData1);
                            // Key 2 holds concernDegree for these titles.
                            attrChooseData.put(2, attrData2);


                            if (filterView != null)
                                filterView.setChooseData(attrChooseData, attrDataHash);
                            if (filterView != null)
                                filterView.hideLoading();
                        } else {
                            // Failure flag: toast plus hideLoading, with no choices sent.
                            if (filterView != null) {
                                ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                                filterView.hideLoading();
                            }
                        }
                    }

                });
    }

    /**
     * 加载其他下拉选择项
     */
    public void loadOtherOptions() {
        // Shows loading first; handleResponse or onError hides it again.
        if (filterView != null)
            filterView.showLoading();
        // Requests gender, concernDegree and concernReason for slots 0 to 2.
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://gridapp.example/zhzlApp" + "/system/queryDomains" + "?domainNames=gender,concernDegree,concernReason,")
                .content("")
                .build()
                .execute(new ResponseCallBack(ChooseData.class) {

                    @Override
                    public void onResponse(Object response, int id) {
                        // Type narrowing only.
                        handleResponse((Response<ChooseData>) response, id);


                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error(e.getMessage());
                        if (filterView != null) {
                            ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                            filterView.hideLoading();
                        }
                    }


                    // Three lists at keys 0 to 2.
                    public void handleResponse(Response<ChooseData> zzApiReponse, int id) {
                        if (zzApiReponse.getSuccess().equals("1")) {
                            SparseArrayCompat<List<String>> attrChooseData = new SparseArrayCompat<List<String>>();
                            Map<String, String> attrDataHash = new HashMap<>();
                            List<String> attrData0 = new ArrayList<>();
                            List<String> attrData1 = new ArrayList<>();
                            List<String> attrData2 = new ArrayList<>();
                            if (zzApiReponse.getData().getGender() != null) {
                                for (ChooseData.GenderBean gender : zzApiReponse.getData().getGender()) {
                                    attrData0.add(gender.getText());
                                    attrDataHash.put(gender.getText(), gender.getValue());
                                }
                            }

                            if (zzApiReponse.getData().getConcernDegree() != null) {
                                for (ChooseData.ItemBean itemBean : zzApiReponse.getData().getConcernDegree()) {
                                    attrData1.add(itemBean.getText());
                                    attrDataHash.put(itemBean.getText(), itemBean.getValue());
                                }
                            }
                            // concernReason runs last and overwrites any matching text from the
                            // earlier domains in the map.
                            if (zzApiReponse.getData().getConcernReason() != null) {
                                for (ChooseData.ItemBean itemBean : zzApiReponse.getData().getConcernReason()) {
                                    attrData2.add(itemBean.getText());
                                    attrDataHash.put(itemBean.getText(), itemBean.getValue());
                                }
                            }


                            attrChooseData.put(0, attrData0);
                            attrChooseData.put(1, attrData1);
                            // Key 2 is the final slot for these titles.
                            attrChooseData.put(2, attrData2);


                            if (filterView != null)
                                filterView.setChooseData(attrChooseData, attrDataHash);
                            if (filterView != null)
                                filterView.hideLoading();
                        } else {
                            // Failure flag: toast and hideLoading; choices unchanged.
                            if (filterView != null) {
                                ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                                filterView.hideLoading();
                            }
                        }
                    }

                });
    }

    /**
     * 加载贫困下拉选择项
     */
    public void loadPovertyOptions() {
        // Reached only when the title contains "贫困" and no earlier keyword. Shows loading first;
        // handleResponse or onError hides it again.
        if (filterView != null)
            filterView.showLoading();
        // Requests three domains. handleResponse fills slot 0 from gender, slot 1 from getPoorAttr
        // and slot 2 from getOutPoorAttr.
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://gridapp.example/zhzlApp" + "/system/queryDomains" + "?domainNames=gender,pkhsx,tplx")
                .content("")
                .build()
                .execute(new ResponseCallBack(ChooseData.class) {

                    @Override
                    public void onResponse(Object response, int id) {
                        // Narrows the reply and delegates.
                        handleResponse((Response<ChooseData>) response, id);


                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error(e.getMessage());
                        if (filterView != null) {
                            ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                            filterView.hideLoading();
                        }
                    }


                    // Three lists; as in every loader, a null domain yields an empty slot rather
                    // than a missing key.
                    public void handleResponse(Response<ChooseData> zzApiReponse, int id) {
                        if (zzApiReponse.getSuccess().equals("1")) {
                            SparseArrayCompat<List<String>> attrChooseData = new SparseArrayCompat<List<String>>();
                            Map<String, String> attrDataHash = new HashMap<>();
                            List<String> attrData0 = new ArrayList<>();
                            List<String> attrData1 = new ArrayList<>();
                            List<String> attrData2 = new ArrayList<>();
                            if (zzApiReponse.getData().getGender() != null) {
                                for (ChooseData.GenderBean gender : zzApiReponse.getData().getGender()) {
                                    attrData0.add(gender.getText());
                                    attrDataHash.put(gender.getText(), gender.getValue());
                                }
                            }

                            // Slot 1 takes the texts returned by getPoorAttr.
                            if (zzApiReponse.getData().getPoorAttr() != null) {
                                for (ChooseData.ItemBean itemBean : zzApiReponse.getData().getPoorAttr()) {
                                    attrData1.add(itemBean.getText());
                                    attrDataHash.put(itemBean.getText(), itemBean.getValue());
                                }
                            }
                            // getOutPoorAttr is read last, so its values win shared texts in the
                            // map.
                            if (zzApiReponse.getData().getOutPoorAttr() != null) {
                                for (ChooseData.ItemBean itemBean : zzApiReponse.getData().getOutPoorAttr()) {
                                    attrData2.add(itemBean.getText());
                                    attrDataHash.put(itemBean.getText(), itemBean.getValue());
                                }
                            }


                            attrChooseData.put(0, attrData0);
                            attrChooseData.put(1, attrData1);
                            // Keys 0 to 2 complete the poverty choices.
                            attrChooseData.put(2, attrData2);


                            if (filterView != null)
                                filterView.setChooseData(attrChooseData, attrDataHash);
                            if (filterView != null)
                                filterView.hideLoading();
                        } else {
                            // Failure flag: toast and hideLoading. The grid tree request is
                            // separate and unaffected by this branch.
                            if (filterView != null) {
                                ToastUtil2.showToast(filterView.context, "选项数据获取失败");
                                filterView.hideLoading();
                            }
                        }
                    }

                });
    }


}
