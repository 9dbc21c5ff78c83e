/*
 * Shows the profile picture editor inside MyProfileEditActivity, and it can finish in two ways: a
 * tap on its save button, or a broadcast whose BC_TO_DO extra is 203. Both paths mark a save as
 * requested on the host activity, then call saveImageAndFinish. That method sends a
 * profile-picture update request and pops this screen off the back stack. The log tags number the
 * expected order: onViewCreated, then the broadcast, then the save.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.activity.MyProfileEditActivity;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CenterButton;
import com.fennofen.amped3.util.ProfilePicFiles;

import roboguice.inject.InjectView;

public class ImageCropFragmentForProfile extends TrackerBaseFragment {

    @InjectView(R.id.croppedImg)
    ImageView croppedImg;

    @InjectView(R.id.ImageCropSave)
    CenterButton save;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.f_login_image_edit, container, false);

        return v;
    }

    @Override
    public void update(View target) {

    }

    /**
     * The default action code is 0, so an intent with a BC_TO_DO extra that is not an int, or any
     * code other than 203, is ignored.
     */
    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {
        Log.d("EditProfile", "2. Test BroadCastReceiver.");
        if (intent != null && intent.hasExtra("BC_TO_DO")) {
            int actionCode = intent.getIntExtra("BC_TO_DO", 0);
            if (203 == actionCode) {
                ((MyProfileEditActivity) getActivity()).setSaveRequested(true);

                Log.d("EditProfile", "ImageCrop Handler");
                saveImageAndFinish();

            }
        }
    }

    private void updateColor() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateColor();
        Log.d("EditProfile", "1. Should run at the ImageCrop page.");
        // The cast requires the host to be MyProfileEditActivity; any other host throws
        // ClassCastException on the click.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyProfileEditActivity) getActivity()).setSaveRequested(true);
                //inform MyProfile to upload new Pic. by save button click.
                saveImageAndFinish();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Can be reached from both the save button and the broadcast, and sets the activity's
     * saveRequested flag again through the field directly, so it also works when called on its
     * own.
     */
    public void saveImageAndFinish() {
        Log.d("EditProfile", "3. Run the saveImageAndFinish.");
        // Building this message reads the shared picture file's length, so ProfilePicFiles must
        // already hold a file or getPicFile() returns null and the call throws.
        Log.d("EditProfile", "file image size in saveImageAndFinish"
                + ProfilePicFiles.getInstance().getPicFile().length());
        ((MyProfileEditActivity) getActivity()).saveRequested = true;

        // Sends null rather than an uploaded image reference, unlike ImageCropFragment, which
        // passes the upload result.
        requestProfilePicUpdate(null);
        popBackStackImmediate();
    }

    @Override
    public String getScreenName() {
        return "Edit profile picture";
    }

}
