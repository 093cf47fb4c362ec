/*
 * Shows a web page inside a fragment and links its JavaScript to native screens through a bridge.
 * onCreateView inflates the layout, reads the arguments and inserts a BridgeWebView created in
 * code. onActivityCreated then styles the title and status bars, installs the chrome and view
 * clients, registers the bridge handlers and loads the URL. Page scripts drive the title, the
 * status bar colour, a right-hand button and page closing, while native code calls the page's
 * "clickBack" and "webOnResume" handlers. The static openSourceUrl overloads route a parameter map
 * to this fragment, WebAdFragment or a system browser.
 */
package com.galmetra.ctsdk.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.galmetra.ctlib.BaseDataParse;
import com.galmetra.ctlib.common.ImageLoaderHelper;
import com.galmetra.ctlib.common.util.FSDevice;
import com.galmetra.ctlib.common.util.FSLogcat;
import com.galmetra.ctlib.common.util.ImageUtils;
import com.galmetra.ctlib.common.util.JsonUtils;
import com.galmetra.ctlib.common.util.ListUtils;
import com.galmetra.ctlib.common.util.OperatListener;
import com.galmetra.ctlib.common.util.RunUtils;
import com.galmetra.ctlib.common.util.StringUtils;
import com.galmetra.ctlib.common.util.ToastUtil;
import com.galmetra.ctlib.jsbridge.CTWebViewUtils;
import com.galmetra.ctlib.jsbridge.core.BridgeHandler;
import com.galmetra.ctlib.jsbridge.core.CTBridgeWebView;
import com.galmetra.ctlib.jsbridge.core.CallBackFunction;
import com.galmetra.ctlib.jsbridge.core.IBridge;
import com.galmetra.ctlib.widget.MyProgressDialog;
import com.galmetra.ctlib.widget.StatusBarUtil;
import com.galmetra.ctsdk.CTask;
import com.galmetra.ctsdk.R;
import com.galmetra.ctsdk.entry.ShareInfo;
import com.galmetra.ctsdk.utils.NetUtils;
import com.galmetra.ctsdk.utils.ShareUtils;
import com.galmetra.ctsdk.widget.CTFrameView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 浏览器fragment
 */
public class WebViewFragment extends MyFragment implements OperatListener {
    /**
     * Page address: set from the "url" argument in onCreateView, replaced by setUrl or loadUrl
     * only when they get a non-empty value, and loaded once in onActivityCreated.
     */
    private String mUrl;
    protected ArrayList<String> loadHistoryUrls = new ArrayList<>();
    CTFrameView mFrameView;
    ProgressBar mProgressBar;
    /**
     * Stays false until the first onResume; webOnResume uses it to skip notifying the page on the
     * initial display.
     */
    private boolean watchWebOnResume;
    ViewGroup nonVideoLayout;
    /**
     * Marks the fragment external but gives no tab_type, so in onActivityCreated neither the
     * "home" nor the "user_center" branch runs and the title bar and status bar keep their layout
     * defaults.
     */
    public static WebViewFragment newInstance(String url) {
        Bundle args = new Bundle(3);
        args.putBoolean("is_external", true);
        args.putString("url", url);
        WebViewFragment mWebViewFragment = new WebViewFragment();
        mWebViewFragment.setArguments(args);
        return mWebViewFragment;
    }

    TextView txtTitle;
    TextView tvClose;
    ImageView ivBack;
    private boolean is_external = false;
    private String tab_type;
    View web_title;
    View fake_status_bar;
    private BridgeWebView mWebView;
    ImageView iv_more;
    TextView right_textView;

    /**
     * With tab_type "home" the title bar shows in bold; with "user_center" the title bar is hidden
     * and the fake status bar is tinted; any other value behaves like the one-argument factory.
     */
    public static WebViewFragment newInstance(String url,String tab_type) {
        Bundle args = new Bundle(3);
        args.putBoolean("is_external", true);
        args.putString("tab_type", tab_type);
        args.putString("url", url);
        WebViewFragment mWebViewFragment = new WebViewFragment();
        mWebViewFragment.setArguments(args);
        return mWebViewFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vGroup = inflater.inflate(R.layout.ct_sdk_fragment_jsbridge_webview, container, false);
        mFrameView = vGroup.findViewById(R.id.fv_frame);
        nonVideoLayout =  vGroup.findViewById(R.id.nonVideoLayout);
        mProgressBar = vGroup.findViewById(R.id.pb_progress);

        txtTitle = (TextView) vGroup.findViewById(R.id.tv_title);
        tvClose = (TextView) vGroup.findViewById(R.id.tv_close);
        ivBack = (ImageView) vGroup.findViewById(R.id.iv_back);
        iv_more = (ImageView) vGroup.findViewById(R.id.iv_more);
        right_textView = (TextView) vGroup.findViewById(R.id.right_textView);
        web_title =  vGroup.findViewById(R.id.web_title);
        fake_status_bar = vGroup.findViewById(R.id.fake_status_bar);

        // The arguments are read here, before onActivityCreated, whose styling and first load
        // depend on is_external, tab_type and mUrl; this also overwrites any value given earlier
        // through setUrl.
        RunUtils.run(() -> {
            mUrl = getArguments().getString("url");
            tab_type = getArguments().getString("tab_type");
            is_external = getArguments().getBoolean("is_external");
        });
        // The web view is built in code and added at index 0 of nonVideoLayout, so the other
        // children of that layout are drawn above it; it fills the layout in both directions.
        mWebView = new BridgeWebView(getContext());
        RelativeLayout.LayoutParams coverLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(coverLayoutParams);
        nonVideoLayout.addView(mWebView, 0, coverLayoutParams);
        return vGroup;
    }

    /**
     * Returns null when called before onCreateView has created the web view.
     */
    public String getCurrentUrl() {
        if (null != mWebView) {
            return mWebView.getUrl();
        }
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Together with the check below, the fake status bar stays visible only from Android M
        // upward; on older releases it is hidden whatever the tab styling chose.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
            fake_status_bar.setVisibility(View.GONE);
        }

        // Fragments opened through openSourceUrl get a bundle without "is_external", so they take
        // the else branch: light grey status bar and a visible title bar. newInstance(url,
        // "user_center") instead yields a tinted bar and no title bar.
        if (is_external){
            if ("home".equals(tab_type)){
                web_title.setVisibility(View.VISIBLE);
                txtTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }else if ("user_center".equals(tab_type)){
                fake_status_bar.setBackgroundColor(getActivity().getResources().getColor(R.color.ct_color_EBFFFF));
                web_title.setVisibility(View.GONE);
            }
        }else {
            fake_status_bar.setBackgroundColor(getActivity().getResources().getColor(R.color.ct_color_F2F5F8));
            web_title.setVisibility(View.VISIBLE);
        }
        StatusBarUtil.setStatusBarLightMode(getActivity());

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            fake_status_bar.setVisibility(View.GONE);
        // Captured before the clients are installed and passed on to setWebChromeClient.
        final long loadStartTime = System.currentTimeMillis();
        // Base web view setup runs before the clients and handlers below are attached to the same
        // view.
        CTWebViewUtils.initWebViewLite(mWebView);
        setWebChromeClient(mWebView, loadStartTime);
        setWebViewClient(mWebView);

        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(v -> {
            onBack();
        });
        // Once the page has claimed the back event, the close button hands control to the page's
        // "clickBack" handler instead of closing the activity.
        tvClose.setOnClickListener(v -> {
            if (agentBackEvent && mWebView != null) {
                mWebView.callHandler("clickBack",null,null);
                return;
            }
            if (null != getActivity()) {
                getActivity().finish();
            }
        });
        // Created before bindMethod because initJs receives this dialog.
        mProgressDialog = new MyProgressDialog(getContext(), "提交中...");
        // Handlers are registered before the first load so scripts on the initial page can reach
        // them.
        bindMethod();
        // With no address the blank page loads directly, without switching the frame view to its
        // progress state as loadUrl does.
        if (TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl("about:blank");
        } else {
            loadUrl(mUrl);
        }
        // Run right away so an offline device shows the retry view without waiting for load
        // progress.
        checkNetwork();
    }

    /**
     * Only stores the address; nothing loads. A call before onCreateView is overwritten by the
     * "url" argument, while a call between onCreateView and onActivityCreated decides the first
     * page.
     */
    public void setUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            mUrl = url;
        }
    }
    /**
     * The server URL is derived from mUrl, but the web view is given the argument itself; with an
     * empty argument mUrl keeps its previous value. Does nothing before onCreateView has created
     * the web view.
     */
    public void loadUrl(String url) {
        RunUtils.run(() -> {
            if (!TextUtils.isEmpty(url)) {
                mUrl = url;
            }
            if (mWebView == null) {
                return;
            }
            mWebView.setServerUrl(StringUtils.getServerUrl(mUrl));
            if (mWebView != null) {
                // Switches the frame view to its progress state; checkNetwork later swaps it to
                // the container or the retry view.
                mFrameView.setProgressShown(true);
                mWebView.loadUrl(url);
            }
        });
    }

    //返回到上一个页面
    private void onBack() {
        // Walks the web history first and then shows the close button, so the user can leave
        // without stepping back through every page. With no history left, either the page's
        // "clickBack" handler runs (when agentBackEvent is set) or the activity finishes.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            tvClose.setVisibility(View.VISIBLE);
        } else {
            if (agentBackEvent && mWebView != null) {
                mWebView.callHandler("clickBack",null,null);
                return;
            }
            if (null != getActivity()) {
                getActivity().finish();
            }
        }
    }
    /**
     * Set by the page's "agentBackEvent" handler: data "1" turns it on and any other value, null
     * included, turns it off.
     */
    private boolean agentBackEvent;
    private MyProgressDialog mProgressDialog;

    /**
     * Registers every handler the page can call by name. The two exchange handlers do nothing when
     * no exchange router is set.
     */
    private void bindMethod() {

        // The share payload is parsed into ShareInfo only inside the storage-permission callback,
        // so nothing is shared until that check succeeds.
        mWebView.registerHandler("shareImgWx", (data, function) -> CTWebViewUtils.checkWriteExternalStoragePermission(getActivity(), () -> {
            ShareInfo shareInfo = JsonUtils.getObject(data, ShareInfo.class);
            ShareUtils.shareImgUIImg(getContext(), shareInfo);
        }));
        // 机器人二维码，点击保存图片再跳转微信扫一扫界面
        mWebView.registerHandler("openWechatScan", (data, function) -> CTWebViewUtils.saveImage(getActivity(), data, (result) -> {
            if (result) {
                ShareUtils.openWechatScan(getActivity());
            } else {
                ToastUtil.show("请在系统设置里面，打开获取SD存储权限");
            }
        }));

        // Expects JSON with "urls" (a list of image addresses), optional "type" and "qr_url". The
        // viewer always opens at the first image, and a missing map or an empty list does nothing.
        mWebView.registerHandler("onImgClick", (data, function) -> {
            final Map<String, String> params = JsonUtils.getResponseParams(data);
            if(params == null) return;
            final ArrayList<String> imgs = JsonUtils.toList(params.get("urls"), String.class);
            // 二维码
            final String qrUrl = params.get("qr_url");
            final boolean isQrcode = "qrcode".equals(params.get("type"));
            if (imgs != null && imgs.size() > 0 && mWebView != null) {
                ImageUtils.showWebImage(getActivity(), mWebView, imgs, 0, new ImageUtils.BitmapOptions() {
                    @Override
                    public void saveBitmap(Bitmap bitmap) {
                        if (isQrcode) {
                            // For a QR image the bitmap is shared with qrUrl, passing 60% of its
                            // height as the size value: a 1000 px tall bitmap gives 600. Other
                            // images are only saved.
                            ShareUtils.shareWxLinkImg(getContext(), (int) (0.6f * (bitmap.getHeight())), bitmap, qrUrl);
                        } else {
                            CTWebViewUtils.saveImage(getActivity(), bitmap);
                        }
                    }
                });
            }
        });
        mWebView.registerHandler("toChannelBindPage", (data, function) -> {
            if (CTask.getInstance().getExchangeRouter() != null){
                CTask.getInstance().getExchangeRouter().openExchangeBindPage(getActivity());
            }
        });
        mWebView.registerHandler("toExchangePage", (data, function) -> {
            if (CTask.getInstance().getExchangeRouter() != null){
                CTask.getInstance().getExchangeRouter().openExchangePage(getActivity());
            }
        });
        // "closeWindow", "jumpUpper" and "goBack" all finish the activity at once; unlike the
        // native back button, "goBack" ignores the web history.
        mWebView.registerHandler("closeWindow", (data, function) -> {
            final FragmentActivity activity = getActivity();
            if (null != activity) {
                activity.finish();
            }
        });
        mWebView.registerHandler("jumpUpper", (data, function) -> {
            final FragmentActivity activity = getActivity();
            if (null != activity) {
                activity.finish();
            }
        });
        mWebView.registerHandler("goBack", (data, function) -> {
            if (null != getActivity()) {
                getActivity().finish();
            }
        });
        // The new page is started from the still-attached context before the activity finishes;
        // empty data does nothing.
        mWebView.registerHandler("goBackAndOpenNew", (data, function) -> {
            if (null != getActivity() && !TextUtils.isEmpty(data)) {
                openSourceUrl(getContext(), data);
                getActivity().finish();
            }
        });
        // Data must be a colour string that Color.parseColor accepts, such as "#FF0000"; an
        // unparsable value throws and is caught here. External fragments paint only their fake
        // status bar, while the others tint the system bar through StatusBarUtil with the value
        // 80.
        mWebView.registerHandler("setStatusBarColor", (data, function) -> {
            if (TextUtils.isEmpty(data)) return;
            try {
                if (is_external){
                    fake_status_bar.setBackgroundColor(Color.parseColor(data));
                }else {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        StatusBarUtil.setColor(getActivity(), Color.parseColor(data), 80);
                      StatusBarUtil.setDefalutSystemUiVisibility(getActivity().getWindow());
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Sets the title text without the 12-character cut that onReceivedTitle applies; a later
        // page title can replace it.
        mWebView.registerHandler("setTitle", (data, function) -> {
            if (!TextUtils.isEmpty(data)) {
                txtTitle.setText(data);
            }
        });
        mWebView.registerHandler("openSourceUrl", (data, function) -> {
            openSourceUrl(getContext(), data);
        });
        // Returning false leaves the web view's default long-press handling in place.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        mWebView.registerHandler("agentBackEvent", (data, function) -> {
            agentBackEvent = "1".equals(data);
        });
       // Data is JSON with "is_show", "text", "text_color", "image" and "callback_function". A
       // non-empty image wins: the icon shows and the text is hidden, otherwise the text shows.
       // Only "is_show" equal to 1 makes the chosen view visible. Null params or a bad colour
       // throw and are caught.
       mWebView.registerHandler("setTitleBarButton", (data, function) -> {
            try {
                final Map<String, String> params = JsonUtils.getResponseParams(data);
                boolean is_show = 1 == BaseDataParse.parseInt(params.get("is_show"), 0);
                String text = params.get("text");
                String text_color = params.get("text_color");
                String image = params.get("image");
                if (!TextUtils.isEmpty(image)) {
                    ImageLoaderHelper.get().disPlayImage(iv_more, image);
                    iv_more.setVisibility(is_show == false ? View.GONE : View.VISIBLE);
                    right_textView.setVisibility(View.GONE);
                } else {
                    iv_more.setVisibility(View.GONE);
                    right_textView.setVisibility(is_show == false ? View.GONE : View.VISIBLE);
                    right_textView.setText(StringUtils.safe(text));
                    if (!TextUtils.isEmpty(text_color)) {
                        right_textView.setTextColor(Color.parseColor(text_color));
                    }
                }
                // Both views get the same listener, which sends the original data to the page
                // handler named in "callback_function". Without that name, listeners from an
                // earlier call stay attached.
                String callback_function = params.get("callback_function");
                if (!TextUtils.isEmpty(callback_function)) {
                    right_textView.setOnClickListener(v -> mWebView.callHandler(callback_function, data, null));
                    iv_more.setOnClickListener(v -> mWebView.callHandler(callback_function, data, null));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // The adapter forwards each IBridge call to mWebView, letting CTWebViewUtils register its
        // own handlers on this page along with the activity and progress dialog.
        CTWebViewUtils.initJs(new IBridge() {
            @Override
            public void registerHandler(String handlerName, BridgeHandler handler) {
                mWebView.registerHandler(handlerName,handler);
            }

            @Override
            public void registerSimultHandler(String handlerName, BridgeHandler handler) {
                mWebView.registerSimultHandler(handlerName,handler);
            }
            @Override
            public void callHandler(String handlerName, String data, CallBackFunction callBack) {
                mWebView.callHandler(handlerName,data,callBack);
            }

        }, mWebView, getActivity(), mProgressDialog);

    }

    /**
     * 打开目标网页
     *
     * @param context
     * @param url      目标的地址
     * @param maplist  参数链表
     */
    public static void openSourceUrl(Context context, String url, ArrayList<Pair<String, String>> maplist) {
        // Wraps the address in a map with no other keys, so type falls to 0 and this fragment
        // opens.
        Map<String, String> map = new HashMap<>();
        map.put("url", url);
        openSourceUrl(context, map, maplist);
    }

    /**
     * @param context
     * @param params 参数
     * @param maplist  参数链表
     * @url 必填
     * @param need_param 是否要通用参数
     * @param enable_swipe_back 开启滑动返回,默认不开
     * @param type 0:webview  1:bebAd 2: sysWeb(调用系统的浏览器)
     */
    public static void openSourceUrl(Context context, Map<String, String> params, ArrayList<Pair<String, String>> maplist) {
        // Extra pairs in maplist are merged into the URL through NetUtils.getUrl. "need_param" and
        // "enable_swipe_back" count as true only when they parse to 1, and type stays 0 unless the
        // map has a "type" key. An empty URL opens nothing, and any type other than 0, 1 or 2
        // opens nothing too.
        int need_param = 0;
        int type = 0;
        String url = params.get("url");
        if (!ListUtils.isEmpty(maplist)) {
            url = NetUtils.getUrl(url,maplist);
        }
        String url_type = params.get("url_type");
        need_param = BaseDataParse.parseInt(params.get("need_param"));
        boolean is_need_param = need_param == 1 ? true : false;
        boolean enable_swipe_back = BaseDataParse.parseInt(params.get("enable_swipe_back")) == 1 ? true : false;

        if (params.containsKey("type")) {
            type = BaseDataParse.parseInt(params.get("type"));
        }
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putBoolean("need_param", is_need_param);
            bundle.putBoolean("enable_swipe_back", enable_swipe_back);
            bundle.putString("url_type", url_type);
            // Type 0 reuses this fragment; its bundle has no "is_external", so the internal bar
            // styling applies.
            if (type == 0) {
                MoreActivity.toActivity(context, WebViewFragment.class, bundle);
            } else if (type == 1) {
                if (context instanceof FragmentActivity) {
                    // From a FragmentActivity the ad page starts for a result with request code 1;
                    // from any other context it starts without one.
                    MoreActivity.toActivityforResult((FragmentActivity) context, WebAdFragment.class, bundle, 1);
                } else {
                    MoreActivity.toActivity(context, WebAdFragment.class, bundle);
                }
            } else if (type == 2) {
                // url may be reassigned above, so it is not effectively final and the lambda needs
                // this copy.
                final String newUrl = url;
                RunUtils.run(() -> {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(newUrl);
                    intent.setData(content_url);
                    context.startActivity(intent);
                });
            }
        }
    }

    /**
     * Parses a JSON string from the page into parameters; when parsing yields null nothing opens,
     * and no extra pairs are added.
     */
    public static void openSourceUrl(Context context, String data) {
        final Map<String, String> params = JsonUtils.getResponseParams(data);
        if (params == null) return;
        openSourceUrl(context, params, null);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the gallery or camera helper kept by CTWebViewUtils, when one exists,
        // passing false.
        if(CTWebViewUtils.getTakeGalleryOrCamera() != null) {
            CTWebViewUtils.getTakeGalleryOrCamera().onActivityResult(requestCode, resultCode, data, false);
        }
    }

    public void setWebViewClient(CTBridgeWebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Resets the bar for a new page; alpha goes back to 1 because onProgressChanged
                // fades it out near the end of each load.
                mProgressBar.setProgress(0);
                mProgressBar.setAlpha(1f);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures show the retry view; failed images or scripts are
                // ignored. A retry reloads and shows the retry view again if the network is still
                // down.
                if (request.isForMainFrame() && mFrameView != null) {

                    mFrameView.setRepeatShown(true);
                    mFrameView.setRepeatRunnable(() -> {
                        mWebView.reload();
                        if (!FSDevice.Network.isAvailable(getActivity())) {
                            mFrameView.setRepeatShown(true);
                        }
                    });
                }
            }

            /**
             * 报告错误信息
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                FSLogcat.d("","onReceivedError des-> "+description+" errorCode-> "+errorCode);
                // From Android M the request-based overload above handles errors, so this older
                // callback stops here and a failure never triggers the retry setup twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                if (mFrameView != null) {

                    mFrameView.setRepeatShown(true);
                    mFrameView.setRepeatRunnable(() -> {
                        mWebView.reload();
                        if (!FSDevice.Network.isAvailable(getActivity())) {
                            mFrameView.setRepeatShown(true);
                        }
                    });
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Empty addresses and any scheme other than http: or https: (a dialer or app link,
                // say) go to the system through startParseUri; returning true keeps the web view
                // from loading them.
                if (TextUtils.isEmpty(url) || (!url.startsWith("http:") && !url.startsWith("https:"))) {
                    startParseUri(url);
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load.
                handler.cancel();
            }
        });
    }

    /**
     * Opens the address in whatever app handles it; when none can, the exception is caught and
     * printed.
     */
    private void startParseUri(String uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the address in a new WebAdFragment page rather than in this web view.
     */
    private void toNewUrlPage(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        MoreActivity.toActivity(getActivity(), WebAdFragment.class, bundle);

    }

    public void setWebChromeClient(BridgeWebView webView, final long loadStartTime) {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    // Titles longer than 12 characters are cut: a 20-character title shows its
                    // first 12 characters followed by "...".
                    if (title.length() > 12) {
                        txtTitle.setText(title.substring(0, 12) + "...");
                    }else{
                        txtTitle.setText(title);
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                FSLogcat.d("onProgressChanged " + newProgress);

                // The bar runs 10 points ahead of the reported progress, so a report of 85 becomes
                // 95 and starts the 300 ms fade and checkNetwork; later reports repeat both.
                newProgress += 10;
                mProgressBar.setProgress(newProgress);
                if (newProgress >= 95) {
                    ViewCompat.animate(mProgressBar).alpha(0f).setDuration(300);
                    checkNetwork();
                }
            }

            /**
             * 用户点击打开新窗口时，把链接交给新页面打开
             */
            @Override
            public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Dialog windows and windows opened without a user gesture go to the default
                // handling, which refuses them.
                if (isDialog || !isUserGesture) {
                    return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
                }
                // A throwaway web view catches the new window's first navigation. An http address
                // opens in WebAdFragment, any other address is dropped, and the throwaway view is
                // destroyed either way.
                final WebView newWebView = new WebView(view.getContext());
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (getActivity() == null || TextUtils.isEmpty(url) || !url.startsWith("http")) {
                            newWebView.destroy();
                            return true;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        MoreActivity.toActivity(getActivity(), WebAdFragment.class, bundle);
                        newWebView.destroy();
                        return true;
                    }
                });
                // Handing the new view back through the transport message is what lets WebView
                // send the new window's load into it.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }

        });
    }


    /**
     * Offline shows the retry view after a delay with a reload action; online shows the content
     * container after a delay. Runs after setup and on each progress report of 95 or more.
     */
    private void checkNetwork() {
        if (!FSDevice.Network.isAvailable(getActivity())) {
            mFrameView.delayShowRepeat(true);

            mFrameView.setRepeatRunnable(() -> {
                mWebView.reload();
                if (!FSDevice.Network.isAvailable(getActivity())) {
                    mFrameView.setRepeatShown(true);
                }
            });
        } else {
            mFrameView.delayShowContainer(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // webOnResume runs first; WebView's own onResume is then looked up and called by name,
            // and any failure in that lookup or call is caught.
            webOnResume();
            if(mWebView != null) {
                final Method onResumeMethod = mWebView.getClass().getMethod("onResume");
                onResumeMethod.invoke(mWebView);
            }
            FSLogcat.d("webFragment", "onResume");
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The first resume only arms the flag, so the page is not told on its initial display; every
     * later resume, such as coming back from another screen, calls the page's "webOnResume"
     * handler.
     */
    private void webOnResume() {
        if (watchWebOnResume) {
            if (mWebView != null) {
                mWebView.callHandler("webOnResume",null,null);
                FSLogcat.d("webFragment", "webOnResume");
            }
        } else {
            watchWebOnResume = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Pauses the web view through a reflective call to its onPause; failures are caught
            // and printed.
            if(mWebView != null) {
                //获取webview的onPause方法
                final Method onPause = mWebView.getClass().getMethod("onPause");
                //调用webview的onPause方法
                onPause.invoke(mWebView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOperate(int operate, Bundle data) {
        // Code 5 acts like the back button; all other codes are ignored.
        if(operate == 5) {
            onBack();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        // By the time this runs, onDestroyView has already passed the web view to
        // CTWebViewUtils.destroyWebView; here it is destroyed directly as well.
        loadHistoryUrls.clear();
        if (mWebView != null) {
            mWebView.destroy();
        }
        FSLogcat.d("WebViewFragment", " onDestroy %s");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        FSLogcat.d("WebViewFragment", " onDestroyView %s");
        CTWebViewUtils.destroyWebView(mWebView);
        super.onDestroyView();
    }

}
