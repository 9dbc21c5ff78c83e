/*
 * Exposes the configured tracking ID that getTracker hands to the analytics library.
 */
package com.fennofen.amped3.app;

import com.fennofen.amped3.AppConfig;

public class   AppConstants
{
    public static final String value = AppConfig.Endpoints.TRACKING_ID;
}
