/*
 * Shows one article read-only: either an experience exchange entry or a work update, chosen by the
 * "isExp" extra, with the item id from the "id" extra. initView asks the presenter registered in
 * attachBaseContext to load the item. fillDetail takes the loaded WorkExpDetail and fills the
 * title, source, date, HTML content and attached files. Both image sources in the HTML and file
 * links use SharedState.text as the server base.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.github.library.FileDeal.FileListView;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.WorkExpDetail;
import com.elrerel.grid.config.SharedState;
import com.elrerel.grid.presenter.activity.WorkExpDetilActivityPresenter;
import com.zzhoujay.richtext.ImageHolder;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.RichTextConfig;
import com.zzhoujay.richtext.callback.ImageGetter;

import java.util.regex.Pattern;

public class WorkExpDetailActivity extends BaseActivity {
    private TextView titleView;

    private TextView userNameView;
    private TextView departmentView;
    private TextView senderTimeView;
    private TextView contentView;
    private LinearLayout filesLayout;
    private FileListView fileListView;
    private boolean isExperience;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_exp_detail);
        isExperience = getIntent().getBooleanExtra("isExp", false);
        // A missing id becomes an empty string, so the presenter never receives null.
        workId = getIntent().getStringExtra("id") == null ? "" : getIntent().getStringExtra("id");
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        // The header text depends on isExperience, so onCreate reads that flag before calling
        // initHead.
        getCenterTextView().setText(isExperience ? "经验交流详情" : "工作动态详情");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    private String workId = "";



    @Override
    protected void initView() {

        titleView = (TextView) findViewById(R.id.title);

        userNameView = (TextView) findViewById(R.id.UserName);
        departmentView = (TextView) findViewById(R.id.GridName);
        senderTimeView = (TextView) findViewById(R.id.senderTime);

        contentView = (TextView) findViewById(R.id.content);
        filesLayout = (LinearLayout) findViewById(R.id.files);
        fileListView = (FileListView) findViewById(R.id.fileListView);
        // Attachments resolve against the same server base that is used for the content images.
        fileListView.setFileServer(SharedState.text);


        // Relies on the registration in attachBaseContext; loading starts as soon as the views are
        // bound.
        WorkExpDetilActivityPresenter presenter = (WorkExpDetilActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(this);
        presenter.loadExpDetail(workId, isExperience);
    }

    public void fillDetail(WorkExpDetail detail) {
        if (detail != null) {

            titleView.setText(detail.getTitle());

            // Three cases. Experience entries with a department show a publisher label followed by
            // the source. Entries without a department show only the source in the department
            // field. Work updates with a department show the department and the source.
            if (detail.getDepartmentName() == null || isExperience) {
                if(detail.getDepartmentName()!=null&&isExperience){
                    departmentView.setText("发布人：");
                    userNameView.setText(detail.getInfoSource());
                    departmentView.setTextColor(getResources().getColor(R.color.text_999));
                    userNameView.setTextColor(getResources().getColor(R.color.text_333));

                }else
                    departmentView.setText(detail.getInfoSource());

            } else {
                departmentView.setText(detail.getDepartmentName());
                userNameView.setText(detail.getInfoSource());
            }
            // Uses XjIssueDate unless it is null or empty, then falls back to XzIssueDate.
            String time = TextUtils.isEmpty(detail.getXjIssueDate()) ?
                    detail.getXzIssueDate() : detail.getXjIssueDate();

            senderTimeView.setText(time);
            // 图片地址补全为文件服务器地址
            RichText.fromHtml(detail.getContent()).imageGetter(new ImageGetter() {
                @Override
                public Drawable getDrawable(ImageHolder holder, RichTextConfig config, TextView textView) {
                    // Prefixes each image source before the default loader fetches it, e.g. a
                    // relative path in the HTML becomes SharedState.text followed by that path.
                    holder.setSource(SharedState.text + holder.getSource());
                    return super.getDrawable(holder, config, textView);
                }
            }).into(contentView);

            // Hides the whole attachments section when there are no files, instead of showing an
            // empty list.
            if (detail.getFiles() == null || detail.getFiles().size() == 0) {
                filesLayout.setVisibility(View.GONE);
            } else
                fileListView.setData(detail.getFiles());

        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Registering here, before onCreate, lets initView find the presenter.
        ActivityLifecycleDispatcher.registerActivityCallback(this,"com.elrerel.grid.presenter.activity.WorkExpDetilActivityPresenter");
    }


    private static Pattern imgPattern = Pattern.compile("<(img|IMG)(.*?)>");
    private static Pattern srcPattern = Pattern.compile("(src|SRC)=\"(.*?)\"");


}
