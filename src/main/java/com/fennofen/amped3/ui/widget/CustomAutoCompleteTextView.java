/*
 * A multi-token autocomplete field that keeps a list of GDMember objects beside its text and
 * renders in the Open Sans regular font. addMember appends a member only if no held entry has the
 * same member id. getMembers hands back the list itself, so callers see and can change the same
 * entries. Every constructor applies the font through applyFont.
 */
package com.fennofen.amped3.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

import com.fennofen.amped3.network.model.json.GDMember;
import com.fennofen.amped3.util.TypefaceCache;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides an easy way of maintaining accessible data during autosuggestion process.
 */
public class CustomAutoCompleteTextView extends MultiAutoCompleteTextView {

    /**
     * Public and returned directly by getMembers. It starts out empty.
     */
    public List<GDMember> members = new ArrayList<GDMember>();

    public CustomAutoCompleteTextView(Context context) {
        super(context);
        applyFont();
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    public List<GDMember> getMembers() {
        return members;
    }

    public void addMember(GDMember m) {
        boolean doAdd = true;
        // Skip members already in the list
        for (int i = 0; i < members.size(); i++) {
            String current = members.get(i).getMemberID();
            if (current.equals(m.getMemberID())) {
                doAdd = false;
                break;
            }
        }
        if (doAdd) {
            members.add(m);
        }
    }

    private void applyFont() {
        try {
            Typeface font = TypefaceCache.getTypeface(getContext(), "fonts/opensans_regular.ttf");
            if (font != null) {
                setTypeface(font);
            }
        } catch (RuntimeException e) {
            // A failure while loading the font is printed, and the view keeps its default typeface
            // instead of failing construction.
            e.printStackTrace();
        }
    }

}
