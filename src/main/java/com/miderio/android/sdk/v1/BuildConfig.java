package com.miderio.android.sdk.v1;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
