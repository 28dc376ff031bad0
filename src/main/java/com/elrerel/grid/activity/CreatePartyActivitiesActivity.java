/*
 * Runs a form screen that creates a new activity record when the intent's "type" is 0 and edits an
 * existing one when it is 1, with title, date, department, type, rich content and photo/video
 * attachments held by a PickPhotoFragment. onCreate reads the intent, builds the header and views,
 * and in edit mode asks the presenter for the stored detail, which fillDetail then writes into the
 * form while downloading existing attachments to local files. The header button opens an action
 * popup, and the chosen action goes through validateForm (unless it is preview or cancel-publish)
 * into submit. submit builds a ReqPartyActivities and either hands it to the presenter's create or
 * update call or opens a preview screen. pathToFileId links local copies of downloaded attachments
 * to their server ids, so submit can tell kept files from newly added ones.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.calrorio.utils.ScreenUtils;
import com.calrorio.util.ThreadUtils;
import com.bigkoo.pickerview.TimePickerView;
import com.github.library.FileDeal.FileDownUtil;
import com.github.library.pickphoto.PickPhotoFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.request.ReqPartyActivities;
import com.elrerel.grid.bean.response.DomainName;
import com.elrerel.grid.bean.response.PartyActivitiesDetail;
import com.elrerel.grid.config.SharedState;
import com.elrerel.grid.presenter.activity.CreatePartyActivitiesActivityPresenter;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.util.WindowAlphaUtil;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.elrerel.grid.view.TabPickerView.TabPickerView;
import com.zzhoujay.richtext.RichText;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Every presenter call goes through getPresenter() and is skipped when it returns null, so actions
 * silently do nothing while no presenter is attached.
 */
public class CreatePartyActivitiesActivity extends BaseActivity {

    /**
     * Anchor view for the centered type-choice popup in showItemPopup.
     */
    private View rootView;

    /**
     * Single source of attachment paths for validateForm and submit, and the target that
     * fillDetail fills with downloaded images and video.
     */
    private PickPhotoFragment pickPhotoFragment;

    private EditText titleEdit;

    private TextView dateView;

    /**
     * Text holds the organisation name shown to the user, while the tag holds the organisation
     * number that submit sends as orgNum.
     */
    private TextView deptView;

    /**
     * Text holds the display label, while the tag holds the type value that submit and preview
     * send as activeType.
     */
    private TextView typeView;

    private EditText contentEdit;

    /**
     * Formats a picked day as a four-digit year, two-digit month and two-digit day joined by
     * hyphens.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Its click listener is set in initHead and replaced in fillDetail once a detail has loaded.
     */
    private Button rightButton;

    /**
     * Shared by the action popup and the type popup: a request to open either one while this
     * window is showing only closes it.
     */
    private PopupWindow popupWindow;

    private TabPickerView pickerView;

    /**
     * Sent as the record id on update. readIntent overwrites the empty default, with null when the
     * extra is absent.
     */
    private String activityId = "";

    /**
     * 0 means create and 1 means edit. For any other value the header button, loadDetail and
     * submit all do nothing.
     */
    private int type = 0;

    private List<String> pickerIds = new ArrayList<>();

    /**
     * Last loaded detail. Preview in edit mode copies its release fields from here.
     */
    private PartyActivitiesDetail detail;

    /**
     * Server ids of every file in the loaded detail, whatever its category, appended in order by
     * fillDetail. submit compares this list with the ids still in the picker.
     */
    public List<String> fileIds = new ArrayList<>();

    /**
     * Maps a local path of a downloaded attachment to its server file id. A picker path found here
     * counts as an existing file, and one not found counts as a new upload.
     */
    public HashMap<String, String> pathToFileId = new HashMap<>();

    // 编辑时，元数据中移除的File Id
    public List<String> unmatchedFileIds = new ArrayList<>();

    /**
     * Set to true right before an update is sent with no images and no video. Nothing in this
     * class resets it.
     */
    public boolean madeEmptySubmit;

    /**
     * Copied from the loaded detail each time the header button is pressed in edit mode. Save uses
     * it to keep the current release flag.
     */
    String releaseStatus = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readIntent must run first because the header, loadDetail and submit all branch on type.
        // initView must run before loadDetail because fillDetail writes into those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_party_activities);
        readIntent();
        initHead();
        initView();
        loadDetail();
    }

    private void readIntent() {
        // A missing "type" extra falls back to create mode.
        type = getIntent().getIntExtra("type", 0);
        activityId = getIntent().getStringExtra("id");
    }

    /**
     * Both modes start with the same three actions. In edit mode fillDetail later swaps this
     * listener for one that offers cancel-publish when the record is already published.
     */
    @Override
    protected void initHead() {
        getCenterTextView().setText("我的活动");
        getCenterTextView().setTextColor(Color.WHITE);
        rightButton = getRightButton1();
        rightButton.setText("操作");
        rightButton.setTextColor(Color.WHITE);
        rightButton.setBackgroundColor(Color.TRANSPARENT);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    showActionPopup(v, "发布", "预览", "保存");
                } else if (type == 1) {
                    showActionPopup(v, "发布", "预览", "保存");
                }
            }
        });
    }

    @Override
    protected void initView() {
        // The activity's content frame, used only as a position reference for popups.
        rootView = findViewById(android.R.id.content);

        titleEdit = (EditText) findViewById(R.id.ed_title);
        dateView = (TextView) findViewById(R.id.tv_time);
        deptView = (TextView) findViewById(R.id.tv_dept);
        typeView = (TextView) findViewById(R.id.tv_type);
        contentEdit = (EditText) findViewById(R.id.ed_content);

        // Looks the fragment up by tag first, so a recreated activity reuses the restored instance
        // instead of adding a second one into the container.
        pickPhotoFragment = (PickPhotoFragment) getSupportFragmentManager().findFragmentByTag("pickPhotoVideoFragment");
        if (pickPhotoFragment == null) {
            pickPhotoFragment = PickPhotoFragment.newInstance(4, 3);
            // The isAdded check guards against adding the same fragment twice. Editing is enabled
            // only on a freshly created instance.
            if (!pickPhotoFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().add(R.id.ll_pick_photo, pickPhotoFragment, "pickPhotoVideoFragment").commitAllowingStateLoss();
            }
            pickPhotoFragment.setEditable(true);
        }
    }

    /**
     * Create mode starts from an empty form. Only edit mode asks the presenter for the stored
     * record by activityId.
     */
    private void loadDetail() {
        if (type == 0) {
        } else {
            if (type == 1) {
                if (getPresenter() != null) {
                    ((CreatePartyActivitiesActivityPresenter) getPresenter()).requestDetail(activityId);
                }
            }
        }
    }

    /**
     * Works as a toggle: if the shared popup is showing, it is closed and cleared and nothing new
     * opens. Otherwise a ListView of the given labels appears below v, one third of the screen
     * wide, for example 360 px on a 1080 px screen. The true constructor flag makes the popup
     * focusable.
     */
    private void showActionPopup(View v, final String... title) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            final ListView listView = new ListView(this);
            listView.setBackgroundColor(getResources().getColor(R.color.layout));
            final List<String> actions = new ArrayList<String>();
            // A null or empty label list still opens an empty popup.
            if (title != null && title.length > 0) {
                for (int i = 0; i < title.length; i++) {
                    actions.add(title[i]);
                }
            }
            CommonAdapter<String> adapter = new CommonAdapter<String>(this, actions, android.R.layout.simple_list_item_1) {
                @Override
                public void convert(ViewHolder holder, String item, int position) {
                    ((TextView) holder.findView(android.R.id.text1)).setText(item);
                }
            };
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Preview and cancel-publish skip validation and go straight to submit.
                    // Publish and save reach submit only if validateForm passes. The popup closes
                    // in every case, even when validation fails.
                    if (!TextUtils.equals("预览", actions.get(position)) && !TextUtils.equals("取消发布", actions.get(position))) {
                        if (validateForm()) {
                            submit(actions.get(position));
                        }
                    } else {
                        submit(actions.get(position));
                    }
                    // popupWindow is not cleared here, but the next toggle sees that it is no
                    // longer showing and builds a new one.
                    popupWindow.dismiss();
                }
            });
            int Width = ScreenUtils.getScreenWidth(context) / 3;
            popupWindow = new PopupWindow(listView, Width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            ColorDrawable cd = new ColorDrawable(Color.WHITE);
            popupWindow.setBackgroundDrawable(cd);
            popupWindow.setClippingEnabled(true);
            popupWindow.showAsDropDown(v);
        }
    }

    /**
     * Checks title, date, department, type, content, then attachments, in that order. It stops at
     * the first failure and toasts that field's hint text. Department and type fail only when both
     * the text and the tag are empty, so a stored value passes even without a label. It returns
     * true only when at least one image or video is present.
     */
    private boolean validateForm() {
        if (TextUtils.isEmpty(titleEdit.getText().toString())) {
            ToastUtil2.showToast(context, titleEdit.getHint().toString());
        } else if (TextUtils.isEmpty(dateView.getText().toString())) {
            ToastUtil2.showToast(context, dateView.getHint().toString());
        } else if (TextUtils.isEmpty(deptView.getText().toString()) && deptView.getTag() == null) {
            ToastUtil2.showToast(context, deptView.getHint().toString());
        } else if (TextUtils.isEmpty(typeView.getText().toString()) && typeView.getTag() == null) {
            ToastUtil2.showToast(context, typeView.getHint().toString());
        } else if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            ToastUtil2.showToast(context, contentEdit.getHint().toString());
        } else {
            // Images and video are counted together, so a single video alone is enough to pass.
            ArrayList<String> images = pickPhotoFragment.getImagePaths();
            ArrayList<String> video = pickPhotoFragment.getVideoPaths();

            if (images.isEmpty() && video.isEmpty()) {
                ToastUtil2.showToast(context, "附件不能为空");
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens a year-month-day picker preset to the current time. The picked day is written into the
     * given view, which must be a TextView, using dateFormat.
     */
    public void showTimePickerView(View view) {

        final TextView target = (TextView) view;

        TimePickerView mTimePicker = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String datestr = dateFormat.format(date);
                target.setText(datestr);
            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setCancelText("取消").setSubmitText("确定").e(20).d(20).b(true).a(true)
                .f(Color.BLACK)
                .c(Color.BLACK)
                .a(Color.RED)
                .b(Color.GRAY)
                .setLabel("年", "月", "日", "时", "分", "秒").c(false).build();

        mTimePicker.setDate(Calendar.getInstance());
        mTimePicker.show();
    }

    /**
     * Dispatches taps by view id. The type field asks the presenter for the domain list under the
     * "witOrgActivity" key, the department field asks for the organisation tree, and the date
     * field opens the date picker on dateView.
     */
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_type:
                if (getPresenter() != null) {
                    ((CreatePartyActivitiesActivityPresenter) getPresenter()).requestDomainItems("witOrgActivity");
                }
                break;
            case R.id.tv_time:
                showTimePickerView(dateView);
                break;
            case R.id.tv_dept:
                if (getPresenter() != null) {
                    ((CreatePartyActivitiesActivityPresenter) getPresenter()).requestOrgTree();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same toggle rule and popupWindow field as the action popup. It sizes the window to
     * three quarters of the screen width and a height equal to the full width, for example 810 by
     * 1080 on a 1080 px screen. The window behind is dimmed to half alpha, and the dismiss
     * listener restores it. Picking an item writes its text and value into typeView.
     */
    public void showItemPopup(final List<DomainName.Item> items) {

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            LayoutInflater mLayoutInflater = LayoutInflater.from(context);
            View menuView = mLayoutInflater.inflate(R.layout.pop_people, null);

            int width = getWindowManager().getDefaultDisplay().getWidth();
            popupWindow = new PopupWindow(menuView, width - width / 4, width);

            final View close = menuView.findViewById(R.id.event_close);
            WindowAlphaUtil.setWindowAlpha(getWindow(), 0.5f);
            TextView title = (TextView) menuView.findViewById(R.id.title);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close button clears popupWindow after dismissing, so the next toggle
                    // opens a new popup.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
            });
            title.setText("选择");
            ListView listView = (ListView) menuView.findViewById(R.id.grid_listView);
            CommonAdapter<DomainName.Item> adapter = new CommonAdapter<DomainName.Item>(this, items, R.layout.text_view) {
                @Override
                public void convert(ViewHolder holder, DomainName.Item item, int position) {

                    ((TextView) holder.findView(R.id.text)).setText(item.getText());
                }
            };
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DomainName.Item item = items.get(position);
                    typeView.setText(item.getText());
                    typeView.setTag(item.getValue());
                    // Dismissing triggers the dismiss listener, which undims the window behind.
                    popupWindow.dismiss();
                }
            });
            // A background drawable is set so that touches outside the popup can dismiss it.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    WindowAlphaUtil.setWindowAlpha(getWindow(), 1F);
                }
            });
            popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * When picking completes, the first id entry starting with the chosen data followed by a comma is
     * taken. The part after its first comma becomes the dept tag. For example, data "A" and entry
     * "A,12" give the tag "12". If no entry matches, the tag keeps its old value.
     */
    public void showOrgPicker(List<PickerTree> listTree) {
        // Each call builds a fresh picker. deptView is passed to the picker through the first
        // listener call, while the completion listener below sets only the department tag.
        pickerView = new TabPickerView(context);
        pickerView.listener(deptView);
        pickerView.listener(new TabPickerView.OnCompleteListener() {
            @Override
            public void onComplete(String data) {
                for (String s : pickerView.getIds()) {
                    if (s.startsWith(data + ",")) {
                        // split keeps only the segment between the first and second comma, so the
                        // entry "A,12,9" yields "12" as the tag.
                        String deptId = s.split(",")[1];
                        deptView.setTag(deptId);
                        break;
                    }
                }
            }
        });
        pickerView.data(listTree);
        pickerView.show();
        // Read after show(), this holds the ids as the picker returns them at that moment.
        pickerIds = pickerView.getIds();
    }

    /**
     * Does nothing when detail is null. It writes the title, date, type and department into the
     * form and stores the detail for preview. It then replaces the header listener so the offered
     * actions follow the release status, and renders the content as rich text. Next it starts one
     * download per image and one download pair per video, so attachments show up asynchronously
     * and in completion order rather than list order.
     */
    public void fillDetail(final PartyActivitiesDetail detail) {
        if (detail != null) {
            this.detail = detail;
            // 标题
            titleEdit.setText(detail.getTitle());
            // 日期
            dateView.setText(detail.getActiveDate());
            // 类型
            if (TextUtils.equals("1", detail.getActiveType())) {
                typeView.setText("三会一课");
            } else if (TextUtils.equals("2", detail.getActiveType())) {
                typeView.setText("组织生活会");
            } else if (TextUtils.equals("3", detail.getActiveType())) {
                typeView.setText("主题党日");
            } else if (TextUtils.equals("4", detail.getActiveType())) {
                typeView.setText("统一活动日");
            } else if (TextUtils.equals("5", detail.getActiveType())) {
                typeView.setText("志愿者活动");
            } else if (TextUtils.equals("6", detail.getActiveType())) {
                typeView.setText("社会组织活动");
            } else if (TextUtils.equals("7", detail.getActiveType())) {
                typeView.setText("走访慰问活动");
            } else if (TextUtils.equals("8", detail.getActiveType())) {
                typeView.setText("其他");
            }
            // The raw code becomes the tag even when it is not one of "1" to "8". In that case the
            // type label keeps its previous text.
            typeView.setTag(detail.getActiveType());
            // 部门
            deptView.setText(detail.getOrgName());
            deptView.setTag(detail.getOrgNum());

            // 操作
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only edit mode reacts. A release status other than "0" or "1" opens no popup
                    // at all, and releaseStatus is refreshed on every press before the check.
                    if (type == 1) {
                        releaseStatus = detail.getReleaseStatus();
                        if (TextUtils.equals(detail.getReleaseStatus(), "0")) {
                            // 未发布
                            showActionPopup(v, "发布", "预览", "保存");
                        } else if (TextUtils.equals(detail.getReleaseStatus(), "1")) {
                            // 已发布
                            showActionPopup(v, "取消发布", "预览", "保存");
                        }
                    }
                }
            });

            // 内容
            if (!TextUtils.isEmpty(detail.getContent())) {
                RichText.from(detail.getContent()).into(contentEdit);
            }

            // Shared by all image downloads of this call. It is appended to only on the UI thread,
            // and the whole list is handed to the fragment each time, so the fragment always shows
            // every image downloaded so far.
            final List<String> photos = new ArrayList<>();
            if (detail.getFiles() != null && !detail.getFiles().isEmpty()) {
                for (final PartyActivitiesDetail.FileBean bean : detail.getFiles()) {
                    // Ids are recorded before any download starts, so a file whose download fails
                    // is still in fileIds but never enters pathToFileId.
                    fileIds.add(bean.getId());
                    if (TextUtils.equals("图片", bean.getCategory())) {
                        ThreadUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                File file = null;
                                try {
                                    // Glide's blocking get() is why this runs on a worker thread.
                                    // Integer.MIN_VALUE for both sizes is Glide's original-size
                                    // value, and the URL is SharedState.text followed by the
                                    // file's visit path.
                                    file = Glide.with(context).load(SharedState.text + bean.getVisitPath()).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                                    final String path = file.getPath();
                                    // The fragment and the shared maps are touched only on the UI
                                    // thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            photos.add(path);
                                            pathToFileId.put(path, bean.getId());
                                            pickPhotoFragment.setImages(photos);
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (TextUtils.equals("视频", bean.getCategory())) {
                        // Slot 0 holds the video file path and slot 1 the thumbnail path. Both
                        // start empty, and whichever download finishes second finds both set and
                        // calls setVideo. A final array lets both callbacks write to the shared
                        // slots.
                        final String[] paths = {"", ""};
                        FileDownUtil downUtil = new FileDownUtil(context);
                        // The download uses the file's id as its name when the record has no file
                        // name.
                        String fileName = TextUtils.isEmpty(bean.getFileName()) ? bean.getId() : bean.getFileName();
                        downUtil.url(SharedState.text + bean.getVisitPath()).fileName(fileName).download(new FileDownUtil.OnCompleteListener() {
                            @Override
                            public void onSuccess(File file) {
                                paths[0] = file.getPath();
                                // Only the video path is mapped to the file id. The thumbnail path
                                // is not, so submit matches an existing video by its video path.
                                pathToFileId.put(paths[0], bean.getId());
                                if (!TextUtils.isEmpty(paths[1]) && !TextUtils.isEmpty(paths[0])) {
                                    pickPhotoFragment.setVideo(paths[1], paths[0], true);
                                }
                            }

                            @Override
                            public void onFailed() {
                            }

                            @Override
                            public void startDownLoad() {
                            }
                        });

                        // With no thumbnail, slot 1 stays empty and setVideo is never called for
                        // this video.
                        if (bean.getThumbnail() != null) {

                            ThreadUtils.execute(new Runnable() {
                                @Override
                                public void run() {
                                    File file = null;
                                    try {
                                        file = Glide.with(context).load(SharedState.text + bean.getThumbnail().getVisitPath()).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();

                                        // Slot 1 is written on the worker thread, and the
                                        // emptiness check then runs on the UI thread.
                                        paths[1] = file.getPath();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!TextUtils.isEmpty(paths[1]) && !TextUtils.isEmpty(paths[0])) {
                                                    pickPhotoFragment.setVideo(paths[1], paths[0], true);
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // attachBaseContext runs before onCreate, so this registration under the presenter's class
        // name happens before any lifecycle code in this class.
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.CreatePartyActivitiesActivityPresenter");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a still-showing popup so its window does not outlive the activity.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Builds the request from the current form. The type and department tags are cast to String,
     * so they must hold strings or be null, and null passes through as null. Create mode handles
     * publish, preview and save, while edit mode also handles cancel-publish and sorts attachments
     * into kept and new. Any other label does nothing.
     */
    private void submit(String text) {
        ReqPartyActivities reqPartyActivities = new ReqPartyActivities();
        // 标题
        reqPartyActivities.setTitle(titleEdit.getText().toString());
        // 日期
        reqPartyActivities.setActiveDate(dateView.getText().toString());
        // 类型
        reqPartyActivities.setActiveType((String) typeView.getTag());
        // 部门
        reqPartyActivities.setOrgName(deptView.getText().toString());
        reqPartyActivities.setOrgNum((String) deptView.getTag());
        // 内容
        reqPartyActivities.setContent(contentEdit.getText().toString());

        // In create mode every picker path is a new file, so publish ("Y") and save ("N") both
        // send all image, video and thumbnail paths to createActivity.
        if (type == 0) {
            if (getPresenter() != null) {
                if (TextUtils.equals(text, "发布")) {
                    reqPartyActivities.setIsRelease("Y");
                    ((CreatePartyActivitiesActivityPresenter) getPresenter()).createActivity(reqPartyActivities,
                            pickPhotoFragment.getImagePaths(), pickPhotoFragment.getVideoPaths(), pickPhotoFragment.getVideoThumbPaths(), null);
                } else if (TextUtils.equals(text, "预览")) {
                    // The preview record uses local file paths as visit paths and is passed as the
                    // "data" extra to PartyActivitiesDetailActivity with type 1.
                    PartyActivitiesDetail detail = new PartyActivitiesDetail();
                    // 标题
                    detail.setTitle(titleEdit.getText().toString());
                    // 日期
                    detail.setActiveDate(dateView.getText().toString());
                    // 部门
                    detail.setOrgName(deptView.getText().toString());
                    // 类型
                    detail.setActiveType((String) typeView.getTag());
                    // 内容
                    detail.setContent(contentEdit.getText().toString());
                    // 附件
                    ArrayList<String> images = pickPhotoFragment.getImagePaths();
                    ArrayList<PartyActivitiesDetail.FileBean> fileBeans = new ArrayList<>();
                    for (String image : images) {
                        PartyActivitiesDetail.FileBean fileBean = new PartyActivitiesDetail.FileBean();
                        fileBean.setVisitPath(image);
                        fileBean.setCategory("图片");
                        fileBeans.add(fileBean);
                    }

                    ArrayList<String> video = pickPhotoFragment.getVideoPaths();
                    ArrayList<String> videoThumbs = pickPhotoFragment.getVideoThumbPaths();
                    // Thumbnails are read by the same index as videos, so the thumbnail list must
                    // be at least as long as the video list.
                    for (int i = 0; i < video.size(); i++) {
                        PartyActivitiesDetail.FileBean fileBean = new PartyActivitiesDetail.FileBean();
                        fileBean.setVisitPath(video.get(i));
                        fileBean.setCategory("视频");
                        PartyActivitiesDetail.FileBean.ThumbnailBean thumbnailBean = new PartyActivitiesDetail.FileBean.ThumbnailBean();
                        thumbnailBean.setVisitPath(videoThumbs.get(i));
                        fileBean.setThumbnail(thumbnailBean);
                        fileBeans.add(fileBean);
                    }

                    detail.setFiles(fileBeans);

                    Intent intent = new Intent(context, PartyActivitiesDetailActivity.class);
                    intent.putExtra("title", "我的活动");
                    intent.putExtra("type", 1);
                    intent.putExtra("data", detail);
                    context.startActivity(intent);
                } else if (TextUtils.equals(text, "保存")) {
                    // 保存
                    reqPartyActivities.setIsRelease("N");
                    ((CreatePartyActivitiesActivityPresenter) getPresenter()).createActivity(reqPartyActivities,
                            pickPhotoFragment.getImagePaths(), pickPhotoFragment.getVideoPaths(), pickPhotoFragment.getVideoThumbPaths(), null);
                }
            }
        } else {
            if (type == 1) {
                // For example, if the loaded record had f1 as an image and f2 as a video, and the
                // user keeps the image, removes the video and adds a new photo, then
                // matchedFileIds is [f1], uploadPaths holds the new photo's path, and f2 is added
                // to unmatchedFileIds.
                reqPartyActivities.setId(activityId);
                ArrayList<String> uploadPaths = new ArrayList<>();
                ArrayList<String> videoList = new ArrayList<>();
                ArrayList<String> videoThumbList = new ArrayList<>();
                List<String> matchedFileIds = new ArrayList<>();

                ArrayList<String> images = pickPhotoFragment.getImagePaths();
                // A picker image whose path is in pathToFileId is kept by its server id and not
                // uploaded again. Any other image is queued for upload.
                if (images != null && !images.isEmpty()) {
                    for (String image : images) {
                        String matchedImageId = pathToFileId.get(image);
                        if (!TextUtils.isEmpty(matchedImageId)) {
                            matchedFileIds.add(matchedImageId);
                        } else {
                            uploadPaths.add(image);
                        }
                    }
                }

                ArrayList<String> video = pickPhotoFragment.getVideoPaths();
                ArrayList<String> videoThumbs = pickPhotoFragment.getVideoThumbPaths();
                // Only the first video and its first thumbnail are considered, so the thumbnail
                // list must not be empty when a video is present.
                if (video != null && !video.isEmpty()) {
                    String videoPath = video.get(0);
                    String videoThumbPath = videoThumbs.get(0);
                    String matchedVideoId = pathToFileId.get(videoPath);
                    if (!TextUtils.isEmpty(matchedVideoId)) {
                        matchedFileIds.add(matchedVideoId);
                    } else {
                        videoList.add(videoPath);
                        videoThumbList.add(videoThumbPath);
                    }
                }

                // An id counts as removed when none of the kept picker paths mapped back to it.
                // These ids are appended to the public field and are not passed to updateActivity
                // here.
                for (String fileId : fileIds) {
                    if (matchedFileIds.indexOf(fileId) == -1) {
                        unmatchedFileIds.add(fileId);
                    }
                }

                // The three cases are: no attachments at all, which sets madeEmptySubmit; only
                // kept files, which sends null file lists; and new files, which sends only the new
                // paths. Kept files are never re-sent.
                if (TextUtils.equals(text, "发布")) {
                    reqPartyActivities.setIsRelease("Y");
                    if (images.isEmpty() && video.isEmpty()) {
                        // 附件都为空
                        madeEmptySubmit = true;
                        if (getPresenter() != null) {
                            ((CreatePartyActivitiesActivityPresenter) getPresenter()).updateActivity(reqPartyActivities,
                                    null, null, null, null);
                        }
                    } else if (uploadPaths.isEmpty() && videoList.isEmpty()) {
                        // 无新增文件
                        if (getPresenter() != null) {
                            ((CreatePartyActivitiesActivityPresenter) getPresenter()).updateActivity(reqPartyActivities,
                                    null, null, null, null);
                        }
                    } else {
                        // 上传新增文件
                        if (getPresenter() != null) {
                            ((CreatePartyActivitiesActivityPresenter) getPresenter()).updateActivity(reqPartyActivities,
                                    uploadPaths, videoList, videoThumbList, null);
                        }
                    }
                } else if (TextUtils.equals(text, "取消发布")) {
                    // Uses the same three attachment cases as publish, but with the release flag
                    // "N".
                    reqPartyActivities.setIsRelease("N");
                    if (images.isEmpty() && video.isEmpty()) {
                        // 附件都为空
                        madeEmptySubmit = true;
                        if (getPresenter() != null) {
                            ((CreatePartyActivitiesActivityPresenter) getPresenter()).updateActivity(reqPartyActivities,
                                    null, null, null, null);
                        }
                    } else if (uploadPaths.isEmpty() && videoList.isEmpty()) {
                        // 无新增文件
                        if (getPresenter() != null) {
                            ((CreatePartyActivitiesActivityPresenter) getPresenter()).updateActivity(reqPartyActivities,
                                    null, null, null, null);
                        }
                    } else {
                        // 上传新增文件
                        if (getPresenter() != null) {
                            ((CreatePartyActivitiesActivityPresenter) getPresenter()).updateActivity(reqPartyActivities,
                                    uploadPaths, videoList, videoThumbList, null);
                        }
                    }
                } else if (TextUtils.equals(text, "预览")) {
                    // Builds the same preview as create mode. The release author, date and status
                    // are copied from the loaded detail when there is one.
                    PartyActivitiesDetail detail = new PartyActivitiesDetail();
                    // 标题
                    detail.setTitle(titleEdit.getText().toString());
                    // 日期
                    detail.setActiveDate(dateView.getText().toString());
                    // 部门
                    detail.setOrgName(deptView.getText().toString());
                    // 类型
                    detail.setActiveType((String) typeView.getTag());
                    // 内容
                    detail.setContent(contentEdit.getText().toString());
                    if (this.detail != null) {
                        detail.setReleaseBy(this.detail.getReleaseBy());
                        detail.setReleaseDate(this.detail.getReleaseDate());
                        detail.setReleaseStatus(this.detail.getReleaseStatus());
                    }
                    // 附件
                    ArrayList<String> image = pickPhotoFragment.getImagePaths();
                    ArrayList<PartyActivitiesDetail.FileBean> fileBeans = new ArrayList<>();
                    for (String aImage : image) {
                        PartyActivitiesDetail.FileBean fileBean = new PartyActivitiesDetail.FileBean();
                        fileBean.setVisitPath(aImage);
                        fileBean.setCategory("图片");
                        fileBeans.add(fileBean);
                    }

                    ArrayList<String> video1 = pickPhotoFragment.getVideoPaths();
                    ArrayList<String> videoThumbs1 = pickPhotoFragment.getVideoThumbPaths();
                    // As in create mode, each video's thumbnail is taken from the same index.
                    for (int i = 0; i < video1.size(); i++) {
                        PartyActivitiesDetail.FileBean fileBean = new PartyActivitiesDetail.FileBean();
                        fileBean.setVisitPath(video1.get(i));
                        fileBean.setCategory("视频");
                        PartyActivitiesDetail.FileBean.ThumbnailBean thumbnailBean = new PartyActivitiesDetail.FileBean.ThumbnailBean();
                        thumbnailBean.setVisitPath(videoThumbs1.get(i));
                        fileBean.setThumbnail(thumbnailBean);
                        fileBeans.add(fileBean);
                    }

                    detail.setFiles(fileBeans);

                    Intent intent = new Intent(context, PartyActivitiesDetailActivity.class);
                    intent.putExtra("title", "我的活动");
                    intent.putExtra("type", 1);
                    intent.putExtra("data", detail);
                    context.startActivity(intent);
                } else if (TextUtils.equals(text, "保存")) {
                    // 保存
                    if (TextUtils.equals(releaseStatus, "0")) {
                        reqPartyActivities.setIsRelease("N");
                    } else if (TextUtils.equals(releaseStatus, "1")) {
                        reqPartyActivities.setIsRelease("Y");
                    }
                    // The three attachment cases match those used for publish and cancel-publish.
                    if (images.isEmpty() && video.isEmpty()) {
                        madeEmptySubmit = true;
                        if (getPresenter() != null) {
                            ((CreatePartyActivitiesActivityPresenter) getPresenter()).updateActivity(reqPartyActivities,
                                    null, null, null, null);
                        }
                    } else if (uploadPaths.isEmpty() && videoList.isEmpty()) {
                        // 无新增文件
                        if (getPresenter() != null) {
                            ((CreatePartyActivitiesActivityPresenter) getPresenter()).updateActivity(reqPartyActivities,
                                    null, null, null, null);
                        }
                    } else {
                        if (getPresenter() != null) {
                            ((CreatePartyActivitiesActivityPresenter) getPresenter()).updateActivity(reqPartyActivities,
                                    uploadPaths, videoList, videoThumbList, null);
                        }
                    }
                }
            }
        }
    }
}
