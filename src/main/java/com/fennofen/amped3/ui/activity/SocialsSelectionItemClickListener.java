/*
 * Item tap handler that passes the tapped target name to the host activity's selectSocial, then
 * refreshes the list so it draws the updated selection.
 */
package com.fennofen.amped3.ui.activity;

import android.view.View;
import android.widget.AdapterView;

class SocialsSelectionItemClickListener implements AdapterView.OnItemClickListener {
    final SocialsSelectionFragment fragment;

    SocialsSelectionItemClickListener(SocialsSelectionFragment socialsSelectionFragment) {
        fragment = socialsSelectionFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long postId) {
        // The adapter is only assigned in onViewCreated, so a tap before that is ignored.
        if (fragment.adapter != null) {
            ((SocialsSelectionActivity) fragment.getActivity()).selectSocial(fragment.adapter.getItem(position));
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
