/*
 * Shows a Baidu map screen with a normal map at zoom 19, a keyword search bar with an address or
 * grid type spinner, and a header confirm button. onCreate sets the layout and then calls initHead
 * and initView; initView prepares the map and marker icon and then calls bindViews to wire the
 * search controls. The map view's lifecycle is forwarded from onResume, onPause and onDestroy, and
 * the marker bitmap is released on destroy. The search actions check that the keyword is not empty
 * and show a toast when it is.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.view.spinner.NiceSpinner;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ComponentActivity extends BaseActivity {
    private TextureMapView mapView;
    private BaiduMap baiduMap;
    /**
     * Created in initView and recycled in onDestroy.
     */
    private BitmapDescriptor markerIcon;
    private CardView cardView;
    private TextView hamletText;
    private EditText placeEdit;
    private ImageView makerImage;
    private String textValue1 = "";
    private String textValue2 = "";
    private String textValue3 = "";
    private Button confirmButton;
    private NiceSpinner typeSpinner;//搜索类型
    private EditText searchEdit;
    private ListView resultList;
    /**
     * Result list container; hidden by tapping it or by clearing the search text.
     */
    private ViewGroup listContainer;

    private PoiSearch poiSearch = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initHead and initView, because both look up views by id.
        setContentView(R.layout.activity_component);
        //初始化头部
        initHead();
        //初始化界面
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("地图");
        getCenterTextView().setTextColor(Color.WHITE);

        // The header's right button is reused as the confirm action.
        confirmButton = getRightButton1();
        confirmButton.setText("确定");
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setBackgroundColor(Color.TRANSPARENT);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The returned intent carries no extras, so the caller only learns RESULT_OK.
                Intent intent = new Intent();
                ComponentActivity.this.setResult(RESULT_OK, intent);
                ComponentActivity.this.finish();
            }
        });
    }

    /**
     * The keyword is not trimmed, so input made only of spaces is not empty and shows no toast.
     */
    private void validateSearchInput() {
        String key = searchEdit.getText().toString();
        if (key.isEmpty()) {
            ToastUtil2.showToast(context, "请输入关键字");
        }
    }

    private void bindViews() {
        typeSpinner = (NiceSpinner) findViewById(R.id.spinner);
        searchEdit = (EditText) findViewById(R.id.et_search);
        resultList = (ListView) findViewById(R.id.listview);
        listContainer = (ViewGroup) findViewById(R.id.fl_list);

        listContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listContainer.setVisibility(View.GONE);
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Matches Send, Done or an Enter key-down; the null check guards the event, which
                // is null for editor actions, and false lets other events such as key-up pass on.
                if ((actionId == EditorInfo.IME_ACTION_SEND) ||
                        (actionId == EditorInfo.IME_ACTION_DONE) ||
                        ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Hides the soft keyboard from the search field's window before the keyword is
                    // checked.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    validateSearchInput();
                    return true;
                }
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the text hides the result list; non-empty text leaves its visibility
                // unchanged.
                if (editable == null || TextUtils.isEmpty(editable.toString())) {
                    listContainer.setVisibility(View.GONE);
                }
            }
        });

        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateSearchInput();
            }
        });

        // A LinkedList copy gives a resizable list, since Arrays.asList returns a fixed-size one.
        List<String> types = new LinkedList<>(Arrays.asList("地址", "网格"));
        typeSpinner.attachDataSource(types);
    }

    @Override
    protected void initView() {
        cardView = (CardView) findViewById(R.id.cardView);
        hamletText = (TextView) findViewById(R.id.tv_hamlet);
        placeEdit = (EditText) findViewById(R.id.tv_palce);
        makerImage = (ImageView) findViewById(R.id.iv_maker);

        mapView = (TextureMapView) findViewById(R.id.map);
        baiduMap = mapView.getMap();
        // Zoom buttons are hidden.
        mapView.showZoomControls(false);

        //常规地图
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //地图放大层级
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19.0f);
        // Only the zoom level is changed here; no target point is set.
        baiduMap.setMapStatus(msu);

        markerIcon = BitmapDescriptorFactory.fromResource((R.mipmap.ic_location_marker));

        getIntent().getIntExtra("type", 0);
        // The search controls are wired last, after the map is configured.
        bindViews();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view gets each lifecycle call after the activity's own, so it pauses and resumes
        // with the screen.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map view is destroyed first, and the marker bitmap is recycled only if initView
        // created it.
        mapView.onDestroy();
        if (markerIcon != null) {
            markerIcon.recycle();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }
}
