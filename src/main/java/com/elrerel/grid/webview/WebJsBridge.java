/*
 * Bridges a web page's JavaScript calls to native Android screens and sends answers back. Page
 * scripts call openFile or websiteReq, and websiteReq dispatches by request name to helpers that
 * parse a JSON parameter, download media or start an activity on whatever ActivityTracker reports
 * as current, several of them with the fixed request codes 111, 222, 333, 444 and 555.
 * onActivityResult turns the intents returned for those codes into JSON replies holding result ok
 * plus data, and every reply leaves through sendResult as a broadcast tagged with the request
 * name. chooseImage stores uploadPath and fileServer in fields that onActivityResult reads for
 * code 111, so the picker's result has to reach the same bridge instance that launched it.
 */
package com.elrerel.grid.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.calrorio.app.ActivityTracker;
import com.calrorio.base.BaseActivity;
import com.calrorio.logger.Logger;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.github.library.FileDeal.FileDownUtil;
import com.github.library.FileDeal.OpenFile;
import com.github.library.RecorderVoice.VoiceRecorder;
import com.github.library.pickphoto.BoxingNewActivity;
import com.github.library.pickphoto.PickPhotoImageLoader;
import com.github.library.pickphoto.PreViewActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.Service.UserOnlineService;
import com.elrerel.grid.activity.BeginScreenTrackActivity;
import com.elrerel.grid.activity.FactActivity;
import com.elrerel.grid.activity.MapActivity;
import com.elrerel.grid.activity.PreviewScreenTrackActivity;
import com.elrerel.grid.activity.TodoDetailActivity;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.bean.response.UploadFile;
import com.elrerel.grid.config.SharedState;
import com.elrerel.grid.util.FileUploader;
import com.elrerel.grid.util.UserHelper;
import com.elrerel.grid.util.VoiceDialogUtil;
import com.solrozo.rtmp.TCVideoPreviewActivity;
import com.solrozo.webview.BrowserActivity;
import com.zbar.lib.activity.CaptureActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地与H5的交互类
 */
public class WebJsBridge implements JsBridgeCallback, Serializable{

    /**
     * Downloads the file described by a JSON string with path, fileName and fileType, then opens
     * it. A progress dialog is shown first and closed in the download callback, each only when the
     * current activity is a BaseActivity. Both steps go through runOnUiThread because JavaScript
     * interface methods are not called on the UI thread.
     */
    @JavascriptInterface
    public void openFile(String files){
        Logger.log("--------------openFile--------------" + files);
        JSONObject root = null;
        try {
            root = new JSONObject(files);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(ActivityTracker.getCurrentActivity() != null && ActivityTracker.getCurrentActivity() instanceof BaseActivity){
            ActivityTracker.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity)ActivityTracker.getCurrentActivity()).showMyDialog();
                }
            });
        }
        String path = root.optString("path");
        String fileName = root.optString("fileName");
        String fileType = root.optString("fileType");
        // The saved name keeps only what follows the last slash or backslash, so fileName
        // docs/report with fileType pdf is saved as report.pdf.
        String downloadName = baseFileName(fileName + "." + fileType);
        final FileDownUtil fileDownUtil = new FileDownUtil(BaseApp.getInstance());
        // Absolute http or https paths are fetched as given. Any other path is appended to
        // SharedState.text before downloading.
        if(path.startsWith("https://") || path.startsWith("http://"))
            fileDownUtil.url(path).fileName(downloadName).download(new FileDownUtil.SimpleResponse() {
                @Override
                public void onResponse(File file) {
                    if(ActivityTracker.getCurrentActivity() != null && ActivityTracker.getCurrentActivity() instanceof BaseActivity){
                        ActivityTracker.getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((BaseActivity)ActivityTracker.getCurrentActivity()).closeMyDialog();
                            }
                        });
                    }
                    OpenFile.openFile(BaseApp.getInstance(), file);
                }
            });
        else
            fileDownUtil.url(SharedState.text+path).fileName(downloadName).download(new FileDownUtil.SimpleResponse() {
                @Override
                public void onResponse(File file) {
                    if(ActivityTracker.getCurrentActivity() != null && ActivityTracker.getCurrentActivity() instanceof BaseActivity){
                        ActivityTracker.getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((BaseActivity)ActivityTracker.getCurrentActivity()).closeMyDialog();
                            }
                        });
                    }
                    OpenFile.openFile(BaseApp.getInstance(), file);
                }
            });
    }

    /**
     * Returns the last path segment of name, splitting on both '/' and '\\'. When neither
     * character occurs, both lastIndexOf calls give -1, Math.max yields -1, substring starts at 0
     * and the whole name is kept.
     */
    private static String baseFileName(String name) {
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        // A bare . or .. would name the current or parent directory, so each dot becomes an
        // underscore. An empty fileName and fileType give ".", which becomes "_".
        if (base.equals(".") || base.equals("..")) {
            base = base.replace('.', '_');
        }
        return base;
    }

    /**
     * Entry point for most page requests: interfaceNm selects the action and reqParam carries its
     * argument, usually JSON text. Each name is tested by its own if, so only the matching branch
     * acts. TextUtils.equals tolerates a null interfaceNm, which matches nothing, and unknown
     * names have no effect.
     */
    @JavascriptInterface
    public void websiteReq(String interfaceNm, String reqParam){
        Logger.log(interfaceNm+"---------------调用Java------------"+reqParam);
        if(TextUtils.equals(interfaceNm, "chooseImage")){
            chooseImage(reqParam);
        }
        if(TextUtils.equals(interfaceNm, "chooseVideo")){
        }
        if(TextUtils.equals(interfaceNm, "chooseVideoAndPic")){
        }
        if(TextUtils.equals(interfaceNm, "recordVoice")){
            recordVoice(reqParam);
        }
        if(TextUtils.equals(interfaceNm, "startOrbit")){
        }
        if(TextUtils.equals(interfaceNm, "stopOrbit")){
        }
        if(TextUtils.equals(interfaceNm, "videoMonitor")){
        }
        if(TextUtils.equals(interfaceNm, "videoCall")){
            videoCall(reqParam);
        }
        if(TextUtils.equals(interfaceNm, "callPhone")){
                // Here reqParam is the raw phone number, not JSON. ACTION_DIAL only opens the
                // dialer with the number filled in. FLAG_ACTIVITY_NEW_TASK is needed because the
                // activity is started from the application context rather than from an activity.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +reqParam));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApp.getInstance().startActivity(intent);
        }
        if(TextUtils.equals(interfaceNm, "startNewXc")){
            startNewXc(reqParam);
        }
        if(TextUtils.equals(interfaceNm, "location")){
            reportLocation();
        }
        if(TextUtils.equals(interfaceNm, "viewImage")){
            viewImage(reqParam);
        }
        if(TextUtils.equals(interfaceNm, "viewVideo")){
            viewVideo(reqParam);
        }
        if(TextUtils.equals(interfaceNm, "viewAudio")){
            viewAudio(reqParam);
        }
        if(TextUtils.equals(interfaceNm, "close")){
            // Finishes the activity ActivityTracker reports as current, and no reply is broadcast.
            ActivityTracker.getCurrentActivity().finish();
        }
        if(TextUtils.equals(interfaceNm, "xcOrbit")){
            viewXcOrbit(reqParam);
        }
        if(TextUtils.equals(interfaceNm, "createEvent")){
            createEvent(reqParam);
        }
        if(TextUtils.equals(interfaceNm, "showMap")){
            showMap(reqParam);
        }
        if(TextUtils.equals(interfaceNm, "viewEvent")){
            viewEvent(reqParam);
        }
        if(TextUtils.equals(interfaceNm, "scanQrcode")){
            scanQrcode(reqParam);
        }
        if(TextUtils.equals(interfaceNm, "mapLocation")){
            pickMapLocation(reqParam);
        }
        if(TextUtils.equals(interfaceNm, "openlink")){
            openLink(reqParam);
        }
    }

    /**
     * Opens a URL in a new ExportActivity with a fresh bridge, so that page's chooseImage fields
     * are separate from this one's. reqParam may be JSON with a url field or a bare, possibly
     * quoted, string.
     */
    private void openLink(String reqParam) {
        JSONObject root = null;
        try {
            root = new JSONObject(reqParam);
        } catch (JSONException e) {
            e.printStackTrace();
            // When JSON parsing fails and the raw text starts or ends with a quote, its first and
            // last characters are dropped, so "/news/1" wrapped in quotes becomes /news/1.
            if(reqParam.startsWith("\"") || reqParam.endsWith("\"")) {
                reqParam = reqParam.substring(1, reqParam.length());
                reqParam = reqParam.substring(0, reqParam.length() - 1);
            }
        }
        String url;
        if(root != null) {
            url = root.optString("url");
            if(!TextUtils.isEmpty(url)){
                if(!url.startsWith("http:")){
                    // Only site-relative URLs that begin with / are rewritten. The fixed base has
                    // its trailing slash cut off before /news/1 is appended, which avoids a double
                    // slash. URLs starting with http: or https:, or with any other text, pass
                    // through unchanged.
                    if(!url.startsWith("https:") && url.startsWith("/"))url = "https://app.example/".substring(0, "https://app.example/".length() - 1)+url;
                }
            }
        }else {
            // Non-JSON input is used as the URL directly and gets the same relative-path rewrite.
            url = reqParam;
            if(!TextUtils.isEmpty(url)){
                if(!url.startsWith("http:")){
                    if(!url.startsWith("https:") && url.startsWith("/"))url = "https://app.example/".substring(0, "https://app.example/".length() - 1)+url;
                }
            }
        }
        Logger.log("----"+url);
        ExportActivity.start(ActivityTracker.getCurrentActivity(), "", url, 1, new WebJsBridge(), "android", false);
    }

    /**
     * Opens the map picker at the position held in UserOnlineService's static fields. The choice
     * returns through onActivityResult with code 555 and is sent as mapLocation. reqParam is not
     * read.
     */
    private void pickMapLocation(String reqParam) {
        MapActivity.startForResult(ActivityTracker.getCurrentActivity(), 555, UserOnlineService.longitude, UserOnlineService.latitude, UserOnlineService.address);
    }

    /**
     * Starts the QR scanner with code 444. The decoded text comes back in onActivityResult and is
     * sent as scanQrcode.
     */
    private void scanQrcode(String reqParam) {
        Intent intent = new Intent();
        intent.setClass(ActivityTracker.getCurrentActivity(), CaptureActivity.class);
        ActivityTracker.getCurrentActivity().startActivityForResult(intent, 444);
    }

    /**
     * Opens the detail screen for the id field of the JSON request.
     */
    private void viewEvent(String reqParam) {
        JSONObject root = null;
        try {
            root = new JSONObject(reqParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String id = root.optString("id");
        TodoDetailActivity.start(ActivityTracker.getCurrentActivity(), id);
    }

    /**
     * Shows the url field of the request in BrowserActivity under a fixed map title.
     */
    private void showMap(String reqParam) {
        JSONObject root = null;
        try {
            root = new JSONObject(reqParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = root.optString("url");
        BrowserActivity.start(ActivityTracker.getCurrentActivity(), "地图", url, 1, false);
    }

    /**
     * Hands the raw request text to FactActivity under the createEvent extra. The created id
     * returns through code 333.
     */
    private void createEvent(String reqParam) {
        Intent intent = new Intent(ActivityTracker.getCurrentActivity(), FactActivity.class);
        intent.putExtra("createEvent", reqParam);
        ActivityTracker.getCurrentActivity().startActivityForResult(intent, 333);
    }

    /**
     * Opens the track preview with the raw request text. No result is expected, so startActivity
     * is used instead of a request code.
     */
    private void viewXcOrbit(String reqParam) {
        Intent intent = new Intent(ActivityTracker.getCurrentActivity(), PreviewScreenTrackActivity.class);
        intent.putExtra("js2viewXcOrbit", reqParam);
        ActivityTracker.getCurrentActivity().startActivity(intent);
    }

    /**
     * Reads the userId field and shows that user through UserHelper. The current activity is cast
     * to BaseActivity.
     */
    private void videoCall(String reqParam) {
        JSONObject root = null;
        try {
            root = new JSONObject(reqParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String userId = root.optString("userId");
        new UserHelper().showUser((BaseActivity) ActivityTracker.getCurrentActivity(),userId);
    }


    /**
     * Set by chooseImage and read when the picker's result arrives under code 111. Both start
     * empty, and when the request JSON cannot be parsed they keep their values from the previous
     * call.
     */
    String uploadPath = "", fileServer = "";
    private void chooseImage(String reqParam) {
        // Up to three images may be picked unless the request's number field says otherwise. The
        // same default applies if the JSON cannot be parsed.
        int number = 3;
        try {
            JSONObject root = new JSONObject(reqParam);
            number = root.optInt("number", 3);
            uploadPath = root.optString("uploadPath");
            fileServer = root.optString("fileServer");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BoxingConfig config = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG);
        config.needGif().needCamera(R.mipmap.picker_ic_camera).withMediaPlaceHolderRes(R.drawable.placeholder).withMediaCheckedRes(R.mipmap.error)
                .withMaxCount(number);
        // The picker runs on the current activity with request code 111, and its result is handled
        // by this bridge's onActivityResult under that code.
        Boxing.of(config).withIntent(BaseApp.getInstance(), BoxingNewActivity.class).start(ActivityTracker.getCurrentActivity(), 111);
    }

    /**
     * Acts only while the current activity is an ExportActivity; otherwise the request does
     * nothing. After recording, the single audio file is uploaded to the request's uploadPath. The
     * first uploaded file's visit path is then broadcast as voicePath under recordVoice.
     */
    private void recordVoice(final String reqParam) {
        if(ActivityTracker.getCurrentActivity() instanceof ExportActivity)
        VoiceDialogUtil.showRecordDialog((ExportActivity) ActivityTracker.getCurrentActivity(), new VoiceRecorder.OnRecordListener() {
            @Override
            public void onRecorded(long recordTime, String content, String filePath) {
                List<String> voices = new ArrayList<>();
                voices.add(filePath);

                final FileUploader fileUploader = new FileUploader.Builder("", null, null).setAudios(voices).build();
                final JSONObject root = new JSONObject();
                final JSONObject jsonObject = new JSONObject();
                fileUploader.setListener(new FileUploader.BatchUploadListener() {
                    @Override
                    public void onAllUploaded(List<UploadFile> files) {
                        // A null or empty upload list sends no reply, so the page gets no
                        // recordVoice answer in that case.
                        if (files!=null&&!files.isEmpty()) {
                            try {
                                root.put("result", "ok");
                                String path = files.get(0).getVisitPath();//请求地址
                                jsonObject.put("voicePath", path);
                                root.put("data", jsonObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            sendResult("recordVoice", root.toString());
                        }
                    }
                });

                // reqParam is parsed only here, after recording. If it is not valid JSON, the
                // upload never starts and nothing is sent.
                try {
                    JSONObject js = new JSONObject(reqParam);
                    String url = js.optString("uploadPath");
                    fileUploader.setUrl(url);
                    fileUploader.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Previews one image. An absolute src is used as given; otherwise fileServer and src are
     * joined, so server S and src /img/1.jpg give S/img/1.jpg.
     */
    private void viewImage(String reqParam) {
        JSONObject root = null;
        try {
            root = new JSONObject(reqParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String src = root.optString("src");
        String server = root.optString("fileServer");
        if (src.startsWith("https://") || src.startsWith("http://"))
            PreViewActivity.startWithPath(ActivityTracker.getCurrentActivity(), src);
        else PreViewActivity.startWithPath(ActivityTracker.getCurrentActivity(),server+src);
    }

    /**
     * Uses the same absolute-or-joined rule for src as viewImage. The video is downloaded to a
     * file named by the current time in milliseconds plus .mp4, then the preview opens with
     * isDelVideo set to true.
     */
    private void viewVideo(String reqParam) {
        JSONObject root = null;
        try {
            root = new JSONObject(reqParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String src = root.optString("src");
        String server = root.optString("fileServer");
        final FileDownUtil fileDownUtil = new FileDownUtil(BaseApp.getInstance());
        if(src.startsWith("https://") || src.startsWith("http://"))
            fileDownUtil.url(src).fileName(System.currentTimeMillis()+".mp4").download(new FileDownUtil.SimpleResponse() {
                @Override
                public void onResponse(File file) {
                    Intent intent = new Intent(ActivityTracker.getCurrentActivity(), TCVideoPreviewActivity.class);
                    intent.putExtra("path", file.getPath());
                    intent.putExtra("isDelVideo", true);
                    ActivityTracker.getCurrentActivity().startActivity(intent);
                }
            });
        else
            fileDownUtil.url(server+src).fileName(System.currentTimeMillis()+".mp4").download(new FileDownUtil.SimpleResponse() {
                @Override
                public void onResponse(File file) {
                    Intent intent = new Intent(ActivityTracker.getCurrentActivity(), TCVideoPreviewActivity.class);
                    intent.putExtra("path", file.getPath());
                    intent.putExtra("isDelVideo", true);
                    ActivityTracker.getCurrentActivity().startActivity(intent);
                }
            });
    }

    /**
     * Follows the same download rule as viewVideo but saves with .amr and plays the file in a
     * dialog. The current activity is cast to FragmentActivity.
     */
    private void viewAudio(String reqParam) {
        JSONObject root = null;
        try {
            root = new JSONObject(reqParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String server = root.optString("fileServer");
        String src = root.optString("src");
        final FileDownUtil fileDownUtil = new FileDownUtil(BaseApp.getInstance());
        if(src.startsWith("https://") || src.startsWith("http://"))
            fileDownUtil.url(src).fileName(System.currentTimeMillis()+".amr").download(new FileDownUtil.SimpleResponse() {
                @Override
                public void onResponse(File file) {
                    VoiceDialogUtil.showPlayDialog((FragmentActivity) ActivityTracker.getCurrentActivity(), file.getPath());
                }
            });
        else
            fileDownUtil.url(server+src).fileName(System.currentTimeMillis()+".amr").download(new FileDownUtil.SimpleResponse() {
                @Override
                public void onResponse(File file) {
                    VoiceDialogUtil.showPlayDialog((FragmentActivity) ActivityTracker.getCurrentActivity(), file.getPath());
                }
            });
    }

    /**
     * Starts a new track recording with the raw request text. The finished record returns under
     * code 222 and is sent as startNewXc.
     */
    private void startNewXc(String reqParam) {
        Intent intent = new Intent(ActivityTracker.getCurrentActivity(), BeginScreenTrackActivity.class);
        intent.putExtra("record", reqParam);
        ActivityTracker.getCurrentActivity().startActivityForResult(intent, 222);
    }

    /**
     * Turns the results of the screens started above into broadcasts, with requestCode selecting
     * which request name answers. Codes 222 to 555 need non-null data, while code 111 runs even
     * without it. Any other code is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (requestCode==111){
            //图片选择
            List<String> images = new ArrayList<>();
            JSONObject root = new JSONObject();
            final JSONObject jsonObject = new JSONObject();
            final JSONArray jsonArray = new JSONArray();
            // A picker that returns null data leaves images empty, but the uploader is still built
            // and started with that empty list.
            if (data != null) {
                ArrayList<BaseMedia> medias = Boxing.getResult(data);
                if (medias != null && !medias.isEmpty()) {
                    for (BaseMedia media:medias)images.add(media.getPath());
                }
            }
            final FileUploader fileUploader = new FileUploader.Builder("", null, null).setImages(images).build();
            // Choosing the upload URL: with only uploadPath set, it is used alone. With both set,
            // fileServer is prefixed, so S and /up give S/up. With no uploadPath, setUrl is not
            // called.
            if(TextUtils.isEmpty(fileServer) && !TextUtils.isEmpty(uploadPath))
               fileUploader.setUrl(uploadPath);
            else if(!TextUtils.isEmpty(fileServer) && !TextUtils.isEmpty(uploadPath))
                fileUploader.setUrl(fileServer+uploadPath);
            fileUploader.setListener(new FileUploader.BatchUploadListener() {
                @Override
                public void onAllUploaded(List<UploadFile> files) {
                    if (files!=null&&!files.isEmpty()) {
                        try {
                            root.put("result", "ok");
                            for (UploadFile file : files) {
                                String path = file.getVisitPath();//请求地址
                                // Each returned visit path is prefixed with fileServer, so the
                                // page gets full addresses in the order the uploader returns them.
                                // With an empty fileServer the paths pass through unchanged.
                                jsonArray.put(fileServer+path);
                            }
                            jsonObject.put("picPath", jsonArray);
                            root.put("data", jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sendResult("chooseImage", root.toString());
                    }
                }
            });
            fileUploader.start();
        }else if(requestCode == 222 && data != null){
            // The track screen returns its record as JSON text. If that text cannot be parsed, the
            // reply is an empty object with no result key, and it is still sent.
            String mRecord = data.getStringExtra("viewXcOrbits");
            JSONObject root = new JSONObject();
            try {
                JSONObject jsonObject = new JSONObject(mRecord);
                root.put("result", "ok");
                root.put("data", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sendResult("startNewXc", root.toString());
        }else if(requestCode == 333 && data != null){
            String id = data.getStringExtra("id");
            JSONObject root = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            try {
                root.put("result", "ok");
                jsonObject.put("id", id);
                root.put("data", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sendResult("createEvent", root.toString());
        }else if(requestCode == 444 && data != null) {
            // The scanner puts its decoded text under result in the extras. It is sent as a plain
            // string in data rather than as an object.
            Bundle bundle = data.getExtras();
            String path = bundle.getString("result");
            JSONObject root = new JSONObject();
            try {
                root.put("result", "ok");
                root.put("data", path);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sendResult("scanQrcode", root.toString());
        }else if(requestCode == 555 && data != null){
            // Coordinates come back as strings and are forwarded as strings. They go out with the
            // grid fields and the same fixed coordinate-system tag that reportLocation uses.
            String lat = data.getStringExtra("lat");
            String lon = data.getStringExtra("lon");
            String address = data.getStringExtra("address");
            String gridAddress = data.getStringExtra("gridAddress");
            String gridId = data.getStringExtra("gridId");
            JSONObject root = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("latitude", lat);
                jsonObject.put("longitude", lon);
                jsonObject.put("detailAddress", address);//地点
                jsonObject.put("gridInfo", gridAddress);//地点
                jsonObject.put("gridId", gridId);
                jsonObject.put("zuobiaoxi", "bd09");//坐标系
                root.put("result", "ok");
                root.put("data", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sendResult("mapLocation", root.toString());
        }
    }

    /**
     * Every reply is sent as a broadcast with action com.js.clientReturn on the application
     * context. The request name and the JSON text travel as extras, and interfaceNm is the only
     * link between a reply and its request.
     */
    private void sendResult(final String interfaceNm, final String result) {
        Intent intent = new Intent();
        intent.putExtra("interfaceNm", interfaceNm);
        intent.putExtra("result", result);
        intent.setAction("com.js.clientReturn");
        BaseApp.getInstance().sendBroadcast(intent);
    }

    /**
     * Installs the picker's image loader into the shared BoxingMediaLoader when the first bridge
     * is created. Later instances find a loader already set and skip this step, so chooseImage has
     * a loader for its thumbnails.
     */
    public WebJsBridge() {
        if(BoxingMediaLoader.getInstance().getLoader() == null){
            PickPhotoImageLoader imageLoader=new PickPhotoImageLoader();
            BoxingMediaLoader.getInstance().init(imageLoader);
        }
    }

    /**
     * Replies at once with latitude, longitude and address read from UserOnlineService's static
     * fields, without starting any screen.
     */
    private void reportLocation(){
        JSONObject root = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("latitude", UserOnlineService.latitude);
            jsonObject.put("longitude", UserOnlineService.longitude);
            jsonObject.put("detailAddress", UserOnlineService.address);//地点
            jsonObject.put("zuobiaoxi", "bd09");//坐标系
            root.put("result", "ok");
            root.put("data", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendResult("location", root.toString());
    }
}
