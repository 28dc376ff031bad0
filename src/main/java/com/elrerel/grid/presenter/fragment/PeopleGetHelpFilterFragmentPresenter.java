/*
 * Supplies filter data to GetHelpFilterFragment. onActivityCreated only finds the fragment, and
 * nothing loads until the fragment calls a load method. loadFilters sends the grid tree and person
 * type requests back to back, and loadHelpType fetches the help type domain. Each reply feeds its
 * own fragment setter, so replies can arrive in any order without depending on one another.
 */
package com.elrerel.grid.presenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.logger.Logger;
import com.elrerel.grid.bean.response.GridTree;
import com.elrerel.grid.bean.response.Org;
import com.elrerel.grid.fragment.GetHelpFilterFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class PeopleGetHelpFilterFragmentPresenter extends ActivityCallbacksBase {

    /**
     * Set in onActivityCreated; the grid tree callback checks it for null, while the person type
     * and help type callbacks use it directly.
     */
    private GetHelpFilterFragment view;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        view = (GetHelpFilterFragment)ActivityLifecycleDispatcher.findFragment(this);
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
     * Neither request waits for the other, and a failure of one does not stop the other.
     */
    public void loadFilters(){
        // 加载网格树
        OkHttpUtils
                .postString()
                .url("https://grid-app.example/zhzlApp/user/gridTree")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new ResponseCallBack<List<GridTree>>(List.class,GridTree.class) {
                    @Override
                    public void onResponse(Response<List<GridTree>> response, int id) {
                        if(TextUtils.equals(response.getSuccess(),"1")){
                            List<GridTree> gridTrees = response.getData();
                            // A null or empty tree list leaves the fragment as it was, with no
                            // message.
                            if(gridTrees!=null&&!gridTrees.isEmpty()){
                                if(view!=null){
                                    view.setGridTrees(gridTrees);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.log(e.getMessage());
                    }
                });
        // 人员类型
        OkHttpUtils
                .postString()
                .url("https://grid-app.example/zhzlApp/visit/personTypeList")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new ResponseCallBack<List<PersonType2>>(List.class,PersonType2.class) {
                    // Only onResponse is overridden here, unlike the grid tree request, which also
                    // logs errors.
                    @Override
                    public void onResponse(Response<List<PersonType2>> response, int id) {
                        // There is no success check, so a null data list is ignored here. k
                        // holds display texts and v holds "text,value" pairs; index i in both
                        // comes from the same entry.
                        if(response.getData()==null){
                            return;
                        }
                        List<String> k = new ArrayList<String>();
                        List<String> v = new ArrayList<String>();
                        for (PersonType2 personType : response.getData()) {
                            k.add(personType.getText());
                            v.add(personType.getText() + "," + personType.getValue());
                        }
                        // setOptionData receives k and v even when the server sent an empty list.
                        view.setOptionData(k, v);
                    }
                });

    }

    /**
     * One entry of the personTypeList reply; only its text and value are read, through the
     * getters, to build k and v.
     */
    public class PersonType2 {
        private String text, value;

        public String getText() {
            return text;
        }

        public String getValue() {
            return value;
        }
    }

    // 加载求助类型
    public void loadHelpType(){
        // The help type domain reply is read as Org, and only its helpType part reaches
        // setOrgTypes.
        OkHttpUtils
                .postString()
                .url("https://grid-app.example/zhzlApp/system/queryDomains?domainNames=helpType")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new ResponseCallBack<Org>(Org.class) {
                    @Override
                    public void onResponse(Response<Org> response, int id) {
                        if(TextUtils.equals(response.getSuccess(),"1")){
                            Org helpTypes = response.getData();
                            // Nothing happens for a flag other than "1" or for null data, and this
                            // request has no onError override either.
                            if(helpTypes!=null){
                                view.setOrgTypes(helpTypes.getHelpType());
                            }
                        }
                    }
                });
    }
}
