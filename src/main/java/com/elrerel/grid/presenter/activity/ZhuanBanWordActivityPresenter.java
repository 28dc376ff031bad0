/*
 * Serves ZhuanBanWordActivity as lifecycle callbacks, keeping a reference to it from creation
 * until it is destroyed and ignoring the other lifecycle events. It sends two JSON requests.
 * submitEvent posts an action, comment and executor id for an event, and loadWgyList fetches the
 * Wgy list for a gId to show in a popup. Both start a progress dialog, and their callbacks check
 * that the activity is still attached before touching it, so a reply arriving after destruction is
 * dropped.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.json.JsonSerializer;
import com.elrerel.grid.activity.ZhuanBanWordActivity;
import com.elrerel.grid.bean.request.EventExecute;
import com.elrerel.grid.bean.response.Success;
import com.elrerel.grid.bean.response.Wgy;
import com.elrerel.grid.util.ToastUtil2;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuanBanWordActivityPresenter extends ActivityCallbacksBase {

    /**
     * Set only in onActivityCreated and cleared in onActivityDestroyed. Both request methods call
     * showMyDialog on it without a null check, so they must run while the activity is attached.
     */
    private ZhuanBanWordActivity activity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.activity = (ZhuanBanWordActivity) activity;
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
        // The identity check means a different activity being destroyed does not drop the
        // reference.
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    public void submitEvent(String eventId, String eventComment, String execWgyID, String action) {
        EventExecute eventExecute = new EventExecute();
        eventExecute.setAction(action);
        eventExecute.setId(eventId);
        eventExecute.setComment(eventComment);
        // isAgree is always sent empty, and execWgyID is carried in tId.
        eventExecute.setIsAgree("");
        eventExecute.settId(execWgyID);

        activity.showMyDialog();

        OkHttpUtils
                .postString()
                .url("https://app.example/zhzlApp/event/v2/event/excute")
                .content(JsonSerializer.getInstance().toJson(eventExecute))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ResponseCallBack(Success.class) {
                     @Override
                    public void onError(Call call, Exception e, int id) {
                        // The base handling runs first; the dialog is then closed only if the
                        // activity is still attached.
                        super.onError(call, e, id);
                        if (activity != null) {
                            activity.closeMyDialog();
                        }
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        handleSubmitResponse((Response<Success>)response, id);
                    }


                     public void handleSubmitResponse(Response<Success> response, int id) {
                         if (activity == null) {
                             return;
                         }
                         if (TextUtils.equals(response.getSuccess(), "1")) {
                             ToastUtil2.showToast(activity, "提交成功");
                             activity.returnToTodo();
                         }
                         activity.closeMyDialog();
                     }
                });
    }


    public void loadWgyList(String gId) {
        activity.showMyDialog();
        JSONObject param = new JSONObject();
        try {
            // A failed put is only printed, and the request then goes out with an empty object.
            param.put("gId", gId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils
                .postString()
                .url("https://app.example/zhzlApp/event/v2/event/getWgyList")
                .content(param.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ResponseCallBack(new Class[]{List.class, Wgy.class}) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        if (activity != null) {
                            activity.closeMyDialog();
                        }
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        handleWgyListResponse((Response<List<Wgy>>)response, id);
                    }

                    public void handleWgyListResponse(Response<List<Wgy>> response, int id) {
                        if (activity == null) {
                            return;
                        }
                        // The dialog is closed before the data check, so a reply with no data
                        // still dismisses it but shows no popup.
                        activity.closeMyDialog();
                        if (response == null || response.getData() == null) {
                            return;
                        }
                        activity.showPeoplePopup(response.getData());
                    }
                });
    }

}
