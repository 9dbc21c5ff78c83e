/*
 * Reports a screen view to GaTracker once the view is created, using the name each subclass
 * returns from getScreenName. It also gives empty defaults for the update and broadcast hooks of
 * BaseFragment, shows text in a message view, and broadcasts a profile picture update request.
 */
package com.fennofen.amped3.ui.fragment.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.fennofen.amped3.R;
import com.fennofen.amped3.analytics2.GaTracker;
import com.fennofen.amped3.ui.widget.CustomTextView;

public abstract class TrackerBaseFragment extends BaseFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GaTracker.sendScreen(getScreenName());

    }

    public abstract String getScreenName();


    @Override
    public void update(View view) {

    }

    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {

    }

    public void showMessageView(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // The view is looked up in the hosting activity, not in this fragment, so the activity
            // layout must contain customTextMsgView. A null or empty message leaves the view
            // unchanged.
            CustomTextView customTextMsgView = (CustomTextView) getActivity().findViewById(R.id.customTextMsgView);
            customTextMsgView.setVisibility(View.VISIBLE);
            customTextMsgView.setText(msg);
        }
    }


    public void requestProfilePicUpdate(String imgUrl) {
        Intent intent = new Intent("RECEIVER_FRAGMENT_GENERAL");
        intent.putExtra("BC_TYPE", 1);
        // Only URLs starting with http are attached. Otherwise the broadcast still goes out with
        // BC_TYPE 1 but with no image path.
        if (imgUrl != null && imgUrl.startsWith("http")) {
            intent.putExtra("BC_IMG_PATH", imgUrl);
        }
        sendBroadcast(intent);
    }


}
