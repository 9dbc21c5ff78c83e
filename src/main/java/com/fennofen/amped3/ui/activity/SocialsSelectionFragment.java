/*
 * Fragment that lists two fixed share targets, Facebook and Twitter, and marks those already held
 * in the host activity's selectedSocials. Taps go to SocialsSelectionItemClickListener, which
 * passes the tapped name to the activity and redraws the list. The host must be a
 * SocialsSelectionActivity, since this fragment and its listener both cast getActivity() to it.
 */
package com.fennofen.amped3.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.adapter.ShareTargetAdapter;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SocialsSelectionFragment extends TrackerBaseFragment {

    ListView socialsList;
    ShareTargetAdapter adapter;

    /**
     * Created when the fragment object is built and holds this fragment, so it can reach the
     * adapter and the host activity later.
     */
    private AdapterView.OnItemClickListener itemClickListener = new SocialsSelectionItemClickListener(this);

    @Override
    public String getScreenName() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.f_socials_selection, container, false);
        socialsList = (ListView) rootView.findViewById(R.id.listView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setBackIcon();
        adapter = new ShareTargetAdapter(getActivity(), null);
        List<String> targets = new ArrayList<String>();
        targets.add("Facebook");
        targets.add("Twitter");
        adapter.setItems(targets);
        adapter.setSelected(((SocialsSelectionActivity) getActivity()).selectedSocials);
        socialsList.setAdapter(adapter);
        socialsList.setOnItemClickListener(itemClickListener);
    }

    private void setBackIcon() {
        // The drawable name is the prefix plus the color string, e.g. a color string of red gives
        // ic_back_btn_red; getIdentifier returns 0 when no drawable has that name.
        getActivity().getActionBar().setIcon(getResources().getIdentifier("ic_back_btn_" + ColorString(), "drawable", getActivity().getPackageName()));
    }
}
