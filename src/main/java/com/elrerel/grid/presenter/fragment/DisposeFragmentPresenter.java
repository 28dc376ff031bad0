/*
 * Submits either a hang-up handling or an evaluation for an event, with photo, video and audio
 * attachments, from a DisposeFragment. The host DisposeActivity supplies the mode flag, ids, title
 * and score, and shows a progress dialog for the request. After a successful reply the fragment is
 * looked up and finished with a result.
 */
package com.elrerel.grid.presenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.json.JsonSerializer;
import com.elrerel.grid.activity.DisposeActivity;
import com.elrerel.grid.bean.request.Evaluate;
import com.elrerel.grid.fragment.DisposeFragment;
import com.elrerel.grid.util.FileUploader;
import com.elrerel.grid.util.ToastUtil2;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class DisposeFragmentPresenter extends ActivityCallbacksBase {

    private DisposeFragment fragment;
    private String comments;
    private DisposeActivity activity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // activity stays null when the host is not a DisposeActivity; submitEvaluate reads that
        // activity's fields, so it requires a DisposeActivity host.
        if (activity instanceof DisposeActivity) {
            this.activity = (DisposeActivity) activity;
        }
    }

    public void submitEvaluate(final String text,
                               ArrayList<String> photoPaths,
                               List<String> videoPaths,
                               List<String> videoImgPaths,
                               List<String> audioPaths) {
        comments = text;
        activity.showMyDialog();
        // handUpFlag equal to "noHandUp" selects the hang-up endpoint; any other value, null
        // included, selects the evaluation endpoint. buildJson repeats the same test, so body and
        // url agree.
        String url = TextUtils.equals(activity.handUpFlag, "noHandUp")
                ? "https://grid.example/zhzlApp/event/v2/event/hangupDeal"
                : "https://grid.example/zhzlApp/event/v2/event/evaluate";
        new FileUploader.Builder(url, new FileUploader.JsonBodyBuilder() {
            @Override
            public String buildJson(List<String> filePaths) {
                Evaluate evaluate = new Evaluate();
                // The two modes fill different fields: hang-up sends comments, eId from the
                // activity's eventId and id from activity.id; evaluation sends evaluateDetail and
                // uses activity.id as eId. Both carry the uploaded file list.
                if (TextUtils.equals(activity.handUpFlag, "noHandUp")) {
                    evaluate.setComments(text);
                    evaluate.seteId(activity.eventId);
                    evaluate.setFiles(filePaths);
                    evaluate.setId(activity.id);
                } else {
                    evaluate.setEvaluateDetail(text);
                    evaluate.seteId(activity.id);
                    evaluate.setFiles(filePaths);
                    // A score is attached only when the activity's title equals this exact
                    // evaluation title string.
                    if (TextUtils.equals(activity.title, "事件评价")) {
                        evaluate.setEvaluateValue(activity.evaluateValue);
                    }
                }

                return JsonSerializer.getInstance().toJson(evaluate);
            }

        }, new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                if (activity != null) {
                    activity.closeMyDialog();
                    try {
                        JSONObject object = new JSONObject(response);
                        // Only an explicit success of "0" is a failure; optString returns "" for a
                        // missing key, so a reply without a success field is treated as success
                        // and finishes the fragment.
                        if (TextUtils.equals(object.optString("success"), "0")) {
                            String msg = object.optString("errMsg");
                            ToastUtil2.showToast(activity, msg);
                        } else {
                            ToastUtil2.showToast(activity, "提交成功");
                            // The fragment is looked up only now, at completion; if it is not
                            // found, the success toast still appears but nothing is finished.
                            DisposeFragment disposeFragment = (DisposeFragment) ActivityLifecycleDispatcher.findFragment(DisposeFragmentPresenter.this);
                            if (disposeFragment != null) {
                                fragment = disposeFragment;
                                fragment.finishWithResult();
                            }
                        }
                    } catch (Exception e1) {
                        // A reply that is not JSON is only printed; the dialog was already closed
                        // above.
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Errors only close the dialog; no toast is shown.
                if (activity != null) {
                    activity.closeMyDialog();
                }
            }
        })
                .setImages(photoPaths)
                .setVideos(videoPaths, videoImgPaths)
                .setAudios(audioPaths)
                .build()
                .start();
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
