/*
 * Collects device, app and display facts into one shared object, and holds server endpoints and a
 * token that other code sets. populate fills the platform fields from a Context and the Build
 * constants; the getters then serve those values. Host, port, proxy, token and the boolean flags
 * change only through their setters. getInstance creates the object on first use, so values read
 * before populate are Java defaults, or the empty strings given to the endpoint fields.
 */
package com.fennofen.amped3.session;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.logging.DebugLog;

public class DeviceInfo2 {
    static DeviceInfo2 instance;

    boolean debuggable = false;

    boolean emulator = false;

    boolean tablet = false;

    boolean locked = false;

    boolean lowDataMode = false;

    boolean newUser = false;

    String model;

    String osVersion;

    String imei;

    String appVersionCode;

    String appVersionName;

    String userAgent;

    float screenWidth;

    float screenHeight;

    float density;

    float contentWidth;

    String networkOperator;

    String manufacturer;

    /**
     * Starts empty; getApiHost also turns a null stored through setApiHost into "".
     */
    String apiHost = "";

    String proxyUrl = "";

    String apiToken = "";

    String streamingHost;
    int streamingPort;

    /**
     * Debug-log tag taken from the runtime simple class name.
     */
    private String tag = getClass().getSimpleName();

    public DeviceInfo2() {
    }

    /**
     * Each platform lookup is guarded on its own. A missing package entry or a failing telephony
     * call only prints a stack trace and leaves that field unset, and the later steps still run.
     * With a null Context, only manufacturer, model and OS version are filled.
     */
    public static void populate(Context ctx) {
        instance = getInstance();
        if (ctx != null) {
            try {
                PackageInfo packageInfo = ctx.getPackageManager()
                        .getPackageInfo(ctx.getPackageName(), 0);
                int versionCode = packageInfo.versionCode;
                String versionName = packageInfo.versionName;
                // String.valueOf turns a null versionName into the text "null" rather than null.
                instance.setAppVersionCode(String.valueOf(versionCode));
                instance.setAppVersionName(String.valueOf(versionName));
            } catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }
            try {
                // The broad catch also covers a null TelephonyManager, which would otherwise throw
                // here.
                TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                instance.setNetworkOperator(tm.getNetworkOperatorName());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            instance.setImei(instance.buildImei(ctx, 16));
            // A throwaway WebView is built only to read the default user-agent string and is
            // destroyed at once. Building it needs a thread that may create views, normally the
            // main thread, so populate must run there.
            WebView wv = new WebView(ctx);
            WebSettings settings = wv.getSettings();
            instance.setUserAgent(settings.getUserAgentString());
            wv.destroy();

            Resources r = ctx.getResources();
            if (r != null) {
                // getDimension returns pixels, so the padding is subtracted straight from
                // widthPixels: a 1080 px screen with 32 px padding gives a content width of 1048.
                float lrPadding = r.getDimension(R.dimen.general_lr_padding);
                DisplayMetrics dm = r.getDisplayMetrics();
                instance.setDensity(dm.density);
                instance.setScreenHeight(dm.heightPixels);
                instance.setScreenWidth(dm.widthPixels);
                instance.setContentWidth(dm.widthPixels - lrPadding);
            }
        }

        // These come from Build and are set even when no Context was given.
        instance.setManufacturer(Build.MANUFACTURER);
        instance.setModel(Build.MODEL);
        instance.setOsVersion(String.valueOf(Build.VERSION.RELEASE));
    }

    /**
     * The first caller creates the instance; populate also goes through here, so populating and
     * reading share one object.
     */
    public static DeviceInfo2 getInstance() {
        if (instance == null) {
            instance = new DeviceInfo2();
        }
        return instance;
    }

    public boolean isDebuggable() {
        return this.debuggable;
    }

    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    public boolean isEmulator() {
        return this.emulator;
    }

    public void setEmulator(boolean e) {
        this.emulator = e;
    }

    public boolean isTablet() {
        return tablet;
    }

    public void setTablet(boolean tablet) {
        this.tablet = tablet;
    }

    /**
     * String concatenation renders a null imei as "null", so before populate this returns
     * "android:null".
     */
    public String getDeviceKey() {
        return "android:" + imei;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public float getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(float screenWidth) {
        this.screenWidth = screenWidth;
    }

    public float getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(float screenHeight) {
        this.screenHeight = screenHeight;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    /**
     * A SecurityException, thrown when the phone-state permission is missing, and a null result
     * both become "", which buildImei treats as no id.
     */
    private String getDeviceId2(Context context) {
        TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId;
        try {
            deviceId = mTelephonyMgr.getDeviceId();
        } catch (SecurityException ex) {
            deviceId = null;
        }
        if (deviceId == null) {
            deviceId = "";
        }
        return deviceId;
    }

    // Left-pads the device id (or Build.ID as fallback) with zeros to targetLen; longer ids are cut.
    private String buildImei(Context ctx, int targetLen) {
        // Falls back to Build.ID when the telephony id is empty.
        String imei = getDeviceId2(ctx);
        if (TextUtils.isEmpty(imei)) {
            imei = Build.ID;
        }
        if (!TextUtils.isEmpty(imei)) {
            int origLen = imei.length();
            int deltaLen = targetLen - origLen;
            // Example: an id of length 5 with target 16 gets 11 zeros prepended, one per pass,
            // giving 16 characters.
            if (deltaLen > 0) {
                for (int i = 0; i < deltaLen; i++) {
                    imei = "0" + imei;
                }
            } else if (deltaLen < 0) {
                imei = imei.substring(0, targetLen + 1);
            }
            DebugLog.debug(tag, "imei" + imei);
        } else {
            // Reached only when both the telephony id and Build.ID are empty.
            imei = "";
        }
        return imei;
    }

    /**
     * Manufacturer and model are joined by one space; a part that is still unset appears as
     * "null".
     */
    public String getDeviceName() {
        return this.manufacturer + " " + this.model;
    }

    public void setLowDataMode(boolean lowDataMode) {
        this.lowDataMode = lowDataMode;
    }

    public boolean isLowDataMode() {
        return lowDataMode;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public String getNetworkOperator() {
        return networkOperator;
    }

    public void setNetworkOperator(String networkOperator) {
        this.networkOperator = networkOperator;
    }

    public String getStreamingHost() {
        return streamingHost;
    }
    public void setStreamingHost(String sHost) {
        this.streamingHost = sHost;
    }

    /**
     * Joins the http scheme, the streaming host, a colon, the port and a trailing slash; an unset
     * port shows as 0 and an unset host as "null".
     */
    public String getBaseUrl() {
        return "http://" + getStreamingHost() + ":" + getStreamingPort() + "/";
    }

    public int getStreamingPort() {
        return streamingPort;
    }

    public void setStreamingPort(int streamingPort) {
        this.streamingPort = streamingPort;
    }

    public String getApiHost() {
        return TextUtils.isEmpty(apiHost) ? "" : apiHost;
    }

    public void setApiHost(String apiHost) {
        this.apiHost = apiHost;
    }

    public String getProxyUrl() {
        return proxyUrl;
    }

    public void setProxyUrl(String proxyUrl) {
        this.proxyUrl = proxyUrl;
    }

    public String getApiToken() {
        return apiToken;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public float getContentWidth() {
        return contentWidth;
    }

    public void setContentWidth(float contentWidth) {
        this.contentWidth = contentWidth;
    }
}
