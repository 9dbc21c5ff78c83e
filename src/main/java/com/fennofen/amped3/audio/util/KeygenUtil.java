/*
 * Turns a seed string into a 16-character key. Only the text after the first colon is kept and
 * trimmed. Shorter seeds are left-padded with zeros, longer ones are cut to 17 characters, and the
 * last two of the first 16 characters are moved to the front. A null or empty seed returns null.
 */
package com.fennofen.amped3.audio.util;

import android.text.TextUtils;

public class KeygenUtil
{
    private static final int KEY_SIZE = 16;

    public static String getKey(String seedKey)
    {
        String resultKey = null;

        if (!TextUtils.isEmpty(seedKey))
        {
            int _index = seedKey.indexOf(":");
            if (_index >= 0)
            {
                seedKey = seedKey.substring(_index +1);
            }

            seedKey = seedKey.trim();
            if (seedKey.length() > KEY_SIZE)
            {
                seedKey = seedKey.substring(0, KEY_SIZE + 1);
            }
            else if (seedKey.length() < KEY_SIZE)
            {
                String paddingStr = "";
                for (int i = 0 ; i < KEY_SIZE - seedKey.length() ; ++i)
                {
                    paddingStr = paddingStr + "0";
                }

                seedKey = paddingStr + seedKey;
            }

            // Example: "abc:12345" pads to "0000000000012345", then becomes "45" +
            // "00000000000123" = "4500000000000123".
            resultKey = seedKey.substring(KEY_SIZE - 2, KEY_SIZE) + seedKey.substring(0, KEY_SIZE - 2);
        }


        return resultKey;
    }

}
