/*
 * Presents the About screen from the f_about layout. Once the view exists, onViewCreated applies
 * colours and icons, sets the title, and wires the help, terms and privacy rows to open
 * AboutWebActivity, each with its own BC_TYPE value. It then shows the app version and, in offline
 * mode, greys out and disables every row. The injected view fields are shared by the setup steps
 * and by disableClick.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fennofen.amped3.R;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.activity.AboutWebActivity;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CustomTextView;

import roboguice.inject.InjectView;

/**
 * <p/>
 * The AboutFragment class presents the "About" page.
 * <p/>
 */
public class AboutFragment extends TrackerBaseFragment {

    /**
     * Filled from the layout by the InjectView annotations, so these fields are read only from
     * onViewCreated onward.
     */
    @InjectView(R.id.productInfText)
    CustomTextView productInfText;
    @InjectView(R.id.line1)
    CustomTextView line1;
    @InjectView(R.id.line2)
    CustomTextView line2;
    @InjectView(R.id.line3)
    CustomTextView line3;
    @InjectView(R.id.AboutHelp)
    LinearLayout help;
    @InjectView(R.id.AboutTermNCondition)
    LinearLayout termNCondition;
    @InjectView(R.id.AboutPrivacyPolicy)
    LinearLayout privacyPolicy;
    @InjectView(R.id.AboutProductInfo)
    LinearLayout productInfo;
    @InjectView(R.id.AboutPrivacyImage)
    ImageView AboutPrivacyImage;
    @InjectView(R.id.AboutVerionImage)
    ImageView AboutVerionImage;
    @InjectView(R.id.AboutStarImage)
    ImageView AboutStarImage;
    @InjectView(R.id.RadioImage)
    ImageView RadioImage;



    /**
     * This screen reacts to no broadcasts, so the base-class hook is left empty.
     */
    @Override
    protected void handleBroadcastReceiver(final Context context,
                                           final Intent intent) {
    }

    /**
     * <p/>
     * Inflate the layout for this fragment.
     * <p/>
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View fragView = inflater.inflate(R.layout.f_about, container, false);
        return fragView;
    }

    /**
     * <p/>
     * Applies the current colours to the text views and the icons.
     * <p/>
     */
    private void updateColor() {
        // Each helper finds its view by ID through the hosting activity's view tree, not through
        // the injected fields, and then hands it to a base-class colour or image routine.
        setTextViewColor(R.id.line1);
        setTextViewColor(R.id.line2);
        setTextViewColor(R.id.line3);
        setTextViewColor(R.id.productInfText);
        setImage(R.id.AboutVerionImage, "ic_product_info_");
        setImage(R.id.AboutPrivacyImage, "ic_pravacy_");
        setImage(R.id.AboutStarImage, "ic_terms_");
        setImage(R.id.RadioImage, "ic_help_");

    }

    /**
     * getImage turns the icon name prefix into a drawable resource ID for setImageResource.
     */
    private void setImage(int differentID, String imageIconPath) {
        ImageView imageView = ((ImageView) getActivity().findViewById(differentID));
        imageView.setImageResource(getImage(imageIconPath));
    }

    private void setTextViewColor(int differentID) {
        CustomTextView customTexView = ((CustomTextView) getActivity().findViewById(differentID));
        changeTextViewColor(customTexView);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // The superclass runs first, before the injected fields are used below.
        super.onViewCreated(view, savedInstanceState);

        updateColor();
        setTitle(getStringRes(R.string.title_about));
        help.setClickable(true);
        help.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                go2Help();
            }
        });

        termNCondition.setClickable(true);
        termNCondition.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                go2TnC();
            }
        });

        privacyPolicy.setClickable(true);
        privacyPolicy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                go2Privacy();
            }
        });

        // The label reads as the title_version string, a space, then the version name from
        // DeviceInfo2.
        final String version = DeviceInfo2.getInstance().getAppVersionName();
        productInfText.setText(getStringRes(R.string.title_version) + " "
                + version);
        // In offline mode the entries are greyed out and disabled.
        if(MemberHelper.isOfflineMode()){
            disableClick();
        }
    }

    /**
     * Greys out the entries and disables their clicks.
     */
    private void disableClick() {
        // productInfo is disabled here too, although it has no click listener of its own.
        line1.setTextColor(getResources().getColor(R.color.solid_grey));
        line2.setTextColor(getResources().getColor(R.color.solid_grey));
        line3.setTextColor(getResources().getColor(R.color.solid_grey));
        productInfText.setTextColor(getResources().getColor(R.color.solid_grey));
        AboutPrivacyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_pravacy_grey));
        AboutVerionImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_product_info_grey));
        AboutStarImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_terms_grey));
        RadioImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_help_grey));
        help.setEnabled(false);
        termNCondition.setEnabled(false);
        privacyPolicy.setEnabled(false);
        productInfo.setEnabled(false);
    }

    @Override
    public void update(final View root) {
        // Do nothing
    }

    /**
     * The click can arrive after the fragment has left its activity, so a null activity makes this
     * a no-op.
     */
    final void go2Help() {
        if (getActivity() != null) {
            final Intent intentHelp = new Intent(getActivity(),
                    AboutWebActivity.class);
            intentHelp.putExtra("BC_TYPE", 13);
            startActivity(intentHelp);
        }
    }

    final void go2Privacy() {
        if (getActivity() != null) {
            // In a debuggable build, notifyNoConnection is called and no page is opened. Otherwise
            // AboutWebActivity starts with BC_TYPE 12.
            if (DeviceInfo2.getInstance().isDebuggable()) {
                notifyNoConnection();
            } else {
                final Intent intentHelp = new Intent(getActivity(),
                        AboutWebActivity.class);
                intentHelp.putExtra("BC_TYPE", 12);
                startActivity(intentHelp);
            }
        }
    }

    final void go2TnC() {
        if (getActivity() != null) {
            // Follows the same branching as go2Privacy, but sends BC_TYPE 11.
            if (DeviceInfo2.getInstance().isDebuggable()) {
                notifyNoConnection();
            } else {
                final Intent intentHelp = new Intent(getActivity(),
                        AboutWebActivity.class);
                intentHelp.putExtra("BC_TYPE", 11);
                startActivity(intentHelp);
            }
        }
    }

    @Override
    public String getScreenName() {
        // A fixed screen name, returned to the base class.
        return "About AMPed";
    }

}
