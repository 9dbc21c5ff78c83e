/*
 * Loads the comments for one item from the comment server on the membership endpoint and parses
 * them as MusicDiaryComments. The constructor sets a path with {type} and {id} placeholders.
 * getMusicDiaryComments fills both, adds the access token header and sends a GET through a new
 * RestfulClient.
 */
package com.fennofen.amped3.network.ws.membership;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.Environment;
import com.fennofen.amped3.network.FakeX509TrustManager;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaryComments;
import com.fennofen.amped3.network.ws.WSRequestController;

public class GetMusicDiaryComment extends WSRequestController<MusicDiaryComments> {

  public GetMusicDiaryComment(Context context) {
    super(context);

    setEndpoint(AppConfig.environment.membershipEndpoint);
    setPath("comment_server/resources/comments/types/{type}/ids/{id}");

    if (AppConfig.environment == Environment.STAGING)
    	FakeX509TrustManager.allowAllSSL();
  }

  public void getMusicDiaryComments(String type, String id,  String token,
      Listener<MusicDiaryComments> listener, ErrorListener errorListener, String logTag) {
    addHeader("access_token", token);
    // Both placeholders must be replaced before getUrl() is read. For type "diary" and id "7" the
    // path becomes comment_server/resources/comments/types/diary/ids/7.
    replacePathParam("{type}", type);
    replacePathParam("{id}", id);
    
    request = new RestfulClient<MusicDiaryComments>();
    request.addRequest(Method.GET, getUrl(), getExtraHeaders(), null, MusicDiaryComments.class, 
        listener, errorListener, logTag, false);
  }

  @Override
  public void cancelRequest() { }
}
