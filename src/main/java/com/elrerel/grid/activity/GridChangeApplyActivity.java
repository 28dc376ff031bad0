/*
 * Sends a request to move a person to another grid. On start it shows the current grid from the
 * "grid" extra and loads the grid tree into a TabPickerView. Picking an item maps the chosen label
 * back to a grid id through the picker's id list. The header's save button posts the person's
 * cardNum with that id; on success it returns RESULT_OK and closes. Each request shows a progress
 * dialog, which is closed in both its response and error callbacks.
 */
package com.elrerel.grid.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrorio.base.BaseActivity;
import com.calrorio.logger.Logger;
import com.elrerel.grid.R;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.elrerel.grid.view.TabPickerView.TabPickerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

public class GridChangeApplyActivity extends BaseActivity {

    private TextView beforeGridText;
    private TextView afterGridText;
    private TabPickerView gridPicker;
    private List<String> gridIds = new ArrayList<>();
    /**
     * Null until a picker selection matches an id. saveChange sends it as changeGrid.
     */
    private String changeGridId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_change_apply);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("人员变更申请");
        final Button button = getRightButton1();
        button.setText("保存");
        button.setTextColor(0xffffffff);
        button.setBackgroundColor(0x00000000);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveChange();
            }
        });
    }

    @Override
    protected void initView() {
        beforeGridText = (TextView) findViewById(R.id.tv_grid_before);
        afterGridText = (TextView) findViewById(R.id.tv_grid_after);
        afterGridText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the after-grid text view to the picker each time, then shows the picker.
                gridPicker.listener(afterGridText).show();
            }
        });
        // Created after the click listener is set but before any click can run, so the listener
        // always finds a non-null picker.
        gridPicker = new TabPickerView(context);
        gridPicker.setMustChoiceLast(true);
        gridPicker.listener(new TabPickerView.OnCompleteListener() {
            @Override
            public void onComplete(String selected) {
                // Each id is expected as "<name>,<gridId>…", and the second comma-separated part
                // is kept. For example, selected "A" and id "A,123" give "123". The first id
                // starting with selected + "," wins. If none matches, the previous value is kept.
                for (String id : gridPicker.getIds()) {
                    if (id.startsWith(selected + ",")) {
                        changeGridId = id.split(",")[1];
                        break;
                    }
                }
            }
        });
        beforeGridText.setText(getIntent().getStringExtra("grid"));
        // Runs after the picker exists, because a successful load feeds the picker through
        // setPickerData.
        loadGridTree();
    }

    private void saveChange() {
        // Only the shown text is checked. changeGridId is sent as it stands.
        if (TextUtils.isEmpty(afterGridText.getText())) {
            ToastUtil2.showToast(this, "请选择网格");
            return;
        }
        showMyDialog();
        JSONObject object = new JSONObject();
        try {
            object.put("cardNum", getIntent().getStringExtra("cardNum"));
            object.put("changeGrid", changeGridId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(object.toString())
                .url("https://portal.example/zhzlApp/person/applyChangePerson")
                .build()
                .execute(new ResponseCallBack<String>(String.class) {
                    @Override
                    public void onResponse(Response<String> response, int id) {
                        closeMyDialog();
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            String msg = response.getData();
                            ToastUtil2.showToast(GridChangeApplyActivity.this, msg);
                            // RESULT_OK tells the caller the request was accepted. The server's
                            // data string has just been shown as the toast.
                            setResult(RESULT_OK);
                            finish();

                        } else
                            ToastUtil2.showToast(GridChangeApplyActivity.this, response.getErrMsg());

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        closeMyDialog();
                        super.onError(call, e, id);
                    }
                });
    }


    /**
     * 加载网格树
     */
    public void loadGridTree() {
        // Posts an empty JSON-typed body. The picker is filled only when success is "1" and the
        // list is non-empty; otherwise it keeps its earlier data.
        showMyDialog();
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://portal.example/zhzlApp/user/gridTree")
                .content("")
                .build()
                .execute(new ResponseCallBack<List<PickerTree>>(List.class, PickerTree.class) {
                    @Override
                    public void onResponse(Response<List<PickerTree>> response, int id) {
                        closeMyDialog();
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            List<PickerTree> trees = response.getData();
                            if (trees != null && !trees.isEmpty())
                                setPickerData(trees);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed load is only logged. The picker stays as it was.
                        Logger.log(e.getMessage());
                        closeMyDialog();
                    }
                });
    }

    public void setPickerData(List<PickerTree> trees) {
        gridPicker.data(trees);
        // gridIds is refreshed from the picker after every new data set.
        gridIds = gridPicker.getIds();
    }

}
