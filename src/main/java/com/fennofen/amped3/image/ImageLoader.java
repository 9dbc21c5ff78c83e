/*
 * Singleton image helper over Picasso, plus static URL builders and bitmap decoders. init must run
 * first: the display methods do nothing while the static context is null. displayImageWithOptions
 * chooses the request by the url's form: empty loads the placeholder, http or https loads from the
 * network, and anything else is taken as a local file path. The URL builders leave absolute URLs
 * alone and prefix IMAGE_BASE_URL to relative names. loadBitmapCached reads the cache file when
 * one exists and otherwise calls downloadBitmap, which shrinks large images by a power-of-two
 * sample size.
 */
package com.fennofen.amped3.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.R;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.storage.FileManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class ImageLoader {
    public final String tag = getClass().getSimpleName();
    private static ImageLoader instance;

    /**
     * Static, so it gates every display call; it is set only by init.
     */
    private static Context context;

    public static void init(Context context) {
        ImageLoader.context = context;
        instance = ImageLoader.getInstance();
    }

    public static ImageLoader getInstance(){
        if (instance == null) {
            instance = new ImageLoader();
        }

        return instance;
    }



    private int placeholderResId = R.drawable.img_placeholder;


    public void displayImageResource(int resourceId, ImageView imageView) {
        // Zero sizes mean the resource is not resized.
        displayImageResourceResized(resourceId,imageView,0,0);
    }

    public void displayImageResourceResized(int resourceId, ImageView imageView, int width, int height)
    {
        if (context != null) {
            if (imageView != null) {
                // Both sizes must be positive to resize and center-crop; otherwise the resource
                // loads at its own size.
                if (height > 0 && width > 0) {
                    Picasso.with(context)
                            .load(resourceId)
                            .placeholder(R.drawable.ic_placeholder)
                            .error(R.drawable.ic_placeholder)
                            .resize(width, height)
                            .centerCrop()
                            .into(imageView);
                } else {
                    Picasso.with(context)
                            .load(resourceId)
                            .placeholder(R.drawable.ic_placeholder)
                            .error(R.drawable.ic_placeholder)
                            .into(imageView);
                }
            }
        }
    }

    public void displayImageWithPlaceholder(String url, int placeholderResource, ImageView imageView) {
        displayImageWithOptions(url,imageView,placeholderResource,0,0);
    }

    public void displayImage(String url, ImageView imageView) {
        displayImageWithOptions(url,imageView,R.drawable.ic_placeholder,0,0);
    }

    public void displayImageWithOptions(String url, ImageView imageView, int placeholderResource,
                                        int width, int height) {
        if (context != null) {
            if (imageView != null) {
                // An empty url shows the placeholder drawable itself, which also serves as
                // placeholder and error image.
                if (TextUtils.isEmpty(url)) {
                    Picasso.with(imageView.getContext())
                            .load(placeholderResource)
                            .placeholder(placeholderResource)
                            .error(placeholderResource)
                            .into(imageView);
                } else {

                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        DebugLog.debugWithTag(tag, "image", "URL : " + url);
                        // With both sizes positive the image is resized and center-cropped;
                        // otherwise fit() waits for the view's measured size and scales to it.
                        if (height > 0 && width > 0) {
                            Picasso.with(imageView.getContext())
                                    .load(url)
                                    .error(placeholderResource)
                                    .placeholder(placeholderResource)
                                    .resize(width, height)
                                    .centerCrop()
                                    .into(imageView);
                        } else {
                            Picasso.with(imageView.getContext())
                                    .load(url)
                                    .placeholder(placeholderResource)
                                    .fit()
                                    .centerCrop()
                                    .error(placeholderResource)
                                    .into(imageView);
                        }
                    } else {

                        // The existence check only feeds the log; a missing file still goes to
                        // Picasso, which then shows the error image.
                        DebugLog.debugWithTag(tag, "image", "displayImage load File:"+(new File(url)).exists());
                        if (height > 0 && width > 0) {

                            Picasso.with(imageView.getContext())
                                    .load(new File(url))
                                    .placeholder(placeholderResource)
                                    .error(placeholderResource)
                                    .resize(width, height)
                                    .centerCrop()
                                    .into(imageView);
                        } else {
                            Picasso.with(imageView.getContext())
                                    .load(new File(url))
                                    .fit()
                                    .centerCrop()
                                    .placeholder(placeholderResource)
                                    .error(placeholderResource)
                                    .into(imageView);
                        }
                    }

                }
            }
        }

    }

    /**
     * "cover.jpg" becomes IMAGE_BASE_URL + "cover.jpg"; an http or https URL is returned as is,
     * and null or empty gives "".
     */
    public static String toAbsoluteUrl(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = "";
        } else {
            if (!(imgUrl.startsWith("http:") || imgUrl.startsWith("https:"))) {
                imgUrl = AppConfig.IMAGE_BASE_URL + imgUrl;
            }
        }
        return imgUrl;
    }

    public static String getAlbumImageUrl(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = "";
        } else {
            if (!(imgUrl.startsWith("http:") || imgUrl.startsWith("https:"))) {
                // A relative name becomes a 200X200 JPG album URL through buildImageUrl.
                imgUrl = buildImageUrl("album", imgUrl, "200X200", "JPG");
            }
        }
        return imgUrl;
    }

    public static String getArtistImageUrl(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = "";
        } else {
            if (!(imgUrl.startsWith("http:") || imgUrl.startsWith("https:"))) {
                // Same as the album form, under the artist category.
                imgUrl = buildImageUrl("artist", imgUrl, "200X200", "JPG");
            }
        }
        return imgUrl;
    }

    public static Bitmap loadBitmapCached(String imgUrl, int maxSize) {
        Bitmap bmp;
        if (TextUtils.isEmpty(imgUrl)) {
            bmp = null;
        } else {
            // The cache path comes from FileManager with the ".dai" extension; an empty file
            // counts as missing.
            String filePath = FileManager.getInstance().getAlbumFilePath(imgUrl, getCacheExtension());
            File file = new File(filePath);
            if (file.exists() && file.length() > 0) {
                bmp = BitmapFactory.decodeFile(filePath);
            } else {
                // A downloaded bitmap is returned without being written to that cache file here.
                bmp = downloadBitmap(getAlbumImageUrl(imgUrl), maxSize);
            }
        }
        return bmp;
    }

    public static String getPlaylistThumbnailUrl(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = "";
        } else {
            if (!(imgUrl.startsWith("http:") || imgUrl.startsWith("https:"))) {
                // "42" becomes IMAGE_BASE_URL + "playlist/42/thumbnail.jpg".
                imgUrl = AppConfig.IMAGE_BASE_URL + "playlist/" + imgUrl
                        + "/thumbnail.jpg";
            }
        }
        return imgUrl;
    }

    public static String addTimeQuery(String url, String time) {
        // Appends unconditionally: ("a.jpg", "5") gives "a.jpg?time=5".
        return url + "?time=" + time;
    }

    public static String getPlaylistCoverArtUrl(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = "";
        } else {
            if (!(imgUrl.startsWith("http:") || imgUrl.startsWith("https:"))) {
                // Same form as the thumbnail, ending in coverArt.jpg.
                imgUrl = AppConfig.IMAGE_BASE_URL + "playlist/" + imgUrl
                        + "/coverArt.jpg";
            }
        }
        return imgUrl;
    }

    public static String buildImageUrl(String category, String imgName,
                                       String size, String ext) {

        String url = "";

        // Any empty part yields "" rather than a partial URL.
        if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(imgName)
                && !TextUtils.isEmpty(size) && !TextUtils.isEmpty(ext)) {
            Locale localeUtf8 = new Locale("UTF-8");

            StringBuilder sb = new StringBuilder();
            sb.append(AppConfig.IMAGE_BASE_URL);
            // ("album", "abc", "200X200", "jpg") gives IMAGE_BASE_URL +
            // "album/abc-JPG-200X200-ALBUM.jpg".
            sb.append(category).append("/")
                    .append(imgName).append("-")
                    .append(ext.toUpperCase(localeUtf8)).append("-")
                    .append(size).append("-")
                    .append(category.toUpperCase(localeUtf8)).append(".")
                    .append(ext.toLowerCase(localeUtf8));
            url = sb.toString();
            DebugLog.debug("ImageLoader", "getImagePath: " + url);
        }
        return url;

    }

    private static String getCacheExtension() {
        return ".dai";
    }

    /**
     * Fetches the image twice, once for its size and once for the sampled pixels; returns null for
     * an empty url, an answer other than HTTP 200, or any exception.
     */
    public static Bitmap downloadBitmap(String url, int maxSize) {
        Bitmap bmp = null;
        if (!TextUtils.isEmpty(url)) {
            HttpURLConnection conn = null;
            InputStream is = null;
            InputStream is2 = null;
            try {
                URL imgUrl = new URL(url);
                conn = (HttpURLConnection) imgUrl.openConnection();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    conn.connect();
                    is2 = conn.getInputStream();

                    // first pass only reads the image bounds to pick a sample size
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // Decoding bounds consumes the stream without making a bitmap, and a consumed
                    // network stream cannot be rewound, hence the second request below.
                    BitmapFactory.decodeStream(is2, null, options);

                    int inSampleSize = 1;
                    int height = options.outHeight;
                    int width = options.outWidth;
                    // maxSize 300 and a 1600x1200 image: halving to 800x600 gives sample 2, to
                    // 400x300 gives 4, and 200 < 300 stops, so about 400x300 is decoded.
                    while ((width / 2) >= maxSize && (height / 2) >= maxSize) {
                        width /= 2;
                        height /= 2;
                        inSampleSize *= 2;
                    }

                    inSampleSize = inSampleSize > 0 ? inSampleSize : 1;
                    conn.disconnect();

                    if (is2 != null) {
                        is2.close();
                    }

                    // second pass downloads again and decodes the sampled bitmap
                    conn = (HttpURLConnection) imgUrl.openConnection();
                    conn.connect();
                    is = conn.getInputStream();

                    options = new BitmapFactory.Options();
                    options.inSampleSize = inSampleSize;
                    options.inPurgeable = true;
                    // inPurgeable lets older Android versions reclaim the pixel memory; later
                    // versions ignore it.
                    bmp = BitmapFactory.decodeStream(is, null, options);

                }
            } catch (Exception e) {
                e.printStackTrace();
                bmp = null;
            } finally {
                // Both streams and the last connection are closed on every path, with close errors
                // only logged.
                if (is2 != null) {
                    try {
                        is2.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    try {
                        conn.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bmp;
    }

    /**
     * Decodes a local file at the largest power-of-two reduction that stays strictly above both
     * requested sizes; null for an empty path or any exception.
     */
    public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight)
    {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);

                int width = options.outWidth;
                int height = options.outHeight;
                int sampleSize = 1;
                // Strict >, unlike downloadBitmap's >=: 1000x800 with 100x100 requested halves to
                // 500x400 and 250x200, then stops since 100 is not above 100, giving sample 4.
                while (width / 2 > reqWidth && height / 2 > reqHeight)
                {
                    height = height / 2;
                    width = width / 2;
                    sampleSize *= 2;
                }

                sampleSize = sampleSize > 0 ? sampleSize : 1;


                options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize;
                options.inPurgeable = true;

                return BitmapFactory.decodeFile(filePath, options);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }



}
