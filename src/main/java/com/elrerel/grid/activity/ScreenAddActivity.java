/*
 * Drives an on-site inspection entry form. The user picks a check level, check type, inspected
 * object and risk level, writes a description, and attaches photos, video and voice recordings
 * through two embedded fragments. Indicator results come back from ScreenIndexActivity, either as
 * an activity result or as a replayed "ScreenIndex" broadcast. They are held in checkItemData,
 * files, videoFiles and screenItems, and decide which rectification rows appear. The toolbar
 * submit button checks the fields in a fixed order, then asks whether to save or save-and-convert.
 * Both choices hand every collected value to ScreenAddActivityPresenter.submit, which is looked up
 * through ActivityLifecycleDispatcher after attachBaseContext registers it.
 */
package com.elrerel.grid.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.logger.Logger;
import com.github.library.record.RecordFragment;
import com.github.library.pickphoto.PickPhotoFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.request.ScreenAdd;
import com.elrerel.grid.bean.response.CheckDetail;
import com.elrerel.grid.bean.response.CheckItems;
import com.elrerel.grid.bean.response.CheckRiskLevel;
import com.elrerel.grid.bean.response.ItemsBeanX;
import com.elrerel.grid.bean.response.TodoTaskDetail;
import com.elrerel.grid.data.ShortCache;
import com.elrerel.grid.presenter.activity.ScreenAddActivityPresenter;
import com.elrerel.grid.receiver.ActionReceiver;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.util.WindowAlphaUtil;
import com.elrerel.jiangdu.CheckHiddenActivity;
import com.solrozo.map.CoordinateConverter2;
import com.zbar.lib.activity.CaptureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/**
 * Handles taps on its own form fields through onClick, which switches on the view id; the toolbar
 * submit and navigation buttons have separate listeners.
 */
public class ScreenAddActivity extends CheckHiddenActivity implements OnClickListener{


    private TextView locationText;
    private TextView checkLevelText;
    private TextView checkTypeText;
    private TextView subTypeText;
    private TextView peopleText;
    private Button submitBtn;
    private EditText descriptionEdit;
    private PickPhotoFragment photoFragment;
    /**
     * Text of the most recent pick in any of the string popups; each handler overwrites it before
     * copying it into its own field.
     */
    private String selectedText="";
    /**
     * Loaded from resource arrays at the end of initView; the position of a picked entry becomes
     * levelCode, typeCode or checkId.
     */
    private List<String> levelNames=new ArrayList<>();
    private List<String> categoryNames=new ArrayList<>();
    private List<String> checkTypeNames=new ArrayList<>();
    private PopupWindow popupWindow;
    private ImageButton closeButton;
    private ListView popupListView;
    private ArrayAdapter<String> popupAdapter;
    private List<CheckItems> checkItems=new ArrayList<>();
    /**
     * Source list for the 请选择检查子项 popup, which shows each entry's getText and uses its getCode as
     * checkId.
     */
    private List<CheckItems.ItemsBean> itemBeans =new ArrayList<>();
    /**
     * Indicator definitions. When non-empty, submission requires at least one indicator result,
     * and setItemBeans shows the indicator button.
     */
    private List<ItemsBeanX> itemBeansX=new ArrayList<>();
    private ViewGroup rootView;
    private RecordFragment voiceFragment;
    private LinearLayout goneLayout1,goneLayout2,typeLayout,goneLayout4,contentLayout;
    private TextView typeText,moreText;
    private EditText contentEdit;
    private Button submitButton;
    private ImageView scanIcon;
    /**
     * Raw text returned by the scanner under request code 112; getScanField reads key-value pairs
     * out of it.
     */
    private String scanResult;
    /**
     * Values passed unchanged to submit. levelCode and typeCode hold 1-based positions as strings.
     * fromType becomes "3" when the object comes from ScreeningObjectActivity.
     */
    private String fromType="",subType="",checkId="",levelCode="",itemId="";
    /**
     * Holds the ScreenAdd.ItemsBean list returned under "items" and is cast to a List where it is
     * read. Once the list is non-empty, the inspected object can no longer be changed, and in
     * special mode neither can the check type.
     */
    private Serializable checkItemData=new ArrayList<>();
    /**
     * Video attachment records from the indicator screen; their ids are copied into fileIds just
     * before the save dialog opens.
     */
    private ArrayList<ScreenAdd.FilesBean> videoFiles=new ArrayList<>();
    private List<ScreenAdd.FilesBean> files=new ArrayList<>();
    private ArrayList<String> fileIds=new ArrayList<>();
    /**
     * Filled by setRiskLevels; while it is null or empty, the 隐患等级 popup refuses to open.
     */
    private List<CheckRiskLevel.CheckRiskLevelBean> riskLevels=new ArrayList<>();
    private ArrayList<ScreenAdd.ItemsBean> screenItems=new ArrayList<>();
    /**
     * Assigned the same list as checkItemData on every request-2 result, so its isIllegal entries
     * can be counted.
     */
    private ArrayList<ScreenAdd.ItemsBean> illegalCheckItems=new ArrayList<>();
    /**
     * True only when the "isZhuanXiang" extra equals "1". It decides whether the check-type field
     * opens ScreenTypeActivity or a local popup, and whether onCreate forces the risk-level row
     * visible.
     */
    private boolean isSpecialMode;
    /**
     * Set from the "flag" extra; chooses which voice tag the home-key receiver caches.
     */
    private boolean isTaskDetail=false;
    private CheckDetail checkDetail=new CheckDetail();
    private String typeCode="";

    private ViewGroup riskLevelLayout;
    private TextView riskLevelText;
    /**
     * Value of the chosen risk-level bean, not its display text; passed as the first argument to
     * submit.
     */
    private String riskLevelValue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView so the later branch sees the final mode.
        isSpecialMode = TextUtils.equals(getIntent().getStringExtra("isZhuanXiang"), "1");
        setContentView(R.layout.activity_screen_add);
        // Listens for system dialog closing so a home-key press can be recorded; onDestroy
        // unregisters it.
        IntentFilter filter=new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeDialogReceiver,filter);

        // initView must run before the special-mode branch below, because riskLevelLayout is only
        // bound there.
        initHead();
        initView();

        if (!isSpecialMode) {
            // In special mode mainType is instead taken from the request-3 result.
            mainType = "日常检查";
            riskLevelLayout.setVisibility(View.VISIBLE);
        }

        // Replays a "ScreenIndex" broadcast as a request-2 result on the UI thread, so it must
        // carry the same extras as ScreenIndexActivity's reply ("items", "files", "screen",
        // "video", "index").
        screenReceiver=ActionReceiver.register(this, "ScreenIndex", new ActionReceiver.ReceiverCallback() {
            @Override
            public void onReceive2(Context context, final Intent intent) {
                Log.d("xiaoming", "this is screenAddActivity receiver");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    onActivityResult(2, RESULT_OK, intent);
                    }
                });
            }
        });
    }

    private ActionReceiver screenReceiver;

    @Override
    protected void initHead() {
        // Only the exact flag "TaskDetail" marks the screen as opened from a task; any other value
        // or no flag leaves it false.
        if (getIntent() != null) {
            String flag=getIntent().getStringExtra("flag");
            if (flag!=null){
                if (flag.equals("TaskDetail"))
                    isTaskDetail=true;
            }
        }
        // The toolbar back arrow asks for confirmation the same way the system back key does.
        setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });
        getCenterTextView().setText("现场检查");
        getCenterTextView().setTextColor(Color.WHITE);
        submitButton=getRightButton1();
        submitButton.setText("提交");
        submitButton.setTextColor(Color.WHITE);
        submitButton.setBackgroundColor(Color.TRANSPARENT);
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads indicator results as a list so the indicator rule below can test whether
                // any exist.
                List<ScreenAdd.ItemsBean> list = new ArrayList<>();
                list=(List<ScreenAdd.ItemsBean>) checkItemData;
                // Without a registered presenter the tap does nothing. With one, the first empty
                // requirement shows its warning and stops the chain.
                ScreenAddActivityPresenter presenter = ActivityLifecycleDispatcher.findActivityCallback(ScreenAddActivity.this);
                if (presenter != null) {
                    // Checks run in this order: level, type, object, description, then at least
                    // one photo or video, then indicator results when indicators exist.
                    if (TextUtils.isEmpty(checkLevelText.getText().toString())) {
                        showEmptyWarning("检查层级");
                    } else if (TextUtils.isEmpty(checkTypeText.getText().toString())) {
                        showEmptyWarning("检查类型");
                    } else if (TextUtils.isEmpty(peopleText.getText().toString())) {
                        showEmptyWarning("检查对象");
                    } else if (TextUtils.isEmpty(descriptionEdit.getText().toString())) {
                        showEmptyWarning("检查描述");
                    } else if (photoFragment.getPhotoList().isEmpty() && photoFragment.getVideoList().isEmpty()) {
                        showEmptyWarning("附件");
                    } else if (itemBeansX != null && !itemBeansX.isEmpty() && list.isEmpty()) {
                        showEmptyWarning("指标检查");
                    } else if (typeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(typeText.getText().toString())) {
                        showEmptyWarning("整改类型");
                    } else if (contentLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(contentEdit.getText().toString())) {
                        showEmptyWarning("处理措施");
                    } else if (riskLevelLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(riskLevelText.getText().toString())) {
                        showEmptyWarning("隐患等级");
                    } else if (TextUtils.isEmpty(locationText.getText())) {
                        ToastUtil2.showToast(ScreenAddActivity.this, "当前未获取到您的位置信息，请确保打开定位开关并等待定位信息获取成功");
                    } else {
                        // Cleared and rebuilt from videoFiles on every successful validation, so
                        // repeated submits do not accumulate ids.
                        fileIds.clear();
                        if (videoFiles.size() != 0) {
                            for (ScreenAdd.FilesBean fileBean : videoFiles) {
                                fileIds.add(fileBean.getId());
                            }
                        }
                        showSaveDialog();
                    }
                }
            }
        });
    }

    public void showSaveDialog(){
        // Captured once when the dialog opens; both buttons send identical arguments except the
        // final flag.
        final ScreenAddActivityPresenter presenter = ActivityLifecycleDispatcher.findActivityCallback(ScreenAddActivity.this);
        android.support.v7.app.AlertDialog.Builder dialog=new android.support.v7.app.AlertDialog.Builder(context);
        dialog.setTitle("提示");
        dialog.setMessage("是否结束检查，并保存结果?");
        // 保存并转事件 passes true as the last submit argument, while 保存 passes false.
        dialog.setNegativeButton("保存并转事件", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                presenter.submit(riskLevelValue,levelCode,mainType, typeName,checkId,peopleText.getText().toString(),
                        itemId,descriptionEdit.getText().toString(),photoFragment.getPhotoList(),
                        photoFragment.getVideoList(),photoFragment.getCoverList(),checkItemData,
                        voiceFragment.getRecordList(),files,fileIds,fromType,
                        subType,typeCode,contentEdit.getText().toString(),true);
            }
        });
        dialog.setPositiveButton("保存", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                presenter.submit(riskLevelValue,levelCode,mainType, typeName,checkId,peopleText.getText().toString(),
                        itemId,descriptionEdit.getText().toString(),photoFragment.getPhotoList(),
                        photoFragment.getVideoList(),photoFragment.getCoverList(),checkItemData,
                        voiceFragment.getRecordList(),files,fileIds,fromType,
                        subType,typeCode,contentEdit.getText().toString(),false);
            }
        }).show();

    }
    public void openFactPage(CheckDetail checkDetail){
        // Converts the coordinates from the system named by the current coorSys before overwriting
        // coorSys with "2"; reversing these two lines would feed the converter the new system. The
        // passed object itself is modified.
        checkDetail.setLat_long(CoordinateConverter2.convert(checkDetail.getCoorSys(), checkDetail.getLat_long()));
        checkDetail.setCoorSys("2");
        Intent intent=new Intent(this,FactActivity.class);
        intent.putExtra("checkDetail",checkDetail);
        startActivity(intent);
    }

    @Override
    protected void initView() {
        // The null checks keep existing fragment instances, including ones the fragment manager
        // restored. The add transactions below run only for fragments not yet added.
        if (photoFragment == null) {
            photoFragment = (PickPhotoFragment) getSupportFragmentManager().findFragmentById(R.id.attr);
        }
        if (photoFragment == null) {
            photoFragment = PickPhotoFragment.newInstance(4, 3);
            photoFragment.setReadOnly(false);
        }
        if (voiceFragment==null){
            voiceFragment=(RecordFragment) getSupportFragmentManager().findFragmentById(R.id.ll_voice);
        }
        if (voiceFragment==null){
            voiceFragment=RecordFragment.newInstance();
        }
        if (!photoFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.attr,photoFragment).commit();
        }
        if (!voiceFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.ll_voice,voiceFragment).commit();
        }
        locationText=(TextView)findViewById(R.id.location);
        checkLevelText=(TextView)findViewById(R.id.check);
        checkTypeText=(TextView)findViewById(R.id.main);
        subTypeText=(TextView)findViewById(R.id.second);
        peopleText=(TextView)findViewById(R.id.people);
        descriptionEdit=(EditText)findViewById(R.id.description);
        submitBtn=(Button)findViewById(R.id.submit_btn);
        riskLevelText = (TextView) findViewById(R.id.riskLevel);
        riskLevelLayout=(ViewGroup)findViewById(R.id.layout_risk_level);

        // Hidden until setItemBeans receives a non-empty indicator list.
        submitBtn.setVisibility(View.GONE);
        submitBtn.setEnabled(true);
        // Used as the anchor when centring popups.
        rootView=(ViewGroup)findViewById(android.R.id.content);
        // These five rows become visible only after indicator results arrive; typeLayout and
        // contentLayout then also become required at submit.
        goneLayout1 = (LinearLayout) findViewById(R.id.gone_1);
        goneLayout2 = (LinearLayout) findViewById(R.id.gone_2);
        typeLayout = (LinearLayout) findViewById(R.id.gone_3);
        goneLayout4 = (LinearLayout) findViewById(R.id.gone_4);
        contentLayout = (LinearLayout) findViewById(R.id.gone_5);
        typeText = (TextView) findViewById(R.id.type);
        moreText = (TextView) findViewById(R.id.more);
        contentEdit = (EditText) findViewById(R.id.content);
        scanIcon=(ImageView)findViewById(R.id.iv_scan);
        // With a "from" extra the inspected object is preset from id, name, type and Stype and
        // locked. When a name is present, the scan icon is hidden and the text gets weight 5 so it
        // fills the row.
        fromSource=getIntent().getStringExtra("from");
        if (fromSource != null) {
            String id=getIntent().getStringExtra("id");
            String name=getIntent().getStringExtra("name");
            String type=getIntent().getStringExtra("type");
            String sType=getIntent().getStringExtra("Stype");
            itemId=id;
            fromType=type;
            subType=sType;
            peopleText.setText(name);
            peopleText.setClickable(false);
            peopleText.setEnabled(false);
            if (!TextUtils.isEmpty(name)) {
                scanIcon.setVisibility(View.GONE);
                ((LinearLayout.LayoutParams) peopleText.getLayoutParams()).weight=5;
                peopleText.requestLayout();
            }
        }
        checkLevelText.setOnClickListener(this);
        checkTypeText.setOnClickListener(this);
        peopleText.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        riskLevelText.setOnClickListener(this);
        moreText.setOnClickListener(this);
        typeText.setOnClickListener(this);
        scanIcon.setOnClickListener(this);
        // Arrays.asList gives fixed-size lists, which are only read here and copied into adapters.
        levelNames= Arrays.asList(getResources().getStringArray(R.array.level));
        categoryNames=Arrays.asList(getResources().getStringArray(R.array.cType));
        checkTypeNames = Arrays.asList(getResources().getStringArray(R.array.checkType));
    }

    @Override
    public void onClick(View view) {
        List<ScreenAdd.ItemsBean> list=new ArrayList<>();
        switch (view.getId()){
            case R.id.people:
                // The indicator results belong to the chosen object, so the object is locked once
                // any exist.
                list=(List)checkItemData;
                if (list.size()>0){
                    ToastUtil2.showToast(context,"检查指标已完成，检查对象不可更改");
                }else {
                    startActivityForResult(new Intent(context, ScreeningObjectActivity.class),1);
                }
                break;
            case R.id.main:
                // Special mode opens ScreenTypeActivity, answered under request 3. Otherwise a
                // local popup opens, which also clears the sub-type and checkId.
                if (isSpecialMode) {
                    list = (List) checkItemData;
                    if (list.size() > 0) {
                        ToastUtil2.showToast(context, "检查指标已完成，检查类型不可更改");
                    } else {
                        startActivityForResult(new Intent(context, ScreenTypeActivity.class), 3);
                    }
                } else {
                    showPopupList(view, "请选择检查类型");
                }
                break;
            case R.id.submit_btn:
                if (TextUtils.isEmpty(peopleText.getText().toString())){
                    ToastUtil2.showToast(context,"请选择检查对象");
                }else {
                    // Opens the indicator screen with the current results so earlier answers
                    // reappear; each extra is added only when present. The presenter then adds its
                    // own data, and the reply arrives as request 2.
                    Intent intent=new Intent(context, ScreenIndexActivity.class);
                    intent.putExtra("id",checkId);
                    if (checkItemData != null) {
                        intent.putExtra("bean",checkItemData);
                        Logger.log("-------------------->1bean"+checkItemData);
                    }
                    if (files!=null&&!files.isEmpty()) {
                        intent.putExtra("files", (Serializable) files);
                    }
                    if (screenItems!=null&&!screenItems.isEmpty()){
                        intent.putExtra("screen",screenItems);
                    }
                    if (videoFiles!=null&&!videoFiles.isEmpty()) {
                        intent.putExtra("covers",videoFiles);
                    }
                    ScreenAddActivityPresenter presenter = ActivityLifecycleDispatcher.findActivityCallback(this);
                    presenter.putPointsInIntent(intent);
                    startActivityForResult(intent,2);
                }
                break;
            case R.id.check:
                showPopupList(view,"检查层级");
                break;
            case R.id.type:
                showPopupList(view,"整改类型");
                break;
            case R.id.more:
                Logger.log("------------------>more");
                // Opens a read-only summary with flag "add" via startActivity, so no result comes
                // back.
                Intent intent=new Intent(context,IndexErrorActivity.class);
                intent.putExtra("items",checkItemData);
                intent.putExtra("content", (Serializable) itemBeansX);
                intent.putExtra("files", (Serializable) files);
                intent.putExtra("video",videoFiles);
                intent.putExtra("flag","add");
                startActivity(intent);
                break;
            case R.id.riskLevel:
                showPopupList(view, "隐患等级");
                break;
            case R.id.iv_scan:
                Intent intent2 = new Intent();
                intent2.setClass(context, CaptureActivity.class);
                // The scanner's reply is handled under request code 112, and its "result" text is
                // parsed by getScanField.
                startActivityForResult(intent2, 112);
                break;
        }
    }

    private void showPopupList(View view,String title){
        // Works as a toggle: a call while a popup is showing only closes it.
        if (popupWindow!=null && popupWindow.isShowing()){
            popupWindow.dismiss();
            popupWindow=null;
        }else{
            View popView= LayoutInflater.from(context).inflate(R.layout.pop_people,null);
            // Makes the popup three quarters of the screen width wide and as tall as the width; a
            // 1080 px wide screen gives 810 x 1080.
            int width=getWindowManager().getDefaultDisplay().getWidth();
            popupWindow=new PopupWindow(popView,width-width/4,width);
            // Dims the activity window; the dismiss listener set below restores full opacity.
            WindowAlphaUtil.setWindowAlpha(getWindow(), 0.5f);
            closeButton=(ImageButton)popView.findViewById(R.id.event_close);
            closeButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
            });
            TextView textView=(TextView)popView.findViewById(R.id.title);
            textView.setText(title);
            popupListView=(ListView)popView.findViewById(R.id.grid_listView);
            // The plain string adapter serves the level, rectification-type and check-type lists;
            // the other two titles replace it with a CommonAdapter.
            popupAdapter=new ArrayAdapter<String>(this,R.layout.text_view);
            popupListView.setAdapter(popupAdapter);
            if (title.equals("检查层级")) {
                popupListView.setAdapter(popupAdapter);
                popupAdapter.clear();
                popupAdapter.addAll(levelNames);
                popupAdapter.notifyDataSetChanged();
                popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                        selectedText = parent.getItemAtPosition(i).toString();
                        checkLevelText.setText(selectedText);
                        // Integer addition happens before string concatenation, so the third entry
                        // (i = 2) gives levelCode "3".
                        levelCode=i+1+"";
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                    }
                });
            } else if (title.equals("隐患等级")) {
                // Returns before the popup is shown, so the dismiss listener never fires and the
                // dim must be undone here. popupWindow stays non-null but not showing, so the next
                // call builds a new popup.
                if (riskLevels == null || riskLevels.isEmpty()) {
                    ToastUtil2.showToast(this, "请等待获取隐患等级信息");
                    WindowAlphaUtil.setWindowAlpha(getWindow(), 1f);
                    return;
                }

                popupListView.setAdapter(new CommonAdapter<CheckRiskLevel.CheckRiskLevelBean>(context, riskLevels, R.layout.text_view) {
                    @Override
                    public void convert(ViewHolder viewHolder, CheckRiskLevel.CheckRiskLevelBean checkRiskLevelBean, int position) {
                        TextView textView = viewHolder.findView(R.id.text);
                        textView.setText(checkRiskLevelBean.getText());
                    }
                });
                popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Adapter adapter = parent.getAdapter();
                        CheckRiskLevel.CheckRiskLevelBean item = (CheckRiskLevel.CheckRiskLevelBean) adapter.getItem(position);
                        riskLevelText.setText(item.getText());
                        // Stores the bean's value for submission while the text field shows its
                        // label.
                        riskLevelValue = item.getValue();
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                    }
                });

            } else if (title.equals("整改类型")) {
                popupListView.setAdapter(popupAdapter);
                popupAdapter.clear();
                popupAdapter.addAll(categoryNames);
                popupAdapter.notifyDataSetChanged();
                popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                        selectedText = parent.getItemAtPosition(i).toString();
                        typeText.setText(selectedText);
                        typeCode=i+1+"";
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                    }
                });
            } else if (title.equals("请选择检查类型")) {
                // Clears the sub-type and checkId as soon as the popup opens, even if the user
                // closes it without choosing.
                subTypeText.setText("");
                checkId="";
                popupListView.setAdapter(popupAdapter);
                popupAdapter.clear();
                popupAdapter.addAll(checkTypeNames);
                popupAdapter.notifyDataSetChanged();
                popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                        selectedText = parent.getItemAtPosition(i).toString();
                        checkTypeText.setText(selectedText);
                        typeName=selectedText;
                        // The first entry maps to "r_1d1" and every other entry to "r_1d2".
                        if (i==0){
                            checkId="r_1d1";
                        }else {
                            checkId="r_1d2";
                        }
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                    }
                });
            }else if(title.equals("请选择检查子项")) {
                popupListView.setAdapter(new CommonAdapter<CheckItems.ItemsBean>(context,itemBeans,R.layout.text_view) {
                    @Override
                    public void convert(ViewHolder viewHolder, CheckItems.ItemsBean itemsBean, int position) {
                        TextView textView=viewHolder.findView(R.id.text);
                        textView.setText(itemsBean.getText());
                    }
                });
                popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Adapter adapter=adapterView.getAdapter();
                        CheckItems.ItemsBean bean = (CheckItems.ItemsBean) adapter.getItem(i);
                        subTypeText.setText(bean.getText());
                        checkId = bean.getCode();
                        ScreenAddActivityPresenter presenter = ActivityLifecycleDispatcher.findActivityCallback(ScreenAddActivity.this);
                        if (presenter != null) {
                            // Choosing a sub-item asks the presenter to load check items for its
                            // code, as setCheckId does.
                            presenter.loadCheckItemsByType(checkId);
                        }

                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                    }
                });
            }

            // With a background drawable set and outside touches enabled, tapping outside the
            // popup dismisses it, which also restores the window alpha.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowAlphaUtil.setWindowAlpha(getWindow(), 1f);
                }
            });
            popupWindow.showAtLocation(rootView, Gravity.CENTER,0,0);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the object picker; its "pType" becomes subType and fromType is fixed to
        // "3".
        if (requestCode==1&&resultCode==RESULT_OK){
            String name=data.getStringExtra("name");
            itemId=data.getStringExtra("id");
            fromType="3";
            subType=data.getStringExtra("pType");
            peopleText.setText(name);
            SpanUtils spanUtils=new SpanUtils(context);
            // When both the object and the type are filled, the description is replaced with a
            // template naming both in red; any text the user typed is lost.
            if (!peopleText.getText().toString().equals("")&&!checkTypeText.getText().toString().equals("")) {
                descriptionEdit.setText(spanUtils.append("**时间在**地点和**人一起对").setForegroundColor(Color.parseColor("#333333"))
                        .append(" " + peopleText.getText().toString() + " ").setForegroundColor(Color.parseColor("#d5403b"))
                        .append("进行了").setForegroundColor(Color.parseColor("#333333"))
                        .append(" " + checkTypeText.getText().toString() + " ").setForegroundColor(Color.parseColor("#d5403b"))
                        .append("检查！").setForegroundColor(Color.parseColor("#333333")).create());
            }
        }else if (requestCode==2&&resultCode==RESULT_OK) {
            // Request 2 replaces all indicator state at once, including files, screen items and
            // videos, with whatever the reply carries.
            checkItemData=data.getSerializableExtra("items");
            files=(List<ScreenAdd.FilesBean>)data.getSerializableExtra("files");
            screenItems=(ArrayList<ScreenAdd.ItemsBean>) data.getSerializableExtra("screen");
            videoFiles=(ArrayList<ScreenAdd.FilesBean>)data.getSerializableExtra("video");
            int count = 0, normal = 0;
            illegalCheckItems = (ArrayList<ScreenAdd.ItemsBean>) checkItemData;
            for (int i = 0; i < illegalCheckItems.size(); i++) {
                if (illegalCheckItems.get(i).isIllegal()) {
                    count++;
                }
            }
            // Counts illegal items and treats the rest as normal; 5 items with 2 illegal give
            // normal = 3 and count = 2, which the summary shows in red.
            normal=illegalCheckItems.size()-count;
            // Any illegal item shows all five result rows, making rectification type and measures
            // mandatory. With none, only the first two rows stay visible.
            if (count > 0) {
                goneLayout1.setVisibility(View.VISIBLE);
                goneLayout2.setVisibility(View.VISIBLE);
                typeLayout.setVisibility(View.VISIBLE);
                goneLayout4.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                SpanUtils spanUtils=new SpanUtils(context);
                moreText.setText(spanUtils.append("经对").setForegroundColor(Color.parseColor("#333333"))
                        .append(" "+peopleText.getText().toString()+" ").setForegroundColor(Color.parseColor("#d5403b"))
                        .append("的检查").setForegroundColor(Color.parseColor("#333333")).append("，存在").setForegroundColor(Color.parseColor("#333333"))
                        .append(" " + normal+ " ").setForegroundColor(Color.parseColor("#d5403b"))
                        .append("项无异常情况,").setForegroundColor(Color.parseColor("#333333")).append(" "+count+" ").setForegroundColor(Color.parseColor("#d5403b"))
                        .append("项异常情况！").setForegroundColor(Color.parseColor("#333333"))
                        .append("详情").setForegroundColor(Color.parseColor("#2a9cf5")).create());
            } else {
                goneLayout1.setVisibility(View.VISIBLE);
                goneLayout2.setVisibility(View.VISIBLE);
                typeLayout.setVisibility(View.GONE);
                goneLayout4.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                SpanUtils spanUtils=new SpanUtils(context);
                moreText.setText(spanUtils.append("经对").setForegroundColor(Color.parseColor("#333333"))
                        .append(" "+peopleText.getText().toString()+" ").setForegroundColor(Color.parseColor("#d5403b"))
                        .append("的检查，无异常情况").setForegroundColor(Color.parseColor("#333333")).create());
            }
            // Read last, after the summary text is built; setItemBeans later replaces it if called
            // again.
            itemBeansX=(List<ItemsBeanX>)data.getSerializableExtra("index");
        }else if (requestCode==3&&resultCode==RESULT_OK){
            String name=data.getStringExtra("name");
            String type=data.getStringExtra("main");
            // Shows the type as main/sub, e.g. "A/B", and keeps the two parts separately in
            // mainType and typeName for submission.
            checkTypeText.setText(type+"/"+name);
            mainType=type;
            typeName=name;
            String checkId=data.getStringExtra("id");
            // Goes through setCheckId so the check items for the new id are loaded as well.
            setCheckId(checkId);
            SpanUtils spanUtils=new SpanUtils(context);
            if (!peopleText.getText().toString().equals("") && !checkTypeText.getText().toString().equals("") && !descriptionEdit.getText().equals("")){
                descriptionEdit.setText(spanUtils.append("**时间在**地点和**人一起对").setForegroundColor(Color.parseColor("#333333"))
                        .append(" " + peopleText.getText().toString() + " ").setForegroundColor(Color.parseColor("#d5403b"))
                        .append("进行了").setForegroundColor(Color.parseColor("#333333"))
                        .append(" " + checkTypeText.getText().toString() + " ").setForegroundColor(Color.parseColor("#d5403b"))
                        .append("检查！").setForegroundColor(Color.parseColor("#333333")).create());
            }
        }else if (requestCode==112 && resultCode==RESULT_OK){
            Bundle bundle = data.getExtras();
            // Stored in the field before any getScanField call, because that method reads
            // scanResult rather than a parameter.
            scanResult = bundle.getString("result");
            getScanField("统一社会信用代码");
            getScanField("企业注册号");
            String companyName = getScanField("企业名称");
            getScanField("登记时间");
            getScanField("经营范围");
            getScanField("登记机关");
            // Only the company name is written to the form; it fills the inspected-object field.
            peopleText.setText(companyName);
        }
    }

    /**
     * Safe to call from any thread because the update is posted to the UI thread. It does nothing
     * if called before initView has bound the view.
     */
    public void setLocationText(final String text) {
        if (locationText != null) {
            ScreenAddActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    locationText.setText(text);
                }
            });
        }
    }

    public void setCheckItems(List<CheckItems> checkItems) {
        this.checkItems = checkItems;
    }

    /**
     * Keeps the indicator definitions and shows the indicator button only when the list is
     * non-empty; it uses submitBtn, so initView must have run.
     */
    public void setItemBeans(List<ItemsBeanX> itemBeans) {
        this.itemBeansX = itemBeans;
        if (itemBeans != null && !itemBeans.isEmpty()) {
            submitBtn.setVisibility(View.VISIBLE);
        } else {
            submitBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Appends 不得为空 to the field label, e.g. 附件 becomes 附件不得为空.
     */
    private void showEmptyWarning(String type) {
        StringBuilder builder = new StringBuilder();
        ToastUtil2.showToast(context, builder.append(type).append("不得为空").toString());
    }

    /**
     * Shows the task's type, sub-type and place, then disables those three fields and removes
     * their compound drawables.
     */
    public void fillTaskDetail(TodoTaskDetail taskDetail) {
        checkTypeText.setText(taskDetail.getType1());
        subTypeText.setText(taskDetail.getType2());
        peopleText.setText(taskDetail.getCheckPlace());
        checkTypeText.setEnabled(false);
        subTypeText.setEnabled(false);
        peopleText.setEnabled(false);
        checkTypeText.setCompoundDrawables(null, null, null, null);
        subTypeText.setCompoundDrawables(null, null, null, null);
        peopleText.setCompoundDrawables(null, null, null, null);
    }

    private String typeName="";

    /**
     * Stores the id and, when a presenter is registered, asks it to load the check items for that
     * id.
     */
    public void setCheckId(String checkId) {
        this.checkId=checkId;
        ScreenAddActivityPresenter presenter = ActivityLifecycleDispatcher.findActivityCallback(ScreenAddActivity.this);
        if (presenter != null) {
            presenter.loadCheckItemsByType(checkId);
        }
    }

    public void setItemId(String id){
        itemId=id;
    }

    /**
     * On a home-key close reason, caches a Short whose voice is "detail" for task-detail screens
     * and "add" otherwise. Other reasons, including recent apps, change nothing.
     */
    private BroadcastReceiver closeDialogReceiver= new BroadcastReceiver() {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent){
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        Logger.log("------------------->home1");
                        if (isTaskDetail){
                            com.elrerel.grid.bean.request.Short shorts=new com.elrerel.grid.bean.request.Short();
                            shorts.setVoice("detail");
                            ShortCache.setCachedShort(shorts);
                        }else {
                            com.elrerel.grid.bean.request.Short shorts=new com.elrerel.grid.bean.request.Short();
                            shorts.setVoice("add");
                            ShortCache.setCachedShort(shorts);
                        }
                    } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                    }
                }
            }
        }
    };

    /**
     * Broadcasts "add.broadcast.action" with data "close" before finishing, so receivers hear it
     * while this activity is still alive.
     */
    public void closeAndBroadcast() {
        Intent home = new Intent("add.broadcast.action");
        home.putExtra("data", "close");
        sendBroadcast(home);
        this.finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Registering at attach time, before onCreate, lets every later findActivityCallback
        // lookup return the presenter.
        ActivityLifecycleDispatcher.registerActivityCallback(this, ScreenAddActivityPresenter.class.getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; the ActionReceiver from the same
        // method is released next.
        if (closeDialogReceiver != null)
            context.unregisterReceiver(closeDialogReceiver);

        ActionReceiver.unregister(this, screenReceiver);
    }

    public void setRiskLevels(List<CheckRiskLevel.CheckRiskLevelBean> items) {
        riskLevels = items;
    }

    /**
     * Returns the value after "key:" or "key：" up to the first ';', '；', ',', '，' or space
     * character, or to the end of the text. With "企业名称:X;登记机关:Y", the key 企业名称 gives "X". Returns
     * an empty string when the key is absent or nothing has been scanned.
     */
    public String getScanField(String fields){
        String field = "";
        try {
            if (!TextUtils.isEmpty(scanResult)) {
                int fromIndex = scanResult.indexOf(fields + ":");
                if (fromIndex >= 0) {
                    int endIndex = -1;

                    // Scanning starts right after the key and its colon; the first separator found
                    // sets endIndex.
                    for (int i = fromIndex + (fields + ":").length(); i < scanResult.length(); i++) {
                        char c = scanResult.charAt(i);
                        if (c == ';' || Character.isSpaceChar(c) || c == '；' || c == ',' || c == '，') {
                            endIndex = i;
                            break;
                        }
                    }

                    if (endIndex == -1) {
                        field = scanResult.substring(fromIndex + (fields + ":").length(), scanResult.length());
                    } else {
                        field = scanResult.substring(fromIndex + (fields + ":").length(), endIndex);
                    }
                } else {
                    // Falls back to the full-width colon. The offset still uses the half-width
                    // colon's length, which is the same because both colons are one char.
                    int fromIndex1 = scanResult.indexOf(fields + "：");
                    if (fromIndex1 >= 0) {
                        int endIndex = -1;

                        for (int i = fromIndex1 + (fields + ":").length(); i < scanResult.length(); i++) {
                            char c = scanResult.charAt(i);
                            if (c == ';' || Character.isSpaceChar(c) || c == '；' || c == ',' || c == '，') {
                                endIndex = i;
                                break;
                            }
                        }

                        if (endIndex == -1) {
                            field = scanResult.substring(fromIndex1 + (fields + ":").length(), scanResult.length());
                        } else {
                            field = scanResult.substring(fromIndex1 + (fields + ":").length(), endIndex);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is printed and the method still returns field, which is empty unless
            // it was set before the failure.
            e.printStackTrace();
        }
        return field;
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of closing at once.
        showExitDialog();
    }

    /**
     * Builds a fresh dialog on each call: 确定 finishes the activity and 取消 only dismisses.
     */
    private void showExitDialog() {
        exitDialog = new AlertDialog.Builder(context).create();
        exitDialog.setTitle("提示");
        exitDialog.setMessage("数据尚未保存，确定退出？");
        exitDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ScreenAddActivity.this.finish();
                dialog.dismiss();
            }
        });
        exitDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        exitDialog.show();
    }

    private AlertDialog exitDialog;
    private String fromSource="";
    /**
     * Set to 日常检查 in normal mode or from the request-3 reply in special mode, then passed to
     * submit.
     */
    private String mainType="";

}
