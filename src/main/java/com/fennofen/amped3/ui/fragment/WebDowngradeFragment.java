/*
 * Shows a web page whose URL is set in the constructor from AppConfig.Endpoints.BASE plus the
 * downgrade page path, so it is fixed before any view exists. onCreateView shows and themes the
 * action bar before the base class builds the view, and onDestroy hides the action bar again.
 */
package com.fennofen.amped3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.ui.fragment.base.WebBaseFragment;

public class WebDowngradeFragment extends WebBaseFragment {

    public WebDowngradeFragment() {
        setUrl(AppConfig.Endpoints.BASE + "webview/membershipFeaturesDowngrade.php");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showActionBar();
        changeColor();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void changeColor() {
        // Needs an attached activity, which it has during onCreateView.
        changeActionBarForTheme(getActivity().getActionBar(),"ic_back_btn_");
    }

    @Override
    public void onDestroy() {
        hideActionBar();
        super.onDestroy();
    }

    @Override
    public String getScreenName() {
        return "Features & Plans";
    }
}
