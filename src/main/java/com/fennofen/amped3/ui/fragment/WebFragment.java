/*
 * Shows whatever web page the caller passes under the BC_DATA argument, with a themed action bar
 * that is hidden again in onDestroy. The screen name is the activity's current title.
 */
package com.fennofen.amped3.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennofen.amped3.ui.fragment.base.WebBaseFragment;

public class WebFragment extends WebBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        updateColor();
        // Arguments must be set, or this line throws. An empty or missing BC_DATA leaves the URL
        // the base class already holds.
        String url = getArguments().getString("BC_DATA");
        if(!TextUtils.isEmpty(url))
            setUrl(url);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void updateColor() {
        changeActionBarForTheme(getActivity().getActionBar(),"ic_back_btn_");
    }

    @Override
    public void onDestroy() {
        hideActionBar();
        super.onDestroy();
    }

    @Override
    public String getScreenName() {
        return getActivity().getTitle().toString();
    }
}
