package com.miderio.android.sdk.v1.resync;

import android.content.Context;

import java.lang.reflect.Method;

public class HtcHeadsetDetector
{
    private static final String TAG = HtcHeadsetDetector.class.getSimpleName();
    private static Method headsetTypeMethod;
    private static boolean available;
    private final Object hardwareService;

    static {
        try {
            Class<?> serviceClass = Class.forName("com.htc.service.HtcHardwareManager");
            headsetTypeMethod = serviceClass.getMethod("getHeadsetType");
            available = true;
        } catch(Exception e) {
            available = false;
        }
    }

    /**
     * This method returns true if and only if the class com.htc.service.HtcHardwareManager
     * with a getHeadsetType() method could be found.
     *
     * @return true if and only if the methods necessary to detect special HTC headsets are available.
     */
    public static boolean isAvailable()
    {
        return available;
    }

    public static HtcHeadsetDetector getInstance(Context context)
    {
        if (! available) { throw new IllegalStateException("Check isAvailble() == true before calling getInstance()"); }
        Object hardwareService = context.getSystemService("htchardware");
        return new HtcHeadsetDetector(hardwareService);
    }

    private HtcHeadsetDetector()
    {
        hardwareService = null;
    }

    private HtcHeadsetDetector(Object hardwareService)
    {
        this.hardwareService = hardwareService;
    }

    public String getHeadsetType()
    {
        String out = "";
        try {
            out = (String) headsetTypeMethod.invoke(hardwareService);
        } catch(Exception e) {
            // swallow it and return the empty string
        }
        return out;
    }
}
