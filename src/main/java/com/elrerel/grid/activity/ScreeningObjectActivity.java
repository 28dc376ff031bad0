/*
 * Shows a paged, searchable list of places fetched from a remote endpoint and returns the tapped
 * place to the caller. The base list screen takes its request parameters from initRequestParams,
 * its URL, row layout and response type from refreshViewConfig, its rows from transfromList and
 * its row binding from bindRow. transfromList also writes the total count into the header view
 * created by getCustomView1. The keyword from the search box and the filters from
 * ScreeningObjectFilterActivity (request 111) are kept in fields and trigger fresh() to reload, as
 * does a return from AddPlaceActivity (request 222). Tapping a row returns its id, name and both
 * type codes with RESULT_OK.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrorio.adapter.ViewHolder;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.ScreeningObject;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.BaseListFragment;
import com.elrerel.grid.view.CustomListSearchActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

public class ScreeningObjectActivity extends CustomListSearchActivity {
    private TextView countView;

    private String keyword = "";
    private String placeTypeMaxName = "";
    private String placeTypeName = "";
    private String placeType = "";//场所二级类型编码
    /**
     * Defaults to "all". Because it is non-empty, the header uses the filtered wording until a
     * filter result sets it to an empty or null value.
     */
    private String placeTypeMax = "all";//场所大类编码
    /**
     * Key attributes chosen on the filter screen; null or empty means the parameter is left out of
     * the request.
     */
    private List<String> placeKeyAttributes;
    private String total = "";
    @Override
    protected void bindItemData(ViewHolder viewHolder, Object item, int position) {
        bindRow(viewHolder, (ScreeningObject.RowsBean) item, position);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText searchView = (EditText) findViewById(R.id.searchView);
        searchView.setHint(R.string.search_site);
    }
    @Override
    protected void initRequestParams(Map map) {
        // Paging values come from the base class; every request also sends the current filters and
        // keyword, even when they are empty.
        map.put("limit", "" + getmRow());
        map.put("offset", "" + super.getmPage());
        map.put("placeTypeMax", placeTypeMax);//场所大类编码
        map.put("placeTypeMaxName", placeTypeMaxName);//场所大类名称
        map.put("placeTypeName", placeTypeName);//二级场所名称
        map.put("placeType", placeType);//二级编码
        map.put("keyword", keyword);//搜索关键字
        if (placeKeyAttributes != null && placeKeyAttributes.size() > 0) {
            // The list itself is put into the map under the singular key, not a joined string.
            map.put("placeKeyAttribute", placeKeyAttributes);//重点属性的key值
        }
    }

    @Override
    protected BaseListFragment.ListConfig refreshViewConfig() {
        return getConfig("https://app.example/zhzlApp/place/placeCommon/placeCommons", R.layout.item_screen_object, ScreeningObject.class);
    }

    protected void bindRow(ViewHolder h, ScreeningObject.RowsBean item, int position) {
        TextView nameTv = (TextView) h.findView(R.id.tv_plce_name);
        TextView typeTv = (TextView) h.findView(R.id.tv_place_type_name);
        nameTv.setText(item.getPlaceName());
        typeTv.setText(item.getPlaceTypeName());
            TextView tagView = (TextView) h.findView(R.id.tv_tag);
            String s = item.getPlaceKeyAttribute();
            // Comma-separated attributes are shown space-separated, so "a,b" becomes "a b". An
            // empty value clears the tag text.
            if (!TextUtils.isEmpty(s)) {
                tagView.setText(s.replace(",", " "));
            } else {
                tagView.setText("");
            }
    }

    @Override
    protected List transfromList(Response response) {
        // Returns null when the response has no body, and in that case the header keeps its
        // previous text.
        ScreeningObject body = (ScreeningObject) response.getData();
        List<ScreeningObject.RowsBean> rows = null;
        if (body != null) {
            total = body.getTotal()+"";
            // With the default "all" and no names, the else branch runs: total 12 gives
            // "本网格共有-12个". The first wording appears only when all three values are empty or null.
            if (TextUtils.isEmpty(placeTypeMax) && TextUtils.isEmpty(placeTypeMaxName) && TextUtils.isEmpty(placeTypeName)) {
                countView.setText("本网格共有场所"+total+"个");//场所
            } else {
                countView.setText("本网格共有" + StringUtils.emptyIfNull(placeTypeMaxName) + "-" + StringUtils.emptyIfNull(placeTypeName) + total + "个");
            }

            rows = body.getRows();
        }
        return rows;
    }

    @Override
    public View getCustomView1() {
        // transfromList writes into this view, so it must be created before the first response
        // arrives.
        countView = new TextView(this);
        countView.setPadding(10, 20, 0, 20);
        return countView;
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("检查对象");
        getCenterTextView().setTextColor(Color.WHITE);
        Button button = getRightButton1();
        button.setText("新增");
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddPlaceActivity.class);
                // Request code 222 makes onActivityResult reload the list after a place is added.
                startActivityForResult(intent, 222);
            }
        });

    }

    @Override
    protected void initView() {
        TextView textView = (TextView) findViewById(R.id.numHint);
        textView.setVisibility(View.GONE);
        Button button = (Button) findViewById(R.id.filterBtn);
        final EditText searchView = (EditText) findViewById(R.id.searchView);
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchView.setSingleLine(true);
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Key events other than ACTION_DOWN are swallowed so a single Enter press triggers
                // only one search.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                // Accepts the IME actions unspecified (0), search (3) and send (4), or the Enter
                // key code (66). The keyboard is hidden before the keyword is stored and the list
                // is refreshed.
                if ((actionId == 0 || actionId == 3 || actionId == 4)
                        || event != null && event.getKeyCode() == 66) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    keyword = searchView.getText().toString();
                    fresh();
                    return true;
                }
                return false;
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ScreeningObjectFilterActivity.class);
                startActivityForResult(intent, 111);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && resultCode == RESULT_OK) {
            //筛选返回
            placeTypeMax = data.getStringExtra("placeTypeMax");
            placeTypeMaxName = data.getStringExtra("placeTypeMaxName");
            placeTypeName = data.getStringExtra("placeTypeName");
            placeType = data.getStringExtra("placeType");
            placeKeyAttributes = (List<String>) data.getSerializableExtra("placeKeyAttribute");
            fresh();
        } else if (requestCode == 222 && resultCode == RESULT_OK) {
            //新增请求
            fresh();
        }
    }

    @Override
    protected void onFragmentViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(view, savedInstanceState);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked row's bean is taken from the list adapter and returned to the caller
                // with RESULT_OK.
                ScreeningObject.RowsBean item = (ScreeningObject.RowsBean) adapterView.getAdapter().getItem(i);
                Intent intent = new Intent();
                intent.putExtra("id", item.getId());
                intent.putExtra("name", item.getPlaceName());
                intent.putExtra("pType",item.getPlaceTypeMax());
                intent.putExtra("subType",item.getPlaceType());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }
}
