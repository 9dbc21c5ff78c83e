/*
 * Mutable boolean box that lets anonymous Runnables hand a result back to their caller.
 */
package com.miderio.android.sdk.v1.resync;

class BooleanHolder {
    public boolean value;
}
