/*
 * Lists component types and returns the tapped one to the caller with RESULT_OK. A search, from
 * the button or the keyboard action, reads the keyword, finds the presenter registered in
 * attachBaseContext and asks it to load types for that keyword. setTypes stores a list and gives
 * it to the adapter; item taps index that same stored list, so a row can only be picked after
 * setTypes has run.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.ComponentType;
import com.elrerel.grid.presenter.activity.ComponentTypeActivityPresenter;

import java.util.List;

/***
 * 部件类型
 */
public class ComponentTypeActivity extends BaseActivity {

    private LinearLayout searchView;
    private EditText searchEditText;
    private Button searchButton;
    private ListView listView;

    /**
     * Holds the text of the latest search.
     */
    private String keyword;
    /**
     * Holds the list last given to setTypes; the click handler indexes into it, so it has to be
     * the same list the adapter shows.
     */
    private List<ComponentType> types;
    private CommonAdapter<ComponentType> adapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        ActivityLifecycleDispatcher.registerActivityCallback(this,
                "com.elrerel.grid.presenter.activity.ComponentTypeActivityPresenter");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_component_type);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        // 设置相关属性
        // 1.中间标题
        getCenterTextView().setText("部件类型");
    }


    @Override
    protected void initView() {
        searchView = (LinearLayout) findViewById(R.id.search_view);
        searchEditText = (EditText) findViewById(R.id.et_search);
        searchButton = (Button) findViewById(R.id.btn_search);
        listView = (ListView) findViewById(R.id.listView);

        adapter = new CommonAdapter<ComponentType>(this, types, R.layout.text_view) {
            @Override
            public void convert(ViewHolder holder, ComponentType item, int position) {
                TextView textView = (TextView) holder.findView(R.id.text);
                textView.setText(item.getName());
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes types, the list setTypes also handed to the adapter.
                ComponentType type = types.get(position);
                Intent data = new Intent();
                // The owning department's code and name and the type's id and name go back as
                // depCode, depName, objCode and objName.
                data.putExtra("depCode", type.getOwndepcode());
                data.putExtra("depName", type.getOwndepname());
                data.putExtra("objCode", type.getId());
                data.putExtra("objName", type.getName());
                setResult(RESULT_OK, data);

                finish();
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Accepts send or done from the keyboard, or a hardware Enter on key-down only, so
                // one press starts one search.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event
                        .getAction() == KeyEvent.ACTION_DOWN)) {
                    // Hides the soft keyboard before searching so the list is not covered.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            searchEditText.getWindowToken(), 0);

                    search();
                    handled = true;
                }
                return handled;
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    private void search() {
        keyword = searchEditText.getText().toString();
        // Looks up the presenter registered for this activity by class name; the cast expects it
        // to be a ComponentTypeActivityPresenter.
        ComponentTypeActivityPresenter presenter = (ComponentTypeActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(this);
        // An empty field is passed on as an empty string.
        presenter.loadComponentTypes(keyword);
    }


    public void setTypes(List<ComponentType> types) {
        this.types = types;
        // Replaces the adapter's items so the list shows the new types.
        adapter.setItems(types);
    }
}
