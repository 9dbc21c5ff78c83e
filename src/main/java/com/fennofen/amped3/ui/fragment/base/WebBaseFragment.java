/*
 * Hosts a single WebView inflated from the f_web layout, configures it when the view is created,
 * and loads the URL stored in the url field. Loading happens only in onViewCreated, so setUrl must
 * be called before then. A later call changes the stored value but does not reload the page. Links
 * are handled by DeepLinkWebViewClient.
 */
package com.fennofen.amped3.ui.fragment.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.widget.DeepLinkWebViewClient;

import roboguice.inject.InjectView;

public abstract class WebBaseFragment extends TrackerBaseFragment {

    @InjectView(R.id.webview)
    WebView webview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_web, container, false);
    }

    /**
     * Empty by default, so a fragment shown without a setUrl call asks the WebView to load an
     * empty string.
     */
    private String url = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Installed before loadUrl so that the first page load already goes through this client.
        webview.setWebViewClient(new DeepLinkWebViewClient());
        WebSettings settings = webview.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setLightTouchEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Called after all settings are applied, so the first page loads with JavaScript, DOM
        // storage and the wide viewport already enabled.
        webview.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void update(View view) {

    }

    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {

    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
