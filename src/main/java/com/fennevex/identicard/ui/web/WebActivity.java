/*
 * Displays a web page in an X5WebView, described by a serializable Build passed in the intent.
 * Callers set up a Build with method, url, title and key/value parts, then call show, which starts
 * this activity. init reads the extra back and has Build.loadUrl send either a GET with a query
 * string or a POST with a form body. The toolbar follows page titles unless they are fixed, back
 * steps through web history before leaving, and activity and permission results are passed on to
 * the web view.
 */
package com.fennevex.identicard.ui.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebView;

import butterknife.BindView;

import com.fennevex.identicard.R;
import com.fennevex.identicard.ui.BaseActivity;
import com.zenvatro.log.Logger;

import jacky.widget.X5WebView;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class WebActivity extends BaseActivity {
    /**
     * Set in init from the intent extra and read by the title callback.
     */
    Build build;
    @BindView(R.id.web_view)
    X5WebView x5WebView;

    @Override
    protected void init(Bundle savedInstanceState) {
        x5WebView.setOnWebViewClientListener(new X5WebView.OnWebViewClientListener() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                // With fixUrlTitle set, the title given in Build stays and page titles are
                // ignored.
                if (!build.fixUrlTitle) {
                    getToolBar().setTitle(title);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return false;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView webView, String url) {

            }
        });

        Serializable obj = getIntent().getSerializableExtra("build");
        // This check also catches a missing extra, since instanceof is false for null.
        if (!(obj instanceof Build)) {
            throw new IllegalArgumentException(
                    "U input wrong params...." + obj + ", u must use WebActivity.Build to startActivity");
        }

        // build is assigned before loadUrl, so the title callback, which reads build, never sees
        // null.
        build = (Build) obj;
        build.loadUrl(x5WebView);

        // The title shows right away; a later page title may replace it unless fixUrlTitle is set.
        getToolBar().setTitle(build.title);
        //有关闭按钮
        if (getIntent().getBooleanExtra("isShowClose", false)){
            getToolBar().setRightText("关闭");
        }
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history; the activity closes only once there is none left.
        if (!x5WebView.canGoBack()) {
            super.onBackPressed();
        } else {
            x5WebView.goBack();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the web view as well as to the base class.
        x5WebView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        x5WebView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_activity;
    }

    /**
     * Travels as an intent extra, so every field must stay serializable; mParms holds keys and
     * values alternately.
     */
    public static class Build implements Serializable {
        boolean isPost;
        String url;
        String title;
        boolean fixUrlTitle = false;
        List<String> mParms = new ArrayList<>();

        public Build(boolean isPost, String url, String title) {
            this.isPost = isPost;
            this.url = url;
            this.title = title;
        }

        public Build(String url, String title) {
            this(false, url, title);
        }

        /**
         * Appends the key, then the value, keeping the list length even, which the pair loop in
         * loadUrl relies on.
         */
        public Build addPart(String key, String value) {
            mParms.add(key);
            mParms.add(value);
            return this;
        }

        public Build addToken() {
            return this;
        }

        public Build fixUrlTitle(boolean fixUrlTitle) {
            this.fixUrlTitle = fixUrlTitle;
            return this;
        }

        /**
         * Builds &key=value for each pair, e.g. parts a=1 and b=2 give &a=1&b=2, then trims or
         * replaces the leading '&'.
         */
        public void loadUrl(WebView webView) {
            if (webView == null) {
                Logger.warn("input webview is null....");
                return;
            }

            Logger.debug("webview load url:", isPost ? "POST" : "GET", url, mParms);

            StringBuilder builder = new StringBuilder();
            List<String> params = this.mParms;
            int N = params.size();
            for (int i = 0; i < N; i += 2) {
                //分割
                builder.append('&');
                builder.append(params.get(i));
                builder.append('=');
                builder.append(params.get(i + 1));
            }

            if (isPost) {
                if (N > 0) {
                    // POST drops the leading '&' and sends a=1&b=2 as the UTF-8 body; with no
                    // parts the body is empty.
                    builder.deleteCharAt(0);
                }

                webView.postUrl(url, builder.toString().getBytes(Charset.forName("utf-8")));
            } else {
                // For GET, the first '&' becomes '?' only when the url has no query yet, so page
                // plus a=1 gives page?a=1, while page?x=0 gives page?x=0&a=1.
                if (url.indexOf('?') == -1 && N > 0) {
                    builder.setCharAt(0, '?');
                }

                builder.insert(0, url);
                webView.loadUrl(builder.toString());
            }
        }

        public void show(Context context) {
            show(context, false);
        }

        public void show(Context context, boolean isShowClose) {
            // A null context starts nothing.
            if (context == null) {
                return;
            }

            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("build", this);
            intent.putExtra("isShowClose", isShowClose);
            context.startActivity(intent);
        }
    }
}
