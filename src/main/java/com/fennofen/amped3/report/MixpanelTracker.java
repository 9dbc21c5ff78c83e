package com.fennofen.amped3.report;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.fennofen.amped3.logging.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MixpanelTracker {

    private static MixpanelTracker instance = null;
    private static MixpanelAPI mixpanel;

    /**
     * must hv an init method
     */
    public static void init(Context context) {

        if (context == null) {
            DebugLog.warn("MixpanelTracker", "@tracker init Context is NULL ");
            return;
        }

        instance = getInstance();

        mixpanel = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN");

        return;
    }

    public static MixpanelTracker getInstance() {

        if (instance == null) {
            instance = new MixpanelTracker();
        }

        return instance;
    }

    /**
     * @description: Flush the current events immediately to the
     *               Mixpanel servers
     */
    public static void flush() {

        if (mixpanel != null) {
            mixpanel.flush();
            DebugLog.debug("MixpanelTracker", "Flush()");
        }

    }

    /**
     * @description: will register a property in the platform
     *               all the Events after the property set will have that property
     *
     */
    public static void registerMemberId(String id) {

        if (mixpanel == null || id == null) {
            return;
        }

        // JSonObject the properties
        JSONObject props = new JSONObject();

        try {
            // the propName = memberID
            props.put("memberID", id);

            mixpanel.registerSuperProperties(props);

            DebugLog.debug("MixpanelTracker", "registerSuperPropertiesMemberID:" + id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * @description: tracks an event; when given, a "weight" property is added
     *               to the properties
     */
    public static void track(String eventName, JSONObject properties, String weight) {

        if (mixpanel == null || eventName == null) {
            return;
        }

        if (properties != null) {

            try {
                if(weight != null) {
                    properties.put("weight", weight);
                }
                DebugLog.debug("MixpanelTracker", "Evt:" + eventName + " Props:" + properties.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            DebugLog.debug("MixpanelTracker", "Event:" + eventName);
        }

        mixpanel.track(eventName, properties);

        return;
    }

    public static void track(String eventName, JSONObject properties) {

        track(eventName, properties, null);

        return;
    }

    public static void trackEvent(String eventName) {
        MixpanelTracker.track(eventName, null);
    }

}
