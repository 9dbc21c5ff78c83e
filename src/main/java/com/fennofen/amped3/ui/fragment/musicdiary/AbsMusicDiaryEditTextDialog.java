/*
 * Base dialog for writing music diary text with member mentions, where each mention is stored as a
 * JSON tag inside the text. The text field autocompletes from followed members and then from
 * followers. getNewCommentContent turns the chosen display names into tags before saving, and
 * setCaption turns tags back into clickable names when existing text is shown. Each save method
 * shows a loading dialog and calls a web service. On success it passes an id and the text to the
 * target fragment through onActivityResult, using code 1003, 1002 or 1001, and then dismisses both
 * dialogs. On error only the loading dialog closes.
 */
package com.fennofen.amped3.ui.fragment.musicdiary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fennofen.amped3.R;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.GDMember;
import com.fennofen.amped3.network.model.json.GDMemberArray;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaryComment;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaryTaggedObject;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaryUpdateObject;
import com.fennofen.amped3.network.ws.membership.GetMemberFollowersWS;
import com.fennofen.amped3.network.ws.relationship.GetFollowingMemberWS;
import com.fennofen.amped3.network.ws.relationship.musicdiary.AddMusicDiaryCommentWS;
import com.fennofen.amped3.network.ws.relationship.musicdiary.UpdateMusicDiaryComentWS;
import com.fennofen.amped3.network.ws.relationship.musicdiary.UpdateMusicDiaryWS;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.activity.UserProfileActivity;
import com.fennofen.amped3.ui.adapter.MemberDropdownAdapter;
import com.fennofen.amped3.ui.widget.BaseDialogFragment;
import com.fennofen.amped3.ui.widget.CustomAutoCompleteTextView;
import com.fennofen.amped3.ui.widget.CustomButton;
import com.fennofen.amped3.ui.widget.TextDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roboguice.inject.InjectView;

public abstract class AbsMusicDiaryEditTextDialog extends BaseDialogFragment {

    protected final String TAG = getClass().getSimpleName();
    @InjectView(R.id.musicDiaryEditText)
    public CustomAutoCompleteTextView musicDiaryEditText;
    @InjectView(R.id.musicDiaryEditTextSave)
    protected CustomButton musicDiaryEditTextSave;
    @InjectView(R.id.musicDiaryCommentLayout)
    protected RelativeLayout musicDiaryCommentLayout;

    /**
     * Read by the click handler in setTaggedName to start the profile activity, so it must be set
     * before any tagged name is tapped.
     */
    protected Context context;
    /**
     * Replaced on each showLoadingDialog call; the request listeners dismiss whichever instance is
     * current when the response arrives.
     */
    protected TextDialogFragment loadingDialog;
    /**
     * Must be assigned before loadFollowingList runs, because both member loaders add to it and
     * read from it.
     */
    public MemberDropdownAdapter adapter;
    protected List<MusicDiaryTaggedObject> list = new ArrayList();
    public String track;
    public String id;
    protected String type;
    protected String content;


    /**
     * Saves the edited diary text and track. The id and text passed back with code 1003 come from
     * the arguments, not from the response.
     */
    public void updateDiary(final String mId, final String mComment, String trackCd) {
        showLoadingDialog();
        new UpdateMusicDiaryWS(this.getActivity()).updateMusicDiary(mId, mComment, trackCd, MemberHelper.getToken(),
                new Response.Listener<MusicDiaryUpdateObject>() {
                    @Override
                    public void onResponse(MusicDiaryUpdateObject musicDiaryUpdateObject) {
                        // The response can arrive after the dialog has been removed. This check
                        // keeps getTargetFragment and dismiss from running on a fragment that is
                        // no longer added.
                        if (AbsMusicDiaryEditTextDialog.this.isAdded()) {
                            Intent intent = new Intent();
                            intent.putExtra("BC_ID", mId);
                            intent.putExtra("BC_DATA", mComment);
                            getTargetFragment().onActivityResult(1003, Activity.RESULT_OK, intent);
                            loadingDialog.dismiss();
                            AbsMusicDiaryEditTextDialog.this.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Only the loading dialog closes, so this dialog stays open with the text
                        // the user typed.
                        loadingDialog.dismiss();
                    }
                }, TAG);
    }

    /**
     * Posts a new comment under object type MUSIC_DIARY. The type argument, not the content field,
     * becomes the comment's content.
     */
    public void sendComment(final String id, String type) {
        showLoadingDialog();
        AddMusicDiaryCommentWS ws = new AddMusicDiaryCommentWS(getActivity());
        final MusicDiaryComment comment = new MusicDiaryComment();
        comment.setContent(type);
        ws.addMusicDiaryComment(id, "MUSIC_DIARY", comment, MemberHelper.getToken(),
                new Response.Listener<MusicDiaryComment>() {
                    @Override
                    public void onResponse(MusicDiaryComment musicDiaryComment) {
                        if (AbsMusicDiaryEditTextDialog.this.isAdded()) {
                            Intent intent = new Intent();
                            // Unlike the two update paths, the id passed back here is the id of
                            // the comment in the response, sent with code 1002.
                            intent.putExtra("BC_ID", musicDiaryComment.getId());
                            intent.putExtra("BC_DATA", comment.getContent());
                            getTargetFragment().onActivityResult(1002, Activity.RESULT_OK, intent);
                            loadingDialog.dismiss();
                            AbsMusicDiaryEditTextDialog.this.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loadingDialog.dismiss();
                    }
                }, TAG);
    }

    /**
     * Edits an existing comment and passes back, with code 1001, the same id and text that were
     * sent.
     */
    public void updateComment(final String id, final String comment) {
        showLoadingDialog();
        new UpdateMusicDiaryComentWS(this.getActivity()).updateMusicDiaryComent(id, comment, MemberHelper.getToken(),
                new Response.Listener<MusicDiaryComment>() {
                    @Override
                    public void onResponse(MusicDiaryComment musicDiaryComment) {
                        if (AbsMusicDiaryEditTextDialog.this.isAdded()) {
                            Intent intent = new Intent();
                            intent.putExtra("BC_ID", id);
                            intent.putExtra("BC_DATA", comment);
                            getTargetFragment().onActivityResult(1001, Activity.RESULT_OK, intent);
                            loadingDialog.dismiss();
                            AbsMusicDiaryEditTextDialog.this.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loadingDialog.dismiss();
                    }
                }, TAG);
    }

    /**
     * Fills the adapter with followed members and then, from the first response, requests
     * followers. This order lets loadFollowerList deduplicate against members already present. On
     * an error the follower request is never made.
     */
    protected void loadFollowingList() {
        GetFollowingMemberWS ws = new GetFollowingMemberWS(getActivity());
        ws.getFollowingMember(MemberHelper.getPlanType(), 50, null, MemberHelper.getToken(), new MyResponseListener<GDMemberArray>() {
            @Override
            public void firstResponse(GDMemberArray gdMemberArray) {
                if (gdMemberArray != null) {
                    List<GDMember> memberList = Arrays.asList(gdMemberArray.getMembers());
                    if (memberList != null && !memberList.isEmpty()) {
                        adapter.addAll(memberList);
                        adapter.notifyDataSetChanged();
                    }
                }
                // followers can be mentioned too, also when I follow nobody
                loadFollowerList();
            }

            @Override
            public void duplicatedResponse(GDMemberArray gdMemberArray, int i) {

            }
        }, new MyErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }, TAG);
    }

    /**
     * Adds only followers whose member ID is not already in the adapter, checked by a linear scan.
     * For example, an adapter holding A and B that receives followers B and C ends up with A, B
     * and C.
     */
    protected void loadFollowerList() {
        GetMemberFollowersWS ws = new GetMemberFollowersWS(getActivity());
        ws.getMemberFollowers(MemberHelper.getPlanType(), 50, null, MemberHelper.getToken(), new MyResponseListener<GDMemberArray>() {
            @Override
            public void firstResponse(GDMemberArray gdMemberArray) {
                if (gdMemberArray != null) {
                    List<GDMember> memberList = Arrays.asList(gdMemberArray.getMembers());
                    for (int x = 0; x < memberList.size(); x++) {
                        boolean isNotInList = true;
                        for (int j = 0; j < adapter.getCount(); j++) {
                            if (memberList.get(x).getMemberID().equals(adapter.getItem(j).getMemberID())) {
                                isNotInList = false;
                                break;
                            }
                        }
                        if (isNotInList) {
                            adapter.add(memberList.get(x));
                        }

                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void duplicatedResponse(GDMemberArray gdMemberArray, int i) {

            }
        }, new MyErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }, TAG);
    }


    /**
     * Converts mentions into their stored form. Each member picked from autocomplete whose display
     * name still appears in the text has every occurrence of that name replaced by a JSON tag.
     * Members whose name was deleted are dropped. For example, "hi Ann" with member Ann of ID 7
     * becomes "hi " followed by the JSON of a tag holding name Ann and member 7.
     */
    public String getNewCommentContent() {
        String content = musicDiaryEditText.getText().toString();
        List<GDMember> memberList = musicDiaryEditText.getMembers();
        for (int i = 0; i < memberList.size(); i++) {
            String member = memberList.get(i).getDisplayName();
            if (!content.contains(member)) {
                // Removing an entry shifts later members down one place, so i steps back to visit
                // the member that moved into this slot.
                memberList.remove(i);
                i--;
            } else {
                MusicDiaryTaggedObject taggedObject = new MusicDiaryTaggedObject();
                taggedObject.setName(memberList.get(i).getDisplayName());
                taggedObject.setMember(memberList.get(i).getMemberID());
                content = content.replace(member, new Gson().toJson(taggedObject, MusicDiaryTaggedObject.class));
            }
        }
        return content;
    }

    /**
     * Does nothing for empty text; otherwise it shows the decoded caption with the cursor placed
     * at its end.
     */
    protected void setupCommentCaption(String desc, MultiAutoCompleteTextView commentEditText) {
        if (!TextUtils.isEmpty(desc)) {
            SpannableStringBuilder spannableString = setCaption(desc);
            commentEditText.setText(spannableString);
            commentEditText.setSelection(spannableString.length());
        }
    }

    // Replaces each tagged-member JSON block in the text with a clickable display name.
    protected SpannableStringBuilder setCaption(String text) {
        // Returns null for empty text, so callers must check first, as setupCommentCaption does.
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            int from = 0;
            // Each pass handles one brace pair. The same replacement is applied to both text and
            // builder, so an index found in text is also valid in builder.
            while (true) {
                int n = text.indexOf("{", from);
                // When no closing brace follows, indexOf returns -1 and m becomes 0. When n is -1,
                // the search starts from 0 instead, so both tests below are needed to stop the
                // loop.
                int m = text.indexOf("}", n) + 1;
                if (n != -1 && m != 0) {
                    String stringFromMember = text.substring(n, m);
                    MusicDiaryTaggedObject taggedObject = MusicDiaryTaggedObject.fromTag(stringFromMember);
                    // A brace block that does not parse as a tag stays as literal text, and the
                    // scan resumes one character past its opening brace.
                    if (taggedObject == null) {
                        from = n + 1;
                        continue;
                    }
                    GDMember member = new GDMember();
                    member.setMemberID(taggedObject.getMember());
                    member.setDisplayName(taggedObject.getName());
                    // Registers the member with the text field, so a later getNewCommentContent
                    // turns the name back into its tag.
                    musicDiaryEditText.addMember(member);
                    SpannableString clickableString = setTaggedName(taggedObject.getMember(), taggedObject.getName(), null);
                    builder.replace(n, m, clickableString);
                    // The plain string is shortened in step with builder, so later brace searches
                    // use the same offsets.
                    text = text.substring(0, n) + clickableString.toString() + text.substring(m);
                    // For example, a tag at index 3 holding the name Ann becomes characters 3 to
                    // 5, and the search resumes at 6.
                    from = n + clickableString.length();
                } else {
                    break;
                }
            }
            return builder;
        }
        return null;
    }

    /**
     * Wraps the name in a span that opens UserProfileActivity for this member ID and name. The
     * picture path is added only when pic is non-empty, and setCaption passes null for it.
     */
    protected SpannableString setTaggedName(final String id, final String name, final String pic) {
        SpannableString clickableString = new SpannableString(name);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent intent = new Intent(context, UserProfileActivity.class);
                intent.putExtra("BC_ID", id);
                intent.putExtra("BC_TITLE", name);
                if (!TextUtils.isEmpty(pic)) {
                    intent.putExtra("BC_IMG_PATH", pic);
                }
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint textview) {
                // The name is drawn without an underline, in the color returned by ColorInt.
                textview.setUnderlineText(false);
                textview.setColor(ColorInt());
            }
        };
        // EXCLUSIVE_EXCLUSIVE keeps text typed directly before or after the name out of the
        // clickable span.
        clickableString.setSpan(span, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return clickableString;
    }

    /**
     * Creates and stores a new dialog on each call, so the listeners dismiss the latest one. It is
     * cancelable, so the user can close it while a request is still running.
     */
    public void showLoadingDialog() {
        loadingDialog = new TextDialogFragment();
        loadingDialog.setCancelable(true);
        loadingDialog.show(getFragmentManager(), TAG);
    }
}
