/*
 * Drives a form screen for adding a person record. A chosen person-type label is mapped to a
 * category, a key, an asset code and an id. The matching JSON form definition is then loaded from
 * assets on a worker thread into a FormManager, and the activity is asked to render one widget per
 * parsed field on the UI thread. Edits flow back through updateItem into the FormManager, a
 * card-number lookup can prefill fields from a server reply, and submit validates the form and
 * posts it as JSON to a path built from the category and key. getPeopleAddField must run first,
 * because submit and the card lookup read the type fields it sets; location fixes, started only
 * after permissions are granted, are pushed to the activity as strings.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.util.ThreadUtils;
import com.calrorio.logger.Logger;
import com.google.gson.Gson;
import com.elrerel.grid.activity.AddMainPeopleDataActivity;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.bean.response.ServerAddField;
import com.elrerel.grid.data.FormManager;
import com.elrerel.grid.data.PeopleDataOperation;
import com.elrerel.grid.data.parser.BooleanSelect;
import com.elrerel.grid.data.parser.Cordition;
import com.elrerel.grid.data.parser.DataParser;
import com.elrerel.grid.data.parser.DateSelect;
import com.elrerel.grid.data.parser.MemoString;
import com.elrerel.grid.data.parser.MultiSelect;
import com.elrerel.grid.data.parser.Select;
import com.elrerel.grid.data.parser.TextInteger;
import com.elrerel.grid.data.parser.TextString;
import com.elrerel.grid.util.LocationState;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.solrozo.map.BaiduMapHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the lifecycle callbacks of one AddMainPeopleDataActivity, as its location listener and
 * as its permission callback, so all state below belongs to that single activity.
 */
public class AddMainPeopleDataActivityPresenter extends ActivityCallbacksBase implements BDLocationListener, PeopleDataOperation, PermissionListener {

    /**
     * Holds the field parsers and values of the loaded form; it is created in onActivityCreated,
     * filled by initFromForm on the worker thread, then read and written from the UI thread.
     */
    private FormManager peopleData;

    /**
     * Latest latitude as a decimal string, set only by a usable location fix and left unchanged by
     * failed ones.
     */
    private String latitude;

    /**
     * Latest longitude, set together with latitude in onReceiveLocation.
     */
    private String longitude;

    /**
     * Set by casting on creation; every render, dialog and toast call below goes through it, so
     * all later callbacks assume it is set.
     */
    private AddMainPeopleDataActivity activity;

    /**
     * First path segment of the submit request, either "focusControl", "focusService" or empty,
     * set by getPeopleAddField.
     */
    private String focusType;

    /**
     * Second path segment of the submit request, set in getPeopleAddField; for example "drug" for
     * a label containing 吸毒.
     */
    private String personTypeKey;

    /**
     * Names the asset file peopleField/<code>.json that holds the form definition.
     */
    private String personTypeCode;

    /**
     * Sent as personType in the card-number lookup; it is set as a side effect of getFocusType,
     * not directly by getPeopleAddField.
     */
    private String personTypeId;

    /**
     * Created only when permissions are granted, so it stays null if they are denied, which is why
     * onActivityDestroyed checks it.
     */
    private BaiduMapHelper locator;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.activity = (AddMainPeopleDataActivity) activity;
        peopleData = new FormManager();
        // The activity receives the validation errors that the FormManager reports, for example
        // during validateAll in submit.
        peopleData.setValidateErrorListener(this.activity);
        // Requests location, camera and storage permissions under request code 100 with this
        // object as callback; location tracking starts only in onSucceed.
        AndPermission.with(activity).requestCode(100).permission(
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE).callback(this).start();
    }

    /**
     * Returns the shared FormManager, which is null until onActivityCreated has run.
     */
    public FormManager getPeopleData() {
        return peopleData;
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
        // Null when permissions were never granted; otherwise this listener is detached and the
        // locator stopped.
        if (locator != null) {
            locator.removeListener(this);
            locator.stop();
        }
    }

    /**
     * Only usable fixes reach the activity; the coordinates are kept as strings built by
     * concatenation, so 39.9 becomes "39.9".
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        // Null fixes and failed fixes (server error, no signal, no network) are ignored, leaving
        // the previous coordinates in place.
        if (location == null || location.getLocType() == BDLocation.TypeServerError
                || location.getLocType() == BDLocation.TypeCriteriaException
                || location.getLocType() == BDLocation.TypeNetWorkException) {
            return;
        }
        // Records the time of the last usable fix in the shared LocationState.
        LocationState.setLastLocationTime(System.currentTimeMillis());
        final String address = location.getAddress().address;
        latitude = "" + location.getLatitude();
        longitude = "" + location.getLongitude();
        activity.setLocation(latitude, longitude, address);
    }

    //获取重点人员类别，同时记录人员类型Id
    public String getFocusType(String type) {
        // Every call also overwrites personTypeId, which detailByCardNum later sends, so the type
        // must be resolved before a card lookup.
        personTypeId = getPersonTypeId(type);
        // Substrings are checked in order and the first match wins. For example, "吸毒人员" matches
        // the 吸毒 branch and yields "focusControl", while a label that matches nothing, or an empty
        // or null one, yields "".
        String focusType = TextUtils.isEmpty(type) ? "" :
                //重点管控
                type.contains("刑满") ? "focusControl" :
                        type.contains("矫正") ? "focusControl" :
                                type.contains("精神") ? "focusControl" :
                                        type.contains("吸毒") ? "focusControl" :
                                                type.contains("信访") ? "focusControl" :
                                                        type.contains("青少年") ? "focusControl" :
                                                                type.contains("艾滋病人员") ? "focusControl" :
                                                                        type.contains("传销人员") ? "focusControl" :
                                                                                type.contains("其他人员") ? "focusControl" :
                                                                                        type.contains("危险品从业人员") ? "focusControl" :
                                                                                                type.contains("邪教人员") ? "focusControl" :


                                                                                                        //重点服务
                                                                                                        type.contains("残疾人员") ? "focusService" :
                                                                                                                type.contains("困境儿童") ? "focusService" :
                                                                                                                        type.contains("老年人") ? "focusService" :
                                                                                                                                type.contains("留守人员") ? "focusService" :
                                                                                                                                        type.contains("低保人员") ? "focusService" :
                                                                                                                                                type.contains("临时救助") ? "focusService" :
                                                                                                                                                        type.contains("贫困人员") ? "focusService" : "";


        return focusType;
    }

    //获取人员类型的key，以便与后台交互
    public String getPersonTypeKey(String type) {
        // Uses the same ordered substring checks as getFocusType, so one label resolves the same
        // way across the mappings; for example, "吸毒人员" yields "drug".
        String personTypeKey = TextUtils.isEmpty(type) ? "" :
                type.contains("刑满") ? "basePplRelease" :
                        type.contains("矫正") ? "basePplRectification" :
                                type.contains("精神") ? "psychiatricPerson" :
                                        type.contains("吸毒") ? "drug" :
                                                type.contains("信访") ? "basePplVisit" :
                                                        type.contains("青少年") ? "basePplTeenagers" :
                                                                type.contains("艾滋病人员") ? "aids" :
                                                                        type.contains("传销人员") ? "mlm" :
                                                                                type.contains("其他人员") ? "others" :
                                                                                        type.contains("危险品从业人员") ? "dangerous" :
                                                                                                type.contains("邪教人员") ? "heresyPerson" :
                                                                                                        type.contains("残疾人员") ? "disabledPerson" :
                                                                                                                type.contains("困境儿童") ? "difficultyClildren" :
                                                                                                                        type.contains("老年人") ? "lonelyOldPerson" :
                                                                                                                                type.contains("留守人员") ? "leftBehindPerson" :
                                                                                                                                        type.contains("低保人员") ? "lowPerson" :
                                                                                                                                                type.contains("临时救助") ? "tempHelp" :
                                                                                                                                                        type.contains("贫困人员") ? "poorPerson" : "";


        return personTypeKey;
    }

    //获取人员类型缩写，用于选择表单json文件
    public String getPersonTypeCode(String type) {
        // The result names the asset file: "吸毒人员" gives "xdry" and so peopleField/xdry.json. The
        // last branch tests the shorter substring 贫困, so any label containing it maps to "pkry"
        // here.
        String personTypeCode = TextUtils.isEmpty(type) ? "" :
                type.contains("刑满") ? "xmsf" :
                        type.contains("矫正") ? "sqjz" :
                                type.contains("精神") ? "jsbr" :
                                        type.contains("吸毒") ? "xdry" :
                                                type.contains("信访") ? "xfry" :
                                                        type.contains("青少年") ? "zdqsn" :
                                                                type.contains("艾滋病人员") ? "azbry" :
                                                                        type.contains("传销人员") ? "cxry" :
                                                                                type.contains("其他人员") ? "qtry" :
                                                                                        type.contains("危险品从业人员") ? "wxpcyry" :

                                                                                                type.contains("邪教人员") ? "xjry" :
                                                                                                        type.contains("残疾人员") ? "cjry" :
                                                                                                                type.contains("困境儿童") ? "kjet" :
                                                                                                                        type.contains("老年人") ? "lnry" :
                                                                                                                                type.contains("留守人员") ? "lsry" :

                                                                                                                                        type.contains("低保人员") ? "dbry" :

                                                                                                                                                type.contains("临时救助") ? "lsjz" :


                                                                                                                                                        type.contains("贫困") ? "pkry" : "";

        return personTypeCode;
    }

    //获取人员类型Id
    public String getPersonTypeId(String type) {
        // The id is the value sent with card-number lookups; for example, "吸毒人员" gives "204", and
        // a label that matches nothing gives "".
        String personTypeId = TextUtils.isEmpty(type) ? "" :
                //重点管控
                type.contains("刑满") ? "201" :
                        type.contains("矫正") ? "202" :
                                type.contains("精神") ? "203" :
                                        type.contains("吸毒") ? "204" :
                                                type.contains("信访") ? "206" :
                                                        type.contains("青少年") ? "207" :
                                                                type.contains("艾滋病人员") ? "205" :
                                                                        type.contains("传销人员") ? "209" :
                                                                                type.contains("其他人员") ? "210" :
                                                                                        type.contains("危险品从业人员") ? "211" :
                                                                                                type.contains("邪教人员") ? "208" :


                                                                                                        //重点服务
                                                                                                        type.contains("残疾人员") ? "301" :

                                                                                                                type.contains("困境儿童") ? "302" :

                                                                                                                        type.contains("老年人") ? "304" :
                                                                                                                                type.contains("留守人员") ? "303" :
                                                                                                                                        type.contains("低保人员") ? "306" :

                                                                                                                                                type.contains("临时救助") ? "305" :

                                                                                                                                                        type.contains("贫困人员") ? "310" : "";


        return personTypeId;
    }

    //获取表单字段
    @Override
    public void getPeopleAddField(String type) {
        //判断要调用哪个内容的json文件
        focusType = getFocusType(type);

        // The key and the code are both needed below; if either is empty, no form is loaded.
        personTypeKey = getPersonTypeKey(type);

        personTypeCode = getPersonTypeCode(type);


        // An unknown or empty label stops here and leaves the form empty, although focusType and
        // personTypeKey have already been overwritten with "".
        if (!TextUtils.isEmpty(personTypeKey) && !TextUtils.isEmpty(personTypeCode)) {

            Log.d("yeying", "this is presenter getPeopleAddField");
            // Asset reading and JSON parsing run off the UI thread, and rendering is posted back
            // afterwards.
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {

                    // Collects the asset line by line; readLine drops the line breaks, which JSON
                    // parsing tolerates.
                    StringBuilder Result = new StringBuilder();
                    BufferedReader bf = null;
                    ServerAddField form = null;
                    try {
                        InputStreamReader isr = new InputStreamReader(activity.getAssets()
                                .open("peopleField/" + personTypeCode + ".json"), "UTF-8");

                        bf = new BufferedReader(isr);
                        String s = "";
                        while ((s = bf.readLine()) != null) {

                            Result.append(s);
                        }
                        // Any read or parse failure is caught below and leaves form null, so
                        // nothing is rendered.
                        form = new Gson().fromJson(Result.toString(), ServerAddField.class);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    } finally {
                        try {
                            // bf stays null if opening the asset failed; closing it also closes
                            // the wrapped stream reader.
                            if (bf != null) {
                                bf.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // initFromForm receives both the parsed object and the raw text. It runs on
                    // this worker thread before the UI-thread render is posted, so fillFormItems
                    // sees the filled parsers.
                    if (form != null) {
                        peopleData.initFromForm(form, Result.toString());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fillFormItems();
                            }
                        });
                    }

                }
            });

        }
    }

    /**
     * Called once the requested permissions are granted; only then is the locator created and this
     * presenter registered for fixes.
     */
    @Override
    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
        locator = BaiduMapHelper.create(BaseApp.getInstance());
        locator.addListener(this);
        locator.start();
    }

    /**
     * Must run on the UI thread. It maps each parser's type string to a render call in list order,
     * so the widgets appear in the order of the form.
     */
    public void fillFormItems() {
        // The asset load can finish after the user has left the screen, so rendering is skipped
        // for a finishing activity.
        if (activity.isFinishing()) {
            return;
        }
        List<DataParser> items = peopleData.getParsers();
        for (int i = 0; i < items.size(); i++) {
            DataParser itemData = items.get(i);
            // Type strings other than the eight handled here produce no widget.
            if (TextUtils.equals(itemData.getType(), "string")) {
                activity.renderTextField((TextString) itemData);
            } else if (TextUtils.equals(itemData.getType(), "memo")) {
                activity.renderMemoField((MemoString) itemData);
            } else if (TextUtils.equals(itemData.getType(), "date")) {
                activity.renderDateField((DateSelect) itemData);
            } else if (TextUtils.equals(itemData.getType(), "select_multi")) {
                activity.renderMultiSelectField((MultiSelect) itemData);
            } else if (TextUtils.equals(itemData.getType(), "cordition")) {
                activity.renderLocationField((Cordition) itemData);
            } else if (TextUtils.equals(itemData.getType(), "bool")) {
                activity.renderBooleanField((BooleanSelect) itemData);
            } else if (TextUtils.equals(itemData.getType(), "integer")) {
                activity.renderIntegerField((TextInteger) itemData);
            } else if (TextUtils.equals(itemData.getType(), "select")) {
                Select select = (Select) itemData;
                activity.renderSelectField(select);
                // A pagetree select gets its options from the server, so each such field starts
                // its own gridTree request.
                if (TextUtils.equals(select.getDomainType(), "pagetree")) {
                    //从domain中获取数据
                    gridTree();
                }
            }
        }
        // Called only after all fields have been rendered.
        activity.reset();
    }

    /**
     * Denial leaves locator null, so no location is ever reported.
     */
    @Override
    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
    }

    @Override
    public void gridTree() {
        // Shows a dialog that every callback path below closes, both on error and on any response.
        activity.showMyDialog();
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://grid-app.example/zhzlApp/user/gridTree")
                .content("")
                .build()
                .execute(new ResponseCallBack<List<PickerTree>>(List.class, PickerTree.class) {
                    @Override
                    public void onError(okhttp3.Call call, final Exception e, int id) {
                        // A failed request only logs and closes the dialog; the picker keeps
                        // whatever data it had before.
                        Logger.log(e.getMessage());
                        activity.closeMyDialog();
                    }

                    @Override
                    public void onResponse(Response<List<PickerTree>> response, int id) {
                        // Picker data is replaced only when success is "1" and the list is
                        // non-empty.
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            List<PickerTree> pickerTrees = response.getData();
                            if (pickerTrees != null && !pickerTrees.isEmpty()) {
                                activity.setPickerData(pickerTrees);
                            }
                        }
                        activity.closeMyDialog();
                    }
                });
    }

    @Override
    public void submit() {
        // Nothing is sent and no dialog is shown when validation fails; the errors go to the
        // listener set in onActivityCreated.
        if (peopleData.validateAll()) {
            activity.showMyDialog();
            // The body is the whole form as JSON. The path places focusType before personTypeKey,
            // for example realPerson/focusControl/drug/create for a 吸毒 label; both come from
            // getPeopleAddField, so calling submit before it yields empty segments.
            OkHttpUtils
                    .postString()
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(peopleData.toJsonString())
                    .url(String.format("https://grid-app.example/zhzlApp/realPerson/%s/%s/create", focusType,
                            personTypeKey))
                    .build()
                    .execute(new ResponseCallBack<Object>(Object.class) {
                        @Override
                        public void onError(okhttp3.Call call, final Exception e, int id) {
                            // On a network error only the dialog closes, and the form stays filled
                            // for another try.
                            activity.closeMyDialog();
                        }

                        @Override
                        public void onResponse(Response<Object> response, int id) {
                            // Success "1" ends the screen with RESULT_OK, and "0" shows the server
                            // message and keeps the form open; any other value only closes the
                            // dialog.
                            if (TextUtils.equals(response.getSuccess(), "1")) {
                                ToastUtil2.showToast(activity, "保存成功");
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


    @Override
    public void detailByCardNum(String cardNum) {
        // The request body is {"cardNum": ..., "personType": personTypeId}, where personTypeId is
        // whatever getFocusType last set.
        JSONObject json = new JSONObject();
        try {
            json.put("cardNum", cardNum);
            json.put("personType", personTypeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json.toString())
                .url("https://grid-app.example/zhzlApp/person/detailByCardNum")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, final Exception e, int id) {
                        e.printStackTrace();
                        activity.closeMyDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        // An empty reply returns before the success check, so no toast is shown.
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(response);
                            // getString throws when success is missing, which lands in the catch
                            // below without a toast.
                            if (TextUtils.equals(json.getString("success"), "1")) {
                                JSONObject data = json.optJSONObject("data");
                                if (data != null) {
                                    // A success without a data object still shows the toast.
                                    fillFromJson(data);
                                }
                                ToastUtil2.showToast(activity, "已为您获取人员部分信息");
                            } else {
                                ToastUtil2.showToast(activity, json.optString("errMsg"));
                                // A rejected lookup clears the card-number field by storing an
                                // empty value with empty shown text.
                                updateItem("cardNum", "", "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    public void updateItem(String name, String showText, String value) {
        Log.d("yeying", "this is updateItem" + "name is " + name + " showText " + showText + " value " + value);

        // Returns the parser holding that name, or null when the form has no such field.
        DataParser dataParser = peopleData.setValueByName(name, value);
        if (dataParser != null) {
            // An empty showText is replaced by text the parser derives from the value just stored.
            if (TextUtils.isEmpty(showText)) {
                showText = dataParser.getShowTextFromValue();
            }
            // For the gId select, the shown text is also kept as its extra so the name can be
            // shown again later.
            if (dataParser.getName().equals("gId") && !TextUtils.isEmpty(showText)) {
                //ID转名称
                ((Select) dataParser).setExtra(showText);
            }
            // The last argument passes whether the parser's view flag equals 1.
            activity.setFieldValue(name, showText, value, dataParser.getView() == 1);
        } else {
            // gridName has no parser of its own; its value is stored as the gId select's extra,
            // and gId is redrawn with that extra as shown text and its unchanged value.
            if (name.equals("gridName")) {
                Select gId = (Select) peopleData.findParserByName("gId");
                gId.setExtra(value);
                activity.setFieldValue("gId", gId.getExtra(), gId.getValue(), gId.getView() == 1);
            }
        }
    }

    /**
     * Copies every non-blank key of a server object into the form through updateItem with empty
     * shown text, so each parser derives its own text. Keys without a parser are dropped by
     * updateItem, except gridName.
     */
    public void fillFromJson(JSONObject data) {
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                Object result = data.get(key);
                // Arrays are joined with commas, so ["a","b"] becomes "a,b", and the result is
                // sent only when the joined text is not blank.
                if (result instanceof JSONArray) {
                    JSONArray ja = (JSONArray) result;
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < ja.length(); i++) {
                        builder.append(ja.getString(i));
                        if (i != ja.length() - 1) {
                            builder.append(",");
                        }
                    }
                    if (!StringUtils.isBlank(builder.toString())) {
                        updateItem(key, "", builder.toString());
                    }
                } else if (result != JSONObject.NULL && !StringUtils.isBlank(result.toString())) {
                    updateItem(key, "", result.toString());
                }
            } catch (JSONException e) {
                // A failing key is logged, and the loop moves on to the next key.
                e.printStackTrace();
            }
        }
    }
}
