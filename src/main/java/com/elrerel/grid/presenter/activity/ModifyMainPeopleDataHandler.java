/*
 * Acts as the proxy handler placed in front of AddMainPeopleDataActivityPresenter so that the same
 * form edits an existing person instead of adding one. Most calls pass straight through to the
 * presenter. The field-list call also records the two type keys used in the request paths, and
 * submit is replaced by an update request. The person's id and parent id are read from the
 * activity's intent once, at construction. loadDetail fetches the record into the presenter's
 * form, and submitUpdate sends the edited form back.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.elrerel.grid.activity.ModifyMainPeopleDataActivity;
import com.elrerel.grid.data.FormManager;
import com.elrerel.grid.util.ToastUtil2;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyMainPeopleDataHandler implements InvocationHandler {
    private ModifyMainPeopleDataActivity activity;
    private AddMainPeopleDataActivityPresenter presenter;
    private String parentId;
    private String personId;
    /**
     * fieldType and fieldSubType stay null until getPeopleAddField goes through the proxy. Both
     * request URLs format them into the path, so that call must happen before loadDetail or
     * submitUpdate.
     */
    private String fieldType;
    private String fieldSubType;
    private FormManager dataStore;

    public ModifyMainPeopleDataHandler(AddMainPeopleDataActivityPresenter presenter, ModifyMainPeopleDataActivity activity) {
        // dataStore is the presenter's own form manager, so validating and serializing it here
        // sees exactly what the presenter's form holds.
        this.presenter = presenter; this.dataStore = presenter.getPeopleData();
        this.activity = activity; this.personId = activity.getIntent().getStringExtra("id");
        this.parentId = activity.getIntent().getStringExtra("pId");
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object result = null;
        // Matching is by method name only, so any method with this name takes this branch, and its
        // first argument must be a String.
        if (method.getName().equals("getPeopleAddField")) {
            fieldType = presenter.getFocusType((String) args[0]);
            fieldSubType = presenter.getPersonTypeKey((String) args[0]);
            // The real call still runs on the presenter afterwards, so the field list is built as
            // usual after the keys are recorded.
            result = method.invoke(presenter, args);
        } else if (method.getName().equals("submit")) {
            // The presenter's own submit is never called here, and result stays null for this
            // call.
            submitUpdate();
        } else {
            // Each other method is invoked reflectively on the presenter with the caller's
            // arguments unchanged.
            result = method.invoke(presenter, args);
        }
        return result;
    }


    public void loadDetail() {
        String url = String.format("https://app.example/zhzlApp/realPerson/%s/%s/detail", fieldType, fieldSubType);
        // The dialog shown here is closed on every path: in onError, and at the start of the
        // response handler before any parsing.
        activity.showMyDialog();
        OkHttpUtils
                .get()
                .url(url)
                .addParams("id", personId)
                .addParams("pId", parentId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        activity.closeMyDialog();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        handleDetailResponse((String)response, id);
                    }

                    public void handleDetailResponse(String response, int id) {
                        activity.closeMyDialog();
                        // An empty body only closes the dialog. A "success" value other than "1"
                        // or "0" is ignored without a message. A missing key or malformed body
                        // throws JSONException, which is only printed.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String success = jsonObject.getString("success");
                                if (TextUtils.equals(success, "1")) {
                                    presenter.fillFromJson(jsonObject.getJSONObject("data"));
                                } else if (TextUtils.equals(success, "0")) {
                                    ToastUtil2.showToast(activity, jsonObject.getString("errMsg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    public void submitUpdate() {
        // If validation fails, nothing is sent and no dialog appears.
        boolean validate = dataStore.validateAll();
        if (validate) {
            activity.showMyDialog();
            // Both ids taken from the intent are handed to the serializer together with the form
            // values.
            String content = dataStore.toJsonWithIds(parentId, personId);
            OkHttpUtils
                    .postString()
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(content)
                    .url(String.format("https://app.example/zhzlApp/realPerson/%s/%s/update", fieldType, fieldSubType))
                    .build()
                    .execute(new ResponseCallBack(Object.class) {

                        @Override
                        public void onResponse(Object response_, int id) {
                            handleUpdateResponse((Response<Object>)response_, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            activity.closeMyDialog();
                        }

                        public void handleUpdateResponse(Response<Object> response, int id) {
                            // On "1" the activity reports RESULT_OK to its caller and finishes. On
                            // "0" the server's errMsg is shown and the screen stays open. The
                            // dialog is closed after either branch.
                            if (TextUtils.equals(response.getSuccess(), "1")) {
                                ToastUtil2.showToast(activity, "修改成功");
                                activity.setResult(Activity.RESULT_OK);
                                activity.finish();
                            } else if (TextUtils.equals(response.getSuccess(), "0")) {
                                ToastUtil2.showToast(activity, response.getErrMsg());
                            }
                            activity.closeMyDialog();
                        }
                    });
        }
    }
}
