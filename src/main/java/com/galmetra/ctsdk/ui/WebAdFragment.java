/*
 * Shows the page named by the "url" argument in an SSWebView created at runtime, with a title bar,
 * a progress bar and a CTFrameView that switches between the page and a retry view. The
 * WebViewClient keeps http and https links, except ones ending in .apk, inside the view and hands
 * other links to an outside ACTION_VIEW activity. The chrome client feeds the title and the
 * progress bar. urlStack and current_url track visited URLs: the initial load and each overridden
 * link push, and each back step pops. Back walks the web view history when it can and otherwise
 * closes the page; onOperate with type 5 does the same.
 */
package com.galmetra.ctsdk.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.fragment.app.Fragment;

import com.galmetra.ctlib.common.util.FSDevice;
import com.galmetra.ctlib.common.util.FSLogcat;
import com.galmetra.ctlib.common.util.OperatListener;
import com.galmetra.ctlib.common.util.RunUtils;
import com.galmetra.ctlib.jsbridge.CTWebViewUtils;
import com.galmetra.ctlib.jsbridge.core.SSWebView;
import com.galmetra.ctlib.widget.MenuPopup;
import com.galmetra.ctsdk.R;
import com.galmetra.ctsdk.widget.CTFrameView;

import java.util.Stack;

public class WebAdFragment extends MyFragment implements OperatListener {

    private String mUrl;
    /**
     * Latest URL seen, set by loadUrl, by each overridden link and from urlStack after a back
     * step.
     */
    private String current_url;
    private SSWebView mWebView;

    CTFrameView mFrameView;
    ViewGroup nonVideoLayout;
    ProgressBar mProgressBar;

    /**
     * Receives a push on the initial load and on each overridden link, and is popped once per back
     * press; its top becomes current_url after a back step.
     */
    private Stack<String> urlStack = new Stack<>();

    TextView tvTitle;
    TextView tvClose;
    ImageView ivBack;
    RelativeLayout newTitle;
    ImageView more;

    /**
     * Creates the fragment with no arguments, yet onActivityCreated calls
     * getArguments().getString("url"), so callers must set an arguments Bundle first.
     */
    public static Fragment instance(){
        return new WebAdFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ct_sdk_fragment_ad_webview, container, false);
        mFrameView = (CTFrameView) view.findViewById(R.id.fv_frame);
        nonVideoLayout = (ViewGroup) view.findViewById(R.id.nonVideoLayout);
        mProgressBar = (ProgressBar) view.findViewById(R.id.pb_progress);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvClose = (TextView) view.findViewById(R.id.tv_close);
        ivBack = (ImageView) view.findViewById(R.id.iv_back);
        newTitle = (RelativeLayout) view.findViewById(R.id.new_title);
        more = (ImageView) view.findViewById(R.id.iv_more);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mWebView = new SSWebView(getActivity());
        // Index 0 puts the web view first among nonVideoLayout's children, beneath any views the
        // layout already holds.
        nonVideoLayout.addView(mWebView, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Bundle arguments = getArguments();
        mUrl = arguments.getString("url");

        tvClose.setOnClickListener(v -> closePage());
        ivBack.setOnClickListener(v -> onBack());
        // The menu's refresh item reloads the page; the browser item opens the web view's current
        // URL through an ACTION_VIEW intent.
        more.setOnClickListener(v -> {
            new MenuPopup(getActivity(), R.layout.ct_sdk_menu_setting, item -> {
                if (item.getId() == R.id.tv_refresh) {
                    mWebView.reload();
                } else if (item.getId() == R.id.tv_browser) {
                    RunUtils.run(() -> {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(mWebView.getUrl());
                        intent.setData(content_url);
                        startActivity(intent);
                    });
                }
            }, null).showAsDropDown(more);
                }
        );
        CTWebViewUtils.initWebViewLite(mWebView);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new page resets the bar to 0 and makes it opaque again after any earlier
                // fade-out.
                mProgressBar.setProgress(0);
                mProgressBar.setAlpha(1f);
            }


            // This String overload runs for link navigations: the URL is recorded and pushed onto
            // urlStack before the decision below.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                current_url = url;

                RunUtils.run(() -> {
                    urlStack.push(url);
                    mProgressBar.setProgress(0);
                    mProgressBar.setAlpha(1f);
                });

                // Returning false lets the web view load non-empty http: or https: URLs not ending
                // in .apk. Others, such as "tel:123" or a URL ending in .apk, go to an ACTION_VIEW
                // intent in a new task, and true is returned even if starting it fails.
                if (!TextUtils.isEmpty(url) &&
                        (!url.endsWith(".apk") && (url.startsWith("http:") || url.startsWith("https:")))) {
                    return false;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures show the retry view; failing subresources are left
                // alone.
                if (request.isForMainFrame()) {
                    if (mFrameView != null) {
                        mFrameView.setRepeatShown(true);
                        // Retrying reloads the page and shows the retry view again while the
                        // network is still unavailable.
                        mFrameView.setRepeatRunnable(() -> {
                            mWebView.reload();
                            if (!FSDevice.Network.isAvailable(getActivity())) {
                                mFrameView.setRepeatShown(true);
                            }
                        });
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                FSLogcat.d("onReceivedError des-> %s errorCode-> %s", description + "  " + errorCode);
                // From M on this older callback returns early, leaving errors to the request-based
                // overload above; below M it shows the retry view.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                } else {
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
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                // Titles that are empty or start with "http" are not shown; others are shortened
                // by layoutTitle.
                if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
                    tvTitle.setText(layoutTitle(title));
                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
                    tvTitle.setText(layoutTitle(title));
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Reported progress is raised by 10, so the bar reaches 95 when the page reports
                // 85. From then on it fades out over 300 ms and the network is checked, on every
                // such callback of the load.
                int progress = newProgress + 10;
                mProgressBar.setProgress(progress);
                if (progress >= 95) {
                    ViewCompat.animate(mProgressBar).alpha(0f).setDuration(300);
                    checkNetwork();
                }
            }
        });

        loadUrl();
        // Checked right after the load call, so the retry view appears at once when the device is
        // offline.
        checkNetwork();
    }

    private void loadUrl() {
        // An empty mUrl loads about:blank and is recorded as "" on urlStack. The load goes through
        // RunUtils.run while the push happens directly.
        if (!TextUtils.isEmpty(mUrl)) {
            FSLogcat.d("webad url: %s", mUrl);
            RunUtils.run(() -> mWebView.loadUrl(mUrl));
        } else {
            RunUtils.run(() -> mWebView.loadUrl("about:blank"));
        }

        current_url = !TextUtils.isEmpty(mUrl) ? mUrl : "";
        urlStack.push(current_url);
    }

    private void checkNetwork() {
        // Offline shows the retry view, whose action reloads and re-checks; online shows the page
        // container.
        if (!FSDevice.Network.isAvailable(getActivity())) {
            mFrameView.setRepeatShown(true);
            mFrameView.setRepeatRunnable(() -> {
                mWebView.reload();
                if (!FSDevice.Network.isAvailable(getActivity())) {
                    mFrameView.setRepeatShown(true);
                }
            });
        } else {
            mFrameView.setContainerShown(true);
        }
    }

    private String layoutTitle(String title) {
        int length = title.length();
        // Titles longer than 10 characters keep their first 10 plus "...", so a 14-character title
        // becomes 13 characters; shorter ones pass unchanged.
        if (length > 10)
            title = title.substring(0, 10) + "...";
        return title;
    }

    @Override
    public void onDestroy() {
        // The web view is torn down by the library helper before the fragment's own onDestroy
        // runs.
        CTWebViewUtils.destroyWebView(mWebView);
        super.onDestroy();
    }

    @Override
    public void onOperate(int type, Bundle data) {
        // Operation type 5 acts like the back button; other types do nothing.
        if (type == 5) {
            this.onBack();
        }
    }

    private void onBack() {
        // The stack is popped even when the history cannot go back. After a back step the close
        // label becomes visible and current_url takes the new stack top. Without history, and only
        // while attached to an activity, closePage ends the page.
        if (!urlStack.empty()) {
            urlStack.pop();
        }
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();

            tvClose.setVisibility(View.VISIBLE);
            if (!urlStack.empty()){
                current_url = urlStack.get(urlStack.size() - 1);
            }
        } else if (getActivity() != null) {
            closePage();
        }
    }

}
