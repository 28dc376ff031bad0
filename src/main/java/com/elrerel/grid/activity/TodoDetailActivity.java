package com.elrerel.grid.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.calrorio.adapter.CommonAdapter;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.calrorio.logger.Logger;
import com.calrorio.utils.ScreenUtils;
import com.calrorio.util.ThreadUtils;
import com.elrerel.grid.util.ToastUtil2;
import com.github.library.pickphoto.PickPhotoFragment;
import com.github.library.pickphoto.PreViewActivity;
import com.github.library.pickphoto.VideoPickerFragment;
import com.github.library.record.RecordFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.TodoDetail;
import com.elrerel.grid.config.SharedState;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.presenter.activity.TodoDetailPresenter;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.util.WindowAlphaUtil;
import com.elrerel.grid.view.ScrollGridView;
import com.elrerel.grid.view.ScrollListView;
import com.solrozo.rtmp.TCVideoPreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 待办任务详情
 */
public class TodoDetailActivity extends BaseActivity {

    /**
     * Event id given to showDetail. The reply-list button sends this value, not the intent's "id"
     * extra, to DealDetailsActivity.
     */
    private String eventId;
    /**
     * Copied from the "from" extra in initHead and stays null when that extra is absent, as it is
     * with start. Forwarded to the reply list as "news".
     */
    private String fromSource;  //判断从哪里点击进来的待办详情，目的是判断待办详情界面是否需要显示动作列表
    /**
     * Public. The "noOver" handler and showDescription both read it and null-check it first, so
     * they still run when it is unset.
     */
    public TodoDetail eventDetail;
    /**
     * Detail passed to showDetail. Its reply count labels the reply button, and the whole object
     * goes to DealDetailsActivity as "message".
     */
    private TodoDetail replyDetail;
    /**
     * Hidden in initHead. Only updateStatus shows it, and only when actions exist, the page has a
     * "from" extra and the status is not 8.
     */
    private ImageView actionsButton;  //动作菜单按钮
    /**
     * Built on the first showActionMenu call and then kept. Later calls reuse the action list and
     * detail captured at that first build.
     */
    private PopupWindow actionPopup;
    /**
     * The window's content view (android.R.id.content). Used only as the anchor that centres
     * confirmPopup.
     */
    private ViewGroup rootView;
    /**
     * Non-null only while the report confirmation popup exists. Each close path sets it back to
     * null, so the next call builds a fresh popup.
     */
    private PopupWindow confirmPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todo_detail);
        initHead();
        initView();
    }

    /**
     * Sets the title and inflates the two right-side icons, then wires the edit icon. It then
     * reads "flag" and "from" from the intent to choose an optional text button. Both icons start
     * hidden; their visibility is later decided by flag, setEditMode, updateCorrectButton and
     * updateStatus.
     */
    @Override
    protected void initHead() {
        getCenterTextView().setText("事件详情");
        getCenterTextView().setTextColor(Color.WHITE);
        // The edit and actions icons live in the z_event_view layout placed in the header, so they
        // can only be found after this call.
        getRightView(R.layout.z_event_view);
        editButton = (ImageView) findViewById(R.id.view);
        actionsButton = (ImageView) findViewById(R.id.view2);
        // Both icons start hidden. The "noCorrect" flag below, setEditMode and updateCorrectButton
        // decide whether the edit icon appears.
        editButton.setVisibility(View.GONE);
        actionsButton.setVisibility(View.GONE);
        // pendingSave picks the branch: the first tap enters editing and swaps in a save icon, and
        // later taps ask to save. pendingSave is not cleared after a save, so every tap after the
        // first goes to the save branch.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!pendingSave) {
                    // A description that already carries after-change text blocks a second
                    // correction, but only outside edit mode. In edit mode this test is false and
                    // editing always starts. The dialog only informs and changes no state.
                    if (descriptionObj != null && descriptionObj.getAfterChange() != null && !editMode) {
                        new AlertDialog.Builder(TodoDetailActivity.this)
                                .setTitle("提示")
                                .setMessage("当前事件已被修正")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    } else {
                        // editing must be set before initView runs again. initView reads it to
                        // make the description focusable and, in edit mode, to show the recorder,
                        // the delete button and the video picker.
                        editing = true;
                        if (editMode) {
                            getCenterTextView().setText("事件编辑");
                            // The toast tells the user that attachments are removed by long press.
                            // The long-click handlers in showImages act on that only while editing
                            // is true.
                            ToastUtil2.showToast(context, "附件长按删除");
                        }
                        editButton.setImageDrawable(getResources().getDrawable(R.mipmap.save));
                        // Re-running initView re-finds every view and re-applies focus and
                        // visibility for the new state. No fragment is added twice, because each
                        // is created only while its field is null.
                        initView();
                        pendingSave = true;
                    }
                } else {
                    // An empty description is refused before any dialog opens. Text made only of
                    // spaces passes this check.
                    if (contentEdit.getText().toString().equals("")) {
                        ToastUtil2.showToast(context, "修改内容不得为空");
                    } else {
                        new AlertDialog.Builder(TodoDetailActivity.this)
                                .setTitle("提示")
                                .setMessage("是否保存修改的数据？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // This is the callback registered in attachBaseContext.
                                        // When the dispatcher returns null, confirming does
                                        // nothing and no error is shown.
                                        TodoDetailPresenter presenter = (TodoDetailPresenter) ActivityLifecycleDispatcher.findActivityCallback(TodoDetailActivity.this);
                                        if (presenter != null) {
                                            if (editMode) {
                                                //供用户变更的情况下
                                                if (!imageFiles.isEmpty() && imageFiles.size() + photoPicker.getSelectedPaths().size() > 3) {
                                                    ToastUtil2.showToast(context, "最多上传三张图片");
                                                } else {
                                                    // Newly recorded files are sent only when no server
                                                    // audio remains. The delete button sets audioFile to
                                                    // null, which lets a fresh recording be included
                                                    // here.
                                                    ArrayList audioFiles = new ArrayList();
                                                    if (audioFile == null) {
                                                        audioFiles.addAll(recordFragment.getRecordedFiles());
                                                    }
                                                    // Events whose type text contains "矛盾纠纷" may be
                                                    // saved with no attachments. Every other type needs
                                                    // at least one kept or newly picked image or video,
                                                    // a kept audio, or a new recording.
                                                    if (!typeText.getText().toString().contains("矛盾纠纷") && imageFiles.isEmpty()
                                                            && videoFile == null
                                                            && audioFile == null
                                                            && videoPicker.getSelectedPaths().isEmpty()
                                                            && photoPicker.getSelectedPaths().isEmpty()
                                                            && audioFiles.isEmpty()) {
                                                        ToastUtil2.showToast(context, "请上传附件");
                                                    } else {
                                                        //保存编辑
                                                        presenter.editEvent(contentEdit.getText().toString(), photoPicker.getSelectedPaths(), videoPicker.getSelectedPaths(),
                                                                videoPicker.getSelectedCovers(), audioFiles, deletedIds);
                                                    }
                                                }
                                            } else {
                                                // Outside edit mode only the description changes, so
                                                // the attachment checks above do not apply.
                                                presenter.changeDescription(contentEdit.getText().toString());
                                            }
                                        }
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    // Cancelling keeps editing on and leaves the entered text in
                                    // place; the next tap asks again.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .show();
                    }
                }
            }
        });
        // Replaces the "" initial value with the extra, so flag is null when the intent has none,
        // as with start. The null checks below, and setEditMode's test, depend on that.
        flag = getIntent().getStringExtra("flag");
        // "noCorrect" opens the page with the edit icon already visible. It gets 30 px of right
        // padding, as in setEditMode.
        if (flag != null && flag.equals("noCorrect")) {
            editButton.setVisibility(View.VISIBLE);
            editButton.setPadding(0, 0, 30, 0);
        }
        // Each of the three flags below turns the header's first right button into a white text
        // button on a transparent background. The button is WRAP_CONTENT wide, full height and
        // right-aligned with a 13 dp margin, which is 39 px at density 3.
        if (TextUtils.equals(flag, "noEvaluate")) {
            Button rightButton1 = getRightButton1();
            Toolbar.LayoutParams lp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.RIGHT;
            lp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics());
            rightButton1.setGravity(Gravity.CENTER);
            rightButton1.setLayoutParams(lp);
            rightButton1.setText("评价");
            rightButton1.setTextColor(Color.WHITE);
            rightButton1.setBackgroundColor(Color.TRANSPARENT);
            rightButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens DisposeActivity for evaluation with the intent's "id". There is no
                    // request code, so returning from it never closes this page.
                    Intent intent = new Intent(context, DisposeActivity.class);
                    intent.putExtra("id", getIntent().getStringExtra("id"));
                    intent.putExtra("name", "事件评价");
                    context.startActivity(intent);
                }
            });
        } else if (TextUtils.equals(flag, "noOver")) {
            Button rightButton1 = getRightButton1();
            Toolbar.LayoutParams lp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.RIGHT;
            lp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics());
            rightButton1.setGravity(Gravity.CENTER);
            rightButton1.setLayoutParams(lp);
            rightButton1.setText("处置");
            rightButton1.setTextColor(Color.WHITE);
            rightButton1.setBackgroundColor(Color.TRANSPARENT);
            rightButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ReplyNewActivity.class);
                    if (eventDetail != null && eventDetail.getAllowActions() != null && !eventDetail.getAllowActions().isEmpty()) {
                        intent.putExtra("action", eventDetail.getAllowActions().get(0));
                        intent.putExtra("id", getIntent().getStringExtra("id"));
                    }
                    // Request code 111 makes onActivityResult finish this page when the child
                    // returns RESULT_OK.
                    startActivityForResult(intent, 111);
                }
            });
        } else if (TextUtils.equals(flag, "noHandUp")) {
            Button rightButton1 = getRightButton1();
            Toolbar.LayoutParams lp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.RIGHT;
            lp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics());
            rightButton1.setGravity(Gravity.CENTER);
            rightButton1.setLayoutParams(lp);
            rightButton1.setText("处置");
            rightButton1.setTextColor(Color.WHITE);
            rightButton1.setBackgroundColor(Color.TRANSPARENT);
            rightButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DisposeActivity.class);
                    intent.putExtra("id", getIntent().getStringExtra("hangupId"));
                    intent.putExtra("eId", getIntent().getStringExtra("id"));
                    intent.putExtra("name", "事件处置");
                    intent.putExtra("url", "noHandUp");
                    startActivityForResult(intent, 111);
                }
            });
        }
        // Any "from" value, even an empty string, sets hasFromSource. That flag gates both the
        // correction icon in updateCorrectButton and the actions menu in updateStatus.
        fromSource = getIntent().getStringExtra("from");
        if (fromSource != null) {
            hasFromSource = true;
        }
    }

    /**
     * Rows toggled by setCzdw, setFyrPhone and showCzsx. Like every view field, they are re-bound
     * on each initView call.
     */
    private LinearLayout czdwLayout;
    private LinearLayout fyrPhoneLayout;
    private LinearLayout czsxLayout;
    private PercentRelativeLayout yqLayout;
    private TextView yqDateText;
    private ImageView yqIcon;
    private TextView cqDateText;
    private TextView timeLimitText;
    private TextView fyrPhoneText;
    private TextView czdwText;

    /**
     * Text views written by the presenter's plain setters.
     */
    private TextView dealTypeText;
    private TextView noText;
    private TextView placeText;
    private TextView fromText;
    private TextView typeText;
    private TextView factPersonText;
    private TextView telText;
    private TextView gridText;
    /**
     * Holds the description. initView makes it focusable only while editing, so otherwise it works
     * as read-only text. Its content is what the save dialog submits.
     */
    private EditText contentEdit;
    /**
     * Progress indicators recoloured by updateStatus: three connecting lines, four labels and four
     * icons.
     */
    private ImageView line1Image;
    private ImageView line2Image;
    private ImageView line3Image;
    private TextView status1Text;
    private TextView status2Text;
    private TextView status3Text;
    private TextView status4Text;
    private ImageView status2Icon;
    private ImageView status1Icon;
    private ImageView status3Icon;
    private ImageView status4Icon;
    private TextView dateText;
    /**
     * Report image grid and video thumbnail. Both are filled by showImages and sized from
     * itemSize.
     */
    private ScrollGridView imageGrid;
    private ImageView videoThumb;
    private TextView beforeChangeText;
    /**
     * Server images of the original report, rebuilt on each showImages call. Long-press deletion
     * removes entries, and the save check counts what remains.
     */
    private ArrayList<TodoDetail.ReportFile> imageFiles = new ArrayList<TodoDetail.ReportFile>();

    //语音记录控件
    private RecordFragment recordFragment;

    /**
     * Row hidden by setPetitionType when the value is empty.
     */
    private LinearLayout petitionTypeLayout;
    private TextView petitionTypeText;

    //语音文件
    private TodoDetail.ReportFile audioFile;
    /**
     * Local copy of the report audio. It is written on a background thread in showImages and read
     * on the UI thread to give the player its path.
     */
    private File audioLocalFile;

    //视频文件
    private TodoDetail.ReportFile videoFile;
    /**
     * Downloaded cover for the report video, written from a background thread. It stays null if
     * the download fails, and the preview intent then has no "coverpath".
     */
    private File videoCover;
    /**
     * The "" value lasts only until initHead replaces it with the intent extra, which may be null.
     */
    private String flag = "";
    /**
     * Involved-person and involved-organisation lists, filled by showUsers and showOrgs.
     */
    private ScrollListView personList, orgList;
    /**
     * Involved-place list, filled by showPlaces.
     */
    private ScrollListView placeListView;
    /**
     * True after the first edit-icon tap. It makes the description focusable and arms the
     * long-press deletions. It is public, so code outside this class can also read or change it.
     */
    public boolean editing = false;
    /**
     * Chooses the edit icon's branch: false starts editing, true saves.
     */
    private boolean pendingSave = false;
    /**
     * Last correction record passed to showDescription. Outside edit mode, its after-change text
     * blocks a new correction.
     */
    private TodoDetail.DescriptionObjBean descriptionObj;
    /**
     * Set in initHead whenever the "from" extra exists.
     */
    private boolean hasFromSource = false;  //判断从哪个页面点击进来的
    /**
     * Made visible by initView for the "correct" flag. showDescription hides it when no correction
     * record exists.
     */
    private LinearLayout correctLayout;
    //取证规格一样
    private int itemSize;
    /**
     * Shared by initHead, setEditMode and updateCorrectButton, each of which may change its
     * visibility.
     */
    private ImageView editButton;

    //上传图片布局
    private LinearLayout pickPhotoLayout;
    //添加视频布局
    private LinearLayout pickVideoLayout;
    /**
     * Created once in edit mode. Its selected paths count toward the three-image limit and are
     * sent on save.
     */
    private PickPhotoFragment photoPicker;
    /**
     * Created once in edit mode. Its selected videos and covers are sent on save and count as an
     * attachment in the save check.
     */
    private VideoPickerFragment videoPicker;
    /**
     * Grid and thumbnail for the after-handling section, filled by showAfterImages.
     */
    private ScrollGridView afterImageGrid;
    private ImageView afterVideoThumb;

    //处置及之后的内容显示
    private ScrollGridView handleImageGrid;
    /**
     * Handling-section thumbnail. The layouts on the next line wrap each section's image and video
     * blocks so they can be hidden when empty.
     */
    private ImageView handleVideoThumb;
    private LinearLayout prVideoLayout, prImageLayout, prImageAfterLayout, prVideoAfterLayout, handleImageLayout, handleVideoLayout;

    /**
     * Image lists for the after and handling sections. Each is cleared at the start of its show
     * method.
     */
    private ArrayList<TodoDetail.ReportFile> afterImages = new ArrayList<TodoDetail.ReportFile>();
    private ArrayList<TodoDetail.ReportFile> handleImages = new ArrayList<TodoDetail.ReportFile>();
    /**
     * Cover for the after video, written from a background thread in showAfterImages.
     */
    private File afterVideoCover;
    //事后处置
    private File afterAudioLocalFile;
    /**
     * Last video and audio found by showAfterImages. They are not reset at the start of that
     * method, so a value from an earlier call survives a later call that has none.
     */
    private TodoDetail.ReportFile afterVideoFile, afterAudioFile;
    /**
     * Player fragment for after-handling audio. Added hidden in initView and shown only when that
     * section has audio.
     */
    private RecordFragment afterRecordFragment;

    //是否是供用户变更的状态
    private boolean editMode = false;
    //删除了的文件ID
    private ArrayList<String> deletedIds = new ArrayList<String>();

    /**
     * Binds every view and, depending on editing and editMode, opens the description for input and
     * shows the picking controls. It runs from onCreate and again from the edit icon, so each step
     * must tolerate a second call. Views are simply re-found, and each fragment is created and
     * added only while its field is null.
     */
    @Override
    protected void initView() {
        czdwLayout = (LinearLayout) findViewById(R.id.ll_czdw);
        czdwText = (TextView) findViewById(R.id.tv_czdw);
        fyrPhoneLayout = (LinearLayout) findViewById(R.id.ll_fyrPhone);
        fyrPhoneText = (TextView) findViewById(R.id.tv_fyrPhone);
        czsxLayout = (LinearLayout) findViewById(R.id.ll_czsxObj);
        timeLimitText = (TextView) findViewById(R.id.tv_timeLimit);
        cqDateText = (TextView) findViewById(R.id.tv_cqDate);
        yqLayout = (PercentRelativeLayout) findViewById(R.id.pl_yq);
        yqIcon = (ImageView) findViewById(R.id.iv_yq);
        yqDateText = (TextView) findViewById(R.id.tv_yqDate);
        // android.R.id.content is the window's content container, used later to centre the
        // confirmation popup.
        rootView = (ViewGroup) findViewById(android.R.id.content);
        petitionTypeLayout = (LinearLayout) findViewById(R.id.ll_petitionType);
        petitionTypeText = (TextView) findViewById(R.id.tv_petitionType);
        dealTypeText = (TextView) findViewById(R.id.tv_deal_type);
        noText = (TextView) findViewById(R.id.tv_no);
        placeText = (TextView) findViewById(R.id.tv_place);
        fromText = (TextView) findViewById(R.id.tv_from);
        typeText = (TextView) findViewById(R.id.tv_type);
        gridText = (TextView) findViewById(R.id.tv_grid);
        factPersonText = (TextView) findViewById(R.id.tv_fact_person);
        telText = (TextView) findViewById(R.id.tv_tel);
        dateText = (TextView) findViewById(R.id.tv_date);
        contentEdit = (EditText) findViewById(R.id.tv_content);
        line1Image = (ImageView) findViewById(R.id.iv_line1);
        line2Image = (ImageView) findViewById(R.id.iv_line2);
        line3Image = (ImageView) findViewById(R.id.iv_line3);
        status1Text = (TextView) findViewById(R.id.tv_status1);
        status2Text = (TextView) findViewById(R.id.tv_status2);
        status3Text = (TextView) findViewById(R.id.tv_status3);
        status4Text = (TextView) findViewById(R.id.tv_status4);
        status2Icon = (ImageView) findViewById(R.id.iv_status2);
        status1Icon = (ImageView) findViewById(R.id.iv_status1);
        status3Icon = (ImageView) findViewById(R.id.iv_status3);
        status4Icon = (ImageView) findViewById(R.id.iv_status4);
        imageGrid = (ScrollGridView) findViewById(R.id.gridView);
        videoThumb = (ImageView) findViewById(R.id.iv_video);
        replyButton = (Button) findViewById(R.id.button3);

        correctLayout = (LinearLayout) findViewById(R.id.linear);
        beforeChangeText = (TextView) findViewById(R.id.tv_correct);
        pickPhotoLayout = (LinearLayout) findViewById(R.id.ll_pick_photo);
        pickVideoLayout = (LinearLayout) findViewById(R.id.ll_pick_video);
        afterImageGrid = (ScrollGridView) findViewById(R.id.gridView_after);
        afterVideoThumb = (ImageView) findViewById(R.id.iv_after_video);

        handleImageGrid = (ScrollGridView) findViewById(R.id.gridView_handle);
        handleVideoThumb = (ImageView) findViewById(R.id.iv_video_handle);

        prVideoLayout = (LinearLayout) findViewById(R.id.pr_video);
        prImageLayout = (LinearLayout) findViewById(R.id.pr_image);
        prImageAfterLayout = (LinearLayout) findViewById(R.id.pr_image_after);
        prVideoAfterLayout = (LinearLayout) findViewById(R.id.pr_video_after);

        handleImageLayout = (LinearLayout) findViewById(R.id.handle_image);
        handleVideoLayout = (LinearLayout) findViewById(R.id.handle_video);

        // The focus flags let the EditText take input only while editing; otherwise taps do not
        // give it focus.
        if (editing) {
            contentEdit.setFocusable(true);
            contentEdit.setFocusableInTouchMode(true);
            if (editMode) {
                // When the report had no video, showImages hid this section. Entering edit mode
                // reveals it together with the picker so a video can be added.
                if (prVideoLayout.getVisibility() == View.GONE) {
                    prVideoLayout.setVisibility(View.VISIBLE);
                    pickVideoLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            contentEdit.setFocusable(false);
            contentEdit.setFocusableInTouchMode(false);
        }
        // Only the "correct" flag reveals the before/after block. Nothing here hides it again;
        // showDescription does that when no record exists.
        if (flag != null && flag.equals("correct")) {
            correctLayout.setVisibility(View.VISIBLE);
        }
        // Edge length of every thumbnail: 65% of the screen width split over 3.5 cells. For
        // example, 1080 px gives 1080 × 0.65 / 3.5 = 200.57, truncated to 200 px.
        itemSize = (int) ((ScreenUtils.getScreenWidth(this) * 0.65) / 3.5);
        personList = (ScrollListView) findViewById(R.id.listview_person);
        orgList = (ScrollListView) findViewById(R.id.listview_org);
        placeListView = (ScrollListView) findViewById(R.id.listview_place);
        //查看
        if (recordFragment == null) {
            // Each player is added to its container, then hidden in a second transaction queued
            // after the add, so the hide applies to an added fragment. The show methods reveal a
            // player only when its section has audio.
            recordFragment = RecordFragment.newInstance(true);
            getSupportFragmentManager().beginTransaction().add(R.id.ll_voice, recordFragment, "recordeFragment").commit();
            getSupportFragmentManager().beginTransaction().hide(recordFragment).commitAllowingStateLoss();
        }
        // Player for handling-section audio, shown later by showHandleImages.
        if (handleRecordFragment == null) {
            handleRecordFragment = RecordFragment.newInstance(true);
            getSupportFragmentManager().beginTransaction().add(R.id.ll_voice_handle, handleRecordFragment, "recordeFragmentHandle").commit();
            getSupportFragmentManager().beginTransaction().hide(handleRecordFragment).commitAllowingStateLoss();
        }
        // Player for after-section audio, shown later by showAfterImages.
        if (afterRecordFragment == null) {
            afterRecordFragment = RecordFragment.newInstance(true);
            getSupportFragmentManager().beginTransaction().add(R.id.ll_voice_after, afterRecordFragment, "recordeFragmentAfter").commit();
            getSupportFragmentManager().beginTransaction().hide(afterRecordFragment).commitAllowingStateLoss();
        }

        // Opens the map at the stored coordinates when both are non-empty; otherwise it searches
        // the address text, and with neither the tap does nothing. setPlaceCoordinates installs an
        // equivalent listener, and any later initView call puts this field-based one back.
        placeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String place = placeText.getText().toString();
                if (!TextUtils.isEmpty(placeLatitude) && !TextUtils.isEmpty(placeLongitude)) {
                    MapActivity.startLocation(context, placeLongitude, placeLatitude, place);
                } else {
                    if (!TextUtils.isEmpty(place)) {
                        MapActivity.startAddress(context, place);
                    }
                }
            }
        });
        // Edit mode always shows the image section and the photo picker, even when the report had
        // no images.
        if (editMode) {
            prImageLayout.setVisibility(View.VISIBLE);
            pickPhotoLayout.setVisibility(View.VISIBLE);
            if (editing) {
                //显示录音笔
                getSupportFragmentManager().beginTransaction().show(recordFragment).commitAllowingStateLoss();
                // Both buttons are looked up in the whole activity view tree, so the record
                // fragment's layout must already be inflated when editing starts.
                deleteButton = (Button) findViewById(R.id.deleteBtn);
                recorderButton = (Button) findViewById(R.id.recorderBtn);
                // Deleting marks the server audio for removal through deletedIds and drops
                // audioFile, so saving sends the new recording instead. It then clears the player
                // and shows the record button.
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (audioFile != null) {
                            deletedIds.add(audioFile.getId());
                            audioFile = null;
                        }
                        recordFragment.clearRecord();
                        recorderButton.setVisibility(View.VISIBLE);
                    }
                });
                deleteButton.setVisibility(View.VISIBLE);
                // The record button appears only when no server audio is left. Otherwise the user
                // has to delete the existing audio first.
                if (audioFile == null) {
                    recorderButton.setVisibility(View.VISIBLE);
                }
            }
            if (photoPicker == null) {
                // Both pickers are created once, so their selections survive later initView calls.
                photoPicker = PickPhotoFragment.newInstance(4, 3);
                getSupportFragmentManager().beginTransaction().add(R.id.ll_pick_photo, photoPicker).commitAllowingStateLoss();
            }
            if (videoPicker == null) {
                videoPicker = VideoPickerFragment.newInstance(4, 3);
                videoPicker.reset();
                getSupportFragmentManager().beginTransaction().add(R.id.ll_pick_video, videoPicker).commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        //注册回调
        ActivityLifecycleDispatcher.registerActivityCallback(this, TodoDetailPresenter.class.getName());
    }

    /**
     * The plain setters below each write one view bound in initView, so none of them may run
     * before onCreate has bound the views.
     */
    public void setNo(String no) {
        noText.setText(no);
    }

    public void setFrom(String from) {
        fromText.setText(from);
    }

    public void setType(String type) {
        typeText.setText(type);
    }

    public void setFactPerson(String person) {
        factPersonText.setText(person);
    }

    public void setTel(String tel) {
        telText.setText(tel);
    }

    /**
     * The grid and deal-type values pass through StringUtils.format before display; the other
     * plain setters show their value as given.
     */
    public void setGrid(String grid) {
        gridText.setText(StringUtils.format(grid));
    }

    public void setDealType(String dealType) {
        dealTypeText.setText(StringUtils.format(dealType));
    }

    /**
     * A null or empty petition type hides the whole row instead of showing a blank value.
     */
    public void setPetitionType(String petitionType) {
        if (TextUtils.isEmpty(petitionType)) {
            petitionTypeLayout.setVisibility(View.GONE);
        } else {
            petitionTypeLayout.setVisibility(View.VISIBLE);
            petitionTypeText.setText(petitionType);
        }
    }

    /**
     * Null hides the deadline block. An empty time limit or cqDate leaves the earlier text in
     * place. The extension row and its icon appear only when yqsj is non-empty.
     */
    public void showCzsx(TodoDetail.CzsxObj czsx) {
        if (czsx != null) {
            czsxLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(czsx.getTimeLimit())) {
                timeLimitText.setText(czsx.getTimeLimit());
            }
            if (!TextUtils.isEmpty(czsx.getCqDate())) {
                cqDateText.setText(czsx.getCqDate());
            }
            if (!TextUtils.isEmpty(czsx.getYqsj())) {
                yqLayout.setVisibility(View.VISIBLE);
                yqDateText.setText(czsx.getYqsj());
                yqIcon.setVisibility(View.VISIBLE);
            } else {
                yqLayout.setVisibility(View.GONE);
                yqIcon.setVisibility(View.GONE);
            }
        } else {
            czsxLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The phone row appears only when attId equals "1"; any other value, null included, hides it.
     */
    public void setFyrPhone(String attId, String fyrPhone) {
        if (TextUtils.equals(attId, "1")) {
            fyrPhoneLayout.setVisibility(View.VISIBLE);
            fyrPhoneText.setText(StringUtils.format(fyrPhone));
        } else {
            fyrPhoneLayout.setVisibility(View.GONE);
        }
    }

    //设置是否需要变更
    public void setEditMode(String isChange) {
        // Any flag extra forces editMode off, even a flag value this class never checks. Edit mode
        // is reachable only when the page was opened without a flag, as start does. In that
        // case isChange must not be null. "0" means no change is allowed; any other value enables
        // edit mode and shows the edit button.
        if (flag != null) {
            editMode = false;
        } else {
            if (isChange.equals("0")) {
                editMode = false;
            } else {
                editMode = true;
                // This is the only place that reveals the edit icon in edit mode. Its padding
                // matches the "noCorrect" case.
                editButton.setVisibility(View.VISIBLE);
                editButton.setPadding(0, 0, 30, 0);
            }
        }
    }

    /**
     * Acts only on pages opened with a "from" extra, outside edit mode, with a non-null value;
     * otherwise the icon keeps its visibility. "0" hides the icon. Any other value shows it only
     * when the current user's action codes include "event_correction"; a null or empty code list
     * hides it.
     */
    public void updateCorrectButton(String canUpdate) {
        if (canUpdate != null && hasFromSource && !editMode) {
            if (canUpdate.equals("0")) {
                editButton.setVisibility(View.GONE);
            } else {
                List<String> operation = UserCache.getCurrentUser().getActionCodes();
                if (operation != null && !operation.isEmpty()) {
                    if (operation.indexOf("event_correction") == -1) {
                        editButton.setVisibility(View.GONE);
                    } else {
                        editButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    editButton.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setDate(String date) {
        dateText.setText(date);
    }

    /**
     * Stores the record for the edit icon's check whatever the flag is. With the "correct" flag,
     * the editable field gets the after-change text and the read-only one gets the before-change
     * text. Without a record, the block is hidden and the field falls back to eventDetail's
     * description, or "" when eventDetail is null.
     */
    public void showDescription(TodoDetail.DescriptionObjBean descriptionObj) {
        this.descriptionObj = descriptionObj;
        if (flag != null && flag.equals("correct")) {
            if (descriptionObj != null) {
                contentEdit.setText(descriptionObj.getAfterChange());
                beforeChangeText.setText(descriptionObj.getBeforeChange());
            } else {
                correctLayout.setVisibility(View.GONE);
                contentEdit.setText(eventDetail != null ? eventDetail.getDescription() : "");
            }
        }
    }

    /**
     * Skipped for the "correct" flag, where showDescription owns the field; a null flag or any
     * other value writes the plain description.
     */
    public void setContent(String content) {
        if (flag == null || !flag.equals("correct")) {
            contentEdit.setText(content);
        }
    }

    /**
     * A null or empty unit hides the row instead of showing a blank value.
     */
    public void setCzdw(String czdw) {
        if (TextUtils.isEmpty(czdw)) {
            czdwLayout.setVisibility(View.GONE);
        } else {
            czdwLayout.setVisibility(View.VISIBLE);
            czdwText.setText(czdw);
        }
    }

    /**
     * Both start as "", so a place tap falls back to an address search until setPlaceCoordinates
     * stores real values.
     */
    private String placeLatitude = "";//经纬度
    private String placeLongitude = "";//经纬度

    public void setPlace(String address) {
        placeText.setText(address);
    }

    /**
     * Stores the coordinates and replaces the place listener with one that uses these arguments.
     * MapActivity.startLocation takes longitude before latitude.
     */
    public void setPlaceCoordinates(final String latitude, final String longitude) {
        this.placeLatitude = latitude;
        this.placeLongitude = longitude;
        placeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String place = placeText.getText().toString();
                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                    MapActivity.startLocation(context, longitude, latitude, place);
                } else {
                    if (!TextUtils.isEmpty(place)) {
                        MapActivity.startAddress(context, place);
                    }
                }
            }
        });
    }

    /**
     * The record and delete buttons found in initView while editing in edit mode, followed by the
     * handling section's media state.
     */
    private Button recorderButton;
    private Button deleteButton;
    private File handleAudioLocalFile;
    private RecordFragment handleRecordFragment;
    private File handleVideoCover;
    private TodoDetail.ReportFile handleAudioFile;
    private TodoDetail.ReportFile handleVideoFile;

    //处理情况
    public void showHandleImages(List<TodoDetail.ReportFile> handleImages) {
        // Sorts handling attachments by category. "图片" entries go to the image grid, with a full
        // address built from SharedState.text plus the visit path. "视频", "语音" and "音频" each go to
        // a single field, later entries replacing earlier ones. Other categories are ignored. Only
        // the image list is cleared first.
        this.handleImages.clear();
        // paths stays parallel to handleImages, so a tapped grid position indexes the same image
        // in the previewer.
        final List<String> paths = new ArrayList<String>();
        if (handleImages != null && !handleImages.isEmpty()) {
            for (TodoDetail.ReportFile reportFile : handleImages) {
                if (TextUtils.equals("图片", reportFile.getCategory())) {
                    this.handleImages.add(reportFile);
                    paths.add(SharedState.text + reportFile.getVisitPath());
                } else if (TextUtils.equals("视频", reportFile.getCategory())) {
                    this.handleVideoFile = reportFile;
                } else if (TextUtils.equals("语音", reportFile.getCategory())) {
                    this.handleAudioFile = reportFile;
                } else if (TextUtils.equals("音频", reportFile.getCategory())) {
                    this.handleAudioFile = reportFile;
                }
            }
        }
        if (!this.handleImages.isEmpty()) {
            //显示和可视化
            PercentRelativeLayout.LayoutParams lp1 = new PercentRelativeLayout.LayoutParams(itemSize, itemSize);
            // The video thumbnail gets the same square size as a grid cell and sits to the right
            // of its hint label. This runs only when there are images; otherwise the thumbnail
            // keeps its layout-file size.
            lp1.addRule(PercentRelativeLayout.RIGHT_OF, R.id.tv_video_handle_hint);
            handleVideoThumb.setLayoutParams(lp1);
            // Each cell is forced to an itemSize square. It loads the full address with a 20%
            // thumbnail first, a placeholder while loading and an error image on failure.
            handleImageGrid.setAdapter(new CommonAdapter<TodoDetail.ReportFile>(TodoDetailActivity.this, this.handleImages, R.layout.item_image) {
                @Override
                public void convert(com.calrorio.adapter.ViewHolder holder, TodoDetail.ReportFile item, int position) {
                    ImageView imageView = (ImageView) holder.findView(R.id.iv);
                    android.widget.LinearLayout.LayoutParams mParams
                            = new android.widget.LinearLayout.LayoutParams(itemSize, itemSize);
                    imageView.setLayoutParams(mParams);
                    Glide.with(TodoDetailActivity.this.context)
                            .load(SharedState.text + item.getVisitPath())
                            .thumbnail(0.2f)
                            .placeholder(R.drawable.placeholder)
                            .crossFade()
                            .error(R.mipmap.error)
                            .into(imageView);
                }
            });
            handleImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Opens the previewer on the whole path list, starting at the tapped position.
                    PreViewActivity.startWithPaths(context, paths, position);
                }
            });
        }

        final TodoDetail.ReportFile innerVideoFile = this.handleVideoFile;
        if (innerVideoFile != null) {
            // Without a server thumbnail, the video's own address is used as the cover source.
            TodoDetail.ReportFile.Thumbnail thumbnail = innerVideoFile.getThumbnail();
            if (thumbnail == null) {
                thumbnail = new TodoDetail.ReportFile.Thumbnail();
                thumbnail.setVisitPath(innerVideoFile.getVisitPath());
            }
            if (thumbnail != null) {
                final TodoDetail.ReportFile.Thumbnail thumbnail1 = thumbnail;
                // The cover is fetched at original size (Integer.MIN_VALUE is Glide's
                // Target.SIZE_ORIGINAL) with a blocking get, so it runs off the UI thread. The
                // result is drawn back on the UI thread. A failed get leaves handleVideoCover
                // unchanged, but the UI step still runs.
                ThreadUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        final FutureTarget<File> futureTarget = Glide.with(context).load(SharedState.text + thumbnail1.getVisitPath())
                                .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
                        try {
                            handleVideoCover = futureTarget.get();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Skips the load once the page is finishing, so no Glide request
                                // starts for a closing activity.
                                if (!isFinishing()) {
                                    Glide.with(context).load(handleVideoCover)
                                            .thumbnail(0.2f)
                                            .placeholder(R.drawable.placeholder)
                                            .crossFade()
                                            .error(R.mipmap.error)
                                            .into(handleVideoThumb);
                                }
                            }
                        });
                    }
                });
                // A second request downloads the whole video into Glide's cache. No click listener
                // is set on the thumbnail until that finishes. getSize reports original size, and
                // the other Target callbacks are left empty.
                Glide.with(TodoDetailActivity.this).load(SharedState.text + innerVideoFile.getVisitPath()).downloadOnly(new Target<File>() {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResourceReady(final File resource, GlideAnimation<? super File> animation) {
                        Logger.debug("----------resource-----------" + resource.getPath());
                        handleVideoThumb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The previewer gets the cached video path, the cover path when
                                // one was downloaded, and isDelVideo set to true.
                                Intent intent = new Intent(context, TCVideoPreviewActivity.class);
                                if (handleVideoCover != null) {
                                    intent.putExtra("coverpath", handleVideoCover.getPath());
                                }
                                intent.putExtra("path", resource.getPath());
                                intent.putExtra("isDelVideo", true);
                                startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void getSize(SizeReadyCallback cb) {
                        cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
                    }

                    @Override
                    public void setRequest(Request request) {

                    }

                    @Override
                    public Request getRequest() {
                        return null;
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onDestroy() {

                    }
                });
            }
        }

        final TodoDetail.ReportFile innerAudioFile = this.handleAudioFile;
        if (innerAudioFile != null) {
            // The player is shown at once, before the audio arrives. Its path is set on the UI
            // thread once the file is local; if the download fails, the player stays visible with
            // no path.
            getSupportFragmentManager().beginTransaction().show(handleRecordFragment).commitAllowingStateLoss();
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    final FutureTarget<File> futureTarget = Glide.with(context).load(SharedState.text + handleAudioFile.getVisitPath())
                            .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
                    try {
                        handleAudioLocalFile = futureTarget.get();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handleRecordFragment.setAudioPath(handleAudioLocalFile.getPath());
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // With no handling audio, the player hidden in initView is hidden again, covering a
            // previous call that showed it.
            getSupportFragmentManager().beginTransaction().hide(handleRecordFragment).commitAllowingStateLoss();
        }
        // Section visibility is decided last from the sorted results: the image block needs at
        // least one image and the video block needs a video.
        if (this.handleImages != null && !this.handleImages.isEmpty()) {
            this.handleImageLayout.setVisibility(View.VISIBLE);
        }else{
            this.handleImageLayout.setVisibility(View.GONE);
        }
        if (this.handleVideoFile == null) {
            this.handleVideoLayout.setVisibility(View.GONE);
        } else {
            this.handleVideoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same sorting, loading and visibility steps as showHandleImages, applied to the
     * after-handling attachments with the after grid, thumbnail, cover field and player.
     */
    public void showAfterImages(List<TodoDetail.ReportFile> afterImages) {
        this.afterImages.clear();
        final List<String> paths = new ArrayList<String>();
        if (afterImages != null && !afterImages.isEmpty()) {
            for (TodoDetail.ReportFile reportFile : afterImages) {
                if (TextUtils.equals("图片", reportFile.getCategory())) {
                    this.afterImages.add(reportFile);
                    // Builds the full address from SharedState.text and the visit path, matching
                    // what the grid cells load.
                    paths.add(SharedState.text + reportFile.getVisitPath());
                } else if (TextUtils.equals("视频", reportFile.getCategory())) {
                    this.afterVideoFile = reportFile;
                } else if (TextUtils.equals("语音", reportFile.getCategory())) {
                    this.afterAudioFile = reportFile;
                } else if (TextUtils.equals("音频", reportFile.getCategory())) {
                    this.afterAudioFile = reportFile;
                }
            }
        }
        if (!this.afterImages.isEmpty()) {
            //显示和可视化
            PercentRelativeLayout.LayoutParams lp1 = new PercentRelativeLayout.LayoutParams(itemSize, itemSize);
            lp1.addRule(PercentRelativeLayout.RIGHT_OF, R.id.tv_after_video_hint);
            afterVideoThumb.setLayoutParams(lp1);
            afterImageGrid.setAdapter(new CommonAdapter<TodoDetail.ReportFile>(TodoDetailActivity.this, this.afterImages, R.layout.item_image) {
                @Override
                public void convert(com.calrorio.adapter.ViewHolder holder, TodoDetail.ReportFile item, int position) {
                    ImageView imageView = (ImageView) holder.findView(R.id.iv);
                    android.widget.LinearLayout.LayoutParams mParams
                            = new android.widget.LinearLayout.LayoutParams(itemSize, itemSize);
                    imageView.setLayoutParams(mParams);
                    Glide.with(TodoDetailActivity.this.context)
                            .load(SharedState.text + item.getVisitPath())
                            .thumbnail(0.2f)
                            .placeholder(R.drawable.placeholder)
                            .crossFade()
                            .error(R.mipmap.error)
                            .into(imageView);
                }
            });
            afterImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PreViewActivity.startWithPaths(context, paths, position);
                }
            });
        }

        // Here too, a missing thumbnail falls back to the video's own address for the cover.
        final TodoDetail.ReportFile innerVideoFile = this.afterVideoFile;
        if (innerVideoFile != null) {
            TodoDetail.ReportFile.Thumbnail thumbnail = innerVideoFile.getThumbnail();
            if (thumbnail == null) {
                thumbnail = new TodoDetail.ReportFile.Thumbnail();
                thumbnail.setVisitPath(innerVideoFile.getVisitPath());
            }
            if (thumbnail != null) {
                final TodoDetail.ReportFile.Thumbnail thumbnail1 = thumbnail;
                ThreadUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        final FutureTarget<File> futureTarget = Glide.with(context).load(SharedState.text + thumbnail1.getVisitPath())
                                .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
                        try {
                            afterVideoCover = futureTarget.get();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    Glide.with(context).load(afterVideoCover)
                                            .thumbnail(0.2f)
                                            .placeholder(R.drawable.placeholder)
                                            .crossFade()
                                            .error(R.mipmap.error)
                                            .into(afterVideoThumb);
                                }
                            }
                        });
                    }
                });
                // The after video becomes tappable only once fully downloaded; unlike the report
                // video, it never gets a delete handler.
                Glide.with(TodoDetailActivity.this).load(SharedState.text + innerVideoFile.getVisitPath()).downloadOnly(new Target<File>() {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResourceReady(final File resource, GlideAnimation<? super File> animation) {
                        Logger.debug("----------resource-----------" + resource.getPath());
                        afterVideoThumb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, TCVideoPreviewActivity.class);
                                if (afterVideoCover != null) {
                                    intent.putExtra("coverpath", afterVideoCover.getPath());
                                }
                                intent.putExtra("path", resource.getPath());
                                intent.putExtra("isDelVideo", true);
                                startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void getSize(SizeReadyCallback cb) {
                        cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
                    }

                    @Override
                    public void setRequest(Request request) {

                    }

                    @Override
                    public Request getRequest() {
                        return null;
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onDestroy() {

                    }
                });
            }
        }

        final TodoDetail.ReportFile innerAudioFile = this.afterAudioFile;
        if (innerAudioFile != null) {
            // Shown before the download completes; afterAudioLocalFile is passed to the player on
            // the UI thread.
            getSupportFragmentManager().beginTransaction().show(afterRecordFragment).commitAllowingStateLoss();
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    final FutureTarget<File> futureTarget = Glide.with(context).load(SharedState.text + afterAudioFile.getVisitPath())
                            .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
                    try {
                        afterAudioLocalFile = futureTarget.get();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                afterRecordFragment.setAudioPath(afterAudioLocalFile.getPath());
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            getSupportFragmentManager().beginTransaction().hide(afterRecordFragment).commitAllowingStateLoss();
        }
        // The after image block is visible only when at least one "图片" attachment was found.
        if (this.afterImages != null && !this.afterImages.isEmpty()) {
            this.prImageAfterLayout.setVisibility(View.VISIBLE);
        }else{
            this.prImageAfterLayout.setVisibility(View.GONE);
        }
        if (this.afterVideoFile == null) {
            this.prVideoAfterLayout.setVisibility(View.GONE);
        } else {
            this.prVideoAfterLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same sorting and loading as showHandleImages, for the report's own attachments. In edit mode
     * it also lets long presses on an image or on the video thumbnail remove that file after
     * confirmation.
     */
    public void showImages(List<TodoDetail.ReportFile> files) {
        imageFiles.clear();
        final List<String> paths = new ArrayList<String>();
        if (files != null && !files.isEmpty()) {
            for (TodoDetail.ReportFile reportFile : files) {
                if (TextUtils.equals("图片", reportFile.getCategory())) {
                    imageFiles.add(reportFile);
                    paths.add(SharedState.text + reportFile.getVisitPath());
                } else if (TextUtils.equals("视频", reportFile.getCategory())) {
                    this.videoFile = reportFile;
                } else if (TextUtils.equals("语音", reportFile.getCategory())) {
                    this.audioFile = reportFile;
                } else if (TextUtils.equals("音频", reportFile.getCategory())) {
                    this.audioFile = reportFile;
                }
            }
        }
        if (!imageFiles.isEmpty()) {
            PercentRelativeLayout.LayoutParams lp1 = new PercentRelativeLayout.LayoutParams(itemSize, itemSize);
            lp1.addRule(PercentRelativeLayout.RIGHT_OF, R.id.tv_video_hint);
            videoThumb.setLayoutParams(lp1);
            // The adapter gets imageFiles itself, the list that the long-press deletion below
            // edits before calling notifyDataSetChanged.
            imageGrid.setAdapter(new CommonAdapter<TodoDetail.ReportFile>(TodoDetailActivity.this, imageFiles, R.layout.item_image) {
                @Override
                public void convert(com.calrorio.adapter.ViewHolder holder, TodoDetail.ReportFile item, int position) {
                    ImageView imageView = (ImageView) holder.findView(R.id.iv);
                    android.widget.LinearLayout.LayoutParams mParams
                            = new android.widget.LinearLayout.LayoutParams(itemSize, itemSize);
                    imageView.setLayoutParams(mParams);
                    Glide.with(TodoDetailActivity.this.context)
                            .load(SharedState.text + item.getVisitPath())
                            .thumbnail(0.2f)
                            .placeholder(R.drawable.placeholder)
                            .crossFade()
                            .error(R.mipmap.error)
                            .into(imageView);
                }

                @Override
                public void setItems(List<TodoDetail.ReportFile> items) {
                    super.setItems(items);
                }
            });
            imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PreViewActivity.startWithPaths(context, paths, position);
                }
            });
            // The long-click listener is installed only if editMode was already true when this
            // ran. It checks editing at press time, so presses before the edit icon is tapped are
            // consumed with no effect.
            if (editMode) {
                imageGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                        if (editing) {
                            final TodoDetail.ReportFile item = (TodoDetail.ReportFile) parent.getItemAtPosition(position);
                            // The positive button, labelled "取消", only dismisses; the negative
                            // one, labelled "确定", deletes.
                            new AlertDialog.Builder(context).setCancelable(true)
                                    .setMessage("确认删除？")
                                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deletion stays local until save: the id goes to deletedIds
                                    // for editEvent. The entry leaves both imageFiles and paths at
                                    // the same position, so the two lists stay aligned for the
                                    // previewer.
                                    deletedIds.add(item.getId());
                                    imageFiles.remove(position);
                                    paths.remove(position);
                                    ((CommonAdapter) imageGrid.getAdapter()).notifyDataSetChanged();
                                }
                            }).create().show();
                        }
                        return true;
                    }
                });
            }
        }

        final TodoDetail.ReportFile innerVideoFile = this.videoFile;
        if (innerVideoFile != null) {
            TodoDetail.ReportFile.Thumbnail thumbnail = innerVideoFile.getThumbnail();
            if (thumbnail == null) {
                thumbnail = new TodoDetail.ReportFile.Thumbnail();
                thumbnail.setVisitPath(innerVideoFile.getVisitPath());
            }
            if (thumbnail != null) {
                final TodoDetail.ReportFile.Thumbnail thumbnail1 = thumbnail;
                ThreadUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        final FutureTarget<File> futureTarget = Glide.with(context).load(SharedState.text + thumbnail1.getVisitPath())
                                .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
                        try {
                            videoCover = futureTarget.get();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    Logger.debug("------------runOnUiThread------------");
                                    Glide.with(context).load(videoCover)
                                            .thumbnail(0.2f)
                                            .placeholder(R.drawable.placeholder)
                                            .crossFade()
                                            .error(R.mipmap.error)
                                            .into(videoThumb);
                                }
                            }
                        });
                    }
                });
                Glide.with(TodoDetailActivity.this).load(SharedState.text + innerVideoFile.getVisitPath()).downloadOnly(new Target<File>() {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResourceReady(final File resource, GlideAnimation<? super File> animation) {
                        Logger.debug("----------resource-----------" + resource.getPath());
                        videoThumb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, TCVideoPreviewActivity.class);
                                if (videoCover != null) {
                                    intent.putExtra("coverpath", videoCover.getPath());
                                }
                                intent.putExtra("path", resource.getPath());
                                intent.putExtra("isDelVideo", true);
                                startActivity(intent);
                            }
                        });
                        // Video deletion is possible only in edit mode and only after the full
                        // video has downloaded, because the long-click listener is attached inside
                        // this callback.
                        if (editMode) {
                            videoThumb.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    if (editing) {
                                        new AlertDialog.Builder(context).setCancelable(true)
                                                .setMessage("确认删除？")
                                                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Clearing videoFile makes the save check treat the
                                                // report as having no video. The video picker is
                                                // revealed in place of the thumbnail.
                                                deletedIds.add(videoFile.getId());
                                                videoFile = null;
                                                pickVideoLayout.setVisibility(View.VISIBLE);
                                                videoThumb.setVisibility(View.GONE);
                                            }
                                        }).create().show();
                                    }
                                    return true;
                                }
                            });
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void getSize(SizeReadyCallback cb) {
                        cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
                    }

                    @Override
                    public void setRequest(Request request) {

                    }

                    @Override
                    public Request getRequest() {
                        return null;
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onDestroy() {

                    }
                });
            }
        }

        final TodoDetail.ReportFile innerAudioFile = this.audioFile;
        if (innerAudioFile != null) {
            // The report player is shown even when editing is off; the record and delete buttons
            // are set up separately in initView.
            getSupportFragmentManager().beginTransaction().show(recordFragment).commitAllowingStateLoss();
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    final FutureTarget<File> futureTarget = Glide.with(context).load(SharedState.text + audioFile.getVisitPath())
                            .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
                    try {
                        audioLocalFile = futureTarget.get();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                recordFragment.setAudioPath(audioLocalFile.getPath());
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            getSupportFragmentManager().beginTransaction().hide(recordFragment).commitAllowingStateLoss();
        }
        // This can hide the image section that initView showed for edit mode; the next initView
        // call shows it again.
        if (this.imageFiles != null && !this.imageFiles.isEmpty()) {
            this.prImageLayout.setVisibility(View.VISIBLE);
        }else{
            this.prImageLayout.setVisibility(View.GONE);
        }
        if (this.videoFile == null) {
            this.prVideoLayout.setVisibility(View.GONE);
        } else {
            this.prVideoLayout.setVisibility(View.VISIBLE);
        }

    }


    private Button replyButton;

    /**
     * Labels the reply button with the reply count, for example three replies give "3条办理".
     * getReplies() must be non-null. The button opens the reply list with this event id, the full
     * detail and, when present, the "from" value as "news".
     */
    public void showDetail(TodoDetail eventDetail, String eventId) {
        this.eventId = eventId;
        this.replyDetail = eventDetail;
        replyButton.setText(replyDetail.getReplies().size() + "条办理");
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DealDetailsActivity.class);
                intent.putExtra("id", TodoDetailActivity.this.eventId);
                intent.putExtra("message", replyDetail);
                if (fromSource != null) {
                    intent.putExtra("news", fromSource);
                }
                startActivity(intent);
            }
        });
    }

    public void updateStatus(int status, final TodoDetail eventDetail) {
        if (status == 0) {
            status1Text.setTextColor(0xffdddddd);
            status2Text.setTextColor(0xffdddddd);
            status3Text.setTextColor(0xffdddddd);
            status4Text.setTextColor(0xffdddddd);
            line1Image.setBackgroundColor(0xffdddddd);
            line2Image.setBackgroundColor(0xffdddddd);
            line3Image.setBackgroundColor(0xffdddddd);
            status1Icon.setBackgroundResource(R.drawable.todo_status_oval);
            status2Icon.setBackgroundResource(R.drawable.todo_status_oval);
            status3Icon.setBackgroundResource(R.drawable.todo_status_oval);
            status4Icon.setBackgroundResource(R.drawable.todo_status_oval);
        } else if (status == 1) {
            status1Text.setTextColor(getResources().getColor(R.color.blue_no_click));
            status2Text.setTextColor(getResources().getColor(R.color.head));
            status3Text.setTextColor(0xffdddddd);
            status4Text.setTextColor(0xffdddddd);
            line1Image.setBackgroundColor(getResources().getColor(R.color.blue_no_click));
            line2Image.setBackgroundColor(0xffdddddd);
            line3Image.setBackgroundColor(0xffdddddd);
            status1Icon.setBackgroundResource(R.mipmap.done);
            status2Icon.setBackgroundResource(R.mipmap.todo_right);
            status3Icon.setBackgroundResource(R.drawable.todo_status_oval);
            status4Icon.setBackgroundResource(R.drawable.todo_status_oval);
        } else if (status == 2) {
            status1Text.setTextColor(getResources().getColor(R.color.blue_no_click));
            status2Text.setTextColor(getResources().getColor(R.color.blue_no_click));
            status3Text.setTextColor(getResources().getColor(R.color.head));
            status4Text.setTextColor(0xff666666);
            line1Image.setBackgroundColor(getResources().getColor(R.color.blue_no_click));
            line2Image.setBackgroundColor(getResources().getColor(R.color.blue_no_click));
            line3Image.setBackgroundColor(0xffdddddd);
            status1Icon.setBackgroundResource(R.mipmap.done);
            status2Icon.setBackgroundResource(R.mipmap.done);
            status3Icon.setBackgroundResource(R.mipmap.todo_right);
            status4Icon.setBackgroundResource(R.drawable.todo_status_oval);
        } else if (status == 3) {
            status1Text.setTextColor(getResources().getColor(R.color.blue_no_click));
            status2Text.setTextColor(getResources().getColor(R.color.blue_no_click));
            status3Text.setTextColor(getResources().getColor(R.color.blue_no_click));
            status4Text.setTextColor(getResources().getColor(R.color.head));
            line1Image.setBackgroundColor(getResources().getColor(R.color.blue_no_click));
            line2Image.setBackgroundColor(getResources().getColor(R.color.blue_no_click));
            line3Image.setBackgroundColor(getResources().getColor(R.color.blue_no_click));
            status1Icon.setBackgroundResource(R.mipmap.done);
            status2Icon.setBackgroundResource(R.mipmap.done);
            status3Icon.setBackgroundResource(R.mipmap.done);
            status4Icon.setBackgroundResource(R.mipmap.todo_right);
        } else if (status == 4 || status == 5 || status == 6) {
            status1Text.setTextColor(getResources().getColor(R.color.blue_no_click));
            status2Text.setTextColor(getResources().getColor(R.color.blue_no_click));
            status3Text.setTextColor(getResources().getColor(R.color.blue_no_click));
            status4Text.setTextColor(getResources().getColor(R.color.blue_no_click));
            line1Image.setBackgroundColor(getResources().getColor(R.color.blue_no_click));
            line2Image.setBackgroundColor(getResources().getColor(R.color.blue_no_click));
            line3Image.setBackgroundColor(getResources().getColor(R.color.blue_no_click));
            status1Icon.setBackgroundResource(R.mipmap.done);
            status2Icon.setBackgroundResource(R.mipmap.done);
            status3Icon.setBackgroundResource(R.mipmap.done);
            status4Icon.setBackgroundResource(R.mipmap.done);
        }

        // A status other than 8 may reveal the actions icon, but only with a non-empty action list
        // and a "from" extra; status 8 leaves the icon as it was. eventDetail must be non-null
        // here.
        if (!(status == 8)) {  //状态为8时不显示动作菜单
            final List<TodoDetail.AllowAction> actions = eventDetail.getAllowActions();
            if (actions != null && !actions.isEmpty() && hasFromSource) {
                actionsButton.setVisibility(View.VISIBLE);
                actionsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showActionMenu(actions, eventDetail);
                    }
                });
            }
        }
    }

    /**
     * Reuses the person row layout. The label is "人员N姓名：" with N = position + 1, followed by the
     * place name, the contact person under "场所负责人：", and the phone. A null or empty list leaves
     * the view without an adapter.
     */
    public void showPlaces(List<TodoDetail.InvolvedPlace> places) {
        if (places != null && !places.isEmpty()) {
            placeListView.setAdapter(new CommonAdapter<TodoDetail.InvolvedPlace>(TodoDetailActivity.this, places,
                    R.layout.item_event_involved_per) {
                @Override
                public void convert(com.calrorio.adapter.ViewHolder holder, TodoDetail.InvolvedPlace item, int position) {
                    TextView personText = (TextView) holder.findView(R.id.tv_person);
                    TextView cardText = (TextView) holder.findView(R.id.tv_card);
                    TextView personValueText = (TextView) holder.findView(R.id.tv_person_value);
                    TextView cardValueText = (TextView) holder.findView(R.id.tv_card_value);
                    personText.setText("人员" + (position + 1) + "姓名：");
                    cardText.setText("场所负责人：");
                    personValueText.setText(item.getName());
                    cardValueText.setText(item.getContactPerson());
                    TextView phoneText = (TextView) holder.findView(R.id.tv_phone);
                    phoneText.setText(item.getPhone());
                }
            });
        }
    }

    /**
     * Same row layout as showPlaces, with the card number under "身份证号码：". Numbering starts at 1,
     * for example position 0 shows "人员1姓名：".
     */
    public void showUsers(List<TodoDetail.InvolvedUser> users) {
        if (users != null && !users.isEmpty()) {
            personList.setAdapter(new CommonAdapter<TodoDetail.InvolvedUser>(TodoDetailActivity.this, users,
                    R.layout.item_event_involved_per) {
                @Override
                public void convert(com.calrorio.adapter.ViewHolder holder, TodoDetail.InvolvedUser item, int position) {
                    TextView personText = (TextView) holder.findView(R.id.tv_person);
                    TextView cardText = (TextView) holder.findView(R.id.tv_card);
                    TextView personValueText = (TextView) holder.findView(R.id.tv_person_value);
                    TextView cardValueText = (TextView) holder.findView(R.id.tv_card_value);
                    personText.setText("人员" + (position + 1) + "姓名：");
                    cardText.setText("身份证号码：");
                    personValueText.setText(item.getName());
                    cardValueText.setText(item.getCardNum());
                    TextView phoneText = (TextView) holder.findView(R.id.tv_phone);
                    phoneText.setText(item.getPhone());
                }
            });
        }
    }

    /**
     * In the organisation row layout, tv_person_value holds the company name and tv_card_value
     * holds the uscc. The embedded newline splits the code label over two lines.
     */
    public void showOrgs(List<TodoDetail.InvolvedOrg> orgs) {
        if (orgs != null && !orgs.isEmpty()) {
            orgList.setAdapter(new CommonAdapter<TodoDetail.InvolvedOrg>(TodoDetailActivity.this, orgs,
                    R.layout.item_event_involved_org) {
                @Override
                public void convert(com.calrorio.adapter.ViewHolder holder, TodoDetail.InvolvedOrg item, int position) {
                    TextView personText = (TextView) holder.findView(R.id.tv_person);
                    TextView cardText = (TextView) holder.findView(R.id.tv_person_value);
                    TextView sCardText = (TextView) holder.findView(R.id.tv_card);
                    TextView ssCardText = (TextView) holder.findView(R.id.tv_card_value);
                    personText.setText("企业" + (position + 1) + "名称：");
                    sCardText.setText("统一社会　\n信用代码：");
                    cardText.setText(item.getName());
                    ssCardText.setText(item.getUscc());
                    TextView dealText = (TextView) holder.findView(R.id.tv_contact_name);
                    dealText.setText(item.getContactPerson());
                    TextView phoneText = (TextView) holder.findView(R.id.tv_phone);
                    phoneText.setText(item.getPhone());
                }
            });
        }
    }

    /**
     * Opens DealEventActivity with request code 111, so an OK result from it closes this page.
     */
    public void startDealEvent(String action, String id, String gId) {
        Intent intent = new Intent(context, DealEventActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("id", id);
        intent.putExtra("gId", gId);
        startActivityForResult(intent, 111);
    }

    /**
     * Builds the popup only once: a list of action names half the screen wide (540 px on a 1080 px
     * screen). It is shown each time as a drop-down under the actions icon, and its click handler
     * dispatches by action name.
     */
    private void showActionMenu(final List<TodoDetail.AllowAction> actions, final TodoDetail eventDetail) {
        if (actionPopup == null) {
            ListView listView = new ListView(this);
            listView.setBackgroundColor(getResources().getColor(R.color.layout));
            listView.setAdapter(new CommonAdapter<TodoDetail.AllowAction>(TodoDetailActivity.this, actions,
                    android.R.layout.simple_list_item_1) {
                @Override
                public void convert(com.calrorio.adapter.ViewHolder holder, TodoDetail.AllowAction item, int position) {
                    TextView textView = (TextView) holder.findView(android.R.id.text1);
                    textView.setText(item.getName());
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final TodoDetail.AllowAction item = (TodoDetail.AllowAction) parent.getItemAtPosition(position);
                    // "上报" first shows the confirmation popup; ReplyNewActivity opens only after
                    // the user confirms there.
                    if (item.getName().equals("上报")) {
                        showConfirmPopup(eventDetail, item);
                    } else if (item.getName().equals("转办")) {
                        Intent intent = new Intent(context, ZhuanBanWordActivity.class);
                        intent.putExtra("action", item.getAction());
                        intent.putExtra("id", eventDetail.getId());
                        intent.putExtra("gId", eventDetail.getgId());
                        startActivityForResult(intent, 666);
                    } else if (item.getName().equals("申请延期")) {
                        TodoDetailPresenter presenter = (TodoDetailPresenter) ActivityLifecycleDispatcher.findActivityCallback(TodoDetailActivity.this);
                        if (presenter != null) {
                            presenter.validateDelay(item.getAction(), eventDetail.getId(), eventDetail.getgId());
                        }
                    } else if (item.getName().equals("退回")) {
                        Intent intent = new Intent(context, DealEventActivity.class);
                        intent.putExtra("action", item.getAction());
                        intent.putExtra("id", eventDetail.getId());
                        intent.putExtra("gId", eventDetail.getgId());
                        intent.putExtra("actionName", item.getName());
                        startActivityForResult(intent, 111);
                    } else {
                        Intent intent = new Intent(context, ReplyNewActivity.class);
                        intent.putExtra("action", item);
                        intent.putExtra("id", eventDetail.getId());
                        startActivityForResult(intent, 111);
                    }
                    // Dismissed after every choice, including "上报", whose confirmation popup is
                    // already on screen by then.
                    actionPopup.dismiss();
                }
            });
            actionPopup = new PopupWindow(listView, ScreenUtils.getScreenWidth(context) / 2, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            Drawable drawable = new ColorDrawable(Color.WHITE);
            actionPopup.setBackgroundDrawable(drawable);
            actionPopup.setClippingEnabled(true);
        }
        actionPopup.showAsDropDown(actionsButton);
    }

    /**
     * Toggles: a call while the popup is showing closes it. Otherwise it inflates z_pop_up at 4/5
     * of the screen width by 480 px (864 × 480 on a 1080 px screen), dims the window to half
     * opacity and centres it on rootView.
     */
    private void showConfirmPopup(final TodoDetail eventDetail, final TodoDetail.AllowAction item) {
        if (confirmPopup != null && confirmPopup.isShowing()) {
            confirmPopup.dismiss();
            confirmPopup = null;
        } else {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.z_pop_up, null);
            int screenWidth = getWindowManager().getDefaultDisplay()
                    .getWidth();
            int popWidth = screenWidth - screenWidth / 5;
            int popHeight = 480;
            confirmPopup = new PopupWindow(view, popWidth,
                    popHeight);

            WindowAlphaUtil.setWindowAlpha(getWindow(), 0.5f);

            Button sureButton = (Button) view.findViewById(R.id.sure);
            Button cancel = (Button) view.findViewById(R.id.cancel);

            sureButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ReplyNewActivity.class);
                    intent.putExtra("action", item);
                    intent.putExtra("id", eventDetail.getId());
                    startActivityForResult(intent, 111);
                    // Confirming opens ReplyNewActivity with the chosen action under request code
                    // 111, then closes the popup, which also undims the window.
                    if (confirmPopup != null && confirmPopup.isShowing()) {
                        confirmPopup.dismiss();
                        confirmPopup = null;
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancel closes the popup and resets the field, so the next "上报" choice builds
                    // a new one.
                    if (confirmPopup != null && confirmPopup.isShowing()) {
                        confirmPopup.dismiss();
                        confirmPopup = null;
                    }
                }
            });

            confirmPopup.setOutsideTouchable(false);
            confirmPopup.setFocusable(true);
            confirmPopup.setBackgroundDrawable(new BitmapDrawable());
            // The dismiss listener restores full opacity, so every path that closes the popup also
            // undims the window.
            confirmPopup
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            WindowAlphaUtil.setWindowAlpha(
                                    getWindow(), 1f);
                        }
                    });

            confirmPopup.showAtLocation(rootView, Gravity.CENTER,
                    0, 0);
        }
    }

    /**
     * Opens the page with only an "id" extra, so flag and fromSource are null. No header text
     * button appears, setEditMode may enable edit mode, and neither the correction icon nor the
     * actions menu can appear.
     */
    public static void start(Context context, String todoId) {
        Intent intent = new Intent(context, TodoDetailActivity.class);
        intent.putExtra("id", todoId);
        context.startActivity(intent);
    }

    /**
     * Every child started with request code 111 or 666 that returns RESULT_OK closes this page.
     * Other results, including cancels, keep it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 111 && resultCode == RESULT_OK)) {
            finish();
        } else if (requestCode == 666 && resultCode == RESULT_OK) {
            finish();
        }
    }

}
