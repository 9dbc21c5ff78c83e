/*
 * Builds an Android log tag by prefixing a class's simple name with "sh:".
 */
package com.miderio.android.speex.util;

public class LogTag
{
    public static String tagFor(Class<?> inClass)
    {
        return "sh:" + inClass.getSimpleName();
    }
}
