/*
 * Shows the details of one notice and its attachments, filled in by showNotice once initView has
 * bound the views. Tapping an attachment opens the local copy in the download folder if one
 * exists. Otherwise it starts a system download, recording its id and target path. The broadcast
 * receiver then queries DownloadManager for that id and, on success, opens the file if the tap
 * asked for it. Only the most recent download is tracked, since each tap overwrites the shared id,
 * path and flag.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.NoticeDetail;
import com.elrerel.grid.util.ApkDownloader;
import com.elrerel.grid.util.FileUtil;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.view.ScrollListView;
import com.zzhoujay.richtext.RichText;

import java.io.File;

public class NoticeDetailActivity extends BaseActivity {
    private NoticeDetail notice;
    private TextView titleView;
    private TextView contentView;
    private TextView departmentView;
    private TextView nameView;
    private TextView timeView;
    private ScrollListView filesListView;//附件展示
    private TextView attrView;//附件标题
    /**
     * Id of the latest started download; the receiver filters its query by it.
     */
    private long downloadId;
    private String downloadPath = "";
    /**
     * Set when a tap starts a download, and cleared when the file is opened on success.
     */
    private boolean openAfterDownload = false;
    private BroadcastReceiver downloadReceiverCommon = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query downloadQuery = new DownloadManager.Query();
            // Filtering by the stored id limits the cursor to the download this screen started
            // most recently.
            downloadQuery.setFilterById(downloadId);
            Cursor cursor = ApkDownloader.getDownloadManager(context).query(downloadQuery);
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                switch (status) {
                    case DownloadManager.STATUS_SUCCESSFUL:
                        ToastUtil2.showToast(context, "附件下载完成");
                        // The flag is cleared before opening, so a repeated success broadcast does
                        // not open the file again.
                        if (!downloadPath.equals("") && openAfterDownload) {
                            openAfterDownload = false;
                            Intent openIntent = FileUtil.getOpenFileIntent(new File(downloadPath));
                            if (openIntent != null) {
                                startActivity(openIntent);
                            } else {
                                ToastUtil2.showToast(context, "无法打开附件，请安装WPS相应软件");
                            }
                        }
                        break;
                    case DownloadManager.STATUS_FAILED:
                        ToastUtil2.showToast(context, "附件下载失败，请重新下载");
                        break;
                }
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("通知公告详情");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content);
        departmentView = (TextView) findViewById(R.id.department);
        nameView = (TextView) findViewById(R.id.name);
        timeView = (TextView) findViewById(R.id.time);
        filesListView = (ScrollListView) findViewById(R.id.listView);
        attrView = (TextView) findViewById(R.id.attr);
    }

    /**
     * Needs initView to have run. The content is first set as plain text and then rendered as HTML
     * into the same view.
     */
    public void showNotice(NoticeDetail notice) {
        this.notice = notice;
        titleView.setText(notice.getTitle());
        contentView.setText(notice.getContent());
        RichText.fromHtml(notice.getContent()).into(contentView);
        departmentView.setVisibility(View.GONE);
        nameView.setText(notice.getInfoSource());
        // The first issue date is used, falling back to the second when it is empty.
        timeView.setText(TextUtils.isEmpty(notice.getXjIssueDate()) ? notice.getXzIssueDate() : notice.getXjIssueDate());
        // The attachment title and list are shown only for a non-empty file list; otherwise both
        // are hidden.
        if (notice.getFiles() != null && !notice.getFiles().isEmpty()) {
            attrView.setVisibility(View.VISIBLE);
            filesListView.setVisibility(View.VISIBLE);
            filesListView.setAdapter(new CommonAdapter<NoticeDetail.FilesBean>(context, notice.getFiles(), R.layout.text_list) {

                @Override
                public void convert(ViewHolder helper, final NoticeDetail.FilesBean item, int position) {
                    TextView textView = (TextView) helper.findView(R.id.text_view);
                    textView.setText(item.getFileName());
                    textView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            String path = FileUtil.getDirPath(Environment.getExternalStorageDirectory().getPath() + File.separator + "zhichengDownload") + File.separator;
                            // Only the last path segment of the file name is kept, e.g.
                            // "a/b/report.pdf" becomes "report.pdf" inside the download folder.
                            String fileName = new File(String.valueOf(item.getFileName())).getName();
                            File file = new File(path + fileName);
                            // 已下载过则直接打开，否则先下载
                            if (file.exists()) {
                                // A null intent and any exception while opening both lead to the
                                // same toast telling the user to install a suitable app.
                                try {
                                    Intent intent = FileUtil.getOpenFileIntent(file);
                                    if (intent != null) {
                                        startActivity(intent);
                                    } else {
                                        ToastUtil2.showToast(NoticeDetailActivity.this.context,"无法打开附件，请安装WPS相应软件");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtil2.showToast(NoticeDetailActivity.this.context,"无法打开附件，请安装WPS相应软件");
                                }
                            } else {
                                ToastUtil2.showToast(NoticeDetailActivity.this.context, "正在下载，可在通知栏查看进度");
                                // The flag and path are set before the download starts so the
                                // receiver knows which file to open once it completes.
                                openAfterDownload = true;
                                downloadPath = path + fileName;
                                downloadId = ApkDownloader.download(item.getVisitPath(), fileName, downloadReceiverCommon, NoticeDetailActivity.this.context);
                            }
                        }
                    });
                }
            });
        } else {
            attrView.setVisibility(View.GONE);
            filesListView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Registered in attachBaseContext, which runs before onCreate, so the presenter exists
        // before the views are created.
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.NoticeDetailActivityPresenter");
    }
}
