/*
 * Lets a member edit their profile: name and status text, a profile picture, a visibility toggle
 * and a theme colour chosen from five swatches. Starting values arrive in the fragment arguments.
 * Name and status are edited in a separate text-edit activity, and the edited values come back
 * through MemberManager, where onResume picks them up. A picture is taken or picked, cropped,
 * written to the profile picture file and flagged on the hosting MyProfileEditActivity. A
 * broadcast with BC_TO_DO 203 starts the save, which stores the theme colour, uploads a changed
 * picture on a background thread, calls the member update service and finishes the activity with
 * the new values as its result.
 */
package com.fennofen.amped3.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.android.volley.VolleyError;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.R;
import com.fennofen.amped3.app.App;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.ws.membership.UpdateMemberWS;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.session.MemberManager;
import com.fennofen.amped3.ui.activity.MyProfileEditActivity;
import com.fennofen.amped3.ui.activity.MyProfileTextEditActivity;
import com.fennofen.amped3.ui.activity.base.BaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CustomTextView;
import com.fennofen.amped3.util.AppPrefs;
import com.fennofen.amped3.util.ImageUploader;
import com.fennofen.amped3.util.ProfilePicFiles;
import com.fennofen.amped3.util.TaskRunner;
import com.fennofen.amped3.image.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import roboguice.inject.InjectView;

/**
 * View my profile,edit
 */
public class MyProfileEditFragment extends TrackerBaseFragment {
    /**
     * Both this text row and the picture itself open the same picture chooser.
     */
    @InjectView(R.id.ProfileEditPic)
    CustomTextView line1;
    @InjectView(R.id.nameLayout)
    LinearLayout nameLayout;
    @InjectView(R.id.statusLayout)
    LinearLayout statusLayout;
    @InjectView(R.id.name)
    CustomTextView name;
    @InjectView(R.id.status)
    CustomTextView status;
    @InjectView(R.id.profilePic)
    ImageView profilePic;
    @InjectView(R.id.visible)
    ToggleButton visible;
    @InjectView(R.id.colorRed)
    LinearLayout colorRed;
    @InjectView(R.id.colorBlue)
    LinearLayout colorBlue;
    @InjectView(R.id.colorGreen)
    LinearLayout colorGreen;
    @InjectView(R.id.colorOrange)
    LinearLayout colorOrange;
    @InjectView(R.id.colorPurple)
    LinearLayout colorPurple;

    /**
     * Filled from the BC_TITLE, BC_DATA and BC_IMG_PATH arguments in onViewCreated. title and
     * message are passed to the text editors, and imagePath is what Picasso loads and what goes
     * back in the result.
     */
    String title;
    String id;
    String message;
    String imagePath;
    boolean visibleToOther = false;
    /**
     * Set once a new picture has been placed in profilePic, so that onResume stops reloading
     * imagePath over it.
     */
    boolean stopResume = false;
    /**
     * Scratch file shared by the camera capture and the crop output, so requests 101 and 102 both
     * read the image back from this same path.
     */
    final String TMP_PIC_FILE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "image.jpg";


    ///////////////////////////////////
    /// Fragment lifecycle methods  ///
    ///////////////////////////////////
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_profile_edit, container,
                false);
    }


    /**
     * Applies the current theme to the three section labels and to the action bar icon through
     * base fragment helpers. The labels are looked up through the activity, so the fragment view
     * must already be attached.
     */
    private void updateColor() {
        setTextViewColor(R.id.ProfileEditPic);
        setTextViewColor(R.id.ProfileEditName);
        setTextViewColor(R.id.ProfileEditStatus);

        changeActionBarForTheme(this.getActivity().getActionBar(), "ic_back_btn_");

    }

    private void setTextViewColor(int id) {

        TextView view1 = (TextView) this.getActivity().findViewById(id);

        changeTextViewColor(view1);

    }

    /**
     * Index of the selected theme colour: 0 red, 1 blue, 2 green, 3 orange, 4 purple. It starts
     * from App.appState and is only persisted when the profile is saved.
     */
    int color;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        updateColor();

        color = App.appState;
        switcColor(color);

        // Each argument is read only when its key is present, so a missing key leaves the field
        // default in place: null for the strings and false for visibleToOther.
        Bundle bundle = getArguments();

        if (bundle != null) {
            if (bundle.containsKey("BC_ID")) {
                id = bundle.getString("BC_ID");
            }
            if (bundle.containsKey("BC_TITLE")) {
                title = bundle.getString("BC_TITLE");
            }
            if (bundle.containsKey("BC_DATA")) {
                message = bundle.getString("BC_DATA");
            }
            if (bundle.containsKey("BC_IMG_PATH")) {
                imagePath = bundle.getString("BC_IMG_PATH");

            }
            if (bundle.containsKey("BC_STATUS")) {
                visibleToOther = bundle.getBoolean("BC_STATUS");

            }
        }



        this.name.setText(title);
        this.status.setText(message);
        this.visible.setChecked(visibleToOther);
        this.profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                pickImage();
            }
        });
        this.line1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                pickImage();
            }
        });


        this.nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the title from the arguments, not the text now shown, which onResume may
                // already have replaced.
                go2EditName(title);

            }
        });
        this.statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                go2EditStatus(message);

            }
        });

        // Of all the controls, only the visibility toggle marks the activity as changed directly;
        // its checked state is read again at save time.
        this.visible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MyProfileEditActivity) getActivity()).setChanged(true);
                Log.d("EditProfile","I am visible");

            }
        });

        // Swatch clicks only move the highlight and set the field; they do not mark the activity
        // as changed, and the colour is stored only by saveProfile.
        this.colorPurple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                color = 4;
                switcColor(color);
            }
        });
        this.colorRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                color = 0;
                switcColor(color);

            }
        });
        this.colorBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                color = 1;
                switcColor(color);
            }
        });
        this.colorGreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                color = 2;
                switcColor(color);
            }
        });
        this.colorOrange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                color = 3;
                switcColor(color);
            }
        });

    }

    /**
     * Highlights one swatch: resetColor first gives all five their unselected drawables, then the
     * chosen one gets its selected drawable. Any value outside 0 to 4 falls through to default and
     * highlights purple, just as 4 does. For example, a color of 7 shows purple selected while the
     * field still holds 7.
     */
    final void switcColor(int color1){

        switch (color1){
            case 0:
                resetColor();
                this.colorRed.setBackgroundResource(getColor("color_selected_red"));

                break;
            case 1:
                resetColor();;
                this.colorBlue.setBackgroundResource(getColor("color_selected_blue"));

                break;
            case 2:
                resetColor();
                this.colorGreen.setBackgroundResource(getColor("color_selected_green"));

                break;
            case 3:
                resetColor();
                this.colorOrange.setBackgroundResource(getColor("color_selected_orange"));

                break;
            case 4:
                resetColor();
                this.colorPurple.setBackgroundResource(getColor("color_selected_purple"));

                break;
            default:
                resetColor();
                this.colorPurple.setBackgroundResource(getColor("color_selected_purple"));

                break;

        }


    }
    /**
     * Resolves a drawable id by name at runtime through getIdentifier, which returns 0 when no
     * drawable has that name.
     */
    private int getColor(String s){




        int resID = getResources().getIdentifier(s , "drawable", getActivity().getPackageName());
        return resID;


    }

    private void resetColor(){
        this.colorPurple.setBackgroundResource(getColor("color_select_purple"));
        this.colorRed.setBackgroundResource(getColor("color_select_red"));
        this.colorBlue.setBackgroundResource(getColor("color_select_blue"));
        this.colorGreen.setBackgroundResource(getColor("color_select_green"));
        this.colorOrange.setBackgroundResource(getColor("color_select_orange"));


    }

    @Override
    public void update(View data) {

    }

    /**
     * Handles two independent extras, and one intent can carry both. BC_TO_DO 203 starts a save.
     * BC_TYPE 1 takes a new image path and shows the stored picture.
     */
    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {
        if (intent == null) {
            Log.d("EditProfile", "1. MyProfileEdit  Handler = null");

            return;
        }
        if (intent.hasExtra("BC_TO_DO")) {
            if (203 == intent.getIntExtra("BC_TO_DO", 0)) {
                // On a debuggable build the save is replaced by the no-connection notice, and the
                // return also skips the BC_TYPE handling below.
                if (DeviceInfo2.getInstance().isDebuggable()) {
                    notifyNoConnection();
                    return;
                }
                Log.d("EditProfile", "Check1BC_TO_DO BC_TYPE");

                // An empty name aborts the save and leaves the changed flag as it was; an empty
                // status is sent as "".
                String name =  this.name.getText().toString();
                String status = this.status.getText().toString();
                if(TextUtils.isEmpty(name)){
                    return;
                }

                if (TextUtils.isEmpty(status)) {
                    status = "";
                }
                // The changed flag is cleared right after the save starts, before the web service
                // answers, so a failed request leaves it false.
                saveProfile(name, status, this.visible.isChecked());
                ((MyProfileEditActivity) getActivity()).setChanged(false);
            }
        }
        if (intent.hasExtra("BC_TYPE")) {
            switch (intent.getIntExtra("BC_TYPE", 0)) {
                case 1:
                    Log.d("EditProfile", "Check2BC_TO_DO BC_TYPE");


                    if (intent.hasExtra("BC_IMG_PATH")) {
                        Log.d("EditProfile", "SavePathAtProfileEditFragment BC_IMG_PATH");
                        // The new path is written back into the same intent, together with the
                        // current visibility, and set as the activity result, so the caller
                        // receives it even when the screen closes without a save.
                        this.imagePath = intent.getStringExtra("BC_IMG_PATH");
                        intent.putExtra("BC_IMG_PATH", imagePath);

                        intent.putExtra("BC_STATUS", visibleToOther);
                        ((BaseFragmentActivity) getActivity()).setResult(Activity.RESULT_OK, intent);
                    }

                    // The picture view is updated only if the temp picture file exists, and it
                    // decodes the profile picture file from ProfilePicFiles. stopResume then keeps
                    // onResume from loading imagePath over it.
                    File tempFile = ProfilePicFiles.getInstance().getTempPicFile();
                    if (tempFile.exists()) {
                        profilePic.setImageBitmap(BitmapFactory.decodeFile(
                                ProfilePicFiles.getInstance().getPicFile().getAbsolutePath()));
                        stopResume = true;
                    }

                    break;
                default:
            }

        }

    }

    // onResume always call and making Picture is ok(Get the previous selected picture).
    @Override
    public void onResume() {

        super.onResume();

        // Reloads imagePath into the picture on every resume until a new picture has been set,
        // with the default profile drawable as the placeholder while it loads.
        if (!this.stopResume) {

            Picasso.with(getActivity()).load(this.imagePath).placeholder(R.drawable.ic_profile).noFade().into(this.profilePic);
            Log.d("EditProfile", "onResume " + this.imagePath);

        }

        DebugLog.debugWithTag("", "profile edit", "onResume imagePath:" + this.imagePath);


        // check the member manager for latest data
        String name = MemberManager.getInstance().getPendingToken();
        // Name and status edited in the text-edit activity come back here as MemberManager's
        // pending token and pin. Each is applied once and then reset to "", so a later resume does
        // not apply it again.
        String status = MemberManager.getInstance().getPendingPin();

        if (!TextUtils.isEmpty(name)) {
            this.name.setText(name);
            MemberManager.getInstance().setPendingToken("");
        }
        if (!TextUtils.isEmpty(status)) {
            this.status.setText(status);
            MemberManager.getInstance().setPendingPin("");
        }


    }

    ///////////////////////////////
    /// Custom methods          ///
    ///////////////////////////////

    final void pickImage() {
        // Shows a list dialog of picture options from R.array.array_picture_options. Item 0 starts
        // the camera with request 101 and item 1 opens the gallery with request 100; any other
        // index does nothing. The results continue in onActivityResult.
        if (getActivity() == null) {
            return;
        }

        String[] items = null;

        if (getResources() != null) {
            items = getResources().getStringArray(R.array.array_picture_options);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item,
                items);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        // Take photo from camera
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes its full image to TMP_PIC_FILE instead of returning it
                        // in the result, which is why request 101 rebuilds the Uri from that path.
                        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(TMP_PIC_FILE)));

                        startActivityForResult(intent, 101);

                        break;
                    case 1:
                        // Pick from gallery
                        Intent intent2 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                        startActivityForResult(intent2, 100);

                        break;
                }

            }
        });

        builder.create().show();
    }

    /**
     * Chains the picture steps by request code. 100 (gallery) and 101 (camera) both pass their
     * image to the crop activity, and 102 (crop) reads the cropped image back from TMP_PIC_FILE. A
     * cancelled step ends the chain, and unknown request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent spData) {
        if (resultCode == android.app.Activity.RESULT_CANCELED) {
            return;
        }
        Uri imageUri;
        switch (requestCode) {
            case 100:
                imageUri = spData.getData();
                callCropAction(imageUri);

                break;
            case 101:
                // The camera result intent is not used; the image is read from the file given as
                // EXTRA_OUTPUT.
                imageUri = Uri.fromFile(new File(TMP_PIC_FILE));
                callCropAction(imageUri);

                break;
            case 102:
                try {
                    // Loads the cropped bitmap, shows it, sets stopResume and saves it as PNG into
                    // the profile picture file. Only a successful write marks the activity as
                    // changed and sets imageChanged, which is what makes saveProfile upload the
                    // picture. An IOException is only printed, and both flags stay as they were.
                    Bitmap thePic = MediaStore.Images.Media
                            .getBitmap(getActivity().getContentResolver(),
                                    Uri.fromFile(new File(TMP_PIC_FILE)));
                    stopResume = true;
                    profilePic.setImageBitmap(thePic);
                    File dest = new File(ProfilePicFiles.getInstance().getPicFile().getAbsolutePath());
                    if(BitmapUtils.saveBitmapAsPng(thePic, dest)){
                        ((MyProfileEditActivity) getActivity()).setChanged(true);
                        ((MyProfileEditActivity) getActivity()).imageChanged = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * Asks a crop activity for a square 350 by 350 image (aspect 1:1, scaled). Its output goes to
     * TMP_PIC_FILE, overwriting any camera capture stored there, and the result returns as request
     * 102.
     */
    private void callCropAction(Uri mImageCaptureUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(mImageCaptureUri, "image/*");

        intent.putExtra("outputX", 350);
        intent.putExtra("outputY", 350);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(TMP_PIC_FILE)));

        startActivityForResult(intent, 102);
    }


    /**
     * Copies src to dst in 1024-byte chunks until read returns no more bytes; FileOutputStream
     * creates dst or overwrites it.
     */
    public void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }


    ///////////////////////////////
    /// Service response        ///
    ///////////////////////////////
    private void saveProfile(final String name, final String status, final boolean visible) {
        // Without an attached activity nothing is saved, not even the theme colour.
        if (getActivity() == null) {
            return;
        }

        // Maps the visibility flag to the two service values: visible gives "auto-accept" and
        // "all", hidden gives "ask" and "followers".
        final String accessLevel = visible ? "auto-accept" : "ask";
        final String audience = visible ? "all" : "followers";

        // This dialog is dismissed by the listeners in updateMember, on success and on error.
        showLoadingDialog(R.string.global_loading_msg);
        Log.d("EditProfile", "Call SaveProfile " + ((MyProfileEditActivity) getActivity()).hasChanges());

        // the theme colour is kept on the device, also when nothing else changed
        if(AppPrefs.getThemeAppColor() != color){
            AppPrefs.setThemeAppColor(color);

            // App.appState is updated as well, so the rest of the app uses the new colour without
            // reading the preference again.
            App.appState = color;
        }

        final MyProfileEditActivity activity = (MyProfileEditActivity) getActivity();
        // If a picture change is pending, both flags are cleared, the upload runs on a TaskRunner
        // background thread, and updateMember is posted back to the main thread. If the upload
        // returns an empty url, the profile is still updated and imagePath keeps its previous
        // value.
        if (activity.hasChanges() && activity.imageChanged) {
            activity.setChanged(false);
            activity.imageChanged = false;
            // the picture is uploaded first, so the saved profile comes back with it
            TaskRunner.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    File file = ProfilePicFiles.getInstance().getPicFile();
                    final String url = uploadImage(file.getAbsolutePath());
                    TaskRunner.getInstance().postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(url)) {
                                imagePath = url;
                                AppPrefs.setProfilePicUrl(url);
                            }
                            updateMember(name, status, visible, accessLevel, audience);
                        }
                    });
                }
            });
            // Returning here stops the plain update below from also running.
            return;
        }
        activity.setChanged(false);
        updateMember(name, status, visible, accessLevel, audience);
    }

    /**
     * Sends the plan type, name, access level, audience, status and token through UpdateMemberWS.
     * On the first response it dismisses the dialog and, if hosted in a BaseFragmentActivity,
     * returns title, data, visibility and imagePath as RESULT_OK, then finishes. A duplicated
     * response is ignored. On an error it dismisses the dialog, lets MyErrorListener handle the
     * error and shows a failure toast.
     */
    private void updateMember(final String name, final String status, final boolean visible,
            String accessLevel, String audience) {
        if (getActivity() == null) {
            return;
        }
        UpdateMemberWS webService = new UpdateMemberWS(
                getActivity());
        webService.updateMember(MemberHelper.getPlanType(), name, accessLevel,
                audience, status, MemberHelper.getToken(),
                new MyResponseListener<Void>() {
                    @Override
                    public void firstResponse(Void data) {
                        dismissLoadingDialog();
                        if (getActivity() instanceof BaseFragmentActivity) {
                            Intent intent = new Intent();
                            intent.putExtra("BC_TITLE", name);
                            intent.putExtra("BC_DATA", status);
                            intent.putExtra("BC_STATUS", visible);
                            intent.putExtra("BC_IMG_PATH", imagePath);

                            ((BaseFragmentActivity) getActivity()).setResult(Activity.RESULT_OK, intent);
                            ((BaseFragmentActivity) getActivity()).finish();
                        }

                    }

                    @Override
                    public void duplicatedResponse(Void data, int requestId) {
                        // do nothing
                    }
                }, new MyErrorListener(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissLoadingDialog();
                        super.onErrorResponse(volleyError);
                        Toast.makeText(getActivity(), R.string.msg_request_fail,
                                Toast.LENGTH_LONG).show();
                    }
                }, TAG);

    }


    /**
     * Marks the activity as changed before any edit happens, then opens the text editor with the
     * id, the current value and type 204. The edited text comes back through MemberManager in
     * onResume, not through an activity result.
     */
    final void go2EditName(String data) {
        Class clazz = MyProfileTextEditActivity.class;
        Intent intent;

        if (getActivity() == null) {
            return;
        }
        ((MyProfileEditActivity) getActivity()).setChanged(true);

        intent = new Intent(getActivity(), (clazz));
        intent.putExtra("BC_ID", id);
        intent.putExtra("BC_DATA", data);
        intent.putExtra("BC_TYPE", 204);
        startActivity(intent);
    }

    /**
     * Works the same way as go2EditName but tags the request 205, so the editor opens for the
     * status.
     */
    final void go2EditStatus(String data) {
        Class clazz = MyProfileTextEditActivity.class;
        Intent intent;

        if (getActivity() == null) {
            return;
        }
        ((MyProfileEditActivity) getActivity()).setChanged(true);

        intent = new Intent(getActivity(), (clazz));
        intent.putExtra("BC_ID", id);
        intent.putExtra("BC_DATA", data);
        intent.putExtra("BC_TYPE", 205);
        startActivity(intent);
    }


    /**
     * Runs on the background thread started by saveProfile. It uploads the file to the member
     * images endpoint, built from baseUrl and the plan type, with the token as the user name. An
     * empty result is retried once, and the second result is returned unchecked, so after two
     * failures the caller still gets an empty value; otherwise saveProfile uses the returned text
     * as the new picture url.
     */
    final String uploadImage(String srcImgPath ){

        String url = AppConfig.Endpoints.baseUrl + "OTTMembership/webresources/members/" + MemberHelper.getPlanType() + "/images";
        String imageType = ".jpg";
        String username = MemberHelper.getToken();

        ImageUploader upload = new ImageUploader();

        String uplaodResult =upload.upload(srcImgPath,url,imageType,username,true);

        if(TextUtils.isEmpty(uplaodResult)){
            Log.d("EditProfile","first time upload fail and ReUploadit");
            uplaodResult = upload.upload(srcImgPath,url,imageType,username,true);

        }


        Log.d("EditProfile", "Upload Result " + uplaodResult);
        return uplaodResult;
    }

    @Override
    public String getScreenName() {
        return "Edit Profile";
    }

}
