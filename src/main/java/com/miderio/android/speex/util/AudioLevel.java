/*
 * Estimates a level from 16-bit little-endian samples between offset and end, stepping
 * signal.length/128 bytes (made even, at least 2), and returns the fourth root of their mean
 * square, capped at 100.
 */
package com.miderio.android.speex.util;

public class AudioLevel
{
    public static int rmsLevel(final byte[] signal, final int offset, final int end)
    {
        int count = 0;
        long sum = 0;

        int skip = signal.length/128;
        
        if (skip % 2 != 0)
        	skip--;
        
        if (skip == 0)
        	skip = 2;
        
        int last = end - 1;
        for (int i = offset; i < last; i += skip)
        {
        	short sample = (short)((signal[i] & 0xFF) | signal[i+1] << 8);
        	sum += (int)Math.pow(Math.abs(sample), 2);
            ++count;
        }
        
        if (count == 0)
        	return 0;
        
        // E.g. a constant amplitude of 10000 gives a mean square of 1e8, a square root of 10000,
        // then 100.
        return Math.min((int)Math.pow(Math.sqrt(sum/count), 0.5), 100);
    }
}
