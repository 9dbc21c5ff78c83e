/*
 * ArrayAdapter that draws members as dropdown rows showing a profile picture, a display name and
 * an unchecked add-people toggle. getView makes or recycles a row, keeps its MusicDiaryHolder in
 * the row tag and in the holder field, and calls bindItem. bindItem then hands the item to
 * bindMember, which writes through that field.
 */
package com.fennofen.amped3.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fennofen.amped3.R;
import com.fennofen.amped3.network.model.json.GDMember;
import com.fennofen.amped3.ui.holder.MusicDiaryHolder;
import com.fennofen.amped3.image.loader.ProfileImageLoader;

import java.util.List;

public class MemberDropdownAdapter extends ArrayAdapter<GDMember> {
    //*** Properties ***
    MusicDiaryHolder<GDMember> holder;
    /**
     * Kept and passed to the superclass, but getView inflates R.layout.ad_people_dropdown whatever
     * id is given here.
     */
    int layoutResId;
    Context context;
    LayoutInflater inflater;
    //*** End Properties ***

    public MemberDropdownAdapter(Context context, int layoutResId, List<GDMember> objects) {
        super(context, layoutResId, objects);

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows are inflated from a fixed layout with no parent, and their holder is stored in
        // the tag for reuse.
        if (null == convertView) {
            holder = new MusicDiaryHolder<GDMember>();
            convertView = LayoutInflater.from(context).inflate(R.layout.ad_people_dropdown, null);
            holder.bindViews(convertView);

            if (null != convertView) {
                convertView.setTag(holder);
            }
        } else {
            // A recycled row brings back the holder stored when it was first inflated.
            holder = (MusicDiaryHolder) convertView.getTag();
        }

        if (null != holder) {
            // Binding runs only with a holder, which bindMember relies on because it does not
            // check holder itself.
            bindItem(position, getItem(position));
        }

        return convertView;
    }

    /**
     * A null item leaves the row as it was, which on a recycled row means the previous member's
     * values stay.
     */
    public void bindItem(int position, GDMember item) {
        if (null != item) {
            bindMember(item);
        }
    }

    //*** Private methods ***
    private void bindMember(GDMember model) {
        // Each view is set only if the dropdown layout provides it.
        if (null != holder.getDropDownCover()) {
            ProfileImageLoader.getInstance().showUrl(model.getProfilePictureURL(), holder.getDropDownCover());
        }

        if (null != holder.getLine1()) {
            holder.getLine1().setText(model.getDisplayName());
        }

        if (null != holder.getLine2()) {
            holder.getLine2().setVisibility(View.GONE);
        }

        // The toggle is shown and reset to unchecked on every bind, so a recycled row never keeps
        // another member's checked state.
        if (null != holder.getAddPeople()) {
            holder.getAddPeople().refreshIcons();
            holder.getAddPeople().setVisibility(View.VISIBLE);
            holder.getAddPeople().setChecked(false);
        }
    }
    //*** End Private methods ***
}
