/*
 * Displays one check record and its attached media. attachBaseContext registers a presenter class
 * with ActivityLifecycleDispatcher before onCreate builds the title bar and binds views.
 * showCheckDetail, a public entry point, then fills the views and splits the record's files into
 * images, video and audio. It starts downloads on ThreadUtils worker threads and posts the results
 * back with runOnUiThread. For records whose main type id is r_1 it asks that presenter to load
 * risk levels, and showRiskLevels maps the record's level value to display text. checkDetail, the
 * file lists, trackPoints and the downloaded files are fields shared by these steps and by the
 * click handlers that open other screens.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.baidu.mapapi.model.LatLng;
import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.util.ThreadUtils;
import com.github.library.FileDeal.FilesBean;
import com.github.library.TextView.MarqueeTextView;
import com.github.library.record.RecordFragment;
import com.github.library.pickphoto.PreViewActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.CheckDetail;
import com.elrerel.grid.bean.response.CheckRiskLevel;
import com.elrerel.grid.bean.response.VisitDetail;
import com.elrerel.grid.config.SharedState;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.presenter.activity.ScreenDetailActivityPresenter;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.util.FileUtil;
import com.elrerel.grid.view.ResultListFragment;
import com.elrerel.grid.view.ScrollListView;
import com.elrerel.jiangdu.CheckSecondHiddenActivity;
import com.solrozo.rtmp.TCVideoPreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends CheckSecondHiddenActivity, which supplies the header accessors (getCenterTextView,
 * getRightButton1) and the context field used throughout this class.
 */
public class ScreenDetailActivity extends CheckSecondHiddenActivity implements View.OnClickListener {

    private TextView checkView;
    //主类
    private TextView type1View;
    //次类
    private TextView type2View;
    //地址
    private MarqueeTextView locationView;
    //轨迹
    private List<LatLng> trackPoints = new ArrayList<>();
    //描述
    private TextView descriptionView;
    private ImageAdapter imageAdapter;
    private RecyclerView attrRecyclerView;
    /**
     * Files whose type text runs past its fifth character; passed to IndexDetailActivity when the
     * item row is clicked.
     */
    private ArrayList<FilesBean> attachmentFiles = new ArrayList<>();
    /**
     * Files whose type text is exactly five characters long; source for the image grid and for the
     * video and audio split by extension.
     */
    private ArrayList<FilesBean> mediaFiles = new ArrayList<>();
    private TextView logView;
    private TextView screenPeopleView;
    private RecordFragment recordFragment;
    /**
     * Only the first entry is previewed and played.
     */
    private ArrayList<FilesBean> videoFiles = new ArrayList<>();
    private ImageView videoView;
    /**
     * Only the first entry is downloaded and handed to the record fragment.
     */
    private ArrayList<FilesBean> audioFiles = new ArrayList<>();
    /**
     * Written by a worker thread after the download; stays null if the download throws.
     */
    private File audioFile = null;
    private List<String> pathList = new ArrayList<>();
    private ResultListFragment resultListFragment;
    private TextView contentView;
    private TextView typeView;
    private MarqueeTextView peopleView;
    private TextView riskLevelView;
    private ViewGroup riskLevelLayout;

    /**
     * Holds the list from the last showRiskLevels call.
     */
    private List<CheckRiskLevel.CheckRiskLevelBean> riskLevels;
    private LinearLayout itemLayout;
    /**
     * Downloaded video thumbnail, written on a worker thread and read on the UI thread both when
     * loading the preview image and when the video is clicked.
     */
    private File coverFile;
    private LinearLayout linearLayout;
    private LinearLayout fileLayout;
    private TextView eventTitleView;
    private ScrollListView eventListView;
    /**
     * These three rows are shown only when at least one check item is flagged illegal.
     */
    private LinearLayout typeLayout;
    private LinearLayout deadlineLayout;
    private LinearLayout handleLayout;

    /**
     * Null until showCheckDetail runs; the report button substitutes an empty CheckDetail in that
     * case, while onClick and showRiskLevels use the field as it is.
     */
    private CheckDetail checkDetail;
    private Button reportButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_detail);
        // initHead and initView look views up by id, so the layout must be set before either runs.
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("检查情况");
        getCenterTextView().setTextColor(Color.WHITE);

        // Users whose action codes contain app_Leader get no report button; a null user or a null
        // or empty code list counts as not a leader.
        boolean isLeader = false;
        if (UserCache.getCurrentUser() != null) {
            List<String> actionCodes = UserCache.getCurrentUser().getActionCodes();
            if (actionCodes != null && !actionCodes.isEmpty()) {
                int i = actionCodes.indexOf("app_Leader");
                if (i != -1) {
                    isLeader = true;
                }
            }
        }
        if (!isLeader) {
            reportButton = getRightButton1();
            reportButton.setText("事件上报");
            reportButton.setTextColor(0xFFffffff);
            reportButton.setBackgroundColor(Color.TRANSPARENT);
            reportButton.setTextColor(Color.WHITE);
            // Width is switched to wrap content so the label's length sets the button size.
            reportButton.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            reportButton.setTextSize(14);
            reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Allows reporting before showCheckDetail has delivered a record, in which
                    // case FactActivity receives an empty CheckDetail.
                    if (checkDetail == null) {
                        checkDetail = new CheckDetail();
                    }
                    Intent intent = new Intent(context, FactActivity.class);
                    intent.putExtra("checkDetail", checkDetail);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void initView() {
        // Opens the map with the points collected so far; before showCheckDetail runs the list is
        // empty.
        findViewById(R.id.tv_track).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapTrackActivity.startTrack(ScreenDetailActivity.this, trackPoints);
            }
        });
        eventTitleView = (TextView) findViewById(R.id.tv_event_title);
        eventListView = (ScrollListView) findViewById(R.id.listView);

        locationView = (MarqueeTextView) findViewById(R.id.location);
        checkView = (TextView) findViewById(R.id.check);
        type1View = (TextView) findViewById(R.id.main);
        type2View = (TextView) findViewById(R.id.second);
        peopleView = (MarqueeTextView) findViewById(R.id.people);
        descriptionView = (TextView) findViewById(R.id.description);
        attrRecyclerView = (RecyclerView) findViewById(R.id.attr);
        logView = (TextView) findViewById(R.id.log);
        logView.setText("");
        screenPeopleView = (TextView) findViewById(R.id.tv_screen_people);
        riskLevelView = (TextView) findViewById(R.id.tv_risk_level);
        riskLevelLayout = (ViewGroup) findViewById(R.id.layout_risk_level);
        typeLayout = (LinearLayout) findViewById(R.id.gone_3);
        deadlineLayout = (LinearLayout) findViewById(R.id.gone_4);
        handleLayout = (LinearLayout) findViewById(R.id.gone_5);
        typeView = (TextView) findViewById(R.id.type);
        contentView = (TextView) findViewById(R.id.content);
        itemLayout = (LinearLayout) findViewById(R.id.item);
        linearLayout = (LinearLayout) findViewById(R.id.linear);
        fileLayout = (LinearLayout) findViewById(R.id.file);
        itemLayout.setOnClickListener(this);
        videoView = (ImageView) findViewById(R.id.video);
        // On a fresh instance both fragment fields are null, so the fragments are added here. The
        // record fragment is added and then hidden in a second transaction, so it stays invisible
        // until showCheckDetail finds audio.
        if (recordFragment == null) {
            recordFragment = RecordFragment.newInstance(true);
            getSupportFragmentManager().beginTransaction().add(R.id.ll_voice, recordFragment, "recordeFragment").commitAllowingStateLoss();
            getSupportFragmentManager().beginTransaction().hide(recordFragment).commitAllowingStateLoss();
        }
        if (resultListFragment == null) {
            resultListFragment = ResultListFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.ll_screenDetail, resultListFragment, "resultListFragment").commitAllowingStateLoss();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item:
                // When every item passes, showCheckDetail sets the summary to the no-failed-items
                // message, and then the row does nothing; otherwise the detail screen gets the
                // record and the attachment files.
                if (!logView.getText().equals("没有不合格条目")) {
                    Intent intent = new Intent(context, IndexDetailActivity.class);
                    intent.putExtra("content", checkDetail);
                    intent.putExtra("files", attachmentFiles);
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Fills every view from one record. Order matters: peopleView is set before the summary is
     * built because the summary quotes its text, and the file lists are filled before the video
     * and audio split reads mediaFiles. Lists are appended to and never reset, so each call adds
     * to what earlier calls stored.
     */
    public void showCheckDetail(CheckDetail checkDetail) {
        this.checkDetail = checkDetail;
        screenPeopleView.setText(checkDetail.getName());
        locationView.setText(StringUtils.format(checkDetail.getAddress()));
        type1View.setText(StringUtils.format(checkDetail.getType1()));
        type2View.setText(StringUtils.format(checkDetail.getType2()));
        peopleView.setText(StringUtils.format(checkDetail.getCheckPlace()));
        descriptionView.setText(StringUtils.format(checkDetail.getDescription()));
        LatLng point;
        if (checkDetail.getOrbit() != null) {
            // Example: the pair [119.4, 32.3] has the larger value first, so it becomes
            // LatLng(32.3, 119.4); the pair [32.3, 119.4] is kept in its given order.
            for (int i = 0; i < checkDetail.getOrbit().size(); i++) {
                //两个坐标中较小的值作为纬度
                if (checkDetail.getOrbit().get(i).get(0) > checkDetail.getOrbit().get(i).get(1)) {
                    point = new LatLng(checkDetail.getOrbit().get(i).get(1),
                            checkDetail.getOrbit().get(i).get(0));
                } else {
                    point = new LatLng(checkDetail.getOrbit().get(i).get(0),
                            checkDetail.getOrbit().get(i).get(1));
                }
                trackPoints.add(point);
            }
        }

        // The item row is hidden when there are no check groups; the r_1 branch further down hides
        // it again whatever this step decided.
        if (checkDetail.getItems() == null || checkDetail.getItems().isEmpty()) {
            itemLayout.setVisibility(View.GONE);
        } else {
            itemLayout.setVisibility(View.VISIBLE);
        }

        if (checkDetail.getFiles() == null || checkDetail.getFiles().isEmpty()) {
            linearLayout.setVisibility(View.GONE);
            fileLayout.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < checkDetail.getFiles().size(); i++) {
                // A file type whose text ends exactly after its fifth character goes to
                // mediaFiles; any longer type goes to attachmentFiles.
                if (checkDetail.getFiles().get(i).getFileType().substring(5).equals("")) {
                    mediaFiles.add(checkDetail.getFiles().get(i));
                } else {
                    attachmentFiles.add(checkDetail.getFiles().get(i));
                }

            }

            // Three-column grid. ImageAdapter keeps only image extensions out of mediaFiles, so
            // video and audio entries in that list don't appear in it.
            attrRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            imageAdapter = new ImageAdapter(mediaFiles);
            attrRecyclerView.setAdapter(imageAdapter);
        }

        // Sorts media files by the lowercased extension from FileUtil.getExtension: clip.MP4 goes
        // to videoFiles and note.amr to audioFiles. Extensions in neither set, such as images, are
        // left for the grid only.
        if (!mediaFiles.isEmpty()) {
            for (FilesBean filesBean : mediaFiles) {
                String lastName = FileUtil.getExtension(filesBean.getFileName());
                if (TextUtils.equals(lastName.toLowerCase(), "mp4")
                        || TextUtils.equals(lastName.toLowerCase(), "3gp")
                        || TextUtils.equals(lastName.toLowerCase(), "rmvb")
                        || TextUtils.equals(lastName.toLowerCase(), "avi")
                        || TextUtils.equals(lastName.toLowerCase(), "mkv")
                        || TextUtils.equals(lastName.toLowerCase(), "dvd")) {
                    videoFiles.add(filesBean);
                } else if (TextUtils.equals(lastName.toLowerCase(), "amr")
                        || TextUtils.equals(lastName.toLowerCase(), "mp3")
                        || TextUtils.equals(lastName.toLowerCase(), "aac")
                        || TextUtils.equals(lastName.toLowerCase(), "wav")
                        || TextUtils.equals(lastName.toLowerCase(), "wma")) {
                    audioFiles.add(filesBean);
                }
            }

        }

        // Only the first video is used. The thumbnail and the video itself are fetched only when a
        // thumbnail record exists; without one the video icon is shown but gets no click handler.
        if (videoFiles != null && videoFiles.size() != 0 && !videoFiles.isEmpty()) {
            videoView.setVisibility(View.VISIBLE);
            final FilesBean.ThumbnailBean thumbnail = videoFiles.get(0).getThumbnail();
            if (thumbnail != null) {
                // FutureTarget.get blocks, so the thumbnail download runs on a ThreadUtils thread.
                // The result is handed to Glide on the UI thread because views may only be touched
                // there. If get throws, coverFile stays null.
                ThreadUtils.execute(new Runnable() {

                    public void run() {
                        FutureTarget<File> future = Glide.with(context).load(SharedState.text + thumbnail.getVisitPath()).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
                        try {
                            coverFile = future.get();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Glide.with(context)
                                        .load(coverFile)
                                        .thumbnail(0.2f)
                                        .placeholder(R.drawable.placeholder)
                                        .crossFade()
                                        .error(R.mipmap.error)
                                        .into(videoView);
                            }
                        });
                    }
                });

                // Downloads the video file through a hand-written Target in which only
                // onResourceReady acts, so the click handler is attached only once the local file
                // exists and clicks before that do nothing.
                Glide.with(this)
                        .load(SharedState.text + videoFiles.get(0).getVisitPath())
                        .downloadOnly(new Target<File>() {
                            @Override
                            public void onLoadStarted(Drawable drawable) {
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable drawable) {
                            }

                            @Override
                            public void onResourceReady(final File file, GlideAnimation<? super File> animation) {
                                // The player gets the local path, plus the cover path if the
                                // thumbnail download has finished; coverFile is read at click
                                // time, not when the handler is set.
                                videoView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(context, TCVideoPreviewActivity.class);
                                        if (coverFile != null) {
                                            intent.putExtra("coverpath", coverFile.getPath());
                                        }
                                        intent.putExtra("path", file.getPath());
                                        intent.putExtra("isDelVideo", true);
                                        startActivity(intent);
                                    }
                                });
                            }

                            @Override
                            public void onLoadCleared(Drawable drawable) {
                            }

                            @Override
                            public void getSize(SizeReadyCallback sizeCallback) {
                                //按原始尺寸下载
                                sizeCallback.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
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


        // The record fragment is shown at once but gets a path only after the first audio file has
        // downloaded; if that download fails it stays visible with no path.
        if (audioFiles != null && !audioFiles.isEmpty()) {
            getSupportFragmentManager().beginTransaction().show(recordFragment).commitAllowingStateLoss();
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    FutureTarget<File> future = Glide.with(context).load(SharedState.text + audioFiles.get(0).getVisitPath())
                            .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
                    try {
                        audioFile = future.get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (audioFile != null) {
                                recordFragment.setAudioPath(audioFile.getPath());
                            }
                        }
                    });
                }
            });
        } else {
            getSupportFragmentManager().beginTransaction().hide(recordFragment).commitAllowingStateLoss();
        }

        // size counts every item across all groups and checkCount the items not marked illegal.
        // Example: groups of 3 and 2 items with one illegal give size 5, checkCount 4 and noCount
        // 1, so the summary reads 4 normal and 1 abnormal, and the three hidden rows appear.
        int size = 0;
        int checkCount = 0;
        for (int i = 0; checkDetail.getItems() != null && i < checkDetail.getItems().size(); i++) {
            size += checkDetail.getItems().get(i).getItems().size();
            for (int j = 0; j < checkDetail.getItems().get(i).getItems().size(); j++) {
                if (!checkDetail.getItems().get(i).getItems().get(j).isIllegal()) {
                    checkCount++;
                }
            }
        }

        // With no groups the summary keeps the empty text set in initView.
        if (checkDetail.getItems() != null && !checkDetail.getItems().isEmpty()) {
            int noCount = size - checkCount;
            // The summary quotes peopleView, which already holds the check place set above. The
            // place and both counts get one highlight color and the trailing detail word another.
            if (noCount != 0) {
                logView.setText(new SpanUtils(context)
                        .append("经对").setForegroundColor(0xFF333333)
                        .append(" " + peopleView.getText().toString() + " ").setForegroundColor(0xFFD5403B)
                        .append("的检查").setForegroundColor(0xFF333333)
                        .append("，存在").setForegroundColor(0xFF333333)
                        .append(" " + checkCount + " ").setForegroundColor(0xFFD5403B)
                        .append("项无异常情况,").setForegroundColor(0xFF333333)
                        .append(" " + noCount + " ").setForegroundColor(0xFFD5403B)
                        .append("项异常情况！").setForegroundColor(0xFF333333)
                        .append("详情").setForegroundColor(0xFF2A9CF5).create());
                typeLayout.setVisibility(View.VISIBLE);
                deadlineLayout.setVisibility(View.VISIBLE);
                handleLayout.setVisibility(View.VISIBLE);
                typeView.setText(StringUtils.format(checkDetail.getZglx()));
                contentView.setText(StringUtils.format(checkDetail.getClcs()));
            } else {
                logView.setText("没有不合格条目");
                typeLayout.setVisibility(View.GONE);
                deadlineLayout.setVisibility(View.GONE);
                handleLayout.setVisibility(View.GONE);
            }
        }
        //主类为r_1时显示风险等级
        if (TextUtils.equals("r_1", checkDetail.getType1Id())) {
            // The presenter is found through the registration made in attachBaseContext and cast
            // to its concrete type; riskLevelView is filled later by showRiskLevels.
            riskLevelLayout.setVisibility(View.VISIBLE);
            ((ScreenDetailActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(this)).loadRiskLevels();
            itemLayout.setVisibility(View.GONE);
        }
        if (checkDetail.getEvents() != null && checkDetail.getEvents().size() > 0) {
            showEventList();
            // Each row shows the event's number in the blue_click color; tapping a row opens the
            // to-do detail for the event at the same position in checkDetail's list.
            eventListView.setAdapter(new CommonAdapter<VisitDetail.Event>(context, checkDetail.getEvents(), R.layout.item_text) {
                @Override
                public void convert(ViewHolder holder, final VisitDetail.Event event, int position) {
                    TextView textView = (TextView) holder.findView(R.id.text);
                    textView.setText(event.getNum());
                    textView.setTextColor(ScreenDetailActivity.this.getResources().getColor(R.color.blue_click));
                    textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
            });
            eventListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TodoDetailActivity.start(context, checkDetail.getEvents().get(position).getId());
                }
            });
        }
    }

    /**
     * Sets checkView, the one label that showCheckDetail leaves untouched.
     */
    public void setCheckText(String saveText) {
        checkView.setText(saveText);
    }


    /**
     * Grid adapter over image files only; the list is filtered once in the constructor and is not
     * changed afterwards.
     */
    private class ImageAdapter extends RecyclerView.Adapter {
        private ArrayList<FilesBean> imageList = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createHolder(viewGroup, viewType);
        }

        public ImageAdapter(List<FilesBean> list) {
            // Keeps files whose lowercased extension is png, jpg, gif or webp: a.JPG is kept and
            // a.mp4 is dropped. An empty input gives an empty grid.
            if (!list.isEmpty()) {
                for (FilesBean filesBean : list) {
                    String lastName = FileUtil.getExtension(filesBean.getFileName());
                    if (TextUtils.equals(lastName.toLowerCase(), "png")
                            || TextUtils.equals(lastName.toLowerCase(), "jpg")
                            || TextUtils.equals(lastName.toLowerCase(), "gif")
                            || TextUtils.equals(lastName.toLowerCase(), "webp")) {
                        imageList.add(filesBean);
                    }
                }
            }
            // Runs before setAdapter, so no observer is registered yet; the RecyclerView reads the
            // count when the adapter is attached.
            notifyDataSetChanged();
        }

        public ImageViewHolder createHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.z_image, viewGroup, false);
            return new ImageViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            // Each cell loads the file path prefixed with SharedState.text, with a default image
            // while loading and an error image on failure; tapping opens a full preview of the
            // same address.
            if (viewHolder instanceof ImageViewHolder && imageList != null) {
                Glide.with(context).load(SharedState.text + imageList.get(position).getVisitPath())
                        .placeholder(R.mipmap.moren)
                        .thumbnail(0.2f)
                        .crossFade()
                        .error(R.mipmap.error)
                        .into(((ImageViewHolder) viewHolder).imageView);

                ((ImageViewHolder) viewHolder).imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreViewActivity.startWithPath(context, SharedState.text + imageList.get(position).getVisitPath());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return imageList.size();
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;

            public ImageViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.img);
            }

        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Registration happens before onCreate, so the presenter lookup in showCheckDetail can
        // find it; the presenter class is named by string.
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.ScreenDetailActivityPresenter");
    }

    /**
     * Compares the record's risk level value with each entry's value and shows the matching
     * entry's text. If several match the last one wins, and if none match riskLevelView keeps its
     * previous text. checkDetail must already be set by showCheckDetail.
     */
    public void showRiskLevels(List<CheckRiskLevel.CheckRiskLevelBean> response) {
        riskLevels = response;
        for (int i = 0; i < response.size(); i++) {
            CheckRiskLevel.CheckRiskLevelBean checkRiskLevelBean = response.get(i);
            if (TextUtils.equals(checkDetail.getRiskLevel(), checkRiskLevelBean.getValue())) {
                riskLevelView.setText(checkRiskLevelBean.getText());
            }
        }

    }

    /**
     * Reveals the event title and list; showCheckDetail calls it only when the record has at least
     * one event.
     */
    public void showEventList() {
        eventTitleView.setVisibility(View.VISIBLE);
        eventListView.setVisibility(View.VISIBLE);
    }
}
