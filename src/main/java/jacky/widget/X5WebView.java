/*
 * A WebView that forwards page-load and title events from its own WebViewClient and
 * WebChromeClient to one optional listener. A page's file-chooser callback and camera permission
 * request are kept in fields until the host activity passes its onActivityResult and
 * onRequestPermissionsResult calls in. Those methods complete the pending item and clear it. The
 * view's context must be an Activity, because both requests are started through a cast to
 * Activity.
 */
package jacky.widget;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvatro.util.Utils;

/**
 * A WebView that reports page events to its listener, lets pages pick files and asks for the
 * camera when a page wants it. The host activity passes on its results.
 */
public class X5WebView extends WebView {
    /**
     * The host can forward every result it receives: these codes let the view pick out its own
     * results and ignore the rest.
     */
    private static final int REQUEST_FILE = 0x5701, REQUEST_CAMERA = 0x5702;
    private OnWebViewClientListener listener;
    /**
     * At most one chooser callback is held; it is answered once and then set back to null.
     */
    private ValueCallback<Uri[]> fileCallback;
    private PermissionRequest permissionRequest;

    public interface OnWebViewClientListener {
        void onReceivedTitle(WebView webView, String title);

        boolean shouldOverrideUrlLoading(WebView webView, String url);

        void onPageStarted(WebView webView, String url, Bitmap favicon);

        void onPageFinished(WebView webView, String url);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Without a listener this returns false, so the WebView loads the URL itself.
                return listener != null && listener.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null) listener.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) listener.onPageFinished(view, url);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (listener != null) listener.onReceivedTitle(view, title);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // A chooser that is still open is answered with null before the new one is stored,
                // so the earlier callback does not stay pending.
                if (fileCallback != null) fileCallback.onReceiveValue(null);
                fileCallback = callback;
                try {
                    ((Activity) getContext()).startActivityForResult(params.createIntent(), REQUEST_FILE);
                } catch (ActivityNotFoundException e) {
                    // When no app can handle the chooser intent, the callback is dropped and false
                    // is returned. Under WebChromeClient's contract, false means the callback will
                    // not be invoked.
                    fileCallback = null;
                    return false;
                }
                return true;
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // The page waits until onRequestPermissionsResult. Only the CAMERA permission is
                // requested, whatever resources the page asked for.
                permissionRequest = request;
                ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            }
        });
    }

    public void setOnWebViewClientListener(OnWebViewClientListener listener) {
        this.listener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE || fileCallback == null) return;
        // parseResult turns the activity result into the Uri array the page receives; it gives
        // null when the user cancels.
        fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        fileCallback = null;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA || permissionRequest == null) return;
        // An empty grantResults array, as for an interrupted request, leads to deny. Otherwise
        // every resource the page asked for is granted only when Utils.verifyPermissions accepts
        // the results.
        if (grantResults.length > 0 && Utils.verifyPermissions(permissions, grantResults)) {
            permissionRequest.grant(permissionRequest.getResources());
        } else {
            permissionRequest.deny();
        }
        // The request is cleared so a repeated result for the same code is ignored.
        permissionRequest = null;
    }
}
