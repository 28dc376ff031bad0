/*
 * Runs a paged yes/no inspection checklist. It shows one page of check items from indexList at a
 * time in a RecyclerView and collects answers, opinions and attachments per page. Moving forward
 * reads each visible row's radio state into checkResults and turns it into ScreenAdd.ItemsBean
 * answers merged with opinions from screenItems. Those answers replace earlier ones with the same
 * code in items, while attachments are stored in files and videoFiles under a page code taken from
 * the first item's code. Earlier answers can arrive with the launching intent and are pruned by
 * filterAnswers whenever loadItems receives new pages. Submit collects the last page, checks that
 * every item is answered and broadcasts "ScreenIndex" with all lists, while a map fragment draws
 * route points delivered in a "bundle" extra.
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
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.github.library.record.RecordFragment;
import com.github.library.pickphoto.PickPhotoFragment;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.calrorio.json.JsonSerializer;
import com.calrorio.util.ThreadUtils;
import com.calrorio.logger.Logger;
import com.elrerel.grid.R;
import com.elrerel.grid.Service.FxService;
import com.elrerel.grid.bean.request.ScreenAdd;
import com.elrerel.grid.bean.response.ItemsBeanX;
import com.elrerel.grid.data.ShortCache;
import com.elrerel.grid.fragment.RouteMapFragment;
import com.elrerel.grid.presenter.activity.ScreenIndexActivityPresenter;
import com.elrerel.grid.receiver.ActionReceiver;
import com.elrerel.grid.util.FileUtil;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.util.WindowAlphaUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 指标检查页面
 */
public class ScreenIndexActivity extends BaseActivity {
    /**
     * Created and added once in initView; later receives route points through showMapPoints.
     */
    private RouteMapFragment mapFragment;
    /**
     * Listens for the "map_data_receiver" action; registered in onCreate and unregistered in
     * onDestroy.
     */
    private ActionReceiver dataReceiver;
    /**
     * At most one opinion popup exists; showOpinionPopup dismisses it if it is showing and builds
     * a new one otherwise, and every close path sets this back to null.
     */
    private PopupWindow popupWindow;
    private ViewGroup rootView;
    public AlertDialog exitDialog;
    private RecyclerView recyclerView;
    private IndexItemAdapter itemAdapter;
    /**
     * Opinion text of the row being bound or the popup being confirmed; bind resets it per item
     * row before looking up a stored answer.
     */
    private String opinion="";
    /**
     * Last radio result read from a row, as "true", "false" or "" for no choice;
     * Boolean.parseBoolean later maps "" and "false" alike to false.
     */
    private String flag="";
    /**
     * Zero-based index of the page shown from indexList; the title row shows currentIndex + 1, so
     * index 0 reads as item 1.
     */
    private int currentIndex=0;
    /**
     * Accumulated answers for every page, at most one per code because a stored answer is removed
     * before its replacement is added; submit requires its size to reach totalCount.
     */
    private List<ScreenAdd.ItemsBean> items=new ArrayList<>();
    /**
     * Filled while the next button or collectResults reads a page, and appended to items only when
     * no row on that page is left blank.
     */
    private List<ScreenAdd.ItemsBean> tempItems=new ArrayList<>();//临时的一个页面的信息
    private List<ScreenAdd.ItemsBean> screenItems=new ArrayList<>();//意见列表
    private List<ScreenAdd.FilesBean> videoFiles=new ArrayList<>();//封面列表
    /**
     * Per-row results for the current page; index i - 1 belongs to adapter position i, and ""
     * marks a row with neither radio checked.
     */
    private List<String> checkResults=new ArrayList<>();
    /**
     * Collects opinion texts as rows are bound or popups confirmed; replaced with a new list on
     * every page change and by resetState.
     */
    private List<String> opinionList=new ArrayList<>();
    /**
     * Created by ButtonViewHolder's constructor and null before the button row exists; page
     * changes clear it and set its read-only state.
     */
    private PickPhotoFragment photoPicker;
    private RecordFragment voiceFragment;
    /**
     * Pages of check items; null until loadItems runs, and its size decides whether the next
     * button shows and when paging stops.
     */
    private List<ItemsBeanX> indexList;
    /**
     * Number of items over all pages, summed in loadItems; with pages of 3, 4 and 2 items it is 9,
     * so submit needs 9 stored answers.
     */
    private int totalCount=0;
    /**
     * Page code: the first item's code up to its last "d"; for a code "x1d1d5" lastIndexOf gives
     * 4, so the page code is "x1d1".
     */
    private String itemCode="";
    /**
     * Gets the picker's cover ids added on every page read and is emptied only by resetState.
     */
    private ArrayList<String> fileIds=new ArrayList<>();
    private ScreenAdd.ItemsBean tempItem=new ScreenAdd.ItemsBean();
    /**
     * Stored answer found in items for the row most recently bound; a fresh bean has a null
     * opinion, which the status icon handler treats as no stored answer.
     */
    private ScreenAdd.ItemsBean currentItem=new ScreenAdd.ItemsBean();
    /**
     * Attachment beans for images, videos and voice records, each tagged with the page code they
     * belong to.
     */
    private List<ScreenAdd.FilesBean> files=new ArrayList<>();
    /**
     * Attachments replayed for the current page when the button row binds, chosen by file
     * extension; only the last matching video and audio id are kept.
     */
    private String videoId="";
    private String audioId="";
    private List<String> imageIds=new ArrayList<>();
    private String currentOpinion="";
    /**
     * Lists passed in by the launching intent as "bean", "files", "screen" and "covers"; initView
     * copies any non-null one over the matching working list.
     */
    private List<ScreenAdd.ItemsBean> savedItems=new ArrayList<>();
    private ArrayList<ScreenAdd.FilesBean> savedFiles=new ArrayList<>();
    private List<ScreenAdd.ItemsBean> savedScreen=new ArrayList<>();
    private List<ScreenAdd.FilesBean> savedCovers=new ArrayList<>();
    /**
     * The "id" extra of the launching intent, passed on as "typeId" to CustomIndexActivity.
     */
    private String typeId;
    private FloatingActionButton floatingButton;
    //监听系统对话框关闭广播，按下home键时缓存当前页面标记
    private BroadcastReceiver systemDialogsReceiver = new BroadcastReceiver() {
        // Keys and values of the extra that the system puts on the close-system-dialogs broadcast
        // to say why the dialogs closed.
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Same action as the IntentFilter registered in onCreate; this receiver is
            // unregistered in onDestroy.
            if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(intent.getAction())) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    // A home key press stores a Short whose voice is "index" in ShortCache;
                    // confirming the exit dialog later stores an empty voice instead, and the
                    // recent-apps reason is matched but does nothing.
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        Logger.log("------------------->home2");
                        // Fully qualified because the simple name Short would resolve to
                        // java.lang.Short.
                        com.elrerel.grid.bean.request.Short aShort = new com.elrerel.grid.bean.request.Short();
                        aShort.setVoice("index");
                        ShortCache.setCachedShort(aShort);
                    } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {}
                }
            }
        }
    };
    /**
     * 将页面状态恢复成初始状态
     */
    private void resetState() {
        // Clears the per-session working state but keeps items, files, screenItems and videoFiles,
        // so earlier answers survive a reload and are then pruned by filterAnswers; the two log
        // lines print items before and after.
        Log.d("lanxin","beanList begore"+ JsonSerializer.getInstance().toJson(items));
        // 重置检查相关字段
        opinion = "";
        flag = "";
        currentIndex = 0;
        tempItems = new ArrayList<>();
        checkResults = new ArrayList<>();
        opinionList = new ArrayList<>();
        // Must be zero before loadItems adds up the item counts, otherwise a reload would add the
        // new pages on top of the old total.
        totalCount = 0;

        // 清空媒体工具
        photoPicker = null;
        // New fragments are created when the new adapter builds its button row, so both stay null
        // until that row exists.
        voiceFragment = null;
        itemCode = "";
        fileIds = new ArrayList<>();

        // 清空用户选择数据
        tempItem = new ScreenAdd.ItemsBean();
        currentItem = new ScreenAdd.ItemsBean();

        // 清空文件集合
        videoId = "";
        audioId = "";
        imageIds = new ArrayList<>();
        currentOpinion = "";

        // These saved lists were already copied into the working lists in initView, so replacing
        // them here leaves those working lists untouched.
        savedItems = new ArrayList<>();
        savedFiles = new ArrayList<>();
        savedScreen = new ArrayList<>();
        savedCovers = new ArrayList<>();
        Log.d("lanxin","beanList after"+ JsonSerializer.getInstance().toJson(items));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_index);
        // Read before initHead so the custom-index button can forward it.
        typeId = getIntent().getStringExtra("id");
        // Registered at runtime so home key presses can be seen while this screen is open.
        IntentFilter filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        registerReceiver(systemDialogsReceiver, filter);
        initHead();
        initView();
        // The launching intent may already carry route points; later points arrive through the
        // receiver below and go through the same handler.
        handleIntent(getIntent());
        dataReceiver = ActionReceiver.register(this, "map_data_receiver", new ActionReceiver.ReceiverCallback() {
            @Override
            public void onReceive2(Context context, Intent intent) {
                handleIntent(intent);
            }
        });
    }

    @Override
    protected void initHead() {
        // Back navigation does not finish at once but asks for confirmation; both dialog buttons
        // share exitListener, and only the positive one acts.
        setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog = new AlertDialog.Builder(context).create();
                exitDialog.setTitle("提示");
                exitDialog.setMessage("数据尚未保存，确定退出？");
                exitDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", exitListener);
                exitDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "取消", exitListener);
                exitDialog.show();
            }
        });
        getCenterTextView().setText("指标检查");
        getCenterTextView().setTextColor(Color.WHITE);
        // Right toolbar button, aligned right with a 13 dp margin converted to pixels for the
        // current screen density.
        Button button= getRightButton1();
        Toolbar.LayoutParams params=new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
        params.gravity= Gravity.RIGHT;
        params.rightMargin= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics());
        button.setGravity(Gravity.CENTER);
        button.setLayoutParams(params);
        button.setText("自定义指标检查");
        button.setTextColor(Color.WHITE);
        button.setTextSize(14);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ScreenIndexActivity.this,CustomIndexActivity.class);
                intent.putExtra("typeId",typeId);
                // Request code 100: when the custom-index screen returns RESULT_OK,
                // onActivityResult collects the current page and asks the presenter to load the
                // check items again.
                startActivityForResult(intent,100);
            }
        });
    }

    @Override
    protected void initView() {
        // Guards against adding a second map fragment if initView runs again.
        if (mapFragment == null) {
            mapFragment = new RouteMapFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, mapFragment).commit();
        }
         // This layout RecyclerView is replaced in loadItems by a new one created inside
         // recycle_container, and that new one is the view every later lookup uses.
         recyclerView=(RecyclerView) findViewById(R.id.recycler);
        rootView = (ViewGroup) findViewById(android.R.id.content);
        floatingButton=(FloatingActionButton) findViewById(R.id.small);
        // Sends the whole task to the background and starts FxService; onDestroy stops that
        // service.
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 moveTaskToBack(true);
                Intent intent=new Intent(ScreenIndexActivity.this, FxService.class);
                startService(intent);
            }
        });

        Intent intent=getIntent();
        // Unchecked casts of serializable extras; a missing extra yields null and leaves the
        // default empty list in place.
        savedItems = (List<ScreenAdd.ItemsBean>) intent.getSerializableExtra("bean");
        savedFiles = (ArrayList<ScreenAdd.FilesBean>) intent.getSerializableExtra("files");
        savedScreen = (List<ScreenAdd.ItemsBean>) intent.getSerializableExtra("screen");
        savedCovers = (List<ScreenAdd.FilesBean>) intent.getSerializableExtra("covers");
        if (savedItems!= null) {
            items = savedItems;
        }
        if (savedFiles != null) {
            files = savedFiles;
        }
        if (savedScreen != null) {
            screenItems = savedScreen;
        }
        if (savedCovers != null) {
            videoFiles = savedCovers;
        }

         findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Gathers the last answers first. Finishing and broadcasting "ScreenIndex" with
                 // the results then requires the loaded check items and one stored answer for
                 // every item across all pages.
                 collectResults();
                 // For example, with totalCount 9 and 7 stored answers the toast shows and nothing
                 // is sent; a null indexList means no pages were loaded yet.
                 if(indexList==null||items.size()<totalCount){
                     ToastUtil2.showToast(context,"请完成全部选项");
                 }else {
                     // The activity finishes first and the result travels only as extras on the
                     // "ScreenIndex" broadcast, not as an activity result.
                     finish();
                     Intent intent=new Intent("ScreenIndex");
                     intent.putExtra("items", (Serializable) items);
                     intent.putExtra("files", (Serializable) files);
                     intent.putExtra("screen", (Serializable) screenItems);
                     intent.putExtra("video",(Serializable) videoFiles);
                     intent.putExtra("index", (Serializable) indexList);
                     sendBroadcast(intent);
                 }
             }
         });
    }

    /**
     * Expects a Bundle under "bundle" holding a parcelable LatLng list under "list"; intents
     * without them are ignored.
     */
    public void handleIntent(Intent intent) {
        if (intent != null) {
            Bundle b = intent.getBundleExtra("bundle");
            if (b != null) {
                List<LatLng> list = b.getParcelableArrayList("list");
                showMapPoints(list);
            }
        }
    }

    /**
     * Null or empty point lists are skipped, and so is every call made before the map fragment
     * exists.
     */
    public void showMapPoints(List<LatLng> list) {
        if (mapFragment != null && list != null && list.size() > 0)
            mapFragment.setRoutePoints(list);
    }
    /**
     * Positive button clears the cached Short's voice, removing the marker the home key stored,
     * then finishes; every other button only closes the dialog.
     */
    DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE://"确认"按钮退出页面
                    com.elrerel.grid.bean.request.Short aShort1=new com.elrerel.grid.bean.request.Short();
                    aShort1.setVoice("");
                    ShortCache.setCachedShort(aShort1);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Opens a popup for the item at adapter position position with the given code; when flag is
     * true the text box is prefilled from screenItems and, failing that, from a non-empty opinion
     * in items.
     */
    private void showOpinionPopup(final int position, final String code, boolean flag,String content) {
        // Calling this while a popup is showing closes it instead of opening a second one.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.z_pop_index, null);
            int width=getWindowManager().getDefaultDisplay().getWidth();

            // Popup is four fifths of the display width and 590 pixels high; a 1080-pixel-wide
            // display gives 1080 - 216 = 864.
            popupWindow = new PopupWindow(view, width-width/5,590);
            // Dims the activity window to half opacity; the dismiss listener below restores full
            // opacity on every close path.
            WindowAlphaUtil.setWindowAlpha(getWindow(), 0.5f);

            TextView title=(TextView) view.findViewById(R.id.title);
            Button sureBtn = (Button) view.findViewById(R.id.sure);
            Button cancelBtn = (Button) view.findViewById(R.id.cancel);
             final EditText contentEdit=(EditText)view.findViewById(R.id.content);
            if(flag) {
                for (int i = 0; i < screenItems.size(); i++) {
                    if (code.equals(screenItems.get(i).getCode())) {
                        // The first opinion recorded through a popup for this code wins over any
                        // opinion stored with a finished answer.
                        contentEdit.setText(screenItems.get(i).getOpinion().toString());
                        break;
                    }
                }
                if (TextUtils.isEmpty(contentEdit.getText())) {
                    for (int i = 0; i < items.size(); i++) {
                        if (code.equals(items.get(i).getCode()) && !TextUtils.isEmpty(items.get(i).getOpinion().toString())) {
                            contentEdit.setText(items.get(i).getOpinion().toString());
                            break;
                        }
                    }
                }
            }
            sureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new bean on each confirm, so the entry added to screenItems is never a
                    // bean already held elsewhere.
                    tempItem=new ScreenAdd.ItemsBean();
                    opinion=contentEdit.getText().toString();
                  // The opinion replaces any earlier entry for this code in screenItems. A
                  // non-empty one marks the row with the detail icon. An empty one marks it with
                  // the add icon and is still recorded.
                  //去除已经添加的同一个选项
                  for (int j = 0; j < screenItems.size(); j++) {
                      if (code .equals(screenItems.get(j).getCode())) {
                          screenItems.remove(j);
                          break;
                      }
                  }
                  if(!opinion.isEmpty()){
                       // Looks up the bound row for the popup's position to switch its icon; the
                       // detail icon marks a row that has an opinion.
                       IndexItemAdapter.ItemViewHolder itemViewHolder = (IndexItemAdapter.ItemViewHolder)recyclerView.findViewHolderForAdapterPosition(position);
                      itemViewHolder.statusImage.setImageResource(R.mipmap.detail);

                      opinionList.add(opinion);
                      tempItem.setCode(code);
                      tempItem.setOpinion(opinion);

                     screenItems.add(tempItem);
                 }else{
                      IndexItemAdapter.ItemViewHolder itemViewHolder = (IndexItemAdapter.ItemViewHolder)recyclerView.findViewHolderForAdapterPosition(position);
                      itemViewHolder.statusImage.setImageResource(R.mipmap.add);
                      opinionList.add("");
                      tempItem.setCode(code);
                      tempItem.setOpinion("");
                      screenItems.add(tempItem);

                  }
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }

                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
            });
            // Touches outside do not close the popup, and focus lets the text box receive keyboard
            // input.
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowAlphaUtil.setWindowAlpha(getWindow(), 1f);
                }
            });
            popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);

        }
    }
    /**
     * Rows are laid out as position 0 for the title, the last position for the buttons and
     * attachments, and the item rows between them offset by one; 3 page items give 5 rows with
     * view types 0, 1, 1, 1, 2.
     */
    public class IndexItemAdapter extends RecyclerView.Adapter {
        /**
         * Current page items; this shadows the activity's answer list, which is why answers are
         * reached as ScreenIndexActivity.this.items.
         */
        private List<ItemsBeanX.ItemsBean> items = new ArrayList<>();
        /**
         * Copies the page into the adapter's own list and redraws every row; paging forward or
         * back swaps pages through this method.
         */
        public void setItems(List<ItemsBeanX.ItemsBean> beanList) {
            items.clear();
            items.addAll(beanList);
            this.notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.z_index_title, parent, false);
                viewHolder = new TitleViewHolder(view);
            } else if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_index, parent, false);
                viewHolder = new ItemViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.z_index_button, parent, false);
                viewHolder = new ButtonViewHolder(view);
            }
            return viewHolder;
        }
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            // Every bind starts a fresh tempItem, discarding any bean the field held.
            tempItem=new ScreenAdd.ItemsBean();
            if(viewHolder instanceof TitleViewHolder) {
                int current = currentIndex + 1;

                String title = "第" + current + "项";
                ((TitleViewHolder) viewHolder).titleText.setText(title);
                // The checked-items link is shown and enabled only when at least one answer is
                // stored.
                if(ScreenIndexActivity.this.items.size()>0){
                    ((TitleViewHolder) viewHolder).listText.setText("已检查项");
                    ((TitleViewHolder) viewHolder).listText.setEnabled(true);
                }else{
                    ((TitleViewHolder) viewHolder).listText.setText("");
                    ((TitleViewHolder) viewHolder).listText.setEnabled(false);
                }
                ((TitleViewHolder) viewHolder).listText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    // Opens the list of finished answers with request code 111; onActivityResult
                    // here acts only on request 100.
                    Intent intent=new Intent(context,IndexListActivity.class);
                    intent.putExtra("items", (Serializable) ScreenIndexActivity.this.items);
                    intent.putExtra("files", (Serializable) files);
                    intent.putExtra("content", (Serializable) indexList);
                    intent.putExtra("video", (Serializable) videoFiles);
                    intent.putExtra("flag","index");
                    startActivityForResult(intent,111);

                    }
                });
            } else if (viewHolder instanceof ItemViewHolder) {
                // Reset per item row so a row without a stored answer does not inherit the
                // previous row's answer or opinion.
                currentItem = new ScreenAdd.ItemsBean();
                opinion="";
                currentOpinion="";

                String content = items.get(position - 1).getText();
                ((ItemViewHolder) viewHolder).contentText.setText(content);

                //判断是否存在已经提交但是没有编辑的内容
                if(ScreenIndexActivity.this.items.size()>0){
                    for(int j=0;j<ScreenIndexActivity.this.items.size();j++){
                        // The first stored answer with the same code as this row is used to
                        // restore the row.
                        if(this.items.get(position-1).getCode().equals(ScreenIndexActivity.this.items.get(j).getCode())){
                            currentItem=ScreenIndexActivity.this.items.get(j);
                            break;
                        }
                    }
                    // Radios are restored only when the stored answer has a non-null opinion:
                    // isIllegal true checks yes, false checks no.
                    if(currentItem.getOpinion()!=null){
                        opinion=currentItem.getOpinion().toString();
                        if(currentItem.isIllegal()){
                            ((ItemViewHolder) viewHolder).yesRadio.setChecked(true);
                            ((ItemViewHolder) viewHolder).noRadio.setChecked(false);
                        }else{
                            ((ItemViewHolder) viewHolder).yesRadio.setChecked(false);
                            ((ItemViewHolder) viewHolder).noRadio.setChecked(true);
                        }

                    }
                }

                // An empty opinion shows the add icon and a non-empty one shows the detail icon,
                // matching how the popup confirm sets the icon.
                if(opinion.isEmpty()){
                    ((ItemViewHolder) viewHolder).statusImage.setImageResource(R.mipmap.add);

                }else{
                    ((ItemViewHolder)viewHolder).statusImage.setImageResource(R.mipmap.detail);
                    opinionList.add(opinion);
                }
                ((ItemViewHolder) viewHolder).statusImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // currentOpinion takes the popup opinion recorded for this row's code, if
                        // any.
                        if(!screenItems.isEmpty()){
                            for(int k=0;k<screenItems.size();k++){
                                if(items.get(position - 1).getCode().equals(screenItems.get(k).getCode())){
                                    currentOpinion=screenItems.get(k).getOpinion().toString();
                                    break;
                                }
                            }
                        }
                        if(((ItemViewHolder) viewHolder).statusImage.getDrawable().equals(R.mipmap.add)){
                            showOpinionPopup(position, items.get(position - 1).getCode(), false,"");
                            Logger.log("--------------->code1"+items.get(position - 1).getCode());
                        }else{
                            // With no stored opinion and no popup opinion the popup opens empty;
                            // otherwise it opens prefilled from screenItems or items.
                            if(currentItem.getOpinion()==null&&TextUtils.isEmpty(currentOpinion)){
                                showOpinionPopup(position, items.get(position - 1).getCode(), false,"");
                                Logger.log("--------------->code1"+items.get(position - 1).getCode());
                            }else {
                                showOpinionPopup(position, items.get(position - 1).getCode(), true,opinion);
                                Logger.log("--------------->code2"+items.get(position - 1).getCode());
                            }
                        }
                    }
                });

            } else if (viewHolder instanceof ButtonViewHolder) {
                // The previous button and its companion text are hidden on the first page only.
                if (currentIndex == 0) {
                    ((ButtonViewHolder) viewHolder).previousButton.setVisibility(View.GONE);
                    ((ButtonViewHolder) viewHolder).noneText.setVisibility(View.GONE);
                } else {
                    ((ButtonViewHolder) viewHolder).previousButton.setVisibility(View.VISIBLE);
                    ((ButtonViewHolder) viewHolder).noneText.setVisibility(View.VISIBLE);
                }

                // With a single page the next button is hidden, and submit then reads the page
                // through collectResults, which acts only when there is exactly one page.
                if(indexList!=null&&indexList.size()==1){
                    ((ButtonViewHolder) viewHolder).nextButton.setVisibility(View.GONE);
                }else{
                    ((ButtonViewHolder) viewHolder).nextButton.setVisibility(View.VISIBLE);
                }
                ((ButtonViewHolder) viewHolder).nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //获取选择的结果
                        for (int i = 1; i <= items.size(); i++) {
                            ItemViewHolder itemViewHolder = (ScreenIndexActivity.IndexItemAdapter.ItemViewHolder)recyclerView.findViewHolderForAdapterPosition(i);
                            if (itemViewHolder.yesRadio.isChecked()) {
                                flag = "true";
                                if (checkResults.size() < items.size()) {
                                    checkResults.add(flag);
                                } else {
                                    checkResults.set(i - 1, flag);
                                }
                            } else if (itemViewHolder.noRadio.isChecked()) {
                                flag = "false";
                                if (checkResults.size() < items.size()) {
                                    checkResults.add(flag);
                                } else {
                                    checkResults.set(i - 1, flag);
                                }
                            }  else{
                                flag = "";
                                if (checkResults.size() < items.size()) {
                                    checkResults.add(flag);
                                } else {
                                    checkResults.set(i - 1, flag);
                                }
                            }
                            // The answer is built only while no blank has been seen; a blank at
                            // row 2 of 3 leaves row 1 in tempItems, skips rows 2 and 3, and the
                            // toast below then keeps the page from advancing.
                            if(!checkResults.contains("")){
                                //获取当前考核项的code并且筛选出新的bean
                                for(int j=0;j<ScreenIndexActivity.this.items.size();j++){
                                    // Removing the earlier answer with this code keeps items at
                                    // one answer per code when a page is saved again.
                                    if(IndexItemAdapter.this.items.get(i-1).getCode().equals(ScreenIndexActivity.this.items.get(j).getCode())){
                                        //去除前面添加的相同的选项
                                        ScreenIndexActivity.this.items.remove(j);
                                        Logger.log("--------------------->remove",IndexItemAdapter.this.items.get(i-1).getCode());
                                        break;
                                    }
                                }
                                ScreenAdd.ItemsBean resultBean=new ScreenAdd.ItemsBean();
                                resultBean.setCode(IndexItemAdapter.this.items.get(i-1).getCode());
                                // parseBoolean turns "true" into true and anything else into
                                // false.
                                resultBean.setIllegal(Boolean.parseBoolean(checkResults.get(i-1)));
                                //如果意见列表中含有该code,就查找对应的位置
                                if(screenItems.size()>0){
                                    for(int k=0;k<screenItems.size();k++){
                                        if(screenItems.get(k).getCode().equals(IndexItemAdapter.this.items.get(i-1).getCode())){
                                            resultBean.setOpinion(screenItems.get(k).getOpinion().toString());
                                            break;
                                        }
                                    }
                                }else{
                                    resultBean.setOpinion("");
                                }
                                if(resultBean.getOpinion()==null){
                                    resultBean.setOpinion("");
                                }
                                tempItems.add(resultBean);
                            }
                             }

                        //判断完成所有选项,tempItems临时保存一页内容，本地记录保存整个的内容,返回上一页可以替换
                        String itemsCode=IndexItemAdapter.this.items.get(0).getCode();
                        itemCode=itemsCode.substring(0,itemsCode.lastIndexOf("d"));
                        //获取附件内容
                        fileIds.addAll(photoPicker.getCoverIds());
                        List<ScreenAdd.FilesBean> currentFiles=new ArrayList<>();
                        // Each image id first drops stored beans carrying this page code, so
                        // saving a page again replaces its attachments; this inner loop keeps
                        // going after a match, while the video and voice loops below stop after
                        // one removal per id.
                        for(String id : photoPicker.getImageIds()) {
                            for(int j=0;j<files.size();j++){
                                if(itemCode.equals(files.get(j).getCode())){
                                    files.remove(j);
                                }
                            }
                            ScreenAdd.FilesBean filesBean = new ScreenAdd.FilesBean();
                            filesBean.setCode(itemCode);
                            filesBean.setId(id);
                            currentFiles.add(filesBean);
                        }

                        for(String id : photoPicker.getVideoIds()){
                            for(int j=0;j<files.size();j++){
                                if(itemCode.equals(files.get(j).getCode())){
                                    files.remove(j);
                                    break;
                                }
                            }
                            ScreenAdd.FilesBean filesBean = new ScreenAdd.FilesBean();
                            filesBean.setCode(itemCode);
                            filesBean.setId(id);
                            currentFiles.add(filesBean);
                        }

                        // Covers are written straight into videoFiles, one per id, replacing one
                        // existing cover with this page code each time.
                        for(String id:photoPicker.getCoverIds()){
                            for(int j=0;j<videoFiles.size();j++){
                                if(itemCode.equals(videoFiles.get(j).getCode())){
                                    videoFiles.remove(j);
                                    break;
                                }
                            }

                            ScreenAdd.FilesBean filesBean=new ScreenAdd.FilesBean();
                            filesBean.setCode(itemCode);
                            filesBean.setId(id);
                            videoFiles.add(filesBean);
                       }
                        for(String id:voiceFragment.getRecordIds()){
                            for (int j=0;j<files.size();j++){
                                if(itemCode.equals(files.get(j).getCode())){
                                    files.remove(j);
                                    break;
                                }
                            }
                            ScreenAdd.FilesBean filesBean = new ScreenAdd.FilesBean();
                            filesBean.setCode(itemCode);
                            filesBean.setId(id);
                            Logger.log("--------------------录音地址" + id);
                            currentFiles.add(filesBean);
                        }

                        // Attachments are written before the blank check, so they are kept even
                        // when the toast stops the page from advancing.
                        files.addAll(currentFiles);

                        if(checkResults.contains("")){
                             ToastUtil2.showToast(context,"选项不得为空");
                        }else{
                        //获取考核项
                        ScreenIndexActivity.this.items.addAll(tempItems);
                        Logger.log("---------------->itembean",ScreenIndexActivity.this.items.size());
                        // Stepping past the last page locks all rows and both fragments read-only
                        // and then moves the index back; with 3 pages, pressing on index 2 reaches
                        // 3, locks, and returns to 2.
                        currentIndex++;
                        if (currentIndex >= indexList.size()) {
                            ((ButtonViewHolder) viewHolder).nextButton.setVisibility(View.GONE);
                            ((ButtonViewHolder) viewHolder).noneText.setVisibility(View.GONE);
                            for (int i = 1; i < getItemCount() - 1; i++) {
                                ItemViewHolder itemViewHolder = (ItemViewHolder)recyclerView.findViewHolderForAdapterPosition(i);
                                itemViewHolder.yesRadio.setClickable(false);
                                itemViewHolder.noRadio.setClickable(false);
                                itemViewHolder.statusImage.setClickable(false);
                                itemViewHolder.statusImage.setEnabled(false);
                            }
                            photoPicker.setReadOnly(true);
                            voiceFragment.setReadOnly(true);
                            currentIndex--;

                        } else {
                            // On the last page the button turns into the save button, otherwise it
                            // reads as next item.
                            if (currentIndex >= indexList.size() - 1) {
                                ((ButtonViewHolder) viewHolder).nextButton.setText("保存");
                            } else {
                                ((ButtonViewHolder) viewHolder).nextButton.setText("下一项");
                            }
                            // Each row is cleared and then defaulted to the no radio before the
                            // next page's items are bound.
                            for (int i = 1; i < getItemCount() - 1; i++) {
                                ItemViewHolder itemViewHolder = (ItemViewHolder)recyclerView.findViewHolderForAdapterPosition(i);
                                itemViewHolder.radioGroup.clearCheck();
                                itemViewHolder.noRadio.setChecked(true);
                                itemViewHolder.yesRadio.setClickable(true);
                                itemViewHolder.noRadio.setClickable(true);
                                itemViewHolder.statusImage.setClickable(true);
                                itemViewHolder.statusImage.setEnabled(true);
                                checkResults = new ArrayList<>();
                                opinionList= new ArrayList<>();
                                flag = "";
                                tempItems.clear();
                            }
                            // Attachment fragments are emptied, and the binding of the new page's
                            // button row replays any attachments stored under its code.
                            photoPicker.clear();
                            photoPicker.setReadOnly(false);
                            voiceFragment.setReadOnly(false);
                            voiceFragment.clear();
                            List<ItemsBeanX.ItemsBean> itemsBeanList = new ArrayList<>();
                            itemsBeanList=indexList.get(currentIndex).getItems();
                            itemAdapter.setItems(itemsBeanList);
                        }
                       }
                    }
                });

                ((ButtonViewHolder) viewHolder).previousButton.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         // Going back does not store the current page; the earlier page's answers
                         // are restored at bind time from items.
                         currentIndex--;
                         ((ButtonViewHolder) viewHolder).nextButton.setText("下一项");
                         for (int i = 1; i < getItemCount() - 1; i++) {
                             ItemViewHolder itemViewHolder = (ItemViewHolder)recyclerView.findViewHolderForAdapterPosition(i);
                             // Unlike the next button, the radios are only cleared here and are
                             // not defaulted to no, so rows without a stored answer show no
                             // choice.
                             itemViewHolder.radioGroup.clearCheck();
                             itemViewHolder.yesRadio.setClickable(true);
                             itemViewHolder.noRadio.setClickable(true);
                             itemViewHolder.statusImage.setClickable(true);
                             itemViewHolder.statusImage.setEnabled(true);
                         }
                         checkResults = new ArrayList<>();
                         opinionList= new ArrayList<>();
                         flag="";
                         opinion="";
                         tempItems.clear();
                         photoPicker.clear();
                         photoPicker.setReadOnly(false);
                         voiceFragment.setReadOnly(false);
                         voiceFragment.clear();
                         List<ItemsBeanX.ItemsBean> itemsBeanList = new ArrayList<>();
                         itemsBeanList=indexList.get(currentIndex).getItems();
                         itemAdapter.setItems(itemsBeanList);
                     }
                });
                 //回显列表
                    String itemsCode=IndexItemAdapter.this.items.get(0).getCode();
                    String flag=itemsCode.substring(0,itemsCode.lastIndexOf("d"));
                Logger.log("--------------flag"+flag);
                List<String> id=new ArrayList<String>();
                imageIds=new ArrayList<>();
                audioId="";
                videoId="";
                Logger.log("-------------files----->"+files.size());
                // Collects every stored file id tagged with this page's code from files.
                for(int j=0;j<files.size();j++){
                    if(files.get(j).getCode().equals(flag)){
                        id.add(files.get(j).getId());
                    }

                }
                Logger.log("----------------------->"+id.size());
                if(!id.isEmpty()){
                    for(String file:id){
                        // Sorts each id by its extension, compared in lower case, into images,
                        // video or audio; ids with any other extension are ignored.
                        String introduction=FileUtil.getExtension(file);
                        Logger.log("--------------------->extension"+file);
                        Logger.log(introduction+"---------------------扩展名");
                        if(TextUtils.equals(introduction.toLowerCase(), "png")||TextUtils.equals(introduction.toLowerCase(),"jpg")||TextUtils.equals(introduction.toLowerCase(),"gif")||TextUtils.equals(introduction.toLowerCase(),"webp")) {
                            imageIds.add(file);
                        }else if (TextUtils.equals(introduction.toLowerCase(), "mp4")||TextUtils.equals(introduction.toLowerCase(),"3gp")||TextUtils.equals(introduction.toLowerCase(),"rmvb")||TextUtils.equals(introduction.toLowerCase(),"avi")||TextUtils.equals(introduction.toLowerCase(),"mkv")||TextUtils.equals(introduction.toLowerCase(),"dvd")) {
                            videoId=file;
                        } else if(TextUtils.equals(introduction.toLowerCase(),"amr")||TextUtils.equals(introduction.toLowerCase(),"mp3")||TextUtils.equals(introduction.toLowerCase(),"aac")||TextUtils.equals(introduction.toLowerCase(),"wav")||TextUtils.equals(introduction.toLowerCase(),"wma")){
                            audioId = file;
                        }
                    }
                }
                if(audioId!=null&&!audioId.isEmpty()){
                    Logger.log("--------------------------->222"+audioId);
                    // Creates a recorder if none exists; the load itself is posted back to the UI
                    // thread from a background task.
                    if (voiceFragment == null) {
                        voiceFragment = RecordFragment.newInstance();
                    }
                    ThreadUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    voiceFragment.loadRecord(audioId);
                                    voiceFragment.setRecordId(audioId);
                                }
                            });
                        }
                    });
                }else{
                    // No stored audio for this page clears the recorder's id.
                    voiceFragment.setRecordId("");
                }
                if(imageIds!=null && !imageIds.isEmpty()){
                 photoPicker.showImages(imageIds);

                }
                // Shows the video together with the cover stored under this page code; the text
                // after the page code's second "d" is compared with "1", e.g. "p2d3d1" gives "3d1"
                // and then "1", which passes false.
                if(videoId!=null&&!videoId.isEmpty()){
                    for (ScreenAdd.FilesBean filesBean : videoFiles) {
                        if (flag.equals(filesBean.getCode())) {
                            String type=flag.substring(flag.indexOf("d")+1);
                            String code=type.substring(type.indexOf("d")+1);
                         Logger.log("------------------>code"+code);
                            if(code.equals("1")){
                                photoPicker.showVideo(filesBean.getId(), videoId, false);
                            }else {
                                photoPicker.showVideo(filesBean.getId(), videoId, true);
                            }
                            break;
                        }
                    }



                }
                }

        }
        @Override
        public int getItemViewType(int position) {
            // Position 0 is the title (0), the last position the buttons (2), and every other
            // position an item (1).
            return position == 0 ? 0 : position == getItemCount()-1?2:1;
        }

        @Override
        public int getItemCount() {
            // Two extra rows for the title and the buttons, so even an empty page shows both.
            return items != null ? items.size() + 2 : 0;
        }

        /**
         * Holds the page title and the checked-items link.
         */
        private class TitleViewHolder extends RecyclerView.ViewHolder {
            private TextView titleText;
            private TextView listText;
            TitleViewHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.title);
                listText=(TextView) itemView.findViewById(R.id.list);
            }

        }

        /**
         * Holds one item row: its text, the yes/no radios in one group, and the status icon that
         * opens the opinion popup.
         */
        private class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView contentText;
            private ImageView statusImage;
            private RadioButton yesRadio;
            private RadioButton noRadio;
            private RadioGroup radioGroup;

            public ItemViewHolder(View view) {
                super(view);
                yesRadio = (RadioButton) view.findViewById(R.id.yes);
                noRadio = (RadioButton) view.findViewById(R.id.no);
                radioGroup=(RadioGroup)view.findViewById(R.id.group);
                contentText = (TextView) view.findViewById(R.id.content);
                statusImage = (ImageView) view.findViewById(R.id.status);
            }


        }

        /**
         * Building this holder creates a new photo picker and voice recorder, attaches them to the
         * attr and ll_voice containers and replaces the activity fields, so the fragments belong
         * to the latest button row.
         */
        private class ButtonViewHolder extends RecyclerView.ViewHolder {
            private Button nextButton;
            private Button previousButton;
            private TextView noneText;

            public ButtonViewHolder(View view) {
                super(view);
                Logger.log("------------------>fragment");
               photoPicker = PickPhotoFragment.newInstance(4, 3);
                photoPicker.setSingleMode(false);
                voiceFragment = RecordFragment.newInstance();

                getSupportFragmentManager().beginTransaction().add(R.id.attr, photoPicker).commit();
                getSupportFragmentManager().beginTransaction().add(R.id.ll_voice, voiceFragment).commit();
                nextButton = (Button) view.findViewById(R.id.next);
                previousButton = (Button) view.findViewById(R.id.previous);
                noneText = (TextView) view.findViewById(R.id.none);
                // All controls start hidden; binding decides which ones show.
                nextButton.setVisibility(View.GONE);
                previousButton.setVisibility(View.GONE);
                noneText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Order matters: resetState clears working state, indexList is set, filterAnswers prunes
     * stored answers against the new pages, a new RecyclerView replaces the old one, page 0 is
     * bound and totalCount is summed; an empty beanList makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public void loadItems(List<ItemsBeanX> beanList) {
        resetState();
        this.indexList=beanList;
        filterAnswers();
        // Removing the previous RecyclerView and its rows means the next bind creates a new button
        // row and with it new attachment fragments.
        ViewGroup container = (ViewGroup) findViewById(R.id.recycle_container);
        container.removeAllViews();
        recyclerView = new RecyclerView(this);
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        itemAdapter = new IndexItemAdapter();
        recyclerView.setAdapter(itemAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        List<ItemsBeanX.ItemsBean> itemsBeanList = new ArrayList<>();
        itemsBeanList = beanList.get(0).getItems();
        itemAdapter.setItems(itemsBeanList);

        // Adds every page's item count to totalCount, which resetState set back to zero.
        for (int i = 0; i < beanList.size(); i++) {
            totalCount += beanList.get(i).getItems().size();
        }
    }
    //将原始指标中所有的itemcode依次与当前的itemcode比较，没有匹配上的将其丢弃
    public void filterAnswers(){
        // Nothing is filtered while no pages are loaded.
        if(indexList!=null&&indexList.size()>0){
        List<ItemsBeanX.ItemsBean> currentItems=new ArrayList<>();
        for(ItemsBeanX page:indexList){
            currentItems.addAll(page.getItems());
        }
        //过滤答案基础内容
        if(items!=null&&items.size()>0){
            // Keeps the original order and drops answers whose code is not on any loaded page.
            List<ScreenAdd.ItemsBean> tempList=new ArrayList<ScreenAdd.ItemsBean>();
            for(int k=0;k<items.size();k++){
                ScreenAdd.ItemsBean filterBean=items.get(k);
                for (int j=0;j<currentItems.size();j++){
                    if (currentItems.get(j).getCode().equals(filterBean.getCode())){
                        tempList.add(filterBean);
                        break;
                    }
                }
            }
            items=tempList;
        }
        //过滤添加的意见
        if(screenItems!=null&&screenItems.size()>0){
            List<ScreenAdd.ItemsBean> tempScreen= new ArrayList<ScreenAdd.ItemsBean>();
            for (int k=0;k<screenItems.size();k++){
                for (int j=0;j<items.size();j++){
                    if (screenItems.get(k).getCode().equals( items.get(j).getCode())){
                        tempScreen.add(screenItems.get(k));
                        break;
                    }
                }
            }
            screenItems=tempScreen;
        }
       }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        ActivityLifecycleDispatcher.registerActivityCallback(this, ScreenIndexActivityPresenter.class.getName());
    }
    /**
     * 界面退出时注销广播接收器
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log("---------------------->index");
        // Unregisters the map-data receiver and stops FxService, which the floating button may
        // have started.
        ActionReceiver.unregister(this, dataReceiver);
        Intent intent=new Intent(this, FxService.class);
        stopService(intent);
        if (systemDialogsReceiver != null) {
            context.unregisterReceiver(systemDialogsReceiver);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.log("--------------------index_restart");
    }

    /**
     * Reads the visible page the same way the next button does, without paging; it acts only when
     * exactly one page is loaded, and otherwise leaves all lists as they are.
     */
    public void collectResults(){
        if (indexList != null && indexList.size() == 1) {
            List<ItemsBeanX.ItemsBean> itemsBeanList = new ArrayList<>();
            itemsBeanList = indexList.get(0).getItems();

            //获取选择的结果
            for (int i = 1; i <= itemsBeanList.size(); i++) {
                // Item rows sit at adapter positions 1 to n because position 0 is the title row.
                IndexItemAdapter.ItemViewHolder itemViewHolder = (IndexItemAdapter.ItemViewHolder)recyclerView.findViewHolderForAdapterPosition(i);
                if (itemViewHolder.yesRadio.isChecked()) {
                    flag = "true";
                    if (checkResults.size() < itemsBeanList.size()) {
                        checkResults.add(flag);
                    } else {
                        checkResults.set(i - 1, flag);
                    }
                } else if (itemViewHolder.noRadio.isChecked()) {
                    flag = "false";
                    if (checkResults.size() < itemsBeanList.size()) {
                        checkResults.add(flag);
                    } else {
                        checkResults.set(i - 1, flag);
                    }
                }  else{
                    flag = "";
                    if (checkResults.size() < itemsBeanList.size()) {
                        checkResults.add(flag);
                    } else {
                        checkResults.set(i - 1, flag);
                    }
                }
                // As on the next button, an answer is built only while no blank choice has been
                // read so far on this page.
                if(!checkResults.contains("")){
                    //获取当前考核项的code并且筛选出新的bean
                    for(int j=0;j<items.size();j++){
                        if(itemsBeanList.get(i-1).getCode().equals(items.get(j).getCode())){
                            //去除前面添加的相同的选项
                            items.remove(j);
                            Logger.log("--------------------->remove",itemsBeanList.get(i-1).getCode());
                            break;
                        }
                    }
                    ScreenAdd.ItemsBean resultBean=new ScreenAdd.ItemsBean();
                    resultBean.setCode(itemsBeanList.get(i-1).getCode());
                    resultBean.setIllegal(Boolean.parseBoolean(checkResults.get(i-1)));
                    //如果意见列表中含有该code,就查找对应的位置
                    if(screenItems.size()>0){
                        for(int k=0;k<screenItems.size();k++){
                            if(screenItems.get(k).getCode().equals(itemsBeanList.get(i-1).getCode())){
                                resultBean.setOpinion(screenItems.get(k).getOpinion().toString());
                                break;
                            }
                        }
                    }else{
                        resultBean.setOpinion("");
                    }
                    if(resultBean.getOpinion()==null){
                        resultBean.setOpinion("");
                    }
                    tempItems.add(resultBean);
                }

            }

            //判断完成所有选项,tempItems临时保存一页内容，本地记录保存整个的内容,返回上一页可以替换
            String itemsCode=itemsBeanList.get(0).getCode();
            // Page code taken from the first item's code, cut at its last "d"; attachments of the
            // page are stored under it.
            itemCode=itemsCode.substring(0,itemsCode.lastIndexOf("d"));
            //获取附件内容
            fileIds.addAll(photoPicker.getCoverIds());
            List<ScreenAdd.FilesBean> currentFiles=new ArrayList<>();
            for(String id : photoPicker.getImageIds()) {
                for(int j=0;j<files.size();j++){
                    if(itemCode.equals(files.get(j).getCode())){
                        files.remove(j);
                    }
                }
                ScreenAdd.FilesBean filesBean = new ScreenAdd.FilesBean();
                filesBean.setCode(itemCode);
                filesBean.setId(id);
                currentFiles.add(filesBean);
            }

            for(String id : photoPicker.getVideoIds()){
                for(int j=0;j<files.size();j++){
                    if(itemCode.equals(files.get(j).getCode())){
                        files.remove(j);
                        break;
                    }
                }
                ScreenAdd.FilesBean filesBean = new ScreenAdd.FilesBean();
                filesBean.setCode(itemCode);
                filesBean.setId(id);
                currentFiles.add(filesBean);
            }

            for(String id:photoPicker.getCoverIds()){
                for(int j=0;j<videoFiles.size();j++){
                    if(itemCode.equals(videoFiles.get(j).getCode())){
                        videoFiles.remove(j);
                        break;
                    }
                }

                ScreenAdd.FilesBean filesBean=new ScreenAdd.FilesBean();
                filesBean.setCode(itemCode);
                filesBean.setId(id);
                videoFiles.add(filesBean);
            }
            for(String id:voiceFragment.getRecordIds()){
                for (int j=0;j<files.size();j++){
                    if(itemCode.equals(files.get(j).getCode())){
                        files.remove(j);
                        break;
                    }
                }
                ScreenAdd.FilesBean filesBean = new ScreenAdd.FilesBean();
                filesBean.setCode(itemCode);
                filesBean.setId(id);
                Logger.log("--------------------录音地址" + id);
                currentFiles.add(filesBean);
            }

            // Attachments are added whether or not the blank check below passes.
            files.addAll(currentFiles);

            if(checkResults.contains("")){
                ToastUtil2.showToast(context,"选项不得为空");
            }else{
                // Answers join items only when every row has a choice; submit then compares the
                // count with totalCount.
                items.addAll(tempItems);
                Logger.log("---------------->itembean",items.size());
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
         // Acts only on RESULT_OK for request 100 from the custom-index screen: the visible page
         // is collected first so its answers are kept, then the presenter loads the check items
         // again.
         if(resultCode==RESULT_OK){
            if(requestCode==100){
                collectResults();
                ScreenIndexActivityPresenter presenter = (ScreenIndexActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(this);
                presenter.loadCheckItems();
            }
        }
    }
}
