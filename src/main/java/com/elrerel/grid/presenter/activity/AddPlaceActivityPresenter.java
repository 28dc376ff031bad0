/*
 * Drives the add-place form screen. It fetches a server-defined field list, turns each field into
 * a typed parser held by a FormManager, and asks the activity to draw a matching input for each
 * one. Edits come back through updateItem, which writes the value into the parser and sends the
 * display text to the activity. Location permissions are requested only when the activity asks for
 * a unique check, and a grant starts a map listener that feeds device fixes to the activity. A
 * point picked on the map is kept separately and sent with the form on submit. Server checks on
 * the firm code and on the place name can set or clear the placeName field.
 */
package com.elrerel.grid.presenter.activity;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.json.JsonSerializer;
import com.calrorio.logger.Logger;
import com.elrerel.grid.activity.AddPlaceActivity;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.bean.response.ServerAddField;
import com.elrerel.grid.data.FormManager;
import com.elrerel.grid.data.PlaceDataOperation;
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
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every other method relies on activity and placeDataManager, so onActivityCreated must run first
 * because it is the only place that sets them.
 */
public class AddPlaceActivityPresenter extends ActivityCallbacksBase implements BDLocationListener,
    PlaceDataOperation, PermissionListener {

  private AddPlaceActivity activity;
  private FormManager placeDataManager;
  private BaiduMapHelper locationManager;
  /**
   * Last device fix as decimal strings, written by onReceiveLocation and passed to the activity;
   * submit does not read them.
   */
  private String latitude;
  private String longitude;
  /**
   * Point chosen through updateSelectLatLng; submit sends these as x and y.
   */
  private String selectedX;
  private String selectedY;
  /**
   * Non-empty values from the previous form, captured before a reload and refilled by fillFromJson
   * after each successful load once set.
   */
  private JSONObject savedData;
  /**
   * Intent extra; when non-empty, refreshFields writes it into the placeTypeMax field and sets
   * that field's view to 1.
   */
  private String initialPlaceTypeMax;


  @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    this.activity = (AddPlaceActivity) activity;
    placeDataManager = new FormManager();
    // The activity is registered as the validation error listener, which submit's validateAll call
    // can report to.
    placeDataManager.setValidateErrorListener(this.activity);
    // The location, camera and storage request runs only for a unique-check screen. Its result
    // arrives in onSucceed or onFailed, and only onSucceed starts locating, so without a grant no
    // fix ever arrives.
    if(this.activity.shouldCheckUnique()) {
      AndPermission.with(activity).requestCode(100).permission(Manifest.permission.ACCESS_FINE_LOCATION,
          Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
          Manifest.permission.WRITE_EXTERNAL_STORAGE)
          .callback(this)
          .start();
    }
    initialPlaceTypeMax = this.activity.getIntent().getStringExtra("placeTypeMax");
  }

  @Override public void onActivityStarted(Activity activity) {

  }

  @Override public void onActivityResumed(Activity activity) {

  }

  @Override public void onActivityPaused(Activity activity) {

  }

  @Override public void onActivityStopped(Activity activity) {

  }

  @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

  }

  @Override public void onActivityDestroyed(Activity activity) {
    // locationManager is set only in onSucceed, so it stays null when the permissions were never
    // granted. This presenter is detached from the listener list before the helper is stopped.
    if (null != locationManager) {
      locationManager.removeLocationListener(this);
      locationManager.stop();
    }
  }

  /**
   * Fixes that are null or have loc type 167 (server error), 62 (no signal) or 63 (no network)
   * are dropped before LocationState is touched.
   * Coordinates are kept as strings, so 30.5 becomes "30.5".
   */
  @Override public void onReceiveLocation(BDLocation location) {
    if (null == location || location.getLocType() == 167
        || location.getLocType() == 62 || location.getLocType() == 63) {
      return;
    }
    // The time is recorded only for fixes that pass the filter above.
    LocationState.setLastTime(System.currentTimeMillis());

    String address = location.getAddress().address;
    latitude = location.getLatitude() + "";
    longitude = location.getLongitude() + "";
    // The device fix is only shown; selectedX and selectedY stay unchanged, because only
    // updateSelectLatLng sets them.
    activity.setLocation(latitude, longitude, address);
  }

  // Permissions granted: start locating.
  @Override public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
    // Obtained here rather than in onActivityCreated, so locating starts only after the grant.
    locationManager = BaiduMapHelper.getInstance(BaseApp.getInstance());
    locationManager.addLocationListener(this);
    locationManager.start();
  }

  @Override public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

  }

  /**
   * A null or empty code sends nothing. Otherwise {"uscc": code} is posted with the progress
   * dialog shown. A reply with success 1 and non-empty data writes that data into placeName with
   * view 1. An empty reply or any other flag resets placeName to empty with view 0.
   */
  @Override public void checkUscc(String uscc) {
    if (!TextUtils.isEmpty(uscc)) {
      JSONObject jsobj = new JSONObject();
      try {
        jsobj.put("uscc", uscc);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      activity.showMyDialog();

      OkHttpUtils.postString().mediaType(MediaType.parse("application/json; charset=utf-8")).content(
          jsobj.toString()).url("https://api.example/zhzlApp/place/placeCommon/checkFirmUscc").build().execute(
          new ResponseCallBack(String.class) {
            @Override public void onResponse(Object response, int id) {
              handleResponse((Response<String>) response, id);
            }

            @Override public void onError(Call call, Exception e, int id) {
              // A network error closes the dialog and leaves placeName as it was.
              activity.closeMyDialog();
            }

            public void handleResponse(Response<String> response, int i) {
              if (TextUtils.equals(response.getSuccess(), "1")) {
                if (!TextUtils.isEmpty(response.getData())) {
                  // A known firm fixes the place name and locks the field.
                  placeDataManager.findParserByName("placeName").setView(1);
                  updateItem("placeName", response.getData(), response.getData());
                  // The listener sets view 1 again on any parser named placeName that FormManager
                  // reports as added, so a form rebuilt by getAddField keeps the flag.
                  placeDataManager.setParserListener(new FormManager.OnParserAddListener() {
                    @Override public void onParserAdded(DataParser parser) {
                      if (TextUtils.equals("placeName", parser.getName())) {
                        parser.setView(1);
                      }
                    }
                  });
                } else {
                  placeDataManager.findParserByName("placeName").setView(0);
                  updateItem("placeName", "", "");
                  // The listener is cleared as well, so a later rebuild no longer sets placeName's
                  // view.
                  placeDataManager.setParserListener(null);
                }
              } else {
                placeDataManager.findParserByName("placeName").setView(0);
                updateItem("placeName", "", "");
                placeDataManager.setParserListener(null);
              }
              activity.closeMyDialog();
            }
          });
    }
  }

  @Override public void updateCorditionExtra(String name, String lat, String lon) {
    Cordition cordition = (Cordition) placeDataManager.findParserByName(name);
    cordition.setLat(lat);
    cordition.setLon(lon);
  }

  /**
   * Unlike checkUscc, this sends even an empty name and shows no dialog. A reply with success 1
   * shows a valid-name toast. Any other flag shows a duplicate-name toast and clears placeName. A
   * reply without a success key makes getString throw, and that exception is only logged.
   */
  @Override public void checkPlaceName(String placeName) {
    JSONObject jsobj = new JSONObject();
    try {
      jsobj.put("placeName", placeName);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    OkHttpUtils.postString().mediaType(MediaType.parse("application/json; charset=utf-8")).content(
        jsobj.toString()).url("https://api.example/zhzlApp/place/placeCommon/checkPlaceByName").build().execute(
        new StringCallback() {
          @Override public void onResponse(Object response, int id) {
            handleResponse((String) response, id);
          }


          @Override public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            activity.closeMyDialog();
          }

          public void handleResponse(String response, int i) {
            if (!TextUtils.isEmpty(response)) {
              try {
                JSONObject object = new JSONObject(response);
                String success = object.getString("success");
                if (TextUtils.equals(success, "1")) {
                  ToastUtil2.showToast(activity, "场所名称有效");
                } else {
                  ToastUtil2.showToast(activity, "场所名称重复，请重新填写场所名称");
                  updateItem("placeName", "", "");
                }
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }
          }
        });
  }

  /**
   * Example: the form holds placeTypeMax A and placeType B. A call with (A, B) returns at once,
   * while a call with (A, C) reloads the form.
   */
  @Override public void getAddField(String placeTypeMax, String placeType) {
    // Reload the form only when the place types changed.
    if (placeDataManager.getParsers() != null
        && placeDataManager.getParsers().size() > 0
        && (TextUtils.equals(placeTypeMax, placeDataManager.findParserByName("placeTypeMax").getValue())
        && TextUtils.equals(placeType, placeDataManager.findParserByName("placeType").getValue()))) {
      return;
    }

    // When only placeType is given, the form's current placeTypeMax is reused, so the request
    // carries both.
    if(!TextUtils.isEmpty(placeType)&&TextUtils.isEmpty(placeTypeMax)&& placeDataManager.findParserByName("placeTypeMax")!=null){
      placeTypeMax = placeDataManager.findParserByName("placeTypeMax").getValue();
    }
    // When only placeTypeMax is given, the old placeType value is emptied in the form.
    if(!TextUtils.isEmpty(placeTypeMax)&&TextUtils.isEmpty(placeType)&&placeDataManager.findParserByName("placeType")!=null){
      placeDataManager.findParserByName("placeType").setValue("");
    }

    activity.showMyDialog();
    GetBuilder getBuilder = OkHttpUtils.get().url("https://api.example/zhzlApp/place/placeCommon/placeAppConfigure");
    if (!TextUtils.isEmpty(placeTypeMax)) {
      getBuilder.addParams("placeTypeMax", placeTypeMax);
    }
    if (!TextUtils.isEmpty(placeType)) {
      getBuilder.addParams("placeType", placeType);
    }
    // editType is 0 for a unique-check screen and 1 otherwise.
    getBuilder.addParams("editType", activity.shouldCheckUnique() ? "0" : "1");
    getBuilder.build().execute(new ResponseCallBack(ServerAddField.class) {
      @Override public void onResponse(Object response, int id) {
        handleResponse((Response<ServerAddField>) response, id);
      }

      @Override public void onError(Call call, Exception e, int id) {
        activity.closeMyDialog();
      }

      public void handleResponse(Response<ServerAddField> response, int i) {
        if (TextUtils.equals(response.getSuccess(), "1")) {
          // Keep the values entered so far and refill them into the new form.
          if (placeDataManager.getParsers() != null) {
            // Values are captured before clearParsers and clearFields wipe the model and the
            // views. When a captured key has no field in the new form, updateItem gets no parser
            // and does nothing, unless the key is areaName.
            savedData = placeDataManager.toNonEmptyJson();
            placeDataManager.clearParsers();
            activity.clearFields();
          }
          // The form data is passed both as the parsed object and serialized back to JSON.
          placeDataManager.initFromForm(response.getData(),
              JsonSerializer.getInstance().toJson(response.getData()));
          // refreshFields applies server defaults and the intent's placeTypeMax first.
          // fillFromJson then overwrites them with the values the user entered earlier.
          refreshFields();
          if (savedData != null) {
            fillFromJson(savedData);
          }
        } else if (TextUtils.equals(response.getSuccess(), "0")) {
          // Only flag 0 shows the server message; any other flag just closes the dialog.
          ToastUtil2.showToast(activity, response.getErrMsg());
        }
        activity.closeMyDialog();
      }
    });
  }

  public FormManager getPlaceDataManager() {
    return placeDataManager;
  }

  /**
   * Walks the parsers in order and adds one view for each known type. A parser of any other type
   * gets no view, but its default and placeTypeMax handling still runs. Returns early when the
   * activity is finishing, since replies can arrive after it closes.
   */
  public void refreshFields() {
    if (activity.isFinishing()) {
      return;
    }
    List<DataParser> parsers = placeDataManager.getParsers();
    for (int i = 0; i < parsers.size(); i++) {
      DataParser parserModel = parsers.get(i);
      if (TextUtils.equals(parserModel.getType(), "string")) {
        activity.addTextField((TextString) parserModel);
      } else if (TextUtils.equals(parserModel.getType(), "memo")) {
        activity.addMemoField((MemoString) parserModel);
      } else if (TextUtils.equals(parserModel.getType(), "date")) {
        activity.addDateField((DateSelect) parserModel);
      } else if (TextUtils.equals(parserModel.getType(), "select_multi")) {
        activity.addMultiSelectField((MultiSelect) parserModel);
      } else if (TextUtils.equals(parserModel.getType(), "cordition")) {
        activity.addLocationField((Cordition) parserModel);
      } else if (TextUtils.equals(parserModel.getType(), "integer")) {
        activity.addIntegerField((TextInteger) parserModel);
      } else if (TextUtils.equals(parserModel.getType(), "select")) {
        Select select = (Select) parserModel;
        activity.addSelectField(select);
        // Each select with domain type pagetree sends its own gridTree request to fill the picker.
        if (TextUtils.equals(select.getDomainType(), "pagetree")) {
          gridTree();
        }
      }
      // The default is applied after the view has been added, so updateItem can push it to that
      // view.
      if (!TextUtils.isEmpty(parserModel.getDefaultValue())) {
        parserModel.setValue(parserModel.getDefaultValue());
        updateItem(parserModel.getName(),"",parserModel.getValue());
      }

      // This step runs after the default, so the intent value wins over a server default for
      // placeTypeMax.
      if (TextUtils.equals(parserModel.getName(),"placeTypeMax") && !TextUtils.isEmpty(initialPlaceTypeMax)) {
        parserModel.setView(1);
        parserModel.setValue(initialPlaceTypeMax);
        updateItem(parserModel.getName(),"",parserModel.getValue());
      }
    }
    // The activity is told through onSubmitSuccess once every field has been added.
    activity.onSubmitSuccess();
  }

  /**
   * Posts an empty body. A success reply with a non-empty list replaces the picker data, while an
   * empty list or a failed reply leaves it unchanged.
   */
  @Override public void gridTree() {
    activity.showMyDialog();
    OkHttpUtils.postString().mediaType(MediaType.parse("application/json; charset=utf-8")).url(
        "https://api.example/zhzlApp/user/gridTree").content("").build().execute(
        new ResponseCallBack(new Class[] { List.class, PickerTree.class }) {
          @Override public void onResponse(Object response, int id) {
            handleResponse((Response<List<PickerTree>>) response, id);
          }

          @Override public void onError(Call call, Exception e, int id) {
            Logger.error(e.getMessage(), new Object[0]);
            activity.closeMyDialog();
          }

          public void handleResponse(Response<List<PickerTree>> response, int i) {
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

  /**
   * Nothing happens when validateAll fails. Otherwise the form JSON gets x and y from
   * updateSelectLatLng plus coorSys 2. JSONObject.put removes a key whose value is null, so an
   * unpicked point is left out of the body.
   */
  @Override public void submit() {
    if (placeDataManager.validateAll()) {
      activity.showMyDialog();
      JSONObject jsonObject = placeDataManager.toJsonObject();
      try {
        jsonObject.put("x", selectedX);
        jsonObject.put("y", selectedY);
        jsonObject.put("coorSys", "2");
      } catch (JSONException e) {
        e.printStackTrace();
      }
      OkHttpUtils.postString().mediaType(MediaType.parse("application/json; charset=utf-8")).content(
          jsonObject.toString()).url("https://api.example/zhzlApp/place/placeCommon/add").build().execute(
          new ResponseCallBack(Object.class) {
            @Override public void onResponse(Object response, int id) {
              handleResponse((Response<Object>) response, id);
            }

            @Override public void onError(Call call, Exception e, int id) {
              activity.closeMyDialog();
            }

            public void handleResponse(Response<Object> response, int i) {
              if (TextUtils.equals(response.getSuccess(), "1")) {
                ToastUtil2.showToast(activity, "保存成功");
                // The RESULT_OK result is set before finish so the caller receives it.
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

  /**
   * Writes value into the parser named itemName and sends the display text to the activity. When
   * showName is empty, the parser's text for that value is used. The last flag is true when the
   * parser's view is 1. For departmentId, the shown text is also stored as its extra. When no
   * parser matches and itemName is areaName, the value becomes departmentId's extra and
   * departmentId is redrawn. Example: ("areaName", "", "X") shows X for departmentId and keeps its
   * value.
   */
  @Override public void updateItem(String itemName, String showName, String value) {
    Log.d("tester", "this is updateItem" + "name is " + itemName +" showText " + showName + " value " + value);
    DataParser parserModel = placeDataManager.setValueByName(itemName, value);
    if (parserModel != null) {
      if (TextUtils.isEmpty(showName)) {
        showName = parserModel.getShowTextFromValue();
      }
      if(parserModel.getName().equals("departmentId") && !TextUtils.isEmpty(showName)){
        Select select = (Select) parserModel;
        select.setExtra(showName);
      }
      activity.setFieldValue(itemName, showName, value,parserModel.getView()==1 ? true : false);
    } else if (itemName.equals("areaName")) {
      Select s = (Select) placeDataManager.findParserByName("departmentId");
      if (null != s) {
        s.setExtra(value);
        activity.setFieldValue("departmentId", s.getExtra(), s.getValue(), s.getView()==1 ? true : false);
      }
    }
  }

  /**
   * Example: {"tags":["a","b"]} becomes updateItem("tags", "", "a,b"). Blank strings and empty
   * arrays are skipped, so they never clear a field.
   */
  public void fillFromJson(JSONObject json) {
    Iterator<String> keys = json.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      try {
        Object o = json.get(key);
        if (o instanceof JSONArray) {
          // Arrays are joined into a comma-separated value.
          JSONArray temp = (JSONArray) o;
          StringBuilder stringBuilder = new StringBuilder();
          for (int i = 0; i < temp.length(); i++) {
            stringBuilder.append(temp.getString(i));
            if (i != temp.length() - 1) {
              stringBuilder.append(",");
            }
          }
          if (!StringUtils.isBlank(stringBuilder.toString())) {
            updateItem(key, "", stringBuilder.toString());
          }
        } else {
          if (!StringUtils.isBlank(o.toString())) {
            updateItem(key, "", o.toString());
          }
        }
      } catch (JSONException e) {
        // A failing key is logged and the loop continues with the next key.
        e.printStackTrace();
      }
    }
  }

  /**
   * Arguments arrive as (y, x), the reverse of the field order. submit sends them under x and y.
   */
  @Override public void updateSelectLatLng(String y, String x) {
    selectedX = x;
    selectedY = y;
  }
}
