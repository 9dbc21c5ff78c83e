/*
 * Supplies the fixed Speex stream headers, chosen by SpeexMode. They are decoded from Base64 once,
 * when the class loads.
 */
package com.miderio.android.speex.util;

import com.miderio.android.libspeex.SpeexMode;

import java.io.IOException;

public class SpeexHeaders
{
    private static byte[] NARROWBAND_HEADER;
    private static byte[] WIDEBAND_HEADER;

    static
    {
        try
        {
            NARROWBAND_HEADER = Base64Decoder.decode("U3BlZXggICBzcGVleC0xLjJiZXRhMwAAAAAAAAEAAABQAAAAQB8AAAAAAAAEAAAAAQAAAP////+gAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=");
            WIDEBAND_HEADER = Base64Decoder.decode("U3BlZXggICAxLjJiZXRhMwAAAAAAAAAAAAAAAAEAAABQAAAAgD4AAAEAAAAEAAAAAQAAAP////9AAQAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=");
        }
        catch (IOException ex)
        {
        }
    }

    public static byte[] headerFor(SpeexMode sampleRate)
    {
        byte[] header;
        // Narrowband and wideband return the shared decoded arrays themselves, so callers must not
        // change them; any other mode gets an empty array.
        switch (sampleRate)
        {
            case NARROWBAND:
                header = NARROWBAND_HEADER;
                break;
            case WIDEBAND:
                header = WIDEBAND_HEADER;
                break;
            default:
                header = new byte[0];
        }

        return header;
    }
}
