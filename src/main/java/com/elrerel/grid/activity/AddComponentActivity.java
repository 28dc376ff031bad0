/*
 * Collects a new component's name, type, department, location, remark and photos, validates them
 * and hands them to AddComponentActivityPresenter for saving. The presenter is registered by class
 * name in attachBaseContext and looked up again in save, so the registration must precede any
 * save. The type picker (request 100) also returns the owning department, and the map picker
 * (request 333) returns the address and coordinates. Location can also arrive through setLocation,
 * which only stores the values.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.github.library.pickphoto.PickPhotoFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.SaveComponent;
import com.elrerel.grid.presenter.activity.AddComponentActivityPresenter;
import com.elrerel.grid.util.ToastUtil2;

/**
 * 新增部件
 */
public class AddComponentActivity extends BaseActivity implements View.OnClickListener {

    private TextView nameView;
    private TextView typeView;
    private TextView departmentView;
    private TextView locationView;
    private EditText remarkEdit;
    private TextView photoView;
    private String latitude;
    private String longitude;
    private LinearLayout pickPhotoLayout;
    private PickPhotoFragment photoFragment;

    private String address;

    private String deptCode;
    private String deptName;
    private String objTypeCode;
    private String objTypeName;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Done before onCreate so the presenter looked up and cast in save is already bound to
        // this activity.
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.AddComponentActivityPresenter");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_component);

        initHead();

        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("新增部件");
        getRightButton1().setText("保存");
        getRightButton1().setTextColor(Color.WHITE);
        getRightButton1().setBackgroundColor(Color.TRANSPARENT);
        getRightButton1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Checks run in order name, type, location text, then photos, and only the first failing one
     * shows a toast; nothing is sent until all pass.
     */
    public void save() {
        if (TextUtils.isEmpty(nameView.getText())) {
            ToastUtil2.showToast(this, "请填写部件名称");
        } else if (TextUtils.isEmpty(typeView.getText())) {
            ToastUtil2.showToast(this, "请选择部件类型");
        } else if (TextUtils.isEmpty(locationView.getText().toString())) {
            ToastUtil2.showToast(this, "请等待定位信息获取");
        } else {
            // At least one picked photo is required; the list goes to the presenter together with
            // the component.
            if (photoFragment.getPhotos() != null && photoFragment.getPhotos().size() != 0) {
                SaveComponent component = new SaveComponent();
                component.setLatitude(latitude);
                component.setLongitude(longitude);
                component.setCoordinateType("2");
                component.setObjAddress(locationView.getText().toString());
                component.setObjName(nameView.getText().toString());
                component.setOwnDepCode(deptCode);
                component.setOwnDepName(deptName);
                component.setRemark(remarkEdit.getText().toString());

                // Department and type values come only from the type picker result, so they are
                // null unless request 100 returned RESULT_OK.
                component.setObjType(objTypeName);
                component.setObjTypeCode(objTypeCode);

                ((AddComponentActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(this)).
                        saveComponent(component, photoFragment.getPhotos());

            } else {
                ToastUtil2.showToast(this, "请添加附件");
            }
        }
    }

    @Override
    protected void initView() {
        nameView = findViewById(R.id.tv_name);
        typeView = findViewById(R.id.tv_type);
        typeView.setOnClickListener(this);
        departmentView = findViewById(R.id.tv_department);

        locationView = findViewById(R.id.tv_location);
        locationView.setOnClickListener(this);

        remarkEdit = findViewById(R.id.remark);
        photoView = findViewById(R.id.photo);
        pickPhotoLayout = findViewById(R.id.ll_pick_photo);

        //判断地址
        if (!TextUtils.isEmpty(address)) {
            locationView.setText(address);
        }

        //照片
        if (photoFragment == null) {
            photoFragment = (PickPhotoFragment) getSupportFragmentManager().findFragmentById(R.id.ll_pick_photo);
        }
        if (photoFragment == null) {
            photoFragment = PickPhotoFragment.newInstance(4, 3);
            getSupportFragmentManager().beginTransaction().add(R.id.ll_pick_photo,
                    photoFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_type) {
            Intent intent = new Intent(this, ComponentTypeActivity.class);
            startActivityForResult(intent, 100);
        } else if (v.getId() == R.id.tv_location) {
            // Passes the current values, which are null until a location has been set, to the map
            // picker.
            MapActivity.startForResult(this, 333, longitude, latitude, address);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Assumes data is non-null whenever the result is RESULT_OK; a cancelled picker leaves the
        // previous selection in place.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            deptCode = data.getStringExtra("depCode");
            deptName = data.getStringExtra("depName");
            objTypeCode = data.getStringExtra("objCode");
            objTypeName = data.getStringExtra("objName");
            departmentView.setText(deptName);
            typeView.setText(objTypeName);
        } else if (requestCode == 333 && resultCode == RESULT_OK) {
            address = data.getStringExtra("address");
            latitude = data.getStringExtra("lat");
            longitude = data.getStringExtra("lon");
            locationView.setText(address);
        }
    }

    /**
     * Stores the values without touching locationView, so the text shows only if initView runs
     * afterwards or the map picker later returns.
     */
    public void setLocation(String latitude, String longitude, String address) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
