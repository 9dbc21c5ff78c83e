/*
 * Lists members by display name and profile picture. getView inflates a people row or reuses one,
 * keeps its MusicDiaryHolder in the holder field and dispatches the member through it. bindItem
 * then writes the name and picture into that shared holder. The second text line is hidden on
 * every bind.
 */
package com.fennofen.amped3.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fennofen.amped3.R;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.network.model.json.GDMember;
import com.fennofen.amped3.ui.adapter2.ItemAdapter;
import com.fennofen.amped3.ui.holder.ItemListener;
import com.fennofen.amped3.ui.holder.MusicDiaryHolder;
import com.fennofen.amped3.image.loader.ProfileImageLoader;

import java.util.List;

public class MemberAdapter extends ItemAdapter<GDMember> implements ItemListener<GDMember> {
    /**
     * Holder of the row being bound; it is replaced on each getView call and read by bindMember.
     */
    MusicDiaryHolder<GDMember> holder;

    public MemberAdapter(Context context, List<GDMember> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DebugLog.debugWithTag(className, "search", "bindTrack getView");

        if (convertView == null) {
            DebugLog.debugWithTag(className, "search", "bindTrack convertView is NULL");
            holder = new MusicDiaryHolder<GDMember>();

            convertView = getInflater().inflate(R.layout.ad_people, null);
            holder.bindViews(convertView);

            if (convertView != null) {
                convertView.setTag(holder);
            }
        } else {
            holder = (MusicDiaryHolder<GDMember>) convertView.getTag();
        }

        if (holder != null) {
            DebugLog.debugWithTag(className, "search", "bindTrack bind views");
            holder.setListener(this);
            holder.dispatch(position, getItem(position));
        }

        return convertView;
    }

    @Override
    public void bindItem(int position, GDMember itemVo) {
        bindMember(itemVo);
    }

    private void bindMember(GDMember vo) {
        // A null member or a missing holder leaves the row unchanged.
        if (vo == null) {
            return;
        }

        if (holder == null) {
            return;
        }

        // display name
        if (holder.getLine1() != null) {
            holder.getLine1().setText(vo.getDisplayName());
        }

        // hide line 2
        if (holder.getLine2() != null) {
            holder.getLine2().setVisibility(View.GONE);
        }

        // cover
        if (holder.getPeopleCover() != null) {
            String url = vo.getProfilePictureURL();
            // Only addresses that begin with the plain-http graph.facebook.com prefix are
            // rewritten: the scheme becomes https and ?type=large is appended. Other addresses,
            // including empty ones, reach the loader unchanged.
            if (!TextUtils.isEmpty(url) && url.startsWith("http://graph.facebook.com")) {
                url = url.replace("http", "https");
                url = url + "?type=large";
            }
            // ic_profile is passed for both drawable arguments of the loader.
            ProfileImageLoader.getInstance().showUrlWithResources(url, R.drawable.ic_profile, R.drawable.ic_profile, holder.getPeopleCover());
        }
    }
}
