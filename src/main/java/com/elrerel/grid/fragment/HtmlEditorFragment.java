/*
 * Runs a work-log editor as a local HTML page inside a WebView and connects that page to server
 * files, an image picker, attachment downloads and the presenter. The page reaches Java in two
 * ways: by loading js: URLs, which shouldOverrideUrlLoading dispatches on their action parameter,
 * and by calling the jsBridge object. Java reaches the page through javascript: URLs, with values
 * escaped by jsString. Submitting takes two steps: submit checks the image count and asks the page
 * for its data, then submitData2 receives title and content and hands them to the presenter with
 * the image and file-id lists that the other handlers keep current.
 */
package com.elrerel.grid.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.dagger.photopicker.PhotoPicker;
import cc.dagger.photopicker.picker.PhotoFilter;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseFragment;
import com.calrorio.logger.Logger;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.MyExpDetailActivity;
import com.elrerel.grid.bean.response.WorkDetail;
import com.elrerel.grid.presenter.fragment.WebViewWriteFragmentPresenter;
import com.elrerel.grid.util.ApkDownloader;
import com.elrerel.grid.util.FileUtil;
import com.elrerel.grid.util.PickerImageLoader;
import com.elrerel.grid.util.ToastUtil2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 工作志写作页面
 */
@SuppressLint("SetJavaScriptEnabled")
public class HtmlEditorFragment extends BaseFragment {

    /**
     * All calls into the page go through this view; it is created in onViewCreated and destroyed
     * in onDestroy.
     */
    private WebView webView;
    /**
     * Host cast in onCreateView; attaching this fragment to any other activity type fails with a
     * ClassCastException.
     */
    private MyExpDetailActivity activity;
    /**
     * Found through ActivityLifecycleDispatcher in onViewCreated, which works because onAttach
     * registered this fragment earlier.
     */
    private WebViewWriteFragmentPresenter presenter;
    /**
     * Built once in onViewCreated with GIFs excluded and reused by both picker entry points,
     * openCamera and JsBridge.openCamra.
     */
    private PhotoFilter pickerConfig;
    /**
     * Server record whose file list mirrors the attachments shown in the page; deletes remove
     * entries from it and submit and openFile read it, so setWorkDetail has to run before any of
     * them.
     */
    private WorkDetail workDetail;
    /**
     * Ids of server files the user removed, added by deleteAttachment and JsBridge.deleteFile and
     * sent with the submit; entries accumulate for the fragment's life.
     */
    private List<String> deletedFileIds = new ArrayList<>();
    /**
     * Ids of the server files still attached, rebuilt from workDetail at the start of each submit.
     */
    private List<String> existingFileIds = new ArrayList<>();
    //已选择的不包含默认图片的图片地址
    private ArrayList<String> selectedImagePaths = new ArrayList<>();

    /**
     * Puts url, title and isShow in the arguments bundle, which Android keeps when it re-creates
     * the fragment.
     */
    public static HtmlEditorFragment newInstance(String url, String title, boolean isShow) {
        HtmlEditorFragment fragment = new HtmlEditorFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        args.putBoolean("isShow", isShow);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = (MyExpDetailActivity) getActivity();
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (WebView) view.findViewById(R.id.mWebView);
        // The returned object is cast to WebViewWriteFragmentPresenter, matching the class name
        // registered in onAttach.
        presenter = (WebViewWriteFragmentPresenter) ActivityLifecycleDispatcher
                .findFragmentCallback((HtmlEditorFragment) this);
        initWebView();
        // Loading the bundled page leads to onPageFinished, which closes the dialog opened on the
        // next line and starts the detail load.
        webView.loadUrl("file:///android_asset/updated.html");
        activity.showMyDialog();
        //图片选择器配置
        PhotoPicker.init(new PickerImageLoader(), null);
        pickerConfig = PhotoFilter.build();
        pickerConfig.showGif(false);
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        //设置Javascript可用
        webView.getSettings().setJavaScriptEnabled(true);
        //添加JS接口
        webView.addJavascriptInterface(new JsBridge(), "jsBridge");
        //自适应屏幕
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mode 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, so the page may load http
            // resources even from an https origin.
            webView.getSettings().setMixedContentMode(0);
        }
        //立即显示图片
        webView.getSettings().setBlockNetworkImage(false);
        //开启缓存
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                //如果是JS
                if (uri.getScheme().equals("js")) {
                    // Action names are compared case-sensitively and must match the page's strings
                    // exactly, openCamra included.
                    if (uri.getQueryParameter("action").equals("openCamra")) { //打开照相机
                        openCamera();
                    } else if (uri.getQueryParameter("action").equals("deleteFile")) { //删除文件
                        // deleteFile targets a server attachment in workDetail, while deleteName
                        // below targets a newly picked local image; the two are tracked in
                        // separate lists.
                        String fileName = uri.getQueryParameter("name");
                        deleteAttachment(fileName);
                    } else if (uri.getQueryParameter("action").equals("submitData")) { //提交数据
                        // getQueryParameter returns the values already URL-decoded, so title and
                        // content reach submitData2 as plain text.
                        String title = uri.getQueryParameter("title");
                        String content = uri.getQueryParameter("content");
                        submitData2(title, content);
                    } else if (uri.getQueryParameter("action").equals("deleteName")) { //根据图片名称删除图片
                        String imgName = uri.getQueryParameter("name");
                        removeImageByName(imgName);
                    }
                } else {
                    // A link in the content opens in the browser, away from the editor's bridge.
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
                return true;
            }

            //页面数据加载完成，开始添加文件txt
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.log("------Test");
                // The page's script functions, such as innerImg below and innerAll used by
                // fillEditor, exist only once this callback fires, so work that feeds the page
                // starts here instead of in onViewCreated.
                presenter.loadDetail();
                activity.closeMyDialog();
                //加载webview完成之后,填充照相机按钮的图片
                webView.loadUrl("javascript:innerImg('" + "file:///android_asset/editor_add.png" + "')");
            }
        });

    }


    //添加服务端获取的文件到编辑器
    public void fillEditor(String id, String time, String fileType, String fileId, String fileName) {
        // Each value is escaped by jsString before it goes inside single quotes, so a file name
        // such as it's.doc cannot end the JS string early.
        webView.loadUrl("javascript:innerAll('" + jsString(id) + "','" + jsString(fileId) + "','" + jsString(fileName) + "')");
        Logger.log("----------->sad", id);
    }


    /**
     * Must be called before any attachment delete, submit or openFile, since each of them reads
     * workDetail's file list.
     */
    public void setWorkDetail(WorkDetail workDetail) {
        this.workDetail = workDetail;
    }

    //转义为JS单引号字符串内容
    private static String jsString(String value) {
        // String.valueOf turns null into the text null, so a null argument reaches the page as
        // that word instead of throwing.
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c < 128 && Character.isLetterOrDigit(c)) || " ._-/:,".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int k = hex.length(); k < 4; k++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with any other request code, and cancelled results, leave the selection
        // untouched.
        if (requestCode == 201) { //照相机图片选择返回
            if (resultCode == Activity.RESULT_OK) {
                //获取选择的图片
                selectedImagePaths = data.getStringArrayListExtra("select_result");
                //拼接图片地址
                String imgUrl = "file:///android_asset/editor_add.png";
                String imgName = "editor_add.png";
                for (String url : selectedImagePaths) {
                    File file = new File(url.trim());
                    imgUrl = imgUrl + "," + file.getPath();
                    imgName = imgName + "," +  file.getName();
                }
                Logger.log(imgUrl + "-----" + imgName);
                //调用js显示图片
                webView.loadUrl("javascript:innerPickerImg('" + jsString(imgUrl) + "','" + jsString(imgName) + "')");
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here, before onViewCreated runs, lets the lookups in onViewCreated and
        // submitData2 find this fragment's presenter.
        ActivityLifecycleDispatcher.registerFragmentCallback((HtmlEditorFragment) this, WebViewWriteFragmentPresenter.class.getName());
    }


    /**
     * 打开照相机
     */
    public void openCamera() {
        Logger.log("OpenCamera-------------------");
        // Preselects the current new images and caps the picker at three, the same limit submit
        // enforces after adding server files.
        PhotoPicker.load().filter(pickerConfig)
                .gridColumns(4).showCamera(true)
                .multi().maxPickSize(3)
                .selectedPaths(selectedImagePaths).start(HtmlEditorFragment.this);
    }

    /**
     * 删除已选择的附件
     */
    public void deleteAttachment(String name) {
        Logger.log(name);
        // Removes only the first file whose name matches and records its id for the server; a name
        // with no match changes nothing.
        for (int i = 0; i < workDetail.getFiles().size(); i++) {
            if (name.equals(workDetail.getFiles().get(i).getFileName())) {
                deletedFileIds.add(workDetail.getFiles().get(i).getId());
                workDetail.getFiles().remove(i);
                break;
            }
        }
    }

    //删除指定名称的新增图片
    public void removeImageByName(String imgName) {
        // Matching uses base names without extension: a.jpg becomes a, and the path
        // /sdcard/DCIM/a.png also yields a, so those two match despite different extensions. Only
        // the first match is removed.
        String name = imgName.substring(0, imgName.lastIndexOf("."));
        Logger.log(name);
        for (int i = 0; i < selectedImagePaths.size(); i++) {
            int imgSp = selectedImagePaths.get(i).lastIndexOf("/");
            String imgPath = selectedImagePaths.get(i).substring(imgSp + 1, selectedImagePaths.get(i).lastIndexOf("."));
            if (name.equals(imgPath)) {
                Logger.log("------------------remove->" + selectedImagePaths.get(i));
                selectedImagePaths.remove(i);
                break;
            }

            Logger.log("-----------------ImagePath--->" + selectedImagePaths.size());
        }
    }

    public void submit(String remark) {
        // Rebuilt on every call so the ids reflect attachments deleted since the previous submit.
        existingFileIds.clear();
        // Kept for later, because the presenter call happens in submitData2 only after the page
        // replies.
        pendingRemark = remark;
        if (workDetail.getFiles().size() != 0) {
            for (int i = 0; i < workDetail.getFiles().size(); i++) {
                existingFileIds.add(workDetail.getFiles().get(i).getId());
            }
        }
        // Server files still attached count toward the limit: 2 kept plus 2 new is 4 and is
        // rejected, while 0 kept and 0 new is rejected as having no image.
        if (selectedImagePaths.size() + existingFileIds.size() > 3) {
            ToastUtil2.show(context, "最多上传三张图片");
        } else if (selectedImagePaths.size() != 0 || existingFileIds.size() != 0) {  //判断图片是否为空
            // Only asks the page for its data; the presenter is called when the page sends a js:
            // URL with action submitData, which reaches submitData2.
            webView.loadUrl("javascript:submitData()");
        } else {
            ToastUtil2.show(context, "请上传图片");
        }
        Logger.log("------------------>submit2");
    }

    public void submitData2(String title, String content) {
        //判断内容是否为空
        if (content.isEmpty()) {
            ToastUtil2.show(context, "请填写内容");
        } else if (title.isEmpty()) {
            ToastUtil2.show(context, "请填写标题");
        } else {
            // Looked up again here instead of using the field; if nothing is registered, the
            // submit is dropped without a message.
            WebViewWriteFragmentPresenter presenter = (WebViewWriteFragmentPresenter) ActivityLifecycleDispatcher
                    .findFragmentCallback(HtmlEditorFragment.this);
            if (presenter != null) {
                presenter.submit(title,
                        content,
                        selectedImagePaths,
                        deletedFileIds,
                        existingFileIds,
                        pendingRemark);
                Logger.log("-------------------------->submit3");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The host's buttons are reset before the WebView is destroyed; webView is still null if
        // the view was never created.
        MyExpDetailActivity activity = (MyExpDetailActivity) getActivity();
        if (activity != null) {
            activity.resetButtons();
        }
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * JS调取Java桥接
     */
    public class JsBridge {

        /**
         * 得到JS传过来的数据并且弹出来数据
         */
        @JavascriptInterface
        public void toastMessage(String message) {
            // The page calls these @JavascriptInterface methods through the name jsBridge; WebView
            // runs such calls on its own background thread, not the main thread.
            Snackbar.make(webView, message, Snackbar.LENGTH_SHORT).show();
        }


        /**
         * 删除已选中的文件附件（根据名字删除）
         */
        @JavascriptInterface
        public void deleteFile(String fileName) {
            Logger.log(fileName);
            // Same removal as deleteAttachment, reached through the bridge instead of through a
            // js: URL.
            for (int i = 0; i < workDetail.getFiles().size(); i++) {
                if (fileName.equals(workDetail.getFiles().get(i).getFileName())) {
                    deletedFileIds.add(workDetail.getFiles().get(i).getId());
                    workDetail.getFiles().remove(i);
                    break;
                }
            }

        }

        /**
         * 根据文件名称去打开文件
         */
        @JavascriptInterface
        public void openFile(String fileName) {
            Logger.log(fileName);
            int size = 0;
            // Downloaded attachments are stored in a zhichengDownload folder under external
            // storage and named by their server file name, so a file downloaded earlier is opened
            // without downloading again.
            String path = FileUtil.getDirPath(Environment.getExternalStorageDirectory().getPath() + File.separator + "zhichengDownload") + File.separator;
            Logger.log(path);
            //这里只处理服务器上的文件,判断点击文件名和服务器返回的文件名是不是一个文件
            for (int i = 0; i < workDetail.getFiles().size(); i++) {
                if (fileName.equals(workDetail.getFiles().get(i).getFileName())) {
                    size = i;
                    Logger.log(i + "");
                    break;
                }
            }
            File file = new File(path + workDetail.getFiles().get(size).getFileName());
            Logger.log(file.getName());
            if (!file.exists()) {//判断下载下来的文件是否存在，如果不存在就执行下载
                Logger.log("正在下载");
                ToastUtil2.show(context, "正在下载，可在通知栏查看进度");
                // pendingOpen and downloadPath tell downloadReceiver to open this file once the
                // download succeeds, and downloadId limits its query to this download; another
                // openFile before completion overwrites all three.
                pendingOpen = true;
                downloadPath = path + workDetail.getFiles().get(size).getFileName();
                downloadId = ApkDownloader.download(workDetail.getFiles().get(size).getVisitPath(), workDetail.getFiles().get(size).getFileName(), downloadReceiver, context);
            } else { //文件存在直接打开
                try {
                    // A null intent and any exception while building or starting it both end in
                    // the same message.
                    Intent intent = FileUtil.getOpenIntent(file);

                    if (intent != null) {
                        startActivity(intent);
                    } else {
                        ToastUtil2.show(context, "无法打开附件，请安装WPS相应软件");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil2.show(context, "无法打开附件，请安装WPS相应软件");
                }
            }
        }


        /**
         * 打开相机
         */
        @JavascriptInterface
        public void openCamra() {
            Logger.log("OpenCamera-------------------");
            PhotoPicker.load().filter(pickerConfig)
                    .gridColumns(4).showCamera(true)
                    .multi().maxPickSize(3)
                    .selectedPaths(selectedImagePaths).start(HtmlEditorFragment.this);
        }
    }

    /**
     * Id of the latest download started by openFile; the receiver queries only this id.
     */
    private long downloadId;
    private String downloadPath = "";
    private boolean pendingOpen = false;
    /**
     * Set by submit and passed on to the presenter by submitData2.
     */
    private String pendingRemark = "";
    /**
     * Looks up the current status of downloadId in DownloadManager. Paused, pending and running
     * fall through to break with no action, and failure only shows a message. When the query
     * returns no row nothing happens, and the cursor is closed either way.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = ApkDownloader.getDownloadManager(context).query(query);
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                switch (status) {
                    case DownloadManager.STATUS_PAUSED:

                    case DownloadManager.STATUS_PENDING:

                    case DownloadManager.STATUS_RUNNING:
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        ToastUtil2.show(context, "附件下载完成");
                        // pendingOpen is cleared before opening, so a repeated success broadcast
                        // does not open the file a second time.
                        if (!downloadPath.equals("") && pendingOpen) {
                            //下载完成再打开
                            pendingOpen = false;
                            Intent intent1 = FileUtil.getOpenIntent(new File(downloadPath));
                            if (intent1 != null) {
                                startActivity(intent1);
                            } else {
                                ToastUtil2.show(context, "无法打开附件，请安装WPS相应软件");
                            }
                        }
                        break;
                    case DownloadManager.STATUS_FAILED:
                        //下载失败
                        ToastUtil2.show(context, "附件下载失败，请重新下载");
                        break;
                }
            }
            c.close();
        }
    };

}
