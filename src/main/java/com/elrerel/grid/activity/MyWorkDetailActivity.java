/*
 * Shows one work-update record and, when the launching intent says status "2", offers an edit
 * button that opens MyWorkWriteActivity with the record. The presenter is registered by class name
 * in attachBaseContext. Filling the views is left to outside callers: setWorkDetail stores the
 * record for the edit button, and showDetail writes the text and attachment list into the views
 * bound in initView. The "word" extra picks which icon is shown and whether tapping it pops up
 * that text. If the edit screen returns RESULT_OK for request code 1, this screen closes too.
 */
package com.elrerel.grid.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.github.library.FileDeal.FileListView;
import com.github.library.FileDeal.FilesBean;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.WorkDetail;
import com.elrerel.grid.config.SharedState;
import com.zzhoujay.richtext.RichText;

import java.util.ArrayList;
import java.util.List;

public class MyWorkDetailActivity extends BaseActivity {
    private ImageView newsImage;
    private TextView departmentView;
    private TextView subtitleView;
    private TextView titleView;
    private TextView contentView;
    private TextView senderTimeView;
    /**
     * Read from the "status" intent extra; only the exact value "2" makes the edit button visible.
     */
    private String status = "";
    private Button rightButton;
    private String fileId = "";
    private LinearLayout filesLayout;
    private FileListView fileListView;
    private PopupWindow popupWindow;// 批复内容弹窗
    /**
     * Text from the "word" extra; when non-empty it is shown in the popup under the icon, prefixed
     * with a coloured label.
     */
    private String word = "";
    /**
     * Stays null until setWorkDetail is called; it is sent as the "data" extra when edit is
     * tapped.
     */
    private WorkDetail workDetail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywork_detail);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("我的工作动态详情");
        getCenterTextView().setTextColor(Color.WHITE);
        rightButton = getRightButton1();
        rightButton.setText("编辑");
        rightButton.setTextColor(Color.WHITE);
        rightButton.setBackgroundColor(Color.TRANSPARENT);
        // Hidden by default, so a missing, empty or non-"2" status leaves the button hidden.
        rightButton.setVisibility(View.GONE);
        status = getIntent().getStringExtra("status");
        if (TextUtils.isEmpty(status) || !status.equals("2")) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
        }
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyWorkWriteActivity.class);
                intent.putExtra("data", workDetail);
                // Request code 1 is the one onActivityResult checks before closing this screen.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void initView() {
        subtitleView = (TextView) findViewById(R.id.text);
        departmentView = (TextView) findViewById(R.id.department);
        departmentView.setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content);
        newsImage = (ImageView) findViewById(R.id.news);
        senderTimeView = (TextView) findViewById(R.id.senderTime);
        filesLayout = (LinearLayout) findViewById(R.id.files);

        fileListView = (FileListView) findViewById(R.id.fileListView);
        // The file list needs its server set before showDetail hands it any data.
        fileListView.setFileServer(SharedState.text);

        word = getIntent().getStringExtra("word");
        // The intent must carry a "word" extra, because equals is called directly on the returned
        // value.
        if (!word.equals("")) {
            Glide.with(this)
                    .load(R.drawable.answer)
                    .into(newsImage);
            newsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The previous popup is closed before a new one is built, so repeated taps
                    // leave at most one open.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    View content = LayoutInflater.from(MyWorkDetailActivity.this.context).inflate(R.layout.pop_text, null, true);
                    TextView textView = ((TextView) content.findViewById(R.id.text));
                    textView.setText(Html.fromHtml("<font color=" + "#078ded" +
                            ">管理员:</font>" + word));
                    // The popup width leaves an 80 px margin, e.g. a 1080 px wide screen gives a
                    // 1000 px popup.
                    int displayWidth = MyWorkDetailActivity.this.context.getResources().getDisplayMetrics().widthPixels;
                    popupWindow = new PopupWindow(content, displayWidth - 80, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    popupWindow.setOutsideTouchable(true);
                    // A background drawable is set together with outside-touchable so that a tap
                    // outside the popup can close it.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.showAsDropDown(newsImage);
                }
            });
        } else {
            Glide.with(context).load(R.drawable.answered).into(newsImage);
            // With an empty word the icon still gets a listener, but it does nothing.
            newsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Stores the record that the edit button later passes on; nothing is redrawn here.
     */
    public void setWorkDetail(WorkDetail workDetail) {
        this.workDetail = workDetail;
    }

    /**
     * Needs initView to have run, since it writes into the views bound there. Each
     * WorkDetail.FilesBean is copied field by field, thumbnail included, into the list library's
     * FilesBean type. A null or empty list hides the whole attachment section instead of showing
     * an empty list.
     */
    public void showDetail(String title, String subTitle, String content, String senderTime, List<WorkDetail.FilesBean> files, String id) {
        titleView.setText(title);
        subtitleView.setText(subTitle);
        RichText.fromHtml(content).into(contentView);
        senderTimeView.setText(senderTime);
        fileId = id;
        if (files != null && files.size() != 0) {
            List<FilesBean> list = new ArrayList<>();
            FilesBean filesBean = null;
            for (WorkDetail.FilesBean file : files) {
                filesBean = new FilesBean();
                FilesBean.ThumbnailBean thumbnailBean = new FilesBean.ThumbnailBean();
                // Every file must have a thumbnail object, because its getters are called with no
                // null check.
                thumbnailBean.setFileName(file.getThumbnail().getFileName());
                thumbnailBean.setVisitPath(file.getThumbnail().getVisitPath());
                thumbnailBean.setId(file.getThumbnail().getId());
                thumbnailBean.setCategory(file.getThumbnail().getCategory());
                filesBean.setId(file.getId());
                filesBean.setVisitPath(file.getVisitPath());
                filesBean.setCategory(file.getCategory());
                filesBean.setFileName(file.getFileName());
                filesBean.setThumbnail(thumbnailBean);
                list.add(filesBean);
            }
            fileListView.setData(list);
        } else {
            filesLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // RESULT_OK comes from MyWorkWriteActivity.finishWithResult after a submit, so a
                // successful edit also closes this detail screen.
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed before the activity is torn down so that its window is not left
        // attached.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // attachBaseContext runs before onCreate, so the presenter named here is registered before
        // any view setup happens.
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.MyWorkDetailActivityPresenter");
    }
}
