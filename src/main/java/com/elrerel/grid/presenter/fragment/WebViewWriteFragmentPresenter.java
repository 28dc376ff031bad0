/*
 * Loads an existing work-log entry into the HTML editor fragment and submits the edited entry back
 * to the server. onActivityCreated must run first, because it captures the host activity, the
 * optional MyExpDetailActivity, the editor fragment and the record id that loadDetail and submit
 * both rely on. submit stores the text fields and deleted names in fields, then compresses each
 * picked image and hands it to one LegacyFileUploader. The BodyBuilder given to that uploader
 * reads those fields, so they must be set before the uploader is created.
 */
package com.elrerel.grid.presenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.json.JsonSerializer;
import com.calrorio.utils.ScreenUtils;
import com.calrorio.logger.Logger;
import com.github.library.compress.ImageCompressor;
import com.elrerel.grid.activity.MyExpDetailActivity;
import com.elrerel.grid.bean.request.MyWorkWrite;
import com.elrerel.grid.bean.request.UpdataSuccess;
import com.elrerel.grid.bean.response.UploadFile;
import com.elrerel.grid.bean.response.WorkDetail;
import com.elrerel.grid.fragment.HtmlEditorFragment;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.util.LegacyFileUploader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 响应Activity生命周期
 */
public class WebViewWriteFragmentPresenter extends ActivityCallbacksBase {
    private Fragment fragment;
    /**
     * Non-null only when the host is a MyExpDetailActivity; every dialog, back and finish call
     * checks it first.
     */
    private MyExpDetailActivity activity;
    /**
     * Any host activity, used for the screen width and for toasts; it stays null until
     * onActivityCreated runs.
     */
    private Activity hostActivity;
    private String title = "";
    private String content = "";
    /**
     * Both lists are replaced by the caller's lists in submit; deletedFiles becomes the del list
     * of the request body.
     */
    private List<String> deletedFiles = new ArrayList<>();//删除
    private List<String> addedFiles = new ArrayList<>();//添加

    /**
     * Record id from the host intent's id extra, sent both when loading details and inside the
     * submit body.
     */
    private String id;
    /**
     * Matched by substring in buildJson to choose between the isXz and isXj flags.
     */
    private String infoSource = "";

    private int imageSize;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        hostActivity = activity;
        if (hostActivity instanceof MyExpDetailActivity){
            this.activity = (MyExpDetailActivity) hostActivity;
        }
        // Later cast to HtmlEditorFragment in loadDetail, so the dispatcher must return that type
        // for this presenter.
        fragment = ActivityLifecycleDispatcher.findFragment(this);
        Intent intent = hostActivity.getIntent();
        id = intent.getStringExtra("id");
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

    /**
     * 获取工作历详情
     */
    public void loadDetail() {
        // Body is the one-field object {"id": id}; put with a fixed string key does not throw
        // here, so the catch only prints.
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .url("https://grid-app.example/zhzlApp/portal/portal/getMyDetails")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json.toString())
                .build()
                .execute(new ResponseCallBack<WorkDetail>(WorkDetail.class) {
                    @Override
                    public void onResponse(Response<WorkDetail> response, int id) {
                        // The editor is filled only for a success flag of "1" with non-null data
                        // and a fragment; other responses are ignored and leave any dialog open.
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            WorkDetail detail = response.getData();
                            if (detail != null) {
                                if (fragment != null) {
                                    HtmlEditorFragment htmlEditorFragment = (HtmlEditorFragment) fragment;
                                    String files = "";
                                    if (detail.getFiles() != null){
                                        // Each name is prepended with a trailing comma, so files A
                                        // then B give "B,A," in reverse order with a comma at the
                                        // end.
                                        for (int i = 0;i<detail.getFiles().size();i++){
                                            files = detail.getFiles().get(i).getFileName() + "," + files;
                                        }
                                    }
                                    htmlEditorFragment.fillEditor(detail.getTitle(),detail.getInfoSource(),detail.getSubmitDate(), detail.getContent(),files);
                                    Logger.log("------------->content:"+detail.getContent());
                                    htmlEditorFragment.setWorkDetail(detail);
                                }
                            }
                        }
                    }

                    // Failure only closes the progress dialog; the editor stays empty and no
                    // message is shown.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (activity != null) {
                            activity.closeMyDialog();
                        }
                    }
                });
    }

    /**
     * 提交任务
     */
    public void submit(String title, String content, List<String> paths, List<String> deletedFiles,List<String> addedFiles,String infoSource) {
        // Stored before createUploader so the BodyBuilder reads this submission's values rather
        // than earlier ones.
        this.title = title;
        this.content = content;
        this.deletedFiles = deletedFiles;
        this.addedFiles = addedFiles;
        this.infoSource = infoSource;
        addedFiles.size();
        // Square bound for compression is screen width divided by 4.3, truncated: 1080 px gives
        // 251.16, so 251.
        imageSize = (int) (ScreenUtils.getScreenWidth(hostActivity)/4.3);
        if (paths != null && !paths.isEmpty()) {
            // One uploader serves the whole batch, sized to the number of paths; each compressed
            // file is passed to it under the label 图片.
            LegacyFileUploader uploader = createUploader(paths.size());
            for (String path : paths){
                ImageCompressor.compress(hostActivity, imageSize, imageSize, new File(path), new ImageCompressor.CompressListener() {
                    @Override
                    public void onCompressed(File file) {
                        uploader.uploadFile("图片", file, new LegacyFileUploader.UploadListener() {
                            @Override
                            public void onUploaded(UploadFile uploadFile) {

                            }
                        });
                    }
                });
            }
        } else {
            // Without images an uploader is still built with a required count of zero, which also
            // shows the dialog.
            createUploader(0);
        }
    }

    /**
     * 构建上传文件器
     *
     * @param requiredCount 需要上传文件的个数
     */
    private LegacyFileUploader createUploader(int requiredCount) {
        // The dialog shown here is closed by both the response and the error path of the callback
        // below.
        if (activity != null) {
            activity.showMyDialog();
        }
        LegacyFileUploader uploader = new LegacyFileUploader(requiredCount, "https://grid-app.example/zhzlApp/portal/portal/updateSubmit", new LegacyFileUploader.BodyBuilder() {
            @Override
            public String buildJson(List<String> uploadFiles) {
                MyWorkWrite write = new MyWorkWrite();
                write.setId(id);
                write.setContent(content);
                write.setTitle(title);
                MyWorkWrite.SubmitFiles submiteFile = new MyWorkWrite.SubmitFiles();
                List<String> adds = new ArrayList<String>();
                // The add list is copied from the uploadFiles passed to buildJson, and the del
                // list from the names stored by submit.
                adds.addAll(uploadFiles);
                submiteFile.setAdd(adds);
                List<String> dels = new ArrayList<String>();
                dels.addAll(deletedFiles);
                submiteFile.setDel(dels);
                // SubmitFiles is serialized on its own and stored as a string, so it ends up as an
                // escaped JSON string inside the outer body, not a nested object.
                write.setSubmitFiles(JsonSerializer.getInstance().toJson(submiteFile));
                write.setIsDraft("0");
                write.setInfoType("9");
                // At most one flag is set: text containing 乡镇 is checked before 县级, text with
                // neither sets none, and a null infoSource would throw here.
                if (infoSource.contains("乡镇")){
                    write.setIsXz("1");
                }
                else if (infoSource.contains("县级")){
                    write.setIsXj("1");
                }
                String json = JsonSerializer.getInstance().toJson(write);
                return json;
            }
        }, new ResponseCallBack<UpdataSuccess>(UpdataSuccess.class) {
            @Override
            public void onResponse(Response<UpdataSuccess> response, int id) {
                if (TextUtils.equals(response.getSuccess(), "1")) {//请求成功
                    UpdataSuccess success = response.getData();
                    // The toast and leaving the screen need both the "1" flag and isWin; a "1"
                    // response with isWin false just closes the dialog.
                    if (success != null && success.isWin()) {
                        ToastUtil2.showToast(hostActivity, "上报成功");
                        if (activity != null){
                            activity.onBackPressed();
                            activity.finish();
                        }
                    }

                } else {
                    ToastUtil2.showToast(hostActivity, response.getErrMsg());
                }
                // Reached on both branches, after finish when the submit succeeded.
                if (activity != null) {
                    activity.closeMyDialog();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (activity != null) {
                    activity.closeMyDialog();
                }
            }
        });
        return uploader;
    }
}
