/*
 * Edits one profile text value, either the display name or the status depending on the BC_TYPE
 * argument, and on a save broadcast hands the edited text to MemberManager and closes the host
 * activity. onViewCreated copies the arguments into fields and sets up the title, hint and
 * starting text; the fragment then registers itself as the field's TextWatcher so typing shows or
 * hides the clear button. handleBroadcastReceiver reads the live field text at save time and
 * branches on the type read earlier, so the arguments must be present before a save broadcast
 * arrives.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.fennofen.amped3.R;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.session.MemberManager;
import com.fennofen.amped3.ui.activity.base.BaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CustomEditText;
import com.fennofen.amped3.ui.widget.CustomTextView;

import roboguice.inject.InjectView;

public class MyProfileTextEditFragment extends TrackerBaseFragment implements TextWatcher {
    @InjectView(R.id.title)
    CustomTextView title;

    @InjectView(R.id.edit)
    CustomEditText edit;

    @InjectView(R.id.clear)
    ImageButton clear;

    String id;
    String value;
    /**
     * Stays 0 when BC_TYPE is absent, which matches neither branch, so the title and hint keep
     * their layout defaults and a save broadcast stores nothing.
     */
    int type;

    /**
     * Empty until onViewCreated picks a name from the type; getScreenName returns it as is.
     */
    String GAScreenName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_profile_info_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            if (b.containsKey("BC_ID")) {
                id = b.getString("BC_ID");
            }
            if (b.containsKey("BC_DATA")) {
                value = b.getString("BC_DATA");
            }
            if (b.containsKey("BC_TYPE")) {
                type = b.getInt("BC_TYPE");
            }

            // 204 edits the display name, 205 edits the status text
            if (204 == type) {
                title.setText(R.string.title_your_name);
                edit.setHint(R.string.hint_enter_your_name);
                edit.setText(value);
                GAScreenName = "Edit Name";
            } else if (205 == type) {
                title.setText(R.string.title_your_status);
                edit.setHint(R.string.msg_profile_status);
                edit.setText(value);
                GAScreenName = "Edit Status";
            }
        }
        // The watcher is attached only after setText, so prefilled text does not fire
        // onTextChanged and the button stays hidden until the first edit.
        clear.setVisibility(View.GONE);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged, which hides this button again.
                edit.setText("");
            }
        });
        edit.addTextChangedListener(this);
    }

    @Override
    public void update( View view) {
    }

    @Override
    protected void handleBroadcastReceiver( Context context, Intent intent) {
        if (null != intent && intent.hasExtra("BC_TO_DO")) {
            // A missing extra yields 0, which is ignored like any code other than 203.
            int broadCastID = intent.getIntExtra("BC_TO_DO", 0);
            // 203 requests saving the edited value
            if (203 == broadCastID) {
                if (DeviceInfo2.getInstance().isDebuggable()) {
                    notifyNoConnection();
                    return;
                }
                // This local shadows the field, so the saved text is what is in the field now, not
                // the argument value.
                String value = edit.getText().toString();
                // An empty name is refused with a toast and the screen stays open; an empty status
                // is allowed through.
                if (TextUtils.isEmpty(value) && 204 == type) {
                    Toast.makeText(getActivity(), R.string.msg_profile_enter_name, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (204 == type) {
                    MemberManager.getInstance().setPendingToken(value);
                } else if (205 == type) {
                    if (TextUtils.isEmpty(value)) {
                        // An empty status is replaced by the same string used as its hint before
                        // being stored.
                        value = getString(R.string.msg_profile_status);
                    }
                    MemberManager.getInstance().setPendingPin(value);
                }

                // When the host is not a BaseFragmentActivity the value is still stored but the
                // screen stays open.
                if (getActivity() instanceof BaseFragmentActivity) {
                    ((BaseFragmentActivity) getActivity()).finish();
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For example, "" hides the clear button and "a" shows it.
        if (null != s) {
            if (TextUtils.isEmpty(s.toString())){
                clear.setVisibility(View.GONE);
            }else {
                clear.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public String getScreenName() {
        return GAScreenName;
    }
}
