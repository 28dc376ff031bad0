/*
 * Displays one work-log record with its HTML content, author, time, category label and
 * attachments, and lets the user delete it during a short window after creation. The presenter
 * registered in attachBaseContext supplies the record through showDetail and reports deletion
 * through handleResult. showDetail splits attachments into an image grid, which opens a preview on
 * tap, and a file list. Tapping a file opens a local copy from the download folder or starts a
 * download. The download receiver then opens that file once it finishes. A Handler hides the
 * delete button when the window closes, and onDestroy cancels it.
 */
package com.elrerel.grid.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.image.loader.ImageLoader;
import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.calrorio.logger.Logger;
import com.github.library.pickphoto.PreViewActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.WorkRecordDetail;
import com.elrerel.grid.config.SharedState;
import com.elrerel.grid.presenter.activity.WorkLogDetailActivityPresenter;
import com.elrerel.grid.util.ApkDownloader;
import com.elrerel.grid.util.FileUtil;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.view.ScrollListView;
import com.zzhoujay.richtext.RichText;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WorkLogDetailActivity extends BaseActivity{

    private TextView contentView,departmentView,nameView,timeView,attrView;
    private GridView imageGrid;
    private ScrollListView fileList;
    /**
     * Both lists are created once in initView. The grid adapter keeps a reference to imageFiles,
     * so showDetail must refill that same list rather than replace it.
     */
    private List<WorkRecordDetail.FilesBean>imageFiles,otherFiles;

    /**
     * 日志停留多久后不能删除，毫秒数
     */
    public static long deleteWindowMillis = 2 * 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_work_log_detail);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("日志详情");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {
        contentView = (TextView) findViewById(R.id.content);
        departmentView = (TextView) findViewById(R.id.department);
        nameView = (TextView) findViewById(R.id.name);
        timeView = (TextView) findViewById(R.id.time);
        fileList = (ScrollListView) findViewById(R.id.listView);
        attrView = (TextView) findViewById(R.id.attr);
        imageGrid = (GridView) findViewById(R.id.gv_img);
        imageFiles = new ArrayList<WorkRecordDetail.FilesBean>();
        otherFiles = new ArrayList<WorkRecordDetail.FilesBean>();
        // The thumbnail and full image URLs are built by prefixing SharedState.text to the
        // server-relative visit paths.
        imageGrid.setAdapter(new CommonAdapter<WorkRecordDetail.FilesBean>(this,imageFiles,R.layout.item_square_image) {
            @Override
            public void convert(ViewHolder viewHolder, final WorkRecordDetail.FilesBean item, int position) {
                ImageView iv = (ImageView) viewHolder.findView(R.id.iv);
                // Skips image loading and click wiring once the activity is finishing, since the
                // loader is bound to this activity's context.
                if(!isFinishing()){
                    ImageLoader.with(WorkLogDetailActivity.this.context).load(SharedState.text+item.getThumbnail().getVisitPath()).placeholder(R.drawable.placeholder).centerCrop().error(R.mipmap.error).into(iv);
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PreViewActivity.startWithPath(WorkLogDetailActivity.this.context, SharedState.text+item.getVisitPath());
                        }
                    });
                }
            }
        });
    }

    private Button deleteButton;
    private Handler deleteHandler;

    public void showDetail(WorkRecordDetail model){
        contentView.setText(model.getContent());
        // The plain setText is overwritten when RichText renders the same string as HTML into the
        // view.
        RichText.fromHtml(model.getContent()).into(contentView);

        // An empty category or "1" gives the grid-log label and "2" gives the activity-log label;
        // any other value leaves the department view's previous text.
        if(TextUtils.isEmpty(model.getCategory())){
            departmentView.setText(model.getDepartmentName()+"　网格日志");
        } else {
            if(TextUtils.equals(model.getCategory(), "1")){
                departmentView.setText(model.getDepartmentName()+"　网格日志");
            } else if(TextUtils.equals(model.getCategory(), "2")){
                departmentView.setText(model.getDepartmentName()+"　“五个一”主题活动日志");
            }
        }
        nameView.setText(model.getName());
        timeView.setText(model.getCreateDate());
        setupDeleteButton(model.getCreateDate());
        //设置文件预览
        attrView.setVisibility(View.GONE);
        fileList.setVisibility(View.GONE);
        if(model.getFiles() != null && model.getFiles().size()>0){
            imageFiles.clear();
            otherFiles.clear();
            for(int i=0;i<model.getFiles().size();i++){
                WorkRecordDetail.FilesBean bean = model.getFiles().get(i);
                String extensionName = FileUtil.getExtensionName(bean.getFileName());
                com.calrorio.logger.Logger.log("extensionName "+extensionName);
                // Matching is case-insensitive on the extension: "photo.JPG" goes to the image
                // grid, while "report.pdf" or "clip.jpeg" goes to the file list.
                if(TextUtils.equals(extensionName.toLowerCase(), "png")
                        || TextUtils.equals(extensionName.toLowerCase(), "jpg") || TextUtils.equals(extensionName.toLowerCase(), "gif")
                        || TextUtils.equals(extensionName.toLowerCase(), "webp")){
                    imageFiles.add(bean);
                } else {
                    otherFiles.add(bean);
                }
            }
            // Only a notify is needed here because the grid adapter already holds imageFiles; the
            // file list below gets a new adapter on each call.
            if(imageFiles != null && imageFiles.size()>0){
                ((CommonAdapter)imageGrid.getAdapter()).notifyDataSetChanged();
                Logger.log("images "+imageFiles.size());
            }
            if(otherFiles != null && otherFiles.size() > 0){
                attrView.setVisibility(View.VISIBLE);
                fileList.setVisibility(View.VISIBLE);
                fileList.setAdapter(new CommonAdapter<WorkRecordDetail.FilesBean>(context,otherFiles,R.layout.text_list) {
                    @Override
                    public void convert(ViewHolder viewHolder, final WorkRecordDetail.FilesBean item, int position) {
                        TextView tv = (TextView) viewHolder.findView(R.id.text_view);
                        tv.setText(item.getFileName());
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Attachments are cached by file name in a fixed folder on
                                // external storage, so a second tap on an already downloaded file
                                // opens it directly.
                                String path =  FileUtil.ensureDir(Environment.getExternalStorageDirectory().getPath() + File.separator + "zhichengDownload") + File.separator;
                                File file = new File(path + item.getFileName());
                                // Canonical paths resolve "..", so a file name such as "../x" that
                                // escapes the download folder is ignored without a message.
                                if(!isInsideDir(path, file)) {
                                    return;
                                }
                                if(file.exists()) {
                                    try {
                                        Intent intent = FileUtil.getOpenFileIntent(file);
                                        if(intent != null) {
                                            startActivity(intent);
                                        } else {
                                            ToastUtil2.showToast(WorkLogDetailActivity.this.context, "无法打开附件，请安装WPS相应软件");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtil2.showToast(WorkLogDetailActivity.this.context, "无法打开附件，请安装WPS相应软件");
                                    }
                                } else {
                                    ToastUtil2.showToast(WorkLogDetailActivity.this.context,"正在下载，可在通知栏查看进度");
                                    // These fields let the receiver know which file to open; a
                                    // later tap overwrites them, so only the most recent download
                                    // is opened automatically.
                                    waitingDownload = true;
                                    pendingFilePath = path + item.getFileName();
                                    downloadId = ApkDownloader.download(item.getVisitPath(), item.getFileName(),downloadReceiver,WorkLogDetailActivity.this.context);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    private String pendingFilePath = "";
    private boolean waitingDownload = false;
    private long downloadId;
    /**
     * Looks up the download recorded in downloadId and acts on its status; paused, pending and
     * running states are ignored until a later broadcast.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = ApkDownloader.getDownloadManager(context).query(query);
            if(c.moveToFirst()){
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                switch (status) {
                    case DownloadManager.STATUS_PAUSED:
                    case DownloadManager.STATUS_PENDING:
                    case DownloadManager.STATUS_RUNNING:
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        //下载完成后打开附件
                        ToastUtil2.showToast(context,"附件下载完成");
                        // waitingDownload is cleared before opening, so a repeated success
                        // broadcast for the same download does not open the file twice.
                        if(!pendingFilePath.equals("")){
                            if(waitingDownload) {
                                waitingDownload = false;
                                Intent runIntent = FileUtil.getOpenFileIntent(new File(pendingFilePath));
                                if (runIntent != null) {
                                    startActivity(runIntent);
                                } else {
                                    ToastUtil2.showToast(context, "无法打开附件，请安装WPS相应软件");
                                }
                            }
                        }
                        break;
                    case DownloadManager.STATUS_FAILED:
                        ToastUtil2.showToast(context,"附件下载失败，请重新下载");
                        break;
                }
            }
            // The cursor is closed whether or not a row was found.
            c.close();
        }
    };

    /**
     * Shows the delete button only while the elapsed time since workdate is within
     * deleteWindowMillis, then schedules its removal for the remaining time.
     */
    private void setupDeleteButton(String workdate){
        if(!TextUtils.isEmpty(workdate)){
            long workDateMill = parseTime(workdate, "yyyy-MM-dd HH:mm");
            long spendMills = System.currentTimeMillis() - workDateMill;
            long leftMills = deleteWindowMillis - spendMills;

            // A creation time in the future (spendMills <= 0) or an expired window (leftMills <=
            // 0) leaves the button unconfigured.
            if(spendMills <= 0 || leftMills <= 0){
                return;
            }

            deleteButton = getRightButton1();
            deleteButton.getLayoutParams().width =  ViewGroup.LayoutParams.WRAP_CONTENT;
            deleteButton.setText("删除");
            deleteButton.setTextColor(Color.WHITE);
            deleteButton.setBackgroundColor(Color.TRANSPARENT);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The presenter registered in attachBaseContext is looked up and cast, so that
                    // registration must run before the button can be clicked.
                    WorkLogDetailActivityPresenter presenter = (WorkLogDetailActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(WorkLogDetailActivity.this);
                    presenter.deleteWorkLog();
                }
            });

            // The Handler is kept so onDestroy can cancel the pending hide after the activity is
            // gone.
            deleteHandler = new Handler();
            deleteHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    deleteButton.setVisibility(View.GONE);
                }
            }, leftMills);
        }
    }

    /**
     * 处理删除结果
     */
    public void handleResult(boolean isOk,String msg){
        ToastUtil2.showToast(context, msg);
        if(isOk){
            Intent i = new Intent();
            i.putExtra("id", getIntent().getStringExtra("id"));
            setResult(RESULT_OK, i);
            finish();
        }
    }


    /**
     * Compares canonical paths with a trailing separator appended, so a sibling folder whose name
     * merely starts with the same text does not match; an IOException counts as outside.
     */
    private static boolean isInsideDir(String dirPath, File file) {
        try {
            String base = new File(dirPath).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Parses time with the given pattern; if parsing throws, the current time is returned instead.
     */
    private long parseTime(String time, String format) {
        Date date = new Date();
        try {
            date = new SimpleDateFormat(format).parse(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date.getTime();
    }



    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        /**
         * 按类名注册对应的Presenter
         */
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.WorkLogDetailActivityPresenter");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(deleteHandler != null){
            // Passing null removes every pending callback, including the delayed hide of the
            // delete button.
            deleteHandler.removeCallbacksAndMessages(null);
        }
    }
}
