/*
 * Shows the edit-profile-picture screen reached from LoginActivity: it asks the gallery for a
 * picture and shows it, with a save button that leads on to the main part of the app. A click
 * shows a loading dialog, hands the upload to the shared TaskRunner, then asks LoginActivity to
 * open the main activity. uploadImage sends an image file to the member images endpoint on a
 * background thread and then returns to the main thread to finish the screen.
 */
package com.fennofen.amped3.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.R;
import com.fennofen.amped3.image.BitmapUtils;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.activity.LoginActivity;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CenterButton;
import com.fennofen.amped3.util.ImageUploader;
import com.fennofen.amped3.util.TaskRunner;

import roboguice.inject.InjectView;

public class ImageCropFragment extends TrackerBaseFragment {

    @InjectView(R.id.croppedImg)
    ImageView croppedImg;

    @InjectView(R.id.ImageCropSave)
    CenterButton save;

    /** The picture picked from the gallery. */
    private String imagePath;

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

    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {

    }

    private void updateColor() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateColor();
        if (savedInstanceState == null) {
            // pick from the gallery, as My Profile's photo edit does
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 100);
        }
        // The click handler runs only after super.onViewCreated has injected the save button,
        // which is why it is set here.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imagePath == null) {
                    goToAMPed();
                    return;
                }
                showLoadingDialog(R.string.global_loading_title);
                // execute only queues the task, so goToAMPed is called from the upload's
                // main-thread callback once it has finished.
                TaskRunner.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        uploadImage(imagePath);
                    }
                });
            }
        });

    }

    /**
     * Does nothing when the fragment sits in any activity other than LoginActivity, including when
     * it is detached and getActivity() returns null.
     */
    final void goToAMPed() {
        if (getActivity() instanceof LoginActivity) {
            ((LoginActivity) getActivity()).openMainActivity();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            imagePath = BitmapUtils.getFilePathFromUri(data.getData(), getActivity());
            croppedImg.setImageBitmap(BitmapUtils.loadRotatedBitmap(imagePath));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void uploadImage(final String path) {
        TaskRunner.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The URL is the configured base address plus the member's plan type and an
                // "images" segment.
                String urlString = AppConfig.Endpoints.BASE_URL + "OTTMembership/webresources/members/"
                        + MemberHelper.getPlanType() + "/" + "images";
                ImageUploader uploader = new ImageUploader();
                // This call runs on the TaskRunner thread; the token and the .jpg suffix go with
                // the upload, and the returned string is passed on to requestProfilePicUpdate.
                final String ret = uploader.upload(path, urlString, ".jpg", MemberHelper.getToken(),true);
                // The dialog, the profile update and the back-stack pop touch the UI, so they are
                // posted back to the main thread.
                TaskRunner.getInstance().postToMain(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        requestProfilePicUpdate(ret);
                        goToAMPed();
                        popBackStackImmediate();
                    }
                });
            }
        });
    }

    @Override
    public String getScreenName() {
        return "Edit profile picture";
    }

}
