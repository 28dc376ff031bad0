/*
 * Shows one work-experience detail: the title, description and time go in text views, while the
 * body and attachments are drawn by a bundled asset page inside a WebView. onViewCreated sets up
 * the admin-note icon, fetches the presenter registered in onAttach, loads the asset page and
 * shows the host's dialog. When a page finishes, the WebViewClient asks the presenter to load data
 * and closes the dialog, and showDetail pushes content into the page through a JavaScript call.
 * The page calls back through JsBridge.openFile, which either opens a downloaded attachment or
 * starts a download. The download's completion broadcast then opens the file using the shared
 * downloadId, downloadPath and pendingOpen fields.
 */
package com.elrerel.grid.fragment;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseFragment;
import com.calrorio.logger.Logger;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.MyExpDetailActivity;
import com.elrerel.grid.bean.response.WorkDetail;
import com.elrerel.grid.presenter.fragment.MyWebViewFragmentPresenter;
import com.elrerel.grid.util.ApkDownloader;
import com.elrerel.grid.util.FileUtil;
import com.elrerel.grid.util.ToastUtil2;

import java.io.File;
import java.io.IOException;

public class ExpDetailFragment extends BaseFragment {
    private TextView descView;
    private TextView titleView;
    private TextView timeView;
    private WebView webView;
    private MyWebViewFragmentPresenter presenter;
    private MyExpDetailActivity hostActivity;
    private WorkDetail workDetail;

    private ImageView newsImage;
    /**
     * Starts empty and is replaced in onViewCreated by the host intent's "word" extra. A non-empty
     * value means there is an admin note to show.
     */
    private String adminNote = "";
    private PopupWindow popupWindow;


    /**
     * Packs url, title and isShow into the fragment arguments. No code in this class reads these
     * arguments back.
     */
    public static ExpDetailFragment newInstance(String wordUrl, String title, boolean isShow) {
        Bundle args = new Bundle();
        ExpDetailFragment fragment = new ExpDetailFragment();
        args.putString("url", wordUrl);
        args.putString("title", title);
        args.putBoolean("isShow", isShow);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be a MyExpDetailActivity or this cast throws. The reference is used to
        // show the loading dialog here and to close it in onPageFinished.
        hostActivity = (MyExpDetailActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_myexp_detail, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        descView = (TextView) view.findViewById(R.id.text);
        titleView = (TextView) view.findViewById(R.id.title);
        newsImage = (ImageView) view.findViewById(R.id.news);
        timeView = (TextView) view.findViewById(R.id.senderTime);
        webView = (WebView) view.findViewById(R.id.mWebView);
        adminNote = getActivity().getIntent().getStringExtra("word");

        // With a note, the icon shows the answer drawable and a tap opens a popup with the note.
        // Without one, it shows the answered drawable and taps do nothing.
        if (!adminNote.equals("")) {
            Glide.with(this)
                    .load(Integer.valueOf(R.drawable.answer))
                    .into(newsImage);
            newsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses the previous popup first, so repeated taps replace it instead of
                    // stacking windows.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    View contentView = LayoutInflater.from(context).inflate(R.layout.pop_text, null, true);
                    TextView textView = (TextView) contentView.findViewById(R.id.text);
                    textView.setText(Html.fromHtml("<font color=#078ded>管理员:</font>" + adminNote));
                    Resources resources = context.getResources();
                    DisplayMetrics dm = resources.getDisplayMetrics();
                    int width = dm.widthPixels;
                    // The popup is 80 pixels narrower than the screen, so a 1080-pixel-wide
                    // display gives a 1000-pixel popup. Its height wraps the text, and false makes
                    // it non-focusable.
                    popupWindow = new PopupWindow(contentView, width - 80, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    popupWindow.setOutsideTouchable(true);
                    // A background drawable is set because PopupWindow needs one for outside
                    // touches to dismiss it on older Android versions.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.showAsDropDown(newsImage);
                }
            });

        } else {
            Glide.with(context)
                    .load(Integer.valueOf(R.drawable.answered))
                    .into(newsImage);
            newsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // Finds the presenter that onAttach registered for this fragment, which onPageFinished
        // later calls.
        presenter = (MyWebViewFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(this);
        initWebView();
        // Must run after initWebView so the client and JsBridge are installed before the page
        // loads. Finishing this load triggers presenter.loadData.
        webView.loadUrl("file:///android_asset/indexed.html");
        hostActivity.showMyDialog();
    }





    /**
     * Handles a download broadcast by querying the DownloadManager for the stored downloadId. Only
     * the success and failure statuses do anything: success shows a toast and opens the file if
     * openFile asked for it, and failure shows a retry toast.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = ApkDownloader.getDownloadManager(context).query(query);
            // An unknown id gives an empty cursor, so nothing happens beyond closing it.
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                switch (status) {
                    case DownloadManager.STATUS_PAUSED:
                        break;
                    case DownloadManager.STATUS_PENDING:
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        ToastUtil2.showToast(context, "附件下载完成");
                        // pendingOpen is cleared before the file is opened, so a second success
                        // broadcast for the same download does not open it again. FileUtil returns
                        // null when no intent fits the file, and a toast is shown instead.
                        if (!downloadPath.equals("") && pendingOpen){
                            pendingOpen=false;
                            Intent localIntent = FileUtil.getOpenIntent(new File(downloadPath));
                            if (localIntent != null) {
                                startActivity(localIntent);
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
            cursor.close();
        }
    };

    /**
     * Enables JavaScript and exposes JsInterface to the page as "JsBridge". The page is fitted to
     * the screen width with the wide viewport and overview mode, and cache mode -1 is
     * WebSettings.LOAD_DEFAULT.
     */
    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsInterface(), "JsBridge");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(-1);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.log("start===========================");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Asset URLs stay in this WebView. Any other URL is handed to an external app
                // through ACTION_VIEW, and a missing handler is only logged. Returning true in
                // both cases means the WebView never navigates to a non-asset URL itself.
                if (url.startsWith("file:///android_asset/")) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Logger.log("no activity for url");
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.log("------Test");
                // This runs after every finished page, including asset navigations, so each one
                // triggers another loadData and closeMyDialog.
                presenter.loadData();
                hostActivity.closeMyDialog();
            }
        });
    }

    /**
     * This state links openFile to downloadReceiver: the target file path, whether to open it on
     * completion, and the DownloadManager id to query.
     */
    private String downloadPath="";
    private boolean pendingOpen=false;
    private long downloadId;

    /**
     * Requires the asset page to be loaded, because innerAll is defined there. Both values are
     * embedded as single-quoted JavaScript literals through escapeJs.
     */
    public void showDetail(String title, String desc, String time, String content, String attachments) {
        titleView.setText(title);
        descView.setText(desc);
        timeView.setText(time);
        webView.loadUrl("javascript:innerAll('" + escapeJs(content) + "','" + escapeJs(attachments) + "')");
        Logger.log("----------->sad", title);
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // Backslashes are escaped first so the backslashes added later are not doubled. For
        // example, a\b'c becomes a\\b\'c. A null value becomes the text "null" through
        // String.valueOf.
        return String.valueOf(value)
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    /**
     * Stores the detail whose file list openFile searches. It must be set before the page calls
     * openFile.
     */
    public void setWorkDetail(WorkDetail workDetail) {
        this.workDetail = workDetail;
    }

    /**
     * Canonical paths resolve ".." and symlinks, and the trailing separator stops a sibling such
     * as "/dl2" from matching "/dl". For example, the name "../x" under the download folder
     * resolves outside it and returns false.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    public void showToast(String s) {
        Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
    }

    public class JsInterface {
        @JavascriptInterface
        public void toastMessage(String text) {
        }

        @JavascriptInterface
        public void openFile(String path) {
            Logger.log(path);
            // The download folder under external storage, passed through FileUtil.getDirPath, with
            // a trailing separator added so file names can be appended directly.
            String mPath = FileUtil.getDirPath(Environment.getExternalStorageDirectory().getPath() + File.separator + "zhichengDownload") + File.separator;
            Logger.log(mPath);
            // Defaults to 0, so if no file name matches path, the first attachment is used. An
            // empty or null file list throws, and the catch below only prints the exception.
            int m = 0;
            try {
                for (int i = 0; i < workDetail.getFiles().size(); i++) {

                    if (path.equals(workDetail.getFiles().get(i).getFileName())) {
                        Logger.log("" + i);
                        m = i;
                        break;
                    }
                }
                // A file name that resolves outside the download folder makes the call return
                // silently.
                if (!isInsideDir(new File(mPath), new File(mPath, workDetail.getFiles().get(m).getFileName()))) {
                    return;
                }
                File f = new File(mPath, workDetail.getFiles().get(m).getFileName());
                Logger.log(f.getName());
                // A missing file is downloaded with downloadReceiver attached, and its id and path
                // are saved so the receiver can open it when the download completes. An existing
                // file is opened at once.
                if (!f.exists()) {
                    Logger.log("正在下载");
                    showToast("正在下载，可在通知栏查看进度");
                    pendingOpen=true;
                    downloadPath= mPath + workDetail.getFiles().get(m).getFileName();
                    downloadId = ApkDownloader.download(workDetail.getFiles().get(m).getVisitPath(), workDetail.getFiles().get(m).getFileName(), downloadReceiver, context);
                } else {
                    Intent localIntent = FileUtil.getOpenIntent(f);
                    if (localIntent != null) {
                        startActivity(localIntent);
                    } else {
                        showToast("无法打开附件，请安装WPS相应软件");
                    }
                }
            } catch (Exception ex) {
                // Any failure, such as workDetail not yet set, is only printed; the page gets no
                // feedback.
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers the presenter by class name here so the lookup in onViewCreated can find it.
        ActivityLifecycleDispatcher.registerFragmentCallback(this, "com.elrerel.grid.presenter.fragment.MyWebViewFragmentPresenter");
    }

    @Override
    public void onDestroyView() {
        // Dismisses the popup so it does not outlive the view it is anchored to.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        super.onDestroyView();
    }

}
