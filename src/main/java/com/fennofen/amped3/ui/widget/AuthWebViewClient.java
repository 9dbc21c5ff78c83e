/*
 * Drives the Twitter sign-in WebView inside TwitterAuthDialog. It shows the dialog's progress
 * dialog while each page loads, reveals the web view and close button once a page finishes, and
 * dismisses the dialog on a load error. A page whose URL contains redirectLink is treated as the
 * OAuth callback.
 */
package com.fennofen.amped3.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennofen.amped3.logging.DebugLog;

class AuthWebViewClient extends WebViewClient {

    final TwitterAuthDialog dialog;
    
    AuthWebViewClient(TwitterAuthDialog dialog){
        this.dialog = dialog;
    }
    
    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        dialog.dismiss();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        dialog.progressDialog.show();
        DebugLog.error("Twitter-WebView","@twitter redirectLink:"+dialog.redirectLink+"  onPageStarted Webview loading URL: " + url);

        // Matches any URL that contains redirectLink anywhere, not only at its start; the dialog
        // is dismissed here when the callback page starts, while the token exchange is only
        // started in onPageFinished.
        if (url.indexOf(dialog.redirectLink) >= 0){	//Hide webview
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        dialog.progressDialog.dismiss();
        super.onPageFinished(view, url);
        DebugLog.error("Twitter-WebView","@twitter onPageFinished: " + url + "\nredirectLink:"+dialog.redirectLink);
        dialog.contentLayout.setBackgroundColor(Color.TRANSPARENT);
        dialog.webView.setVisibility(View.VISIBLE);
        dialog.closeButton.setVisibility(View.VISIBLE);

        if (url.indexOf(dialog.redirectLink) >= 0){
    		new AccessTokenTask(this, url).execute();
        }
    }
}
