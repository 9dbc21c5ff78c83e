/*
 * Decodes Base64 with Android's default flags, turning malformed input into an IOException instead
 * of IllegalArgumentException.
 */
package com.miderio.android.speex.util;

import android.util.Base64;

import java.io.IOException;

public class Base64Decoder
{
    public static byte[] decode(String encoded)
        throws IOException
    {
        try
        {
            return Base64.decode(encoded, Base64.DEFAULT);
        }
        catch (IllegalArgumentException ex)
        {
            throw new IOException(ex);
        }
    }
}
