/*
 * Collects the options for one image load through chained setters, then applies them to a
 * NetworkImageView. The options are the URL, a placeholder colour and default and error resource
 * ids. A zero id or a null placeholder means the view's current setting is left alone, and the URL
 * starts as the empty string.
 */
package com.fennofen.amped3.image.loader;

import android.graphics.drawable.ColorDrawable;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

public class ImageRequestBuilder {


    /**
     * 0 is the "not set" value that apply tests before touching the view.
     */
    int errorResId = 0;
    int defaultResId = 0;
    ColorDrawable placeholder = null;
    String url = "";
    ImageLoader loader;

    public ImageRequestBuilder(ImageLoader loader) {
        super();
        this.loader = loader;
    }

    public ImageRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public ImageRequestBuilder setPlaceholder(ColorDrawable drawable) {
        this.placeholder = drawable;
        return this;
    }

    public ImageRequestBuilder setErrorResId(int errorResId) {
        this.errorResId = errorResId;
        return this;
    }

    public ImageRequestBuilder setDefaultResId(int defaultResId) {
        this.defaultResId = defaultResId;
        return this;
    }

    /**
     * Does nothing when the view or the loader is null; setImageUrl comes last so the default and
     * error ids are already set when the view starts loading.
     */
    public void apply(NetworkImageView imageView) {
        if (imageView != null && loader != null) {
            if (defaultResId != 0) {
                imageView.setDefaultImageResId(defaultResId);
            }
            if (errorResId != 0) {
                imageView.setErrorImageResId(errorResId);
            }
            if (placeholder != null) {
                imageView.setImageDrawable(placeholder);
            }
            imageView.setImageUrl(url, loader);
        }
    }
}
