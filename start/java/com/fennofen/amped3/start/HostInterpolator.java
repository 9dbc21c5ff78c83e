package com.fennofen.amped3.start;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.graphics.Interpolator;

/**
 * The host's part of a device: the graphics library's key-frame {@link Interpolator} (what a scroll bar's fade runs
 * on), linear between key frames and frozen after the last, so that a fade ends as on a device. Robolectric leaves
 * its native part out, and a fade then asks for a frame on every frame for ever.
 */
@Implements(Interpolator.class)
public class HostInterpolator {

    private static final AtomicLong handles = new AtomicLong();
    /** Each interpolator's key frames: time to values. */
    private static final Map<Long, TreeMap<Integer, float[]>> frames = new ConcurrentHashMap<>();

    @Implementation
    protected static long nativeConstructor(int valueCount, int frameCount) {
        long handle = handles.incrementAndGet();
        frames.put(handle, new TreeMap<Integer, float[]>());
        return handle;
    }

    @Implementation
    protected static void nativeDestructor(long handle) {
        frames.remove(handle);
    }

    @Implementation
    protected static void nativeReset(long handle, int valueCount, int frameCount) {
        frames.get(handle).clear();
    }

    @Implementation
    protected static void nativeSetKeyFrame(long handle, int index, int msec, float[] values, float[] weights) {
        frames.get(handle).put(msec, values.clone());
    }

    @Implementation
    protected static void nativeSetRepeatMirror(long handle, float repeatCount, boolean mirror) {
    }

    /** 0: between key frames, 1: before the first (frozen at it), 2: after the last (frozen at it). */
    @Implementation
    protected static int nativeTimeToValues(long handle, int msec, float[] values) {
        TreeMap<Integer, float[]> keys = frames.get(handle);
        if (keys.isEmpty()) {
            return 2;
        }
        Map.Entry<Integer, float[]> before = keys.floorEntry(msec);
        Map.Entry<Integer, float[]> after = keys.higherEntry(msec);
        if (before == null || after == null) { // frozen at the first or the last
            float[] at = (before == null ? after : before).getValue();
            System.arraycopy(at, 0, values, 0, Math.min(values.length, at.length));
            return before == null ? 1 : 2;
        }
        float part = (msec - before.getKey()) / (float) (after.getKey() - before.getKey());
        for (int i = 0; i < values.length && i < before.getValue().length; i++) {
            values[i] = before.getValue()[i] + part * (after.getValue()[i] - before.getValue()[i]);
        }
        return 0;
    }
}
