/*
 * Makes a LinearLayout act as Checkable by forwarding isChecked, setChecked and toggle to its
 * second child, which is captured once XML inflation has finished.
 */
package com.fennofen.amped3.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {

    private Checkable checkableChild;

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // access and hold the view which implements Checkable
        checkableChild = (Checkable) getChildAt(1);
    }

    @Override
    public boolean isChecked() {
        return checkableChild.isChecked();
    }

    @Override
    public void setChecked(boolean isChecked) {
        checkableChild.setChecked(isChecked);
    }

    @Override
    public void toggle() {
        checkableChild.toggle();
    }

}
