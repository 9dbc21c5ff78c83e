/*
 * Builds a music diary entry on a create screen and posts it. The user writes a caption with
 * @-mentions picked from a dropdown of followed members and followers, and may add a camera or
 * gallery photo, a GPS location, tagged people and Facebook/Twitter sharing. Picker screens start
 * with startActivityForResult; onActivityResult routes each request code to a handler that stores
 * the choice in the share, ids and names lists and the is...Set flags, and swaps that row's icon.
 * onSubmitClick reads this state into a MusicDiaryCreateObject and postMusicDiary sends it. On
 * success, any photo is uploaded to the new diary id, sharing runs and the hosting activity
 * finishes.
 */
package com.fennofen.amped3.ui.fragment.musicdiary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.facebook.widget.FacebookDialog;
import com.google.gson.Gson;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.R;
import com.fennofen.amped3.app.App;
import com.fennofen.amped3.image.BitmapUtils;
import com.fennofen.amped3.image.ImageLoader;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.GDMember;
import com.fennofen.amped3.network.model.json.GDMemberArray;
import com.fennofen.amped3.network.model.json.GooUrlShortener;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaryCreateObject;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaryTaggedObject;
import com.fennofen.amped3.network.ws.content.GetGooUrlShortener;
import com.fennofen.amped3.network.ws.membership.GetMemberFollowersWS;
import com.fennofen.amped3.network.ws.relationship.GetFollowingMemberWS;
import com.fennofen.amped3.network.ws.relationship.musicdiary.CreateMusicDiaryWS;
import com.fennofen.amped3.service.GPSTracker;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.activity.IFollowSeeAllActivity;
import com.fennofen.amped3.ui.activity.SocialsSelectionActivity;
import com.fennofen.amped3.ui.activity.TweetActivity;
import com.fennofen.amped3.ui.adapter.MemberDropdownAdapter;
import com.fennofen.amped3.ui.fragment.base.FbSessionFragment;
import com.fennofen.amped3.ui.widget.CenterButton;
import com.fennofen.amped3.ui.widget.CustomAutoCompleteTextView;
import com.fennofen.amped3.ui.widget.CustomTextView;
import com.fennofen.amped3.util.AppPrefs;
import com.fennofen.amped3.util.ImageUploader;
import com.fennofen.amped3.util.StringUtil;
import com.fennofen.amped3.util.TaskRunner;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * Subclasses drive the flow: they call setMultiAutoCompletionTextView, pickImage, getLocation and
 * the two list launchers from their own UI, and call onSubmitClick when the user submits. The id,
 * title, artist and albumId fields are read at submit and share time, so they must be filled
 * before then.
 */
public abstract class AbsCreateMusicDiaryFragment extends FbSessionFragment {

    /**
     * Full-size file the camera app is told to write to in pickImage; onCaptureResult reads it
     * back. The path is resolved once, when the fragment instance is built.
     */
    final String TMP_PIC_FILE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) +
            File.separator + "image.jpg";
    @InjectView(R.id.musicDiaryShareTo) RelativeLayout musicDiaryShareTo;
    @InjectView(R.id.musicDiaryAddLocation) RelativeLayout musicDiaryAddLocation;
    @InjectView(R.id.musicDiaryAddPhoto) RelativeLayout musicDiaryAddPhoto;
    @InjectView(R.id.musicDiaryTagPeople) RelativeLayout musicDiaryTagPeople;
    @InjectView(R.id.musicDiaryImage) NetworkImageView musicDiaryImage;
    @InjectView(R.id.description0) CustomTextView description0;
    @InjectView(R.id.description1) CustomTextView description1;
    @InjectView(R.id.description2) CustomTextView description2;
    @InjectView(R.id.musicDiaryAddLocationText) CustomTextView musicDiaryAddLocationText;
    @InjectView(R.id.musicDiaryTagText) CustomTextView musicDiaryTagText;
    @InjectView(R.id.musicDiarySelelctedPhoto) ImageView musicDiarySelelctedPhoto;
    @InjectView(R.id.musicDiaryCreateScrollView) ScrollView musicDiaryCreateScrollView;
    @InjectView(R.id.musicDiaryFacebook) ImageView musicDiaryFacebook;
    @InjectView(R.id.musicDiaryTwitter) ImageView musicDiaryTwitter;
    @InjectView(R.id.musicDiaryTabButton) CenterButton musicDiaryTabButton;
    @InjectView(R.id.musicDiaryShareEdit) CustomAutoCompleteTextView musicDiaryShareEdit;

    /**
     * Mention suggestions, filled first with followed members and then with followers not already
     * present; the tokenizer filters it by the text after '@'.
     */
    MemberDropdownAdapter adapter;
    /**
     * Set only after a photo was decoded and its PNG path saved in AppPrefs; postMusicDiary then
     * uploads the image before finishing.
     */
    boolean isPhotoSet = false;
    private boolean isLocationSet = false;
    private boolean isTagPeopleSet = false;
    /**
     * Set on a RESULT_OK from the share screen; pushShareFunction does nothing while it is false.
     */
    boolean isShareToSet = false;
    /**
     * Start at -1.0 and hold the last fix getLocation accepted; onSubmitClick reads coordinates
     * from gps again, not from these fields.
     */
    double lat = -1.0;
    double lng = -1.0;
    /**
     * Must be non-null when isLocationSet is true, because onSubmitClick reads address and
     * coordinates from it.
     */
    GPSTracker gps;
    String id;
    String title, artist, album, albumId;

    /**
     * Network names returned by the share screen under "BC_DATA". Size 2 means both networks;
     * otherwise index 0 decides, where "Facebook" picks Facebook and anything else Twitter.
     */
    private ArrayList<String> share = new ArrayList<String>();
    /**
     * Member ids and display names returned by the tag screen. They are kept as parallel lists and
     * sent back to that screen on the next launch.
     */
    private ArrayList<String> ids = new ArrayList<String>();
    private ArrayList<String> names = new ArrayList<String>();

    /**
     * Request codes for the four picker screens; onActivityResult tells their results apart by
     * these values, so they must stay distinct.
     */
    private final int PICK_EXISTING_PHOTO_RESULT_CODE = 200;
    private final int CAPTURE_PHOTO_RESULT_CODE = 201;
    private final int TAG_PEOPLE_RESULT_CODE = 203;
    private final int SHARE_TO_RESULT_CODE = 204;

    protected void onSubmitClick() {
        MusicDiaryCreateObject o = new MusicDiaryCreateObject(id);
        if (isPhotoSet) {
        }

        if (isLocationSet) {
            o.setLocation(gps.getAddress());
            o.setLatitude(gps.getLatitude());
            o.setLongitude(gps.getLongitude());
        }

        // Each mentioned member's display name in the caption is swapped for that member's Gson
        // JSON. Members whose name no longer appears are dropped from myList. The loop runs
        // backwards so remove(i) never shifts an index still to be visited. For example, with text
        // "love this Ann Lee" and members [Ann Lee, Bob], Bob is removed and "Ann Lee" becomes its
        // JSON object inside the caption.
        if (!TextUtils.isEmpty(musicDiaryShareEdit.getText().toString())) {
            String musicDiaryShare = musicDiaryShareEdit.getText().toString();
            List<GDMember> myList = new ArrayList<GDMember>(musicDiaryShareEdit.getMembers());
            for (int i = myList.size() - 1; i >= 0; i--) {
                String displayName = myList.get(i).getDisplayName();
                if (musicDiaryShare.contains(displayName)) {
                    MusicDiaryTaggedObject taggedMembers = new MusicDiaryTaggedObject();
                    taggedMembers.setName(myList.get(i).getDisplayName());
                    taggedMembers.setMember(myList.get(i).getMemberID());
                    String json = new Gson().toJson(taggedMembers, MusicDiaryTaggedObject.class);
                    musicDiaryShare = musicDiaryShare.replace(displayName, json);
                } else {
                    myList.remove(i);
                }
            }
            o.setCaption(musicDiaryShare);

            // Removes every id already mentioned in the caption from the tag list, so a member is
            // not sent both as a mention and as a tag. This runs only when the caption is
            // non-empty.
            if (ids.size() > 0) {
                for (int i = 0; i < myList.size(); i++) {
                    for (int j = ids.size() - 1; j >= 0; j--) {
                        if (ids.get(j).equals(myList.get(i).getMemberID())) {
                            ids.remove(j);
                        }
                    }
                }
            }
        }

        // Sends tags only after the tag screen returned OK; the array may still be empty if every
        // tagged member was also mentioned.
        if (isTagPeopleSet) {
            o.setTaggedMembers(ids.toArray(new String[ids.size()]));
        }

        postMusicDiary(o);
    }

    /**
     * Shows a loading dialog and posts the entry. The response must be JSON with an "id" field.
     * With a photo, postImage takes over and later dismisses the dialog. Without one, sharing runs
     * here, then the activity finishes.
     */
    private void postMusicDiary(final MusicDiaryCreateObject json) {
        showLoadingDialog(R.string.title_loading);
        new CreateMusicDiaryWS(getActivity())
                .createMusicDiary(json, MemberHelper.getToken(), new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        // The reply may arrive after the fragment is detached, when getActivity()
                        // would be null; in that case nothing happens.
                        if (isAdded()) {
                            if (isPhotoSet) {
                                String res = response.toString();
                                try {
                                    JSONObject reader = new JSONObject(res);
                                    final String diaryId = reader.getString("id");
                                    postImage(diaryId, json);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (isShareToSet) {
                                    try {
                                        pushShareFunction(new JSONObject(response.toString()).getString("id"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                getActivity().finish();
                                dismissLoadingDialog();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure only the dialog is dismissed, so the screen stays open with
                        // its input for another try.
                        dismissLoadingDialog();
                    }
                }, TAG);
    }

    /**
     * Uploads the saved photo to the diary just created, then shares and finishes. For id "42" the
     * URL is baseUrl + "music_diary/resources/diaries/42/images/". The upload blocks, so it runs
     * on a TaskRunner worker, and its result is posted back to the main thread to touch views.
     */
    final void postImage(final String id, MusicDiaryCreateObject json) {
        final String coverImage = AppConfig.endpoints.baseUrl + "music_diary/resources/diaries/{diary_id}/images/";
        final String imgUrl = coverImage.replace("{diary_id}", id);
        // Path stored by onCaptureResult or onPickImageResult when the photo was chosen.
        final String imgFile = AppPrefs.getProfilePicUriTemp();

        TaskRunner.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ImageUploader i = new ImageUploader();
                final String response = i.upload(imgFile, imgUrl, ".jpg", MemberHelper.getToken(), true);
                TaskRunner.getInstance().postToMain(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        // An empty response counts as a failed upload: the dialog closes but the
                        // screen stays open. The null check covers a fragment detached during the
                        // upload.
                        if (!TextUtils.isEmpty(response) && getActivity() != null) {
                            if (isShareToSet) {
                                pushShareFunction(id);
                            }
                            getActivity().finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Called only after the server returned the new diary id, because both share paths build the
     * public link from it. It reads share.get(0) when size is not 2, so share must hold at least
     * one entry whenever isShareToSet is true.
     */
    final void pushShareFunction(String id) {
        if (isShareToSet) {
            if (share.size() == 2) {
                shareFacebook(title, id, ImageLoader.getAlbumImageUrl(albumId));
                go2TweetPage(title, artist, id);
            } else if (share.get(0).equals("Facebook")) {
                shareFacebook(title, id, ImageLoader.getAlbumImageUrl(albumId));
            } else {
                go2TweetPage(title, artist, id);
            }
        }
    }

    /**
     * Sets up the caption field for @-mentions: a dropdown of members, a tokenizer that treats the
     * text after '@' as the query, and a click handler that records the chosen member. It also
     * starts loading the member lists.
     */
    protected void setMultiAutoCompletionTextView() {
        musicDiaryShareEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Posted to the main queue so the scroll runs after the focus change has been
                // handled, bringing the bottom of the field into view.
                TaskRunner.getInstance().postToMain(new Runnable() {
                    @Override
                    public void run() {
                        musicDiaryCreateScrollView.smoothScrollTo(0, musicDiaryShareEdit.getBottom());
                    }
                });

            }
        });

        adapter = new MemberDropdownAdapter(getActivity(), R.layout.ad_people, new ArrayList<GDMember>());

        musicDiaryShareEdit.setAdapter(adapter);
        // Started only after the adapter exists, because both member callbacks add into it.
        loadFollowingList();
        // Suggestions appear from the first character typed after '@'.
        musicDiaryShareEdit.setThreshold(1);
        musicDiaryShareEdit
                .setTokenizer(new MultiAutoCompleteTextView.Tokenizer() {

                    @Override
                    public int findTokenStart(CharSequence text, int cursor) {
                        int i = cursor;
                        while (i > 0 && text.charAt(i - 1) != '@') {
                            i--;
                        }

                        if (i < 1 || text.charAt(i - 1) != '@') {
                            return cursor;
                        }
                        return i;
                    }

                    @Override
                    public int findTokenEnd(CharSequence text, int cursor) {
                        int i = cursor;
                        int length = text.length();
                        while (i < length) {
                            if (text.charAt(i) == ' ') {
                                return i;
                            } else {
                                i++;
                            }
                        }
                        return length;
                    }

                    @Override
                    public CharSequence terminateToken(CharSequence text) {
                        int i = text.length();
                        while (i > 0 && text.charAt(i - 1) == ' ') {
                            i--;
                        }
                        if (i > 0 && text.charAt(i - 1) == ' ') {
                            return text;
                        } else {
                            SpannableString sp0 = new SpannableString(text);
                            sp0.setSpan(
                                    new ForegroundColorSpan(ColorInt()),
                                    0, sp0.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            sp0.setSpan(new StyleSpan((Typeface.BOLD)), 0, sp0.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            builder.append(sp0);
                            builder.append(" ");
                            return builder;
                        }
                    }
                });

        // On a pick, the '@' that began the mention is deleted, so only the styled name stays in
        // the text. The member is then added to the field's member list, which onSubmitClick
        // matches against the caption by display name.
        musicDiaryShareEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the "@" of the mention just completed, before the cursor
                int atIndex = musicDiaryShareEdit.getText().toString().lastIndexOf("@", musicDiaryShareEdit.getSelectionStart() - 1);
                // lastIndexOf returns -1 when no '@' precedes the cursor, in which case nothing is
                // deleted.
                if (atIndex >= 0)
                    musicDiaryShareEdit.getText().delete(atIndex, atIndex + 1);
                GDMember member = adapter.getItem(position);
                musicDiaryShareEdit.addMember(member);
            }
        });
    }

    /**
     * Fetches followed members into the adapter, then chains loadFollowerList. Because of that
     * order, followers can be checked against members already present. An error here goes only to
     * MyErrorListener, so followers are not requested either.
     */
    protected void loadFollowingList() {
        new GetFollowingMemberWS(getActivity())
                .getFollowingMember(MemberHelper.getPlanType(), 50,
                        null, MemberHelper.getToken(), new MyResponseListener<GDMemberArray>() {
                    @Override
                    public void firstResponse(GDMemberArray data) {
                        if (isAdded()) {
                            dismissProgressBar();
                            if (data != null) {
                                List<GDMember> memberList = Arrays.asList(data.getMembers());
                                if (!memberList.isEmpty()) {
                                    adapter.addAll(memberList);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // followers can be mentioned too, also when I follow nobody
                            loadFollowerList();
                        }
                    }

                    @Override
                    public void duplicatedResponse(GDMemberArray data, int flag) {
                    }
                }, new MyErrorListener(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                }, TAG);
    }

    protected void loadFollowerList() {
        new GetMemberFollowersWS(getActivity())
                .getMemberFollowers(MemberHelper.getPlanType(), 50,
                        null, MemberHelper.getToken(), new MyResponseListener<GDMemberArray>() {

                    // Adds each follower whose member ID is not yet in the adapter, so someone who
                    // is both followed and a follower appears once. For example, with following
                    // [A, B] and followers [B, C], only C is added.
                    @Override
                    public void firstResponse(GDMemberArray data) {
                        dismissProgressBar();
                        if (data != null) {
                            List<GDMember> memberList = Arrays.asList(data.getMembers());
                            for (int i = 0; i < memberList.size(); i++) {
                                boolean flag = true;
                                for (int j = 0; j < adapter.getCount(); j++) {
                                    if (memberList.get(i).getMemberID().equals(adapter.getItem(j).getMemberID())) {
                                        flag = false;
                                        break;
                                    }
                                }
                                if (flag) {
                                    adapter.add(memberList.get(i));
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void duplicatedResponse(GDMemberArray data, int flag) {
                    }
                }, new MyErrorListener(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                }, TAG);
    }

    /**
     * Opens the network picker with the current choice under "BC_DATA"; the reply comes back
     * through onShareToResult.
     */
    protected void callSocialsSelectionList() {
        Intent tagIntent = new Intent(getActivity(), SocialsSelectionActivity.class);
        tagIntent.putStringArrayListExtra("BC_DATA", share);
        startActivityForResult(tagIntent, SHARE_TO_RESULT_CODE);
    }

    /**
     * Opens the member picker in share mode with the current ids and names; the reply comes back
     * through onTagPeopleResult.
     */
    protected void callTagPeopleList() {
        Intent tagIntent = new Intent(getActivity(), IFollowSeeAllActivity.class);
        tagIntent.putExtra("BC_TYPE", "share");
        tagIntent.putExtra("BC_SHARE", true);
        tagIntent.putStringArrayListExtra("BC_DATA", ids);
        tagIntent.putStringArrayListExtra("BC_TITLE", names);
        startActivityForResult(tagIntent, TAG_PEOPLE_RESULT_CODE);
    }

    /**
     * Accepts a location only when the tracker has a fix and that fix resolves to a non-empty
     * address. Only then are the text, coordinates, flag and row icon updated. Without a fix, the
     * tracker is asked for a location again and the row stays unset.
     */
    protected void getLocation(GPSTracker gps) {
        if (gps.canGetLocation()) {
            if (gps.getLocation() != null) {
                String addressText = gps.getAddress();
                if (!TextUtils.isEmpty(addressText)) {
                    musicDiaryAddLocationText.setText(addressText);
                    lat  = gps.getLatitude();
                    lng = gps.getLongitude();
                    isLocationSet = true;
                    // The drawable is looked up by name from "ic_location_" plus ColorString();
                    // getIdentifier returns 0 when no such resource exists.
                    int resID = getResources().getIdentifier("ic_location_" + ColorString(), "drawable", getActivity().getPackageName());
                    ((ImageView)musicDiaryAddLocation.findViewById(R.id.musicDiaryLocation)).setImageResource(resID);
                }
            } else {
                gps.getLocation();
            }
        }
    }

    /**
     * Shows a two-item chooser. Index 0 opens the camera and index 1 the gallery, so
     * R.array.array_picture_options must list its items in that order.
     */
    protected void pickImage() {
        if (getActivity() != null) {
            String[] items = (getResources() != null)
                    ? getResources().getStringArray(R.array.array_picture_options) : null;
            ArrayAdapter<String> dialogList = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, items);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setAdapter(dialogList, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0: {
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File f = new File(TMP_PIC_FILE);
                            // Because of EXTRA_OUTPUT the camera writes the full image to
                            // TMP_PIC_FILE, which is why onCaptureResult reads the file and does
                            // not use the returned intent.
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                            startActivityForResult(takePictureIntent, CAPTURE_PHOTO_RESULT_CODE);
                            break;
                        }
                        case 1: {
                            Intent pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(pickImageIntent, PICK_EXISTING_PHOTO_RESULT_CODE);
                            break;
                        }
                    }
                }
            });
            builder.create().show();
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent intent) {
        super.onActivityResult(reqCode, resCode, intent);
        Log.d("TAG", "onActivityResult: " + reqCode);
        if (reqCode == PICK_EXISTING_PHOTO_RESULT_CODE) {
            onPickImageResult(resCode, intent);
        } else if (reqCode == CAPTURE_PHOTO_RESULT_CODE) {
            onCaptureResult(resCode);
        } else if (reqCode == TAG_PEOPLE_RESULT_CODE) {
            onTagPeopleResult(resCode, intent);
        } else if (reqCode == SHARE_TO_RESULT_CODE) {
            onShareToResult(resCode, intent);
        }
    }

    /**
     * OK replaces share with the returned list and shows the icon of each chosen network. A cancel
     * empties share and hides both icons. An OK with no intent only marks the row as set.
     */
    protected void onShareToResult(int resCode, Intent intent) {
        if (resCode == Activity.RESULT_OK) {
            int resID = getResources().getIdentifier("ic_share_" + ColorString(), "drawable", getActivity().getPackageName());
            ((ImageView) musicDiaryShareTo.findViewById(R.id.musicDiaryShare)).setImageResource(resID);
            isShareToSet = true;
            if (intent != null) {
                share = intent.getStringArrayListExtra("BC_DATA");
                musicDiaryFacebook.setVisibility(View.GONE);
                musicDiaryTwitter.setVisibility(View.GONE);
                if (share.size() == 2) {
                    musicDiaryFacebook.setVisibility(View.VISIBLE);
                    musicDiaryTwitter.setVisibility(View.VISIBLE);
                } else if (share.get(0).equals("Facebook")) {
                    musicDiaryFacebook.setVisibility(View.VISIBLE);
                } else {
                    musicDiaryTwitter.setVisibility(View.VISIBLE);
                }
            }
        } else if (resCode == Activity.RESULT_CANCELED) {
            share = new ArrayList<String>();
            musicDiaryFacebook.setVisibility(View.GONE);
            musicDiaryTwitter.setVisibility(View.GONE);
        }
    }

    /**
     * OK stores the returned names and ids and sums them up in the row. For example, ["Ann",
     * "Bob"] shows "2 " plus title_peoples, ["Ann"] shows "Ann", and an empty list shows "". A
     * cancel clears the text and both lists.
     */
    protected void onTagPeopleResult(int resCode, Intent intent) {
        if (resCode == Activity.RESULT_OK) {
            int resID = getResources().getIdentifier("ic_tag_" + ColorString(), "drawable", getActivity().getPackageName());
            ((ImageView) musicDiaryTagPeople.findViewById(R.id.musicDiaryTag)).setImageResource(resID);
            isTagPeopleSet = true;

            if (intent != null) {
                names = intent.getStringArrayListExtra("BC_TITLE");
                ids = intent.getStringArrayListExtra("BC_DATA");
                String txt;
                if (names.size() > 1) {
                    txt = names.size() + " " + getString(R.string.title_peoples);
                } else {
                    txt = TextUtils.join(", ", names);
                }
                if (names.size() > 1) {
                    musicDiaryTagText.setText(txt);
                } else {
                    musicDiaryTagText.setText(txt);
                }
            }
        } else if (resCode == Activity.RESULT_CANCELED) {
            musicDiaryTagText.setText("");
            ids = new ArrayList<String>();
            names = new ArrayList<String>();
        }
    }

    /**
     * Loads the camera file with rotation applied and keeps a 100x100 thumbnail for the preview.
     * It saves the full bitmap as PNG to BitmapUtils.cacheDirPath and stores that path for
     * postImage. The thumbnail is taken before recycle(), because the full-size bitmap is unusable
     * afterwards.
     */
    protected void onCaptureResult(int resCode) {
        if (resCode == Activity.RESULT_OK) {
            Bitmap temp1 = BitmapUtils.loadRotatedBitmap(TMP_PIC_FILE);
            Bitmap temp2 = ThumbnailUtils.extractThumbnail(temp1, 100, 100);
            BitmapUtils.saveBitmapAsPng(temp1, new File(BitmapUtils.cacheDirPath));
            if (temp1 != null) {
                temp1.recycle();
            }
            musicDiarySelelctedPhoto.setImageBitmap(temp2);
            AppPrefs.setProfilePicUriTemp(BitmapUtils.cacheDirPath);
            int resID = getResources().getIdentifier("ic_camera_" + ColorString(), "drawable", getActivity().getPackageName());
            ((ImageView) musicDiaryAddPhoto.findViewById(R.id.musicDiaryPhoto)).setImageResource(resID);
            isPhotoSet = true;
        }
    }

    /**
     * Same steps as onCaptureResult, except the source path is resolved from the gallery's content
     * Uri in the returned intent.
     */
    protected void onPickImageResult(int resCode, Intent intent) {
        if (resCode == Activity.RESULT_OK) {
            Bitmap temp1 = BitmapUtils.loadRotatedBitmap(BitmapUtils.getFilePathFromUri(intent.getData(), getActivity()));
            Bitmap temp2 = ThumbnailUtils.extractThumbnail(temp1, 100, 100);
            BitmapUtils.saveBitmapAsPng(temp1, new File(BitmapUtils.cacheDirPath));
            if (temp1 != null) {
                temp1.recycle();
            }
            musicDiarySelelctedPhoto.setImageBitmap(temp2);
            AppPrefs.setProfilePicUriTemp(BitmapUtils.cacheDirPath);
            int resID = getResources().getIdentifier("ic_camera_" + ColorString(), "drawable", getActivity().getPackageName());
            ((ImageView) musicDiaryAddPhoto.findViewById(R.id.musicDiaryPhoto)).setImageResource(resID);
            isPhotoSet = true;
        }
    }

    /**
     * Needs the Facebook app, found by package lookup; if it is not installed a toast is shown and
     * nothing is shared. The native share dialog is preferred and registered with uiHelper so its
     * result is tracked. Otherwise publishFeedDialog is used, and only that path receives
     * _description.
     */
    private void shareFacebook(String trackName, String id, String pictureUrl) {
        if (getActivity() != null) {
            final String name = trackName;
            final String caption = getString(R.string.facebook_name);
            final String link = AppConfig.shareUrl + getShareParam("musicdiary", id);
            final String _description = getString(R.string.facebook_description);
            final String description = getString(R.string.msg_music_diary_facebook_share);
            try {
                getActivity().getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            } catch (PackageManager.NameNotFoundException e) {
                Toast.makeText(getActivity(), getString(R.string.msg_facebook_not_installed), Toast.LENGTH_SHORT).show();
                return;
            }
            if (FacebookDialog.canPresentShareDialog(getActivity(), FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
                FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(getActivity())
                        .setName(name)
                        .setCaption(caption)
                        .setDescription(description)
                        .setLink(link)
                        .setPicture(pictureUrl)
                        .build();
                uiHelper.trackPendingDialogCall(shareDialog.present());
            } else {
                publishFeedDialog(name, caption, description, link, pictureUrl, _description);
            }
        }
    }

    /**
     * Runs only when App.isSessionActive() is false. On a worker thread it asks the shortener for
     * a short form of the diary link. Success opens TweetActivity with
     * msg_music_diary_twitter_share plus the short link; an error uses twitter_track plus the full
     * link. In both texts [name] and [artist] are replaced.
     */
    private void go2TweetPage(final String trackName, final String artist, final String id) {
        final Activity activity = getActivity(); // the create screen finishes before the short link comes
        if (!App.isSessionActive()) {
            TaskRunner.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    final String shareUrl = AppConfig.shareUrl + getShareParam("musicdiary", id);
                    // Null or empty values become "", because String.replace throws on a null
                    // replacement.
                    final  String name = (!TextUtils.isEmpty(trackName)) ? trackName : "";
                    final String ArtistName = (!TextUtils.isEmpty(artist)) ? artist : "";
                    new GetGooUrlShortener(activity).getGooUrlShortener(shareUrl,
                            new MyResponseListener<GooUrlShortener>() {
                                @Override
                                public void firstResponse(GooUrlShortener data) {
                                    if (data != null) {
                                        String dataTemp = activity.getString(R.string.msg_music_diary_twitter_share);
                                        dataTemp = dataTemp.replace("[name]", name);
                                        dataTemp = dataTemp.replace("[artist]", ArtistName);
                                        String tweetData = dataTemp + " " + data.getId();
                                        Intent tweetIntent = new Intent(activity, TweetActivity.class);
                                        tweetIntent.putExtra("BC_DATA", tweetData);
                                        activity.startActivity(tweetIntent);
                                    }
                                }

                                @Override
                                public void duplicatedResponse(GooUrlShortener data, int flag) {

                                }
                            }, new MyErrorListener(activity) {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            String dataTemp = activity.getString(R.string.twitter_track);
                            dataTemp = dataTemp.replace("[name]", name);
                            dataTemp = dataTemp.replace("[artist]", ArtistName);
                            String tweetData = dataTemp + " " + shareUrl;
                            Intent tweetIntent = new Intent(activity, TweetActivity.class);
                            tweetIntent.putExtra("BC_DATA", tweetData);
                            activity.startActivity(tweetIntent);
                        }
                    }, TAG);
                }
            });
        }
    }
}
