package com.fennofen.amped3.audio.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the stream request for the streaming server: AES with the 16-character key that
 * KeygenUtil derives from the device key, Base64 text of the result.
 */
public class EncryptionUtil
{
    private static final String ALGORITHM = "AES";

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encypt(String seedKey, String plainText)
    {
        String key = KeygenUtil.getKey(seedKey);
        if (TextUtils.isEmpty(key) || plainText == null)
        {
            return null;
        }

        try
        {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), ALGORITHM));
            return Base64.encodeToString(cipher.doFinal(plainText.getBytes(UTF_8)), Base64.NO_WRAP);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
