/*
 * Lists people of the current grid for checking and lets the user pick rows and mark them as moved
 * out. Data comes from a presenter that is registered by class name in attachBaseContext and
 * looked up again for each action. Its loadFamilyPeople results arrive through showData, which
 * fills the list, and finishLoading, which stops the spinners. The 流出 header button turns on
 * selection mode, and the bottom bar then selects, clears, closes or confirms. Checked rows are
 * kept by list position in selectedPositions and become ids only on confirm, where
 * removeFamilyPerson receives them as one comma-joined string.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.calrorio.logger.Logger;
import com.calrorio.view.RefreshLayout;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.PeopleData;
import com.elrerel.grid.presenter.activity.DataPeopleOutActivityPresenter;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.ToastUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataPeopleOutActivity extends BaseActivity {
    private RefreshLayout refreshLayout;
    private ListView listView;
    private int pageIndex;
    private int pageSize;
    /**
     * Every row received so far, in arrival order; positions in this list are the keys of
     * selectedPositions, and the adapter shows this same list.
     */
    private List<PeopleData.RowsBean> dataList;
    private PeopleAdapter adapter;
    /**
     * While selectMode is false, checkboxes are hidden and every row bind also empties the
     * selection maps.
     */
    private boolean selectMode;
    /**
     * The unselect and close buttons set clearMode, and only the header button or select-all reset
     * it; while it is true, every bound row is unchecked and the selection maps are emptied.
     */
    private boolean clearMode;
    private boolean selectAllMode;
    private List<String> selectedIds;
    private Button rightButton;
    private TextView selectAllView;
    private TextView unselectView;
    private TextView selectSureView;
    private TextView closeView;
    private LinearLayout bottomDialog;
    private EditText searchView;
    private Button filterButton;
    private TextView numHintView;
    //已选中人员ID信息
    private Map<String,Boolean> checkedKeys;
    /**
     * Index of the first visible row, saved before a load-more so that finishLoading can scroll
     * back to it after showData has replaced the adapter.
     */
    private int firstVisiblePosition;
    /**
     * Holds the intent's "flag" extra, which is passed unchanged to the presenter and to the
     * detail screen.
     */
    private String flag="";
    /**
     * Positions of checked rows, each mapped to true; only the key set is ever read.
     */
    private Map<Integer,Boolean> selectedPositions;
    public DataPeopleOutActivity() {
        super();
        this.pageIndex = 0;
        this.pageSize = 10;
        // The collections are created up front so that listeners and row binds never meet null
        // before the first load.
        this.dataList = new ArrayList<>();
        this.selectMode = false;
        this.clearMode = false;
        this.selectAllMode = false;
        this.selectedIds = new ArrayList<>();
        this.selectedPositions = new HashMap<>();
        this.checkedKeys = new HashMap<>();
        flag="";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_out);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        flag=getIntent().getStringExtra("flag");
        // A value of "1" picks the household-registration title, and any other non-null value
        // picks the floating-population title; with no flag extra, no title text is set here.
        if ( flag != null) {
            if (flag.equals("1")) {
                getCenterTextView().setText("户籍人口核对");
            }else{
                getCenterTextView().setText("流动人口核对");
            }
        }
        getCenterTextView().setTextColor(Color.WHITE);
        bottomDialog = (LinearLayout) findViewById(R.id.bottom_dialog);
        rightButton=getRightButton1();
        rightButton.setTextColor(Color.WHITE);
        //背景颜色
        rightButton.setBackgroundColor(Color.TRANSPARENT);
        rightButton.setText("流出");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering selection keeps earlier checks and rebinds the rows so their checkboxes
                // show; the adapter only exists after showData has run.
                selectMode = true;//开启选择
                selectAllMode=false;
                clearMode=false;
                adapter.notifyDataSetChanged();
                bottomDialog.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    protected void initView() {
        refreshLayout=(RefreshLayout)findViewById(R.id.refreshLayout);
        listView=(ListView)findViewById(R.id.listView) ;
        refreshLayout.setListView(listView);
        selectAllView=(TextView)findViewById(R.id.select_all);
        unselectView=(TextView) findViewById(R.id.unselect);
        selectSureView=(TextView)findViewById(R.id.select_sure);
        closeView=(TextView)findViewById(R.id.close);
        searchView=(EditText)findViewById(R.id.searchView);
        filterButton=(Button)findViewById(R.id.filterBtn);
        numHintView=(TextView)findViewById(R.id.numHint);
        View emptyView=findViewById(R.id.empty);
        //设置空列表
        listView.setEmptyView(emptyView);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPeopleOutActivityPresenter presenter = (DataPeopleOutActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(DataPeopleOutActivity.this);
                if (presenter != null) {
                    Logger.log("--------refrsh-----------------------4");
                    // Filter and pull-to-refresh both ask for the first 10 rows matching the
                    // search text and pass false as the last argument, unlike onResume.
                    presenter.loadFamilyPeople("0", "10", searchView.getText().toString(),flag,false);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                DataPeopleOutActivityPresenter presenter = (DataPeopleOutActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(DataPeopleOutActivity.this);
                if (presenter != null) {
                    Logger.log("--------refrsh-----------------------3");
                    presenter.loadFamilyPeople("0", "10", searchView.getText().toString(),flag,false);
                }

            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                pageIndex++;
                //保存当前的firstVisibleItem
                firstVisiblePosition=listView.getFirstVisiblePosition();
                DataPeopleOutActivityPresenter presenter=(DataPeopleOutActivityPresenter)ActivityLifecycleDispatcher.findActivityCallback(DataPeopleOutActivity.this);
                if(presenter!=null)
                {
                    Logger.log("--------refrsh-----------------------1");
                    // The offset is the number of rows already held, so with 20 rows loaded the
                    // request is offset "20", count "10".
                    presenter.loadFamilyPeople(String.valueOf(dataList.size()),"10",searchView.getText().toString(),flag,false);
                }
            }
        });
        //不想选了，清空当前收集的数据信息
        unselectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //手动清除所有选择数据
                clearMode = true;
                selectAllMode=false;
                // Replacing selectedIds leaves selectedPositions alone; the checked positions are
                // emptied by the rebind because clearMode is now true.
                selectedIds=new ArrayList<>();//清除所有选择的内容
                adapter.notifyDataSetChanged();
            }
        });
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAllMode = true;
                // Resetting clearMode keeps the rebind below from wiping the positions that are
                // about to be checked.
                clearMode = false;
                int first=listView.getFirstVisiblePosition();
                //选中从第一个可见项开始的四项
                for (int i=first; i<first+4 && i<dataList.size(); i++) {
                    selectedPositions.put(i,true);
                }
                adapter.notifyDataSetChanged();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.setVisibility(View.GONE);
                //关闭选择模式，清除选中状态
                clearMode = true;
                selectAllMode=false;
                selectMode = false;
                selectedIds=new ArrayList<>();//清除所有选择的内容
                adapter.notifyDataSetChanged();

            }
        });
        selectSureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedIds is rebuilt from scratch on each confirm, so at this point it mirrors
                // the current checked positions.
                selectedIds.clear();
                if(selectedPositions!=null&&selectedPositions.size()>0) {
                    // HashMap keys come in no fixed order, so the ids need not follow list order.
                    for (int position : selectedPositions.keySet()) {
                        //收集数据，添加
                        selectedIds.add(dataList.get(position).getId());
                    }
                }
                Logger.log("00000000"+String.valueOf(selectedIds));
                if(selectedIds==null||selectedIds.size()==0) {
                    ToastUtil2.showToast(context, "流出人员为空");
                }else{
                    new AlertDialog.Builder(DataPeopleOutActivity.this).setTitle("提示")//设置对话框标题
                            .setMessage("是否确认流出？")//设置显示的内容
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                                @Override
                                public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                                    DataPeopleOutActivityPresenter presenter = (DataPeopleOutActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(DataPeopleOutActivity.this);
                                    if (presenter != null) {
                                        String ids="";
                                            for (String id: selectedIds) {
                                                // Each id is followed by a comma, so ids a and b
                                                // give "a,b," with a trailing comma.
                                                ids+=id+",";
                                            }

                                        presenter.removeFamilyPerson(ids);
                                }
                            }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加返回按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {//响应事件

                        }
                    }).show();//在按键响应事件中显示此对话框
                }
            }
        });
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // attachBaseContext runs before onCreate, so the presenter is registered before any of the
        // findActivityCallback lookups in this class; each lookup is still null-checked.
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.DataPeopleOutActivityPresenter");
    }

    /**
     * Binds rows to item views through a ViewHolder and drives checkbox state from the activity's
     * selection fields, so a change to selectMode or clearMode only shows after
     * notifyDataSetChanged.
     */
    private class PeopleAdapter extends BaseAdapter {
        private List<PeopleData.RowsBean> rows = new ArrayList<>();

        public void setData(List<PeopleData.RowsBean> data) {
            // Keeps a reference to the given list, so rows that showData later appends to dataList
            // are seen on rebind.
            this.rows = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return rows != null ? rows.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {

                convertView = View.inflate(context, R.layout.data_people_out_item, null);
                viewHolder = new ViewHolder();
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.textView1);
                viewHolder.codeView = (TextView) convertView.findViewById(R.id.textView2);
                viewHolder.areaView = (TextView) convertView.findViewById(R.id.textView4);
                viewHolder.detailView = (TextView) convertView.findViewById(R.id.textView6);
                viewHolder.stateView=(TextView)convertView.findViewById(R.id.textView7);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Each row's text list must hold at least three entries: entry 0 gives name and code,
            // entry 1 area and state, and entry 2 a label and value joined into the detail line.
            viewHolder.nameView.setText(rows.get(position).getText().get(0).getText());
            viewHolder.codeView.setText(rows.get(position).getText().get(0).getValue());
            viewHolder.areaView.setText(rows.get(position).getText().get(1).getText());
            viewHolder.stateView.setText(rows.get(position).getText().get(1).getValue());
            viewHolder.detailView.setText(rows.get(position).getText().get(2).getText() + rows.get(position).getText().get(2).getValue());
            //设置监听器
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked)
                        selectedPositions.put(position,true);
                    else
                        selectedPositions.remove(position);
                }
            });
            //设置对应的状态
            if(selectedPositions!=null&&selectedPositions.containsKey(position))
                viewHolder.checkBox.setChecked(true);
            else
                viewHolder.checkBox.setChecked(false);

            // Leaving selection mode wipes all checked positions as soon as any row binds, not
            // just this row's.
            if (selectMode) {
                viewHolder.checkBox.setVisibility(CheckBox.VISIBLE);
            } else {
                viewHolder.checkBox.setVisibility(CheckBox.GONE);
                //清空
                checkedKeys.clear();
                //清空临时状态位置
                selectedPositions.clear();
            }
            // While clearMode stays true, every later bind also unchecks and clears, so checks
            // made after unselect last only until the next rebind.
            if (clearMode) {
                viewHolder.checkBox.setChecked(false);
                checkedKeys.clear();
                selectedPositions.clear();
            }

            return convertView;

        }

        class ViewHolder {
            TextView nameView;
            TextView codeView;
            TextView areaView;
            TextView detailView;
            TextView stateView;
            CheckBox checkBox;
        }

    }

    public void showData(List<PeopleData.RowsBean> rows,String num, boolean isReRefresh) {
        // True discards earlier rows first; otherwise rows are appended, as load-more needs.
        if(isReRefresh){
            dataList.clear();
        }
        dataList.addAll(rows);
        // The count shown is the num the presenter passes, not dataList's size, printed in red
        // between 本网格现已采集 and 人.
        numHintView.setText( new SpanUtils(context).append("本网格现已采集").setForegroundColor(Color.BLACK).append(num).setForegroundColor(Color.RED).append("人").setForegroundColor(Color.BLACK).create() );
        // A new adapter is set on every call, which resets the scroll; this is why finishLoading
        // restores the saved position.
        adapter = new PeopleAdapter();
        adapter.setData(dataList);
        // The 流出 button is hidden while there is nothing to select.
        if(dataList==null||dataList.size()==0)
            rightButton.setVisibility(View.GONE);
        else
            rightButton.setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);
        // Tapping a row opens the detail screen with that row's id, the same flag and come set to
        // "out".
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               PeopleData.RowsBean item= (PeopleData.RowsBean)parent.getAdapter().getItem(position);
                Intent intent=new Intent(context,DataOutDetailActivity.class);
                intent.putExtra("id",item.getId());
                intent.putExtra("flag",flag);
                intent.putExtra("come","out");
                startActivity(intent);
            }
        });

    }

    /**
     * Stops both the pull-to-refresh and load-more spinners; when isLoad is true, it scrolls back
     * to the row saved in onLoad.
     */
    public void finishLoading(boolean isLoad) {
        Logger.log("data____________________");
        if(refreshLayout!=null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
            if (isLoad)
                listView.setSelection(firstVisiblePosition);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DataPeopleOutActivityPresenter presenter = (DataPeopleOutActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(DataPeopleOutActivity.this);
        if (presenter != null) {
            Logger.log("--------refrsh-----------------------5");
            // Each return to this screen reloads the first 10 rows and is the only request here
            // that passes true as the last argument.
            presenter.loadFamilyPeople("0", "10", searchView.getText().toString(),flag,true);
        }
    }
}
