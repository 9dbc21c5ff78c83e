/*
 * Loads the web page named by the BC_DATA extra into a WebView that uses a DeepLinkWebViewClient,
 * with zoom controls, a wide viewport, JavaScript and DOM storage turned on.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.DeepLinkWebViewClient;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class ArticleFragment extends TrackerBaseFragment {
   @InjectView(R.id.webview)
   WebView webview;

   @Nullable
   @InjectExtra("BC_ID")
   String id;

   @Nullable
   @InjectExtra("BC_DATA")
   String url;

   @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
      return inflater.inflate(R.layout.f_article, container, false);
   }

   private void updateColor() {
      changeActionBarForTheme(getActivity().getActionBar(), "ic_back_btn_");
   }

   @Override public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      updateColor();

      // With no url, the WebView is left unconfigured and blank. The themed action bar is still
      // applied, because updateColor runs first.
      if (url == null) return;

      webview.setWebViewClient(new DeepLinkWebViewClient());
      WebSettings webSettings = webview.getSettings();
      webSettings.setBuiltInZoomControls(true);
      // Together with setLoadWithOverviewMode below, this lets the WebView honour the page's
      // viewport and start zoomed out to the content width.
      webSettings.setUseWideViewPort(true);
      webSettings.setJavaScriptEnabled(true);
      webSettings.setSupportMultipleWindows(false);
      webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
      webSettings.setLoadsImagesAutomatically(true);
      webSettings.setLightTouchEnabled(true);
      webSettings.setDomStorageEnabled(true);
      webSettings.setLoadWithOverviewMode(true);
      webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
      // Loading comes last, so every setting above is already in place for the first request.
      webview.loadUrl(url);
   }

   @Override public void update(View view) {

   }

   @Override
   protected void handleBroadcastReceiver(Context context, Intent intent) {

   }

   @Override public String getScreenName() {
      // Name under which this screen is reported by the tracking base class.
      return "Article detail";
   }
}
