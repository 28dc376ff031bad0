/*
 * Provides a form for entering or editing a visit record with type, grade, location, content and
 * remark. A map picker fragment shows the location and reports each change of the map center into
 * latLng. fillDetail preloads the form from a VisitDetail. The submit button checks the required
 * fields, then hands every field to a WalkWriteActivityPresenter found through
 * ActivityLifecycleDispatcher. The visit type comes from a centered popup list whose 1-based
 * position becomes walkTypeCode; attachBaseContext must register the presenter before submit looks
 * it up, and finishWithResult closes the screen with RESULT_OK.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.VisitDetail;
import com.elrerel.grid.fragment.MapPickerFragment;
import com.elrerel.grid.presenter.activity.WalkWriteActivityPresenter;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.util.WindowAlphaUtil;

import java.util.Arrays;
import java.util.List;

public class WalkWriteActivity extends BaseActivity {

    private TextView walkTypeView;
    private EditText gradeEdit;

    private TextView locationView;

    private EditText contentEdit;
    private EditText remarkEdit;

    private Button submitButton;

    /**
     * Code sent as the visit type: set to the 1-based list position on selection, or copied from
     * VisitDetail in fillDetail; it stays empty if neither happens.
     */
    private String walkTypeCode = "";

    /**
     * Non-null only while the type popup is built or showing, since every dismiss path here resets
     * it to null so the next toggle builds a fresh popup.
     */
    private PopupWindow walkTypePopup;
    private ViewGroup contentRoot;

    private List<String> walkTypes;
    private ArrayAdapter<String> typeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_write);
        initHead();
        initView();

        // A fresh start adds a new map fragment; after recreation the framework has already
        // restored it, so it is looked up by container id instead of adding a second copy.
        if (savedInstanceState == null) {
            mapFragment = new MapPickerFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, mapFragment).commit();
        } else {
            mapFragment = (MapPickerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        }
    }

    MapPickerFragment mapFragment;

    /**
     * Last known coordinates, set by fillDetail and by the map's center listener and sent with the
     * submission; it remains null if neither has run.
     */
    LatLng latLng;

    /**
     * Shows the address text and hands the point to the map fragment; the listener keeps latLng in
     * step as the user moves the map, so the submitted point is the latest center reported.
     */
    public void showLocation(String location, LatLng latLng) {
        locationView.setText(location);
        mapFragment.setLocation(latLng, location, locationView, new MapPickerFragment.CenterListener() {
            @Override
            public void onCenterChanged(LatLng latLng) {
                WalkWriteActivity.this.latLng = latLng;
            }
        });
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {

        walkTypeView = (TextView) findViewById(R.id.walk_type);
        gradeEdit = (EditText) findViewById(R.id.grade);
        // Grade input is capped at 5 characters.
        gradeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        locationView = (TextView) findViewById(R.id.walk_location);
        contentEdit = (EditText) findViewById(R.id.walk_content);
        remarkEdit = (EditText) findViewById(R.id.remark);
        submitButton = (Button) findViewById(R.id.submit_btn);
        contentRoot = (ViewGroup) findViewById(android.R.id.content);

        walkTypes = Arrays.asList(getResources().getStringArray(R.array.wType));
        walkTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleWalkTypePopup(v);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the type label and the content are required; grade, remark and location may
                // be blank.
                if (TextUtils.isEmpty(walkTypeView.getText()))
                    ToastUtil2.showToast(context, "走访类型不得为空");
                else if (TextUtils.isEmpty(contentEdit.getText()))
                    ToastUtil2.showToast(context, "走访内容不得为空");
                else submit();
            }
        });
    }

    /**
     * Works as a toggle: a showing popup is dismissed, otherwise a new one is built and shown
     * centered over the content root.
     */
    private void toggleWalkTypePopup(final View root) {
        if (walkTypePopup != null && walkTypePopup.isShowing()) {
            walkTypePopup.dismiss();
            walkTypePopup = null;
        } else {
            View contentView = LayoutInflater.from(context).inflate(R.layout.pop_people, null);

            int width = getWindowManager().getDefaultDisplay().getWidth();
            // Width is three quarters of the screen width and height equals the full width, e.g. a
            // 1080 px wide screen gives an 810 x 1080 popup.
            walkTypePopup = new PopupWindow(contentView, width - width / 4, width);
            // Dims the activity window to half opacity while the popup is up; the dismiss listener
            // restores it to 1.
            WindowAlphaUtil.setWindowAlpha(getWindow(), 0.5f);
            TextView title = (TextView) contentView.findViewById(R.id.title);
            ImageButton cancelbtn = (ImageButton) contentView.findViewById(R.id.event_close);
            cancelbtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (walkTypePopup != null && walkTypePopup.isShowing()) {
                        walkTypePopup.dismiss();
                        walkTypePopup = null;
                    }
                }
            });
            title.setText("走访类型");
            ListView popToolsList = (ListView) contentView.findViewById(R.id.grid_listView);
            typeAdapter = new ArrayAdapter<String>(this, R.layout.text_view);
            popToolsList.setAdapter(typeAdapter);	//适配器绑定,把菜单项添加进去
            typeAdapter.clear();
            typeAdapter.addAll(walkTypes);
            typeAdapter.notifyDataSetChanged();

            popToolsList.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    String type = parent.getItemAtPosition(position).toString();
                    walkTypeView.setText(type);
                    // Stores the 1-based position as the code, e.g. the first entry gives "1";
                    // fillDetail maps codes 1 to 7 back to fixed labels, so the two agree only if
                    // the wType array lists those labels in that order.
                    walkTypeCode = "" + (position + 1);

                    if (walkTypePopup != null && walkTypePopup.isShowing()) {
                        walkTypePopup.dismiss();
                        walkTypePopup = null;
                    }
                }
            });

            // 设置允许在外点击消失
            walkTypePopup.setOutsideTouchable(true);

            // A background drawable is set so outside touches can dismiss the popup; on older
            // platform versions PopupWindow ignores outside touches without one.
            walkTypePopup.setBackgroundDrawable(new BitmapDrawable());

            walkTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowAlphaUtil.setWindowAlpha(getWindow(), 1f);
                }
            });

            walkTypePopup.showAtLocation(contentRoot, Gravity.CENTER, 0, 0);
        }

    }

    /**
     * Loads an existing visit into the form. Codes 1 to 7 pick a fixed label, and a null or other
     * code leaves the type label as it was, while walkTypeCode is still overwritten with the raw
     * value.
     */
    public void fillDetail(VisitDetail detail) {

        String type = detail.getVType();
        if (type != null) {
            if (type.equals("1"))
                walkTypeView.setText("家访");
            else if (type.equals("2"))
                walkTypeView.setText("汇报");
            else if (type.equals("3"))
                walkTypeView.setText("谈话");
            else if (type.equals("4"))
                walkTypeView.setText("技能培训");
            else if (type.equals("5"))
                walkTypeView.setText("就业指导");
            else if (type.equals("6"))
                walkTypeView.setText("法律援助");
            else if (type.equals("7"))
                walkTypeView.setText("电话");
        }
        walkTypeCode = detail.getVType();
        gradeEdit.setText(detail.getEstimate());
        locationView.setText(detail.getVAddress());
        contentEdit.setText(detail.getContent());
        remarkEdit.setText(detail.getMemo());
        // Prefers v_lat_long and falls back to lat_long when it is null or empty.
        String latLongStr = !TextUtils.isEmpty(detail.getV_lat_long()) ? detail.getV_lat_long() : detail.getLat_long();
        // Any failure here, such as a null string, no comma or a non-numeric part, is printed and
        // skipped, leaving latLng and the map unchanged.
        try {
            String[] latLongs = latLongStr.split(",");
            double lat = Double.parseDouble(latLongs[0]);
            double lon = Double.parseDouble(latLongs[1]);
            // 取较小值作为纬度
            if (lat > lon) {
                // For example "116.40,39.91" parses as 116.40 and 39.91, is swapped, and becomes
                // latitude 39.91, longitude 116.40.
                double x = lon;
                lon = lat;
                lat = x;
            }
            latLng = new LatLng(lat, lon);
            showLocation(detail.getVAddress(), latLng);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submit() {
        // Looks up the presenter registered in attachBaseContext; if none is found, nothing is
        // sent.
        WalkWriteActivityPresenter presenter = (WalkWriteActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(this);
        if (presenter != null) {
            // Sends the type code, the raw text of each field, the displayed address and latLng,
            // which is null if no location was ever set.
            presenter.submitVisitUpdate(walkTypeCode, gradeEdit.getText().toString(),
                    contentEdit.getText().toString(), remarkEdit.getText().toString(),locationView.getText().toString(),latLng);
        }
    }

    public void finishWithResult() {
        // The result intent carries no extras, so the caller learns only from RESULT_OK that the
        // edit went through.
        Intent i =new Intent(context,WalkDetailActivity.class);
        setResult(RESULT_OK,i);
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Registers the presenter by class name before onCreate runs, so the later
        // findActivityCallback call in submit can find it.
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.WalkWriteActivityPresenter");
    }
}
