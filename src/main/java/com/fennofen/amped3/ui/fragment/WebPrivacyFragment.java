/*
 * Shows the fixed privacy policy page. The URL is set in the constructor; onCreateView sets the
 * activity title and shows the action bar before the base class builds the view, and onDestroy
 * hides it again.
 */
package com.fennofen.amped3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.fragment.base.WebBaseFragment;

public class WebPrivacyFragment extends WebBaseFragment {

    public WebPrivacyFragment() {
        setUrl("http://www.streamapp.example/webview/privacy.php");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.title_privacy_policy);
        showActionBar();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The action bar is hidden before super.onDestroy runs.
        hideActionBar();
        super.onDestroy();
    }

    @Override
    public String getScreenName() {
        return "Privacy policy";
    }
}
