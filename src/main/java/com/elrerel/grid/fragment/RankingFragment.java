/*
 * Hosts a WebView that loads a ranking web page and connects the page to the native screen.
 * onViewCreated sets up the clients and settings and then calls loadPage, which sends device
 * details as extra request headers and a token in the query string. When a page finishes loading,
 * syncHeaderHeight tells the page the toolbar height in dp and then the page's onactive hook is
 * run. onDestroy detaches and destroys the WebView and sets the field to null, after which
 * loadPage does nothing.
 */
package com.elrerel.grid.fragment;

import android.annotation.TargetApi;
import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calrorio.base.BaseActivity;
import com.calrorio.base.BaseFragment;
import com.calrorio.logger.Logger;
import com.calrorio.utils.ScreenUtils;
import com.elrerel.grid.R;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.util.DeviceInfo;
import com.elrerel.grid.util.ToastUtil2;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 排名页面
 */
public class RankingFragment extends BaseFragment {
    /**
     * Set in onViewCreated and set back to null in onDestroy; loadPage checks it for null.
     */
    private WebView webView;
    private int toolbarHeight;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ranking, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (WebView) view.findViewById(R.id.webview);
       // 48 dp converted to pixels for the current screen; at density 3.0 this gives 144.
       toolbarHeight =(int) ScreenUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context);
        Logger.log("height-------------------"+toolbarHeight,new Object[0]);
        // Sends page alerts and console output to native logging instead of the WebView's
        // defaults.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, final String message, JsResult result) {
                Logger.log("jsAlert--------------"+message,new Object[0]);
                // The alert text is shown as a toast, posted to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil2.showToast(context, message);
                    }
                });
                // Confirming the result and returning true marks the alert as handled, so no
                // native dialog appears and the script continues.
                result.confirm();
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Logger.log("jsConsole--------------"+consoleMessage.message(),new Object[0]);
                // Returning true marks the message as handled; it is only written to the app log.
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();//证书验证出错时取消加载
            }

            @TargetApi(21)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The device fields are put into the map from getRequestHeaders, and the default
                // handling decides the response; the base WebViewClient returns null, so the
                // WebView loads the request itself.
                Map<String, String> mutableRequestHeaders = request.getRequestHeaders();
                mutableRequestHeaders.put("phonetype", DeviceInfo.getPhoneType());
                mutableRequestHeaders.put("system", "android" + DeviceInfo.getSystemVersion());
                mutableRequestHeaders.put("phonenum", DeviceInfo.getPhoneNumber());
                mutableRequestHeaders.put("macaddress", DeviceInfo.getMacAddress());
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                try{
                    if (url.contains("https://")||url.contains("http://")){
                        Request request = new Request.Builder().url(url.trim()).build();
                        Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute();
                        String contentType = response.header("Content-Type", "");
                        // Only the MIME type is kept, e.g. "text/html; charset=utf-8" splits into
                        // "text/html" and " charset=utf-8", and the part holding a "/" is used.
                        if (!TextUtils.isEmpty(contentType)&&contentType.contains(";")){
                            String[] split = contentType.split(";");
                            contentType=split[0].contains("/") ? split[0] : split[1];
                        }
                        // The encoding is always given as UTF-8, whatever charset the server
                        // named; the WebView reads the body stream.
                        return new WebResourceResponse(contentType, "UTF-8", response.body().byteStream());
                    }
                }catch (IOException e){
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The header height is sent before onactive runs, so the page hook sees it once
                // the posted task has run.
                syncHeaderHeight();
                // Calls the page's onactive hook once the page has loaded.
                view.loadUrl("javascript:onactive()");
            }
        });
        WebSettings webSettings = webView.getSettings();
        // 这个属性设置了在WebView中可不可以使用JavaScript脚本，默认是false
        webSettings.setJavaScriptEnabled(true);
        // 移除android默认的searchBoxJavaBridge_接口，可能导致安全问题
        webView.removeJavascriptInterface("searchBoxJavaBridge_");

        // Remote debugging of page contents is on only when the app is built as debuggable.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            WebView.setWebContentsDebuggingEnabled(debuggable);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http sub-resources, such as images,
            // instead of blocking them all.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setAllowContentAccess(true);
        //数据库--用于支持js的window.openDatabase
        webSettings.setDatabaseEnabled(true);
        //启用页面dom存储
        webSettings.setDomStorageEnabled (true);
        //启用应用缓存
        webSettings.setAppCacheEnabled (true);
        //不保存用户密码
        webSettings.setSavePassword (false);
        //不保存表单信息
        webSettings.setSaveFormData (false);
        //html5自适应
        webSettings.setUseWideViewPort (true);
        webSettings.setLoadWithOverviewMode (true);
        //不允许file域访问任意来源的资源
        try {
            // The setting is applied through reflection on API 16 and above; any failure is
            // printed and the WebView default is kept.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Class<?> clazz = webSettings.getClass();
                Method method = clazz.getMethod(
                        "setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(webSettings, false);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // Called after all clients and settings are in place, so the first load already uses them.
        loadPage();

    }


    /**
     * Loads the ranking page with the app token as a query parameter and the device fields as
     * extra HTTP headers for this load; does nothing before the view exists or after onDestroy.
     */
    public void loadPage() {
        if (webView!=null){
            Map<String,String> params = new HashMap();
            params.put("phonetype", DeviceInfo.getPhoneType());
            params.put("system","android"+ DeviceInfo.getSystemVersion());
            params.put("phonenum",DeviceInfo.getPhoneNumber());
            params.put("macaddress", DeviceInfo.getMacAddress());
            webView.loadUrl("https://app.example/zhzlApp/index/res/gzqktj/index.html?CIGToken="+ BaseApp.getInstance().getToken2(),params);

        }
    }

    /**
     * Sends the toolbar's height in dp to the page's setHeaderHeight function; returns early when
     * the host is not a BaseActivity or it has no toolbar loaded.
     */
    public void syncHeaderHeight(){
        if (getActivity()==null ||!(getActivity() instanceof BaseActivity)) {
            return;
        }
        BaseActivity baseActivity=(BaseActivity)getActivity();
        if (!baseActivity.isLoadToolBar()){
            return;
        }
        final View toolbarView = (View)baseActivity.getCenterTextView().getParent();
        if (toolbarView!=null) {
            // Posting to the toolbar runs the task after its layout pass, so getHeight returns the
            // measured size instead of 0.
            toolbarView.post(new Runnable() {
                @Override
                public void run() {
                    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                    // Pixels are turned into dp for the page, e.g. 144 px at density 3.0 becomes
                    // 48.
                    int height=(int)(toolbarView.getHeight() * 1.0 / displayMetrics.density);
                    webView.loadUrl("javascript:setHeaderHeight('" + height + "')");
                }
            });
        }
    }

    /**
     * Frees the WebView when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView!=null){
            ViewParent parent = webView.getParent();
            // The WebView is removed from its parent first, since a WebView that is still attached
            // should not be destroyed.
            if (parent !=null){
                ((ViewGroup)parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearCache(true);
            webView.clearSslPreferences();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            // With the field null, later loadPage calls do nothing.
            webView=null;
        }
    }
}
