/*
 * Stateless helpers that turn server-supplied strings into display values: a full playlist
 * cover-art URL, an opaque ARGB color from a hex code, and an image URL rewritten to a resized
 * variant. Each method works alone and shares no state.
 */
package com.fennofen.amped3.image;

import android.graphics.Color;
import android.text.TextUtils;

import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.logging.DebugLog;

public class ColorUtils {
    /**
     * Null or empty gives "", an http or https URL is returned unchanged, and anything else is
     * treated as a playlist id, so "abc" becomes the base URL plus "playlist/abc/coverArt.jpg".
     */
    public static String getPlaylistCoverArtUrl(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = "";
        } else {
            if (!(imgUrl.startsWith("http:") || imgUrl.startsWith("https:"))) {
                imgUrl = AppConfig.IMAGE_BASE_URL + "playlist/" + imgUrl
                        + "/coverArt.jpg";
            }
        }
        return imgUrl;
    }

    /**
     * Reads two hex digits each for red, green and blue, ignoring characters after the sixth; a
     * component that is missing or unparseable stays 0, and alpha is always 255. For example,
     * "#ff8000" gives 0xffff8000, while "#f" gives opaque black.
     */
    public static int parseColor(String colorCode) {

        int defaultColorWhite = 0xfff0eaf6;
        int color = defaultColorWhite;
        if (TextUtils.isEmpty(colorCode)) {
            color = defaultColorWhite;
        } else {

            int red = 0, green = 0, blue = 0;

            DebugLog.debugWithTag("FunctionUtil", "color", "colorCode: " + colorCode);

            if (colorCode.startsWith("#")) {
                colorCode = colorCode.substring(1);
            }

            if (colorCode.length() >= 2) {
                try {
                    red = Integer.parseInt(colorCode.substring(0, 2), 16);
                    DebugLog.debugWithTag("FunctionUtil", "color", "red: " + red);
                } catch (NumberFormatException e) {

                    e.printStackTrace();
                }
            }

            if (colorCode.length() >= 4) {
                try {
                    green = Integer.parseInt(colorCode.substring(2, 4), 16);
                    DebugLog.debugWithTag("FunctionUtil", "color", "green: " + green);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            if (colorCode.length() >= 6) {
                try {
                    blue = Integer.parseInt(colorCode.substring(4, 6), 16);
                    DebugLog.debugWithTag("FunctionUtil", "color", "blue: " + blue);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            DebugLog.debugWithTag("FunctionUtil", "color", "argb: "
                    + Color.argb(255, red, green, blue));
            color = Color.argb(255, red, green, blue);
        }
        return color;
    }

    /**
     * Replaces every "/base/<kind>/" segment for album, artist, playlist and menu with
     * "/resize/<kind>/<width>/"; for example, width "200sc" turns ".../base/album/x.jpg" into
     * ".../resize/album/200sc/x.jpg". Other URLs pass through unchanged, and a null url throws
     * NullPointerException.
     */
    public static String resizeImageUrl(String url, String width) {
        DebugLog.debugWithTag("", "resize", "before :" + url);
        url = url.replace("/base/album/", "/resize/album/" + width + "/");
        url = url.replace("/base/artist/", "/resize/artist/" + width + "/");
        url = url.replace("/base/playlist/", "/resize/playlist/" + width + "/");
        url = url.replace("/base/menu/", "/resize/menu/" + width + "/");
        DebugLog.debugWithTag("", "resize", "after :" + url);
        return url;

    }

}
