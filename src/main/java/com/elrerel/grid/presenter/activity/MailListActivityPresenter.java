/*
 * Loads the address-book department list as soon as the mail list screen is created and hands it
 * to the activity. loadMailList posts an empty JSON body and shows the progress dialog, closing it
 * after a response and after an error. Only success "1" with a non-null list reaches showMailList.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.elrerel.grid.activity.MailListActivity;
import com.elrerel.grid.bean.response.MailList;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class MailListActivityPresenter extends ActivityCallbacksBase {


    /**
     * Assigned by an unchecked cast in onActivityCreated; loadMailList depends on it being set
     * first.
     */
    private MailListActivity mailListActivity;
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mailListActivity = (MailListActivity) activity;
        loadMailList();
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
     * Can also be called after creation; each call sends a new request and may call showMailList
     * again.
     */
    public void loadMailList(){
        mailListActivity.showMyDialog();
        String url = "https://api.example/zhzlApp/addressBook/depSearch";
        // The callback is given both List and MailList classes, so the data field is parsed as a
        // list of MailList.
        OkHttpUtils.postString()
                .url(url)
                .content("")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ResponseCallBack<List<MailList>>(new Class[]{List.class,MailList.class}) {
                    @Override
                    public void onResponse(Response<List<MailList>> response, int id) {
                        // Any other success value, or a null list, leaves the screen as it was and
                        // only closes the dialog.
                        if (TextUtils.equals(response.getSuccess(),"1")){
                            List<MailList> mailLists = response.getData();
                            if (mailLists !=null){
                                mailListActivity.showMailList(mailLists);
                            }
                        }
                        mailListActivity.closeMyDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On error nothing is passed to the activity; only the dialog is closed.
                        super.onError(call, e, id);
                        mailListActivity.closeMyDialog();
                    }
                });
    }
}
