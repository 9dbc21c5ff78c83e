/*
 * Alphabet-indexed member search list. Each member's section key is the first character of its
 * display name. getView makes or recycles a row, stores a MusicDiaryHolder in the row tag and in
 * the holder field, and passes the item to holder.dispatch with this adapter as listener. bindItem
 * then fills that holder through bindMember. The add-people toggle appears only when query is
 * exactly "share", and it is checked when the member's ID is found in selectedMembers.
 */
package com.fennofen.amped3.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fennofen.amped3.R;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.network.model.json.GDMember;
import com.fennofen.amped3.ui.adapter2.AlphabetIndexAdapter;
import com.fennofen.amped3.ui.holder.ItemListener;
import com.fennofen.amped3.ui.holder.MusicDiaryHolder;
import com.fennofen.amped3.image.loader.ProfileImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MemberSearchAdapter extends AlphabetIndexAdapter<GDMember> implements ItemListener<GDMember> {
    // *** Properties ***
    MusicDiaryHolder<GDMember> holder;
    /**
     * Only the exact, case-sensitive value "share" turns on the toggle; the default empty string
     * keeps it hidden.
     */
    String query = "";
    /**
     * Affects only whether the toggle's icons are refreshed during bind, not whether it is shown.
     */
    boolean checkable = false;
    /**
     * setSelectedMembers stores the caller's list itself, so later changes to it show up at the
     * next bind; it must not be null while query is "share".
     */
    List<GDMember> selectedMembers = new ArrayList<GDMember>();
    // *** End Properties ***

    public MemberSearchAdapter(Context context, List<GDMember> objects) {
        super(context, objects);
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    protected String getSectionKey(int position) {
        GDMember model = getItem(position);

        // The first character keeps its case, so "Alice" keys to "A" and "alice" to "a"; a null
        // member or empty name keys to "".
        return (null != model && !TextUtils.isEmpty(model.getDisplayName())) ? "" + model.getDisplayName().charAt(0) : "";
    }

    /**
     * Treats section as an item position and returns that item's key; the position argument is
     * unused.
     */
    @Override
    public String a(int section, int position) {
        return getSectionKey(section);
    }

    /**
     * Returns the section unchanged, matching the position-as-section use in a.
     */
    @Override
    public int b(int section, int position) {
        return section;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DebugLog.debugWithTag(className, "search", "bindTrack getView");
        // A new row is inflated from R.layout.ad_people with no parent, and its holder is kept in
        // the tag for recycling.
        if (null == convertView) {
            DebugLog.debugWithTag(className, "search", "bindTrack convertView is NULL");
            holder = new MusicDiaryHolder<GDMember>();
            convertView = getInflater().inflate(R.layout.ad_people, null);
            holder.bindViews(convertView);

            if (null != convertView) {
                convertView.setTag(holder);
            }
        } else {
            holder = (MusicDiaryHolder) convertView.getTag();
        }

        if (null != holder) {
            DebugLog.debugWithTag(className, "search", "bindTrack bind views");
            // The listener is set again on every call because a recycled holder may come from an
            // earlier call.
            holder.setListener(this);
            holder.dispatch(position, getItem(position));
        }

        return convertView;
    }

    @Override
    public void bindItem(int position, GDMember item) {
        bindMember(item);
    }

    // *** Private methods ***
    private void bindMember(final GDMember profile) {
        if (null != profile && null != holder) {
            if (null != holder.getLine1()) {
                holder.getLine1().setText(profile.getDisplayName());
            }

            if (null != holder.getLine2()) {
                holder.getLine2().setVisibility(View.GONE);
            }

            if (null != holder.getPeopleCover()) {
                String imageUrl = profile.getProfilePictureURL();

                if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("http://graph.facebook.com")) {
                    imageUrl = imageUrl.replace("http", "https");
                    imageUrl += "?type=large";
                }

                // ic_profile is given for both resource arguments, so a missing or empty URL still
                // leaves an image in the cover.
                ProfileImageLoader.getInstance()
                        .showUrlWithResources(imageUrl, R.drawable.ic_profile,
                                R.drawable.ic_profile, holder.getPeopleCover());
            }

            if (null != holder.getAddPeople()) {
                // The toggle is first hidden and unchecked, then shown and checked again below
                // only in share mode, so a recycled row starts clean.
                holder.getAddPeople().setVisibility(View.GONE);
                holder.getAddPeople().setChecked(false);

                if(checkable) {
                    holder.getAddPeople().refreshIcons();
                }

                holder.getAddPeople().setVisibility(query.equals("share") ? View.VISIBLE : View.GONE);

                if (query.equals("share")) {
                    boolean found = false;

                    // Linear match on member ID; profile.getMemberID() must be non-null because
                    // equals is called on it.
                    for (int i = 0; i < selectedMembers.size(); i++) {
                        GDMember member = selectedMembers.get(i);

                        if (profile.getMemberID().equals(member.getMemberID())) {
                            found = true;
                            break;
                        }
                    }

                    if (found) {
                        holder.getAddPeople().setChecked(true);
                    } else {
                        holder.getAddPeople().setChecked(false);
                    }
                }
            }
        }
    }
    // *** End Private methods ***

    public void setSelectedMembers(List<GDMember> selectedMembers) {
        this.selectedMembers = selectedMembers;
    }
}
