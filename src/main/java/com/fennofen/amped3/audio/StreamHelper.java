/*
 * Builds the streaming URL for one item. It serialises a request describing the item, the current
 * time and the device to JSON with Gson, encrypts that JSON with the caller's key, and embeds the
 * result in a query string on the member's streaming domain. Any failed step makes getStreamURL
 * return an empty string rather than a partial URL.
 */
package com.fennofen.amped3.audio;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.fennofen.amped3.audio.util.EncryptionUtil;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.util.DateUtil;

public class StreamHelper {

    private final String TAG = this.getClass().getSimpleName();

    private static final String PROTOCAL = "http://";

    private static final String SERVICE = "MobileClient";

    private static final String DEVICE_TYPE = "Android";

    public String getStreamURL(String pKey, String itemId) {
        if (TextUtils.isEmpty(pKey) || TextUtils.isEmpty(itemId))
            return "";

        String type = MemberHelper.getPlanType();

        String json = "";
        // A non-numeric itemId makes parseInt throw. json then stays empty, and the check below
        // returns "".
        try {
            json = getStreamJson(Integer.parseInt(itemId), SERVICE, DateUtil.formatIso(DateUtil.getNow()), DEVICE_TYPE, DeviceInfo2
                    .getInstance().getDeviceName(), DeviceInfo2.getInstance().getUserAgent());
            DebugLog.debugWithTag(TAG, "player", "getStreamURL json: " + json);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(json))
            return "";

        // Encrypted with the caller's pKey. An empty result aborts with "".
        String encrypted = EncryptionUtil.encypt(pKey, json);
        if (TextUtils.isEmpty(encrypted))
            return "";

        String url = "";
        StringBuffer sb = new StringBuffer();

        // The path is a fixed resource prefix followed by members/ and the plan type read from
        // MemberHelper above.
        String domain = MemberHelper.getStreamingDomain();
        
        // protocol + streaming domain + path
        sb.append(PROTOCAL).append(domain).append("/").append("OTTStream/resources/").append("members/" + type);

        // ? all
        sb.append("?");

        // encrypted string
        sb.append("i=").append(Uri.encode(encrypted));

        // audio
        sb.append("&type=mp3");

        // Channel
        sb.append("&accessChannel=MOBILE");

        // The query holds i (the URI-encoded ciphertext, so characters such as '+', '/' or '=' are
        // escaped), then the fixed type and accessChannel values.
        url = sb.toString();
        DebugLog.debugWithTag(TAG, "player", "getStreamURL url: " + url);
        return url;
    }

    /**
     * The str parameter is stored as the device type. The remaining arguments map one-to-one onto
     * the request setters.
     */
    private String getStreamJson(int itemId, String service, String dateTime, String str, String handsetCode, String userAgent) {
        StreamRequest request = new StreamRequest();
        request.setItemID(itemId);
        request.setService(service);
        request.setDateTime(dateTime);
        request.setDeviceType(str);
        request.setHandsetCode(handsetCode);
        request.setUserAgent(userAgent);

        Gson gson = new Gson();
        return gson.toJson(request);
    }

}
