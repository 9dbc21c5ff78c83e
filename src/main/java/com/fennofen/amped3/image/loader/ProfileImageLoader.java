/*
 * Loads profile pictures into NetworkImageView through one lazily created instance. Every show
 * variant funnels into showUrlWithOptions, which builds a request from ImageLoaderHolder with the
 * view's application context, so the shared loader does not hold an Activity. When no default
 * resource is given, ic_profile_small is the default image; showDefault passes a null URL so only
 * the defaults are set.
 */
package com.fennofen.amped3.image.loader;

import android.graphics.drawable.ColorDrawable;

import com.android.volley.toolbox.NetworkImageView;
import com.fennofen.amped3.R;

public class ProfileImageLoader {

    private static ProfileImageLoader instance;


    public static ProfileImageLoader getInstance() {
        if (instance == null) {
            instance = new ProfileImageLoader();
        }
        return instance;
    }

    public void showUrl(String url, NetworkImageView view) {
        this.showUrlWithOptions(url, null, 0, 0, view);
    }

    public void showUrlWithPlaceholder(String url, int placeholder_ColorId, NetworkImageView view) {

        // The int goes straight to ColorDrawable, so it must be an ARGB colour value such as
        // 0xFFCCCCCC, not a colour resource id.
        ColorDrawable drawable = new ColorDrawable(placeholder_ColorId);

        this.showUrlWithOptions(url, drawable, 0, 0, view);
    }


    public void showUrlWithResources(String url, int placeholder_resId, int error_resId, NetworkImageView view) {
        this.showUrlWithOptions(url, null, placeholder_resId, error_resId, view);
    }

    public void showDefault(NetworkImageView view) {
        this.showUrlWithOptions(null, null, 0, 0, view);
    }

    public void showUrlWithOptions(String url, ColorDrawable placeholder_Color, int placeholder_resId, int error_resId, NetworkImageView view) {
        if (view != null) {
            // The second setDefaultResId replaces the first, so a placeholder_resId of 0 yields
            // ic_profile_small; for example showUrl(url, v) ends with default ic_profile_small, no
            // placeholder and no error id.
            ImageLoaderHolder.newRequest(view.getContext().getApplicationContext())
                    .setDefaultResId(R.drawable.ic_profile_small)//this is set by default
                    .setUrl(url)
                    .setPlaceholder(placeholder_Color)
                    .setDefaultResId(placeholder_resId != 0 ? placeholder_resId : R.drawable.ic_profile_small)
                    .setErrorResId(error_resId)
                    .apply(view);
        }
    }

}
