/*
 * Shares an album with other members through the OTT_API shareAlbum script. It sends the token
 * header and five fields with a GET, and parses the reply as a Follow. load adds the fields one
 * call at a time and then builds the request from getUrl().
 */
package com.fennofen.amped3.network.ws.relationship;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.Follow;
import com.fennofen.amped3.network.ws.WSRequestController;

public class GetShareAlbumWS extends WSRequestController<Follow>{
    public GetShareAlbumWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.OTT_API);
        setPath("OTT_API/shareAlbum.php");
    }

    @Override
    public void cancelRequest() {

    }

    public void load(String memberID, String receiverIds, String albumID, String albumName, String msg, String accessToken,
                                   Response.Listener<Follow> listener, Response.ErrorListener errorListener, String tag) {
        addHeader("access_token", accessToken);
        // memberID names the sender, and the next field names the receivers.
        addParamField("memberID", memberID);
        // The key is receiverIDs, with a capital D, while the Java parameter is receiverIds. The
        // server reads the key spelling.
        addParamField("receiverIDs", receiverIds);
        addParamField("albumID", albumID);
        addParamField("albumName", albumName);
        // msg is the last field. Like the others, it is forwarded as given, with no length or
        // emptiness check.
        addParamField("msg", msg);


        request = new RestfulClient<>();
        request.addRequest(Request.Method.GET,
                getUrl(),
                getExtraHeaders(),
                null,
                Follow.class,
                listener,
                errorListener,
                tag,
                false);
    }
}
