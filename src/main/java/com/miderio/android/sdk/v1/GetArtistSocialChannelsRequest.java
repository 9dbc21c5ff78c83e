/*
 * Request for the getArtistSocialChannels method; its single artist_id parameter lives in the
 * inherited params map and is read back as a String.
 */
package com.miderio.android.sdk.v1;

public class GetArtistSocialChannelsRequest extends Request {
    public static final String METHOD = "getArtistSocialChannels";

    public GetArtistSocialChannelsRequest() {
        super(METHOD);
    }

    public String getAristId() {
        return (String) params.get("artist_id");
    }

    public void setArtistId(String artistId) {
        params.put("artist_id", artistId);
    }
}
