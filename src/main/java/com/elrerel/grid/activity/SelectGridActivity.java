/*
 * Lets the user pick a grid from a tree fetched over HTTP and confirm a claim on it, returning the
 * chosen grid id to the caller. Tapping the grid field loads the tree, and a successful load opens
 * a TabPickerView. When the picker completes, the grid name goes to the field and the id to
 * gridId. The header button reads gridId: with none chosen it shows the field's hint as a toast,
 * otherwise it asks for confirmation and then finishes with the id as a result extra.
 */
package com.elrerel.grid.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class SelectGridActivity extends BaseActivity {
    private TextView gridNameView;
    private TabPickerView pickerView;
    /**
     * Stays empty until the picker completes with a matching entry; the header button treats empty
     * as nothing chosen.
     */
    private String gridId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_grid);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("人员认领");
        getCenterTextView().setTextColor(Color.WHITE);
        Button right = getRightButton1();
        right.setText("操作");
        right.setTextColor(Color.WHITE);
        right.setBackgroundColor(Color.TRANSPARENT);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(gridId)){
                    // Reuses the grid field's hint as the prompt text.
                    ToastUtil2.showToast(context,gridNameView.getHint().toString());
                }else {
                    new AlertDialog.Builder(context)
                            .setTitle("提示")
                            .setMessage("是否确定认领？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Only the grid id goes back; the grid name stays on
                                            // this screen.
                                            Intent data = new Intent();
                                            data.putExtra("gridId", gridId);
                                            setResult(RESULT_OK, data);
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }
                            ).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }
                            ).show();
                }
            }
        });
    }

    @Override
    protected void initView() {
        gridNameView = (TextView) findViewById(R.id.tv_grid);
    }

    /**
     * Shows a progress dialog and posts an empty body as JSON. Both the error path and the
     * response path close the dialog again.
     */
    public void loadGridTree() {
        showMyDialog();
        OkHttpUtils.postString().
                mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://app.example/zhzlApp/user/gridTree")
                .content("").build()
                .execute(new ResponseCallBack(new Class[]{List.class, PickerTree.class}) {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((Response<List<PickerTree>>) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        closeMyDialog();
                        Logger.log(e.getMessage());
                        ToastUtil2.showToast(context, "网格数据加载失败");
                    }

                    public void handleResponse(Response<List<PickerTree>> response, int id) {
                        closeMyDialog();
                        // Only a success value of "1" with a non-empty list opens the picker; any
                        // other response just closes the dialog and shows nothing.
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            List<PickerTree> data = response.getData();
                            if (null != data && !data.isEmpty()) {
                                showGridPicker(data);
                            }
                        }
                    }
                });
    }

    /**
     * Builds a new picker on each load, and the completion listener reads the entries back through
     * pickerView.getIds().
     */
    public void showGridPicker(List<PickerTree> data) {
        pickerView = new TabPickerView(context);
        pickerView.listener(new TabPickerView.OnCompleteListener() {
            @Override
            public void onComplete(String ids) {
                String gridName = "";
                // each entry is "name,id"
                for (String entry : pickerView.getIds()) {
                    // The first entry starting with the completed value followed by a comma wins.
                    // Example: value "East" matches "East,17", giving name "East" and gridId "17".
                    // With no match, the earlier selection stays.
                    if (entry.startsWith(ids + ",")) {
                        // Index 0 is the name and index 1 the id; any parts after a second comma
                        // are ignored.
                        String[] array = entry.split(",");
                        gridName = array[0];
                        ids = array[1];
                        gridNameView.setText(gridName);
                        gridId = ids;
                        Logger.log("----" + ids);
                        break;
                    }
                }

            }
        });
        pickerView.data(data);
        pickerView.show();
    }

    /**
     * Handles only the grid field's id; each tap fetches the tree again and builds a new picker.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_grid:
                loadGridTree();
                break;
        }
    }
}
