/*
 * Wraps AddPlaceActivityPresenter as a proxy handler so the add-place form edits the existing
 * place passed in the intent under "place". The constructor works out the place's coordinates and
 * puts them on the map. invoke forwards calls to the presenter, but it feeds the place's own type
 * into the field lookup, tracks coordinate picks and turns submit into an update request.
 * applyPlaceToForm copies the stored place into the form, and submitUpdate posts the form with the
 * current coordinates and the place's id.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.calrorio.json.JsonSerializer;
import com.elrerel.grid.activity.ModifyPlaceActivity;
import com.elrerel.grid.bean.response.PlaceDetail;
import com.elrerel.grid.data.FormManager;
import com.elrerel.grid.data.parser.Cordition;
import com.elrerel.grid.util.CoordinateUtil;
import com.elrerel.grid.util.ToastUtil2;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPlaceHandler implements InvocationHandler {
    private AddPlaceActivityPresenter presenter;
    private ModifyPlaceActivity activity;
    private PlaceDetail.PlaceBean place;
    private FormManager dataStore;
    /**
     * x holds longitude and y holds latitude, both as strings. They stay null when the place has
     * no coordinates or conversion fails; org.json's put with a null value leaves the key out of
     * the request body.
     */
    private String x, y;

    public ModifyPlaceHandler(AddPlaceActivityPresenter presenter, ModifyPlaceActivity activity) {
        this.presenter = presenter;
        this.dataStore = this.presenter.getPlaceDataManager();
        this.activity = activity;
        // The extra must be present, because the next line dereferences place without a check.
        this.place = (PlaceDetail.PlaceBean) this.activity.getIntent().getSerializableExtra("place");
        // Coordinates are used only when both are non-empty. Otherwise x and y stay null and the
        // map location is not set.
        if (!TextUtils.isEmpty(place.getX()) && !TextUtils.isEmpty(place.getY())) {
            String tmpX = place.getX();
            String tmpY = place.getY();
            // coorSys "1" needs converting before use
            if (TextUtils.equals(place.getCoorSys(), "1")) {
                try {
                    // The converter takes y before x. The result's longitude goes into x and its
                    // latitude into y. If conversion throws, the error is only printed and
                    // setLocation below still runs with null values.
                    LatLng l = CoordinateUtil.convertToLatLng(tmpY, tmpX);

                    x = l.longitude + "";
                    y = l.latitude + "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                x = place.getX();
                y = place.getY();
            }

            // setLocation takes latitude first, so y is passed before x.
            this.activity.setLocation(y, x, place.getPlaceAddr());
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object result = null;
        if (method.getName().equals("getAddField")) {
            // The caller's arguments are ignored. The lookup always uses the loaded place's type
            // max and type, so the fields match the place being edited.
            result = method.invoke(presenter, place.getPlaceTypeMax(), place.getPlaceType());
        } else if (method.getName().equals("submit")) {
            submitUpdate();
        } else if (method.getName().equals("updateSelectLatLng")) {
            // Arguments arrive latitude first: args[0] becomes y and args[1] becomes x. This keeps
            // x and y in step with the latest pick, which is what submitUpdate sends.
            x = (String) args[1];
            y = (String) args[0];
            result = method.invoke(presenter, args);
        } else {
            result = method.invoke(presenter, args);
        }
        return result;
    }


    public void submitUpdate() {
        boolean validate = dataStore.validateAll();
        if (validate) {
            activity.showMyDialog();
            // The coordinates and id are added on top of the form fields. coorSys is always sent
            // as "2", whatever value the loaded place had. If a put fails, the error is printed
            // and the request is still sent with the keys added so far.
            JSONObject jsonObject = dataStore.toJsonObject();
            try {
                jsonObject.put("x", x);
                jsonObject.put("y", y);
                jsonObject.put("coorSys", "2");
                jsonObject.put("id", place.getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            OkHttpUtils
                    .postString()
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(jsonObject.toString())
                    .url("https://app.example/zhzlApp/place/placeCommon/updateNew")
                    .build()
                    .execute(new ResponseCallBack(Object.class) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            activity.closeMyDialog();
                        }

                        @Override
                        public void onResponse(Object response, int id) {
                            handleUpdateResponse((Response<Object>)response, id);
                        }

                        public void handleUpdateResponse(Response<Object> response, int id) {
                            // On "1" the caller gets RESULT_OK and the screen finishes. On "0" the
                            // server's errMsg is shown. The dialog closes in both cases.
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

    public void applyPlaceToForm() {
        try {
            // The place bean is serialized and parsed back into a JSONObject so the presenter can
            // fill each form field whose key appears in it.
            JSONObject json = new JSONObject(JsonSerializer.getInstance().toJson(place));
            presenter.fillFromJson(json);

            // Start and end coordinates are set only when both point names are non-empty. The end
            // parser is looked up only when a parser named "startPointName" exists. A
            // JSONException anywhere above skips the rest and is only printed.
            if (!TextUtils.isEmpty(place.getStartPointName()) && !TextUtils.isEmpty(place.getEndPointName())) {
                Cordition startCordition = (Cordition) dataStore.findParserByName("startPointName");
                if (startCordition != null) {
                    startCordition.setLat(place.getStartLatitude());
                    startCordition.setLon(place.getStartLongitude());

                    Cordition endCordition = (Cordition) dataStore.findParserByName("endPointName");
                    endCordition.setLat(place.getEndLatitude());
                    endCordition.setLon(place.getEndLongitude());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
