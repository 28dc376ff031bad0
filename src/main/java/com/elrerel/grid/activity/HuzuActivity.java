/*
 * Searchable list of household heads that works as a picker for the activity that opened it. The
 * "flag" extra chooses both the endpoint in createListConfig and the result target in the item
 * click handler. The typed keyword is stored by the editor listener and sent by fillParams along
 * with the paging values. parseResponse then pulls out the rows. Tapping a row returns its name
 * and id through setResult and closes the screen.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseListFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.HuZu;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.BaseListActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

public class HuzuActivity extends BaseListActivity<HuZu, HuZu.RowsBean> {
    private EditText searchEdit;
    private Button filterButton;

    /**
     * Starts empty, so the first request carries an empty keyword. It is replaced each time a
     * search action fires.
     */
    private String keyword = "";
    private TextView numHintView;

    /**
     * Stored in createListConfig and read again by the click handler, so createListConfig has to
     * run before any row can be tapped.
     */
    private String flag = "";
    private String url = "";

    @Override
    protected void fillParams(Map params) {
        params.put("keyword", keyword);
        params.put("limit", getPageSize() + "");
        params.put("offset", super.getPage() + "");
    }

    @Override
    protected BaseListFragment.RequestConfig createListConfig() {
        flag = getIntent().getStringExtra("flag");
        // "data" and "get" use the same endpoint. Any other value, including a missing extra, uses
        // the flow endpoint.
        if (flag != null && flag.equals("data")){
            url = "https://gridapp.example/zhzlApp/person/familys";
        } else if (flag != null && flag.equals("get")){
            url = "https://gridapp.example/zhzlApp/person/familys";
        } else {
            url = "https://gridapp.example/zhzlApp/person/flowFamilys";
        }
        return newRequest(url, R.layout.fragment_grid_huzu, HuZu.class);
    }

    @Override
    protected void bindItem(ViewHolder holder, HuZu.RowsBean item, int position) {
        TextView hz_name = (TextView) holder.findView(R.id.hz_name);
        TextView hz_address = (TextView) holder.findView(R.id.hz_address);
        hz_name.setText("户主姓名：" + item.getName());
        hz_address.setText("地址：" + StringUtils.toDisplayText(item.getRAddr()));
    }

    @Override
    protected List parseResponse(Response<HuZu> response) {
        // A response with no data yields a null list.
        List<HuZu.RowsBean> list = null;
        HuZu com = response.getData();
        if (null != com) {
            list = com.getRows();
        }
        return list;
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("房主/户主姓名搜索");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {
        // These views come from the activity layout. The count hint and filter button are hidden,
        // so only the search box is used.
        numHintView = (TextView) findViewById(R.id.numHint);
        numHintView.setVisibility(View.GONE);
        filterButton = (Button) findViewById(R.id.filterBtn);
        filterButton.setVisibility(View.GONE);
        searchEdit = (EditText) findViewById(R.id.searchView);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setSingleLine(true);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                // Accepts the unspecified, search and send IME actions, or an Enter key event. It
                // hides the keyboard, stores the text as the new keyword and returns true to
                // consume the event.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    keyword = searchEdit.getText().toString();
                    // The stored keyword is what fillParams sends on the next request.
                    finishLoading();
                    ret = true;
                }
                return ret;
            }
        });
    }

    @Override
    protected void onCustomViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onCustomViewCreated(view, savedInstanceState);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                HuZu.RowsBean rowsBean = (HuZu.RowsBean) parent.getAdapter().getItem(position);
                // Each branch puts the row's name under "name" and its id under "value". setResult
                // hands the intent back to the caller, so the class named in the intent is not
                // started here. A missing or unknown flag takes the last branch.
                if ("flow".equals(flag)){
                    Intent intent = new Intent(context, PeopleFlowActivity.class);
                    intent.putExtra("name", rowsBean.getName());
                    intent.putExtra("value", rowsBean.getId());
                    setResult(RESULT_OK, intent);
                    finish();
                } else if ("data".equals(flag)){
                    Intent intent = new Intent(context, DataOutDetailActivity.class);
                    intent.putExtra("name", rowsBean.getName());
                    intent.putExtra("value", rowsBean.getId());
                    setResult(RESULT_OK, intent);
                    finish();
                 } else if ("get".equals(flag)){
                    Intent intent = new Intent(context, DataGetActivity.class);
                    intent.putExtra("name", rowsBean.getName());
                    intent.putExtra("value", rowsBean.getId());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(context, PeopleManageDetailActivity.class);
                    intent.putExtra("name", rowsBean.getName());
                    intent.putExtra("value", rowsBean.getId());
                    setResult(RESULT_OK, intent);
                    finish();
                }


            }
        });


    }
}
