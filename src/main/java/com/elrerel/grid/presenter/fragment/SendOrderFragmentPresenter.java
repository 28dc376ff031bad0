/*
 * Drives the order-handling screen hosted by a ReplyActivity. It submits the handling order
 * together with its media files, and it fetches the default handler, the grid tree, the two dept
 * trees and the grid member lists that SendOrderFragment shows in pickers and popups. Each request
 * shows the activity's progress dialog first and closes it in both its result handler and onError,
 * so the two calls must stay paired. The fragment is looked up through
 * ActivityLifecycleDispatcher.findFragment(this) every time a result arrives. replyActivity is set
 * only by the lifecycle callbacks, and setSendOrder must run before submitOrder.
 */
package com.elrerel.grid.presenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.json.JsonSerializer;
import com.elrerel.grid.activity.ReplyActivity;
import com.elrerel.grid.bean.request.SendOrder;
import com.elrerel.grid.bean.response.DefaultEventUser;
import com.elrerel.grid.bean.response.GridPeople;
import com.elrerel.grid.fragment.SendOrderFragment;
import com.elrerel.grid.util.FileUploader;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

/**
 * Uses the activity lifecycle callbacks only to capture the hosting ReplyActivity. The fragment is
 * not held here; each handler finds it on demand.
 */
public class SendOrderFragmentPresenter extends ActivityCallbacksBase {

    /**
     * Host activity used for the progress dialog and for toasts. It is set in onActivityCreated or
     * onActivityStarted. Loaders that call it without a null check need one of those callbacks to
     * have run first.
     */
    private ReplyActivity replyActivity;

    /**
     * Holds the fragment from the latest findFragment call. Every use assigns it just before
     * calling it, so it is never read as a stale cache.
     */
    private SendOrderFragment orderFragment;

    /**
     * Cache for loadDeptTree: a one-element list holding the root tree returned by the server. It
     * stays null until the first successful load.
     */
    private List<PickerTree> deptTree;
    /**
     * Grid the cached deptTree was loaded for.
     */
    private String deptTreeGrid;
    /**
     * Same kind of cache for loadDeptLlrTree. It is kept apart from deptTree so the two endpoints
     * never serve each other's tree.
     */
    private List<PickerTree> deptLlrTree;
    /**
     * Grid the cached deptLlrTree was loaded for.
     */
    private String deptLlrTreeGrid;

    /**
     * Must be called before submitOrder. The upload's body builder writes the file list into this
     * object and serializes it, so the order's other fields are taken as they stand when the body
     * is built.
     */
    public void setSendOrder(SendOrder sendOrder) {
        this.sendOrder = sendOrder;
    }

    /**
     * 保存处理工单
     */
    public void submitOrder(ArrayList<String> imageFiles, List<String> imagePaths, List<String> videoFiles, List<String> audioFiles) {
        // This needs replyActivity to be set already. The dialog is closed in handleSubmitResult
        // or in onError.
        replyActivity.showMyDialog();
        // FileUploader is built with the doTask URL, a body builder and a result callback. The
        // body builder copies the list it is handed into sendOrder before serializing, so the JSON
        // carries that list.
        new FileUploader.Builder("https://grid-app.example/zhzlApp/doEvent/doTask", new FileUploader.JsonBodyBuilder() {
            @Override
            public String buildJson(List<String> fileList) {
                // Replaces any file list set on sendOrder earlier with this one.
                sendOrder.setFiles(fileList);
                return JsonSerializer.getInstance().toJson(sendOrder);
            }
        }, new StringCallback() {
            @Override
            public void onResponse(Object response, int id) {
                // The callback delivers the raw body as an Object, which is cast to String and
                // parsed in handleSubmitResult.
                String response1 = (String)response;
                handleSubmitResult(response1, id);
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                // Only closes the dialog; a failed upload shows no message.
                if(replyActivity != null) {
                    replyActivity.closeMyDialog();
                }
            }

            // Closes the dialog before parsing, so a body that is not JSON, which throws into the
            // catch, still leaves no dialog open. Example: {"success":"1"} toasts success and
            // finishes the fragment, while {"success":"0","errMsg":"x"} toasts x and keeps the
            // screen.
            public void handleSubmitResult(String response, int i) {
                if (replyActivity != null) {
                    replyActivity.closeMyDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only an explicit "1" counts as success. Any other value, including an
                        // absent field, takes the failure branch and keeps the fragment open.
                        if (!TextUtils.equals(jsonObject.optString("success"), "1")) {
                            String errMsg = jsonObject.optString("errMsg");
                            // optString returns an empty string when errMsg is absent, so the
                            // toast can be empty.
                            ToastUtil2.showToast(replyActivity, errMsg);
                        } else {
                            ToastUtil2.showToast(replyActivity, "提交成功");
                            // Finishing is left to the fragment. If no fragment is found, success
                            // is toasted but the screen stays open.
                            Fragment fragment = ActivityLifecycleDispatcher.findFragment(SendOrderFragmentPresenter.this);
                            if (fragment != null) {
                                orderFragment = (SendOrderFragment) fragment;
                                orderFragment.finishWithResult();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        })
                .setImages(imageFiles)
                .setVideos(imagePaths, videoFiles)
                .setAudios(audioFiles)
                .build2()
                .start();
    }

    /**
     * Captures the activity only when it is a ReplyActivity. Callbacks for other activities leave
     * replyActivity as it was.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof ReplyActivity)
            this.replyActivity = (ReplyActivity) activity;
    }

    /**
     * Repeats the capture on start, so replyActivity points to the ReplyActivity most recently
     * created or started.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        if (activity instanceof ReplyActivity)
            this.replyActivity = (ReplyActivity) activity;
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

    /**
     * Nothing is cleared here, so replyActivity keeps its last value until another ReplyActivity
     * is created or started.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * 加载默认网格员
     */
    public void loadDefaultUser(String eventId, String gridId) {
        // Unlike the other loaders, this method checks replyActivity for null before every use.
        if (replyActivity != null)
            replyActivity.showMyDialog();
        // Both ids are sent as the query parameters eId and gId after passing through
        // StringUtils.orEmpty.
        OkHttpUtils.get()
                .url("https://grid-app.example/zhzlApp/doEvent/getDefaultUser")
                .addParams("eId", StringUtils.orEmpty(eventId))
                .addParams("gId", StringUtils.orEmpty(gridId))
                .build()
                .execute(new ResponseCallBack(DefaultEventUser.class) {
                    @Override
                    public void onResponse(Object response, int id) {
                        // The cast matches DefaultEventUser.class, which is passed to
                        // ResponseCallBack.
                        handleDefaultUser((Response<DefaultEventUser>) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The superclass error handling runs first, then the dialog is closed.
                        super.onError(call, e, id);
                        if (replyActivity != null)
                            replyActivity.closeMyDialog();
                    }
                    // No success flag is checked here. Any response with non-null data goes to the
                    // fragment, and the dialog closes whether or not data came.
                    public void handleDefaultUser(Response<DefaultEventUser> response, int id) {
                        if (response != null && response.getData() != null) {
                            DefaultEventUser defaultEventUser = response.getData();
                            Fragment fragment = ActivityLifecycleDispatcher.findFragment(SendOrderFragmentPresenter.this);
                            if (fragment != null) {
                                orderFragment = (SendOrderFragment) fragment;
                                orderFragment.showGridUser(defaultEventUser);
                            }
                        }
                        if (replyActivity != null)
                            replyActivity.closeMyDialog();
                    }
                });
    }

    /**
     * 加载网格树
     */
    public void loadGridTree() {
        // Needs replyActivity to be set, since there is no null check.
        replyActivity.showMyDialog();
        // Posts an empty body as JSON; the grid tree request takes no parameters.
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://grid-app.example/zhzlApp/user/gridTree")
                .content("")
                .build()
                .execute(new ResponseCallBack(new Class[]{List.class, PickerTree.class}) {
                    // The cast to a list of PickerTree matches the List and PickerTree classes
                    // given to ResponseCallBack.
                    @Override
                    public void onResponse(Object response, int id) {
                        handleGridTree((Response<List<PickerTree>>) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        replyActivity.closeMyDialog();
                    }
                    // The picker opens only when success is "1" and the list is non-empty.
                    // Otherwise nothing is shown and no message is given, but the dialog still
                    // closes.
                    public void handleGridTree(Response<List<PickerTree>> response, int id) {
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            List<PickerTree> data = response.getData();
                            if (data != null && !data.isEmpty()) {
                                Fragment fragment = ActivityLifecycleDispatcher.findFragment(SendOrderFragmentPresenter.this);
                                if (fragment != null) {
                                    orderFragment = (SendOrderFragment) fragment;
                                    orderFragment.showGridPicker(response.getData());
                                }
                            }
                        }
                        SendOrderFragmentPresenter.this.replyActivity.closeMyDialog();
                    }
                });
    }


    /**
     * 加载受理单位树
     */
    public void loadDeptTree(final String type, final String grid) {
        // The cache is keyed by grid: a call for another grid than the cached one loads the
        // tree again.
        if (deptTree != null && TextUtils.equals(deptTreeGrid, grid)) {
            // Cache hit: no request is sent and no dialog is shown. The cached tree goes straight
            // to the picker chosen by type.
            Fragment fragment = ActivityLifecycleDispatcher.findFragment(this);
            if (fragment != null) {
                orderFragment = (SendOrderFragment) fragment;
                // "first" opens the first unit picker; any other value, null included, opens the
                // second.
                if (TextUtils.equals(type, "first")) {
                    orderFragment.showFirstUnitPicker(deptTree);
                } else {
                    orderFragment.showSecondUnitPicker(deptTree);
                }
            }
        } else {
            // Cache miss: the body is {"gId": grid} built with JSONObject. If put throws, body
            // stays empty and the request is still sent.
            replyActivity.showMyDialog();
            JSONObject json = new JSONObject();
            String body = "";
            try {
                json.put("gId", StringUtils.orEmpty(grid));
                body = json.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            OkHttpUtils.postString()
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url("https://grid-app.example/zhzlApp/doEvent/getDeptTreeApp")
                    .content(body)
                    .build()
                    .execute(new ResponseCallBack(PickerTree.class) {
                        @Override
                        public void onResponse(Object response, int id) {
                            handleDeptTree((Response<PickerTree>) response, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                            e.printStackTrace();
                            replyActivity.closeMyDialog();
                        }

                        // The server returns one root PickerTree, which is wrapped in a new
                        // one-element list for the pickers. The cache and deptTreeGrid are written
                        // only on success with data, so a failed load keeps the old pair. Example:
                        // the tree is loaded for grid A, then a load for B fails; a later call for
                        // A is served from the cache.
                        public void handleDeptTree(Response<PickerTree> response, int id) {
                            if (TextUtils.equals(response.getSuccess(), "1")) {
                                if (response.getData() != null) {
                                    deptTree = new ArrayList<>();
                                    deptTree.add(response.getData());
                                    deptTreeGrid = grid;
                                    Fragment fragment = ActivityLifecycleDispatcher.findFragment(SendOrderFragmentPresenter.this);
                                    if (fragment != null) {
                                        orderFragment = (SendOrderFragment) fragment;
                                        if (TextUtils.equals(type, "first")) {
                                            orderFragment.showFirstUnitPicker(deptTree);
                                        } else {
                                            orderFragment.showSecondUnitPicker(deptTree);
                                        }
                                    }
                                }
                            }
                            // Closes the dialog whatever the outcome. A result other than "1"
                            // shows no message.
                            SendOrderFragmentPresenter.this.replyActivity.closeMyDialog();
                        }

                    });
        }
    }


    /**
     * The order sent by submitOrder. It stays null until setSendOrder is called.
     */
    private SendOrder sendOrder;
    /**
     * 加载处理网格员列表
     */
    public void loadGridPeople(String gridId) {
        // Needs replyActivity to be set.
        replyActivity.showMyDialog();
        // gridId is joined to the URL by string concatenation, so a null id becomes the text
        // "null" in the query.
        OkHttpUtils.get()
                .url("https://grid-app.example/zhzlApp/doEvent/getGridTreeApp?gId=" + gridId)
                .build()
                .execute(new ResponseCallBack(new Class[]{List.class, GridPeople.class}) {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleGridPeople((Response<List<GridPeople>>) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        replyActivity.closeMyDialog();
                    }


                    // On success, a non-empty list opens the people popup and an empty or missing
                    // list toasts a notice. A result other than "1" shows nothing, and the dialog
                    // closes in every case.
                    public void handleGridPeople(Response<List<GridPeople>> response, int id) {
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            List<GridPeople> gridPeople = response.getData();
                            if (gridPeople != null && !gridPeople.isEmpty()) {
                                Fragment fragment = ActivityLifecycleDispatcher.findFragment(SendOrderFragmentPresenter.this);
                                if (fragment != null) {
                                    orderFragment = (SendOrderFragment) fragment;
                                    orderFragment.showGridPeoplePopup("请选择网格员", gridPeople);
                                }
                            } else {
                                ToastUtil2.showToast(replyActivity, "当前无网格员");
                            }
                        }
                        SendOrderFragmentPresenter.this.replyActivity.closeMyDialog();
                    }
                });
    }

    /**
     * 加载处理网格长
     */
    public void loadGridMasterPeople(String gridId) {
        // Same flow as loadGridPeople, sent to the grid-master endpoint.
        replyActivity.showMyDialog();
        OkHttpUtils.get()
                .url("https://grid-app.example/zhzlApp/doEvent/getGridMasterTreeApp?gId=" + gridId)
                .build()
                .execute(new ResponseCallBack(new Class[]{List.class, GridPeople.class}) {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleGridMasterPeople((Response<List<GridPeople>>) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        replyActivity.closeMyDialog();
                    }
                    // Identical handling to handleGridPeople, including the popup title and the
                    // empty-list toast.
                    public void handleGridMasterPeople(Response<List<GridPeople>> response, int id) {
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            List<GridPeople> gridPeople = response.getData();
                            if (gridPeople != null && !gridPeople.isEmpty()) {
                                Fragment fragment = ActivityLifecycleDispatcher.findFragment(SendOrderFragmentPresenter.this);
                                if (fragment != null) {
                                    orderFragment = (SendOrderFragment) fragment;
                                    orderFragment.showGridPeoplePopup("请选择网格员", gridPeople);
                                }
                            } else {
                                ToastUtil2.showToast(replyActivity, "当前无网格员");
                            }
                        }
                        SendOrderFragmentPresenter.this.replyActivity.closeMyDialog();
                    }
                });
    }

    /**
     * 加载联络路树
     */
    public void loadDeptLlrTree(final String type, final String grid) {
        // Same grid-keyed cache test as loadDeptTree, applied to deptLlrTree and deptLlrTreeGrid.
        if (deptLlrTree != null && TextUtils.equals(deptLlrTreeGrid, grid)) {
            Fragment fragment = ActivityLifecycleDispatcher.findFragment(this);
            if (fragment != null) {
                orderFragment = (SendOrderFragment) fragment;
                if (TextUtils.equals(type, "first")) {
                    orderFragment.showFirstUnitPicker(deptLlrTree);
                } else {
                    orderFragment.showSecondUnitPicker(deptLlrTree);
                }
            }
        } else {
            // Builds the same {"gId": grid} body as loadDeptTree.
            replyActivity.showMyDialog();
            JSONObject json = new JSONObject();
            String body = "";
            try {
                json.put("gId", StringUtils.orEmpty(grid));
                body = json.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            OkHttpUtils.postString()
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url("https://grid-app.example/zhzlApp/doEvent/getDeptLlrTreeApp")
                    .content(body)
                    .build()
                    .execute(new ResponseCallBack(PickerTree.class) {
                        @Override
                        public void onResponse(Object response, int id) {
                            handleDeptLlrTree((Response<PickerTree>) response, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                            e.printStackTrace();
                            replyActivity.closeMyDialog();
                        }
                        // Fills deptLlrTree instead of deptTree, so the two caches stay
                        // independent; the picker choice by type is the same.
                        public void handleDeptLlrTree(Response<PickerTree> response, int id) {
                            if (TextUtils.equals(response.getSuccess(), "1")) {
                                if (response.getData() != null) {
                                    deptLlrTree = new ArrayList<>();
                                    deptLlrTree.add(response.getData());
                                    deptLlrTreeGrid = grid;
                                    Fragment fragment = ActivityLifecycleDispatcher.findFragment(SendOrderFragmentPresenter.this);
                                    if (fragment != null) {
                                        orderFragment = (SendOrderFragment) fragment;
                                        if (TextUtils.equals(type, "first")) {
                                            orderFragment.showFirstUnitPicker(deptLlrTree);
                                        } else {
                                            orderFragment.showSecondUnitPicker(deptLlrTree);
                                        }
                                    }
                                }
                            }
                            SendOrderFragmentPresenter.this.replyActivity.closeMyDialog();
                        }
                    });
        }
    }

}
