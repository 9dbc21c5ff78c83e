/*
 * Hosts the Twitter OAuth sign-in page in a translucent dialog and reports the outcome through a
 * DialogListener. onCreate builds a FrameLayout holding a padded WebView, which starts loading url
 * at once, and a close button. Both stay invisible until AuthWebViewClient sees a page finish.
 * That client and CloseClickListener use the package-private fields here, and AccessTokenTask
 * delivers either the token or a cancel to listener.
 */
package com.fennofen.amped3.ui.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.android.Facebook.DialogListener;
import com.fennofen.amped3.R;
import com.fennofen.amped3.util.TwitterUtil;

public class TwitterAuthDialog extends Dialog {

    /**
     * Static, so one params object serves every instance; only the WebView uses it.
     */
    private static final FrameLayout.LayoutParams MATCH_PARENT_PARAMS = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    FrameLayout contentLayout;
    
    ImageView closeButton;
    
    ProgressDialog progressDialog;
    
    WebView webView;
    
    /**
     * Receives onComplete with the token bundle, or onCancel.
     */
    final DialogListener listener;
    private final String url;
    /**
     * Any loaded URL that contains this text is treated as the end of sign-in.
     */
    final String redirectLink;

	public TwitterAuthDialog(Context context, String url, String redirectLink, DialogListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.url = url;
        this.listener = listener;
        this.redirectLink = redirectLink;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Back reports a cancel only when a listener exists and the shared Twitter client is
            // not yet authorized; the key is then passed on, so the default back handling still
            // runs.
            if (TwitterUtil.twitter !=null && !TwitterUtil.twitter.getAuthorization().isEnabled() && listener != null) {
                listener.onCancel();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        progressDialog = new ProgressDialog(getContext());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage("Loading...");
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        contentLayout = new FrameLayout(getContext());
        initCloseButton();
        // initCloseButton has to run first, because the web view's padding is half the close
        // icon's intrinsic width, e.g. a 48 px icon gives 24 px on each side, so the button sits
        // over the padded edge.
        initWebView(closeButton.getDrawable().getIntrinsicWidth()/2);
        // Added after the web view container, so the FrameLayout draws it on top.
        contentLayout.addView(closeButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        addContentView(contentLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
    
    private void initCloseButton() {
        closeButton = new ImageView(getContext());
        closeButton.setOnClickListener(new CloseClickListener(this));
        Drawable buttonDrawable = getContext().getResources().getDrawable(R.drawable.close_cross);
        closeButton.setImageDrawable(buttonDrawable);
        closeButton.setVisibility(View.INVISIBLE);
    }

    private void initWebView(int margin) {
        LinearLayout webViewContainer = new LinearLayout(getContext());
        
        webView = new WebView(getContext());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new AuthWebViewClient(this));
        // JavaScript is off and caching is disabled, so every page is fetched fresh.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient());
        // Loading starts before the view is attached or visible; AuthWebViewClient reveals it when
        // a page finishes.
        webView.loadUrl(url);	//start auth
        webView.setLayoutParams(MATCH_PARENT_PARAMS);
        webView.setVisibility(View.INVISIBLE);
        
        webViewContainer.setPadding(margin, margin, margin, margin);
        webViewContainer.addView(webView);
        contentLayout.addView(webViewContainer);
    }
}
