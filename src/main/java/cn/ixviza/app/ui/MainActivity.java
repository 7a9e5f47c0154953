/*
 * Hosts the portal site in a single WebView and adds native behaviour around it. initView
 * configures the WebView and loads the portal. initData schedules an update check two seconds
 * later and shows an update dialog built from the server's reply. The WebView client sends phone
 * links to the dialer, keeps some links from loading, and reruns a script on every resource load
 * to hide parts of the page; the Chrome client answers geolocation prompts. The back key goes to
 * DoubleClickExitHelper, which init creates before any key can arrive.
 */
package cn.ixviza.app.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.ixviza.app.R;
import cn.ixviza.app.common.base.BaseActivity;
import cn.ixviza.app.common.utils.DoubleClickExitHelper;
import cn.ixviza.app.common.utils.JsonUtils;
import cn.ixviza.app.common.utils.L;
import cn.ixviza.app.common.utils.RegexUtils;
import cn.ixviza.app.common.utils.SystemUtils;
import cn.ixviza.app.common.utils.UIHelper;
import cn.ixviza.app.entity.TAppUpdate;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class MainActivity extends BaseActivity {

    private final static String TAG_OG = "OkGo";
    private final static String TAG_WV = "WebView";
    private final static String PORTAL_URL = "http://m.campus.example/";

    @Bind(R.id.activity_main_webView_id)
    WebView mWebView;

    private DoubleClickExitHelper mDoubleClickExit;
    private final static String OG_NO_JSON = "OG Content is:";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        init();
        initView();
        initData();
    }

    /**
     * Nothing is written to outState and super is not called, so no instance state is saved for
     * this activity or its views.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void init() {
        mDoubleClickExit = new DoubleClickExitHelper(this);
    }

    @Override
    public void initView() {
        super.initView();
        initWebViewAndLoadUrl();
    }

    @Override
    public void initData() {
        // 检查更新
        autoCheckUpdate();
    }

    @Override
    protected void setToolbar() {

    }

    @Override
    protected void setCustomToolbarTitle() {

    }

    /**
     * Settings and both clients are applied before loadUrl, so the first page already runs with
     * JavaScript, storage and these callbacks.
     */
    private void initWebViewAndLoadUrl() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);// enable JavaScript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// Support through javascript open new window
        webSettings.setSupportMultipleWindows(true); // support multiple windows
        webSettings.setDatabaseEnabled(true); //set databaseEnabled = true
        // getDir with mode 0 (MODE_PRIVATE) returns an app-private directory, creating it if
        // needed, and that directory holds the geolocation permission database.
        String cacheDirPath = getApplicationContext().getDir("database", 0).getPath();  //Get the cache path
        webSettings.setGeolocationDatabasePath(cacheDirPath);  //set the geolocation permissions
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true); //set domStorageEnabled = true
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // set the Cache mode, here is the default mode
        mWebView.setWebViewClient(new CustomerWebViewClient());
        mWebView.setWebChromeClient(new CustomerWebChromeClient());
        //WebView loads the web resource
        mWebView.loadUrl(PORTAL_URL);
    }

    @Override
    protected boolean onCreateOptionsMenuPersonal(Menu menu) {
        return true;
    }

    @Override
    protected boolean onOptionsItemSelectedPersonal(MenuItem item) {
        return true;
    }

    //*********************************************************************************************
    //                                   自动检查更新
    //*********************************************************************************************
    private void autoCheckUpdate() {
        // The Handler is bound to the calling thread, which is the main thread when this is
        // reached from onCreate, so the request is started from there two seconds later.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final int versionCode = SystemUtils.getVersionCode(mContext);
                // tag(this) tags the request with the anonymous Runnable, not with the activity.
                OkGo.get("http://www.campus.example/api/app_update.php").tag(this)
                        .params("key", "YOUR_API_KEY")
                        .params("version_code", String.valueOf(versionCode))
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                L.d(TAG_OG, response.toString());
                                TAppUpdate tAppUpdate = null;
                                // A JSON reply is parsed into TAppUpdate and its update log is
                                // replaced by the local string resource. Any other reply yields a
                                // new TAppUpdate that carries only the installed version code.
                                // Both paths then reach the dialog.
                                boolean isJson = RegexUtils.jsonValidate(s);
                                if (isJson) {
                                    L.d(TAG_OG, s);
                                    tAppUpdate = JsonUtils.deserialize(s, TAppUpdate.class);
                                    tAppUpdate.setUpdate_log(getString(R.string.service_updateApp_updateLog));
                                } else {
                                    L.d(TAG_OG, OG_NO_JSON + s);
                                    tAppUpdate = new TAppUpdate();
                                    tAppUpdate.setVersion_code(String.valueOf(versionCode));
                                }
                                // 界面已销毁时不再显示对话框
                                if (!getSupportFragmentManager().isDestroyed()) {
                                    UIHelper.showUpdateAppDialog(mContext, tAppUpdate, false);
                                }
                            }
                        });
            }
        }, 2000);

    }

    /**
     * 隐藏页面的帮助文字、底部和返回顶部按钮
     */
    private String getHideGoTopClickJS() {
        // The script is a javascript: URL that wraps an immediately invoked function, so passing
        // it to loadUrl runs it in the current page instead of navigating away.
        String js = "javascript:(function()";
        js += "{";
        // 隐藏文字 help
        js += "var hp = document.getElementsByClassName('help');";
        // Each step uses the first element with the class; if a class is absent, indexing [0]
        // fails and the rest of the script does not run.
        js += "hp[0].style.visibility = 'hidden';";
        // 隐藏底部
        js += "var ft = document.getElementsByClassName('footer');";
        js += "ft[0].style.display = 'none';";
        // 隐藏跳动按钮
        js += "var gt = document.getElementsByClassName('hm-t-go-top');";
        js += "gt[0].style.display = 'none';";
        js += "var t = gt[0].className;";
        // After the rename the go-top element no longer matches 'hm-t-go-top', so on later runs
        // gt[0] is undefined and the script stops there, after help and footer have been hidden
        // again.
        js += "gt[0].className = t.replace('hm-t-go-top', 'temp');";
        js += "}";
        js += ")()";
        return js;
    }

    //*********************************************************************************************
    //                                 返回键：双击退出
    //*********************************************************************************************
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed or not according to DoubleClickExitHelper's return value; this
            // method does not move the WebView back through its history.
            return mDoubleClickExit.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    //**********************************************************************************************
    //                                  WebView.Client
    //**********************************************************************************************
    private final class CustomerWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true means the WebView does not load url itself. Phone links go to the
            // dialer and links matched by tencentValidate are dropped, and both return true.
            // Anything else returns exactly what the superclass returns.
            boolean isOverride = true;
            if (RegexUtils.phoneValidate(url)) {
                UIHelper.showSystemDialUI(mContext, url);
            } else if (RegexUtils.tencentValidate(url)) {
                // 腾讯的链接不在WebView中加载
            } else {
                if (!super.shouldOverrideUrlLoading(view, url)) {
                    isOverride = false;
                }
            }
            return isOverride;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            L.d(TAG_WV, "onPageStarted");
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            L.d(TAG_WV, "onLoadResource");
            // This runs for every resource, so the hiding script runs many times per page,
            // including before the target elements exist, in which case it stops at the first
            // missing one.
            mWebView.loadUrl(getHideGoTopClickJS());
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            L.d(TAG_WV, "onPageFinished");
            super.onPageFinished(view, url);
        }
    }

    private final class CustomerWebChromeClient extends WebChromeClient {

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // 地理定位：只允许门户自己的页面
            callback.invoke(origin, Uri.parse(PORTAL_URL).getHost().equals(Uri.parse(origin).getHost()), false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }
}
