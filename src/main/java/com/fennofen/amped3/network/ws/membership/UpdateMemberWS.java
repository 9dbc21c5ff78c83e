/*
 * Sends member updates as POSTs to OTT_API/updateMember.php on the gd endpoint, with Void as the
 * declared response type. Each of the three public methods is a separate entry point and adds a
 * different set of param fields. The full update sends every profile field, the second sends only
 * name, permissions and status, and updateMemberSNS sends only the social link fields. All three
 * add the access token header first and finish by creating a new RestfulClient.
 */
package com.fennofen.amped3.network.ws.membership;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.ws.WSRequestController;

public class UpdateMemberWS extends WSRequestController<Void> {

	public UpdateMemberWS(Context context) {
		super(context);

    setEndpoint(AppConfig.environment.gdEndpoint);
    setPath("OTT_API/updateMember.php");
	}

  /** update all data as a member **/
  public void updateMember(
      String memberID, String displayName, String email, String facebookID, String facebookProfilePictureURL,
      String favouriteSong, String firstName, String followPermission, String lastName, String profileItemPermissions,
      String profilePermission, String profilePictureURL, String twitterID, String twitterProfilePictureURL, 
      String gender, String birthdate, String phoneNumber, String level, String serviceCode, String regionCode, 
      String status, String token,
      Listener<Void> listener, ErrorListener errorListener, String logTag) {
  
    addHeader("access_token", token);
  	// Some field names differ from the parameter names: birthdate is sent as birthDate,
  	// phoneNumber as mobilePhone, regionCode as region and status as message. The server only sees
  	// the field names, so a renamed parameter changes nothing on the wire.
  	addParamField("memberID", memberID)
  	  .addParamField("displayName", displayName)
  	  .addParamField("email", email)
  	  .addParamField("facebookID", facebookID)
  	  .addParamField("facebookProfilePictureURL", facebookProfilePictureURL)
  	  .addParamField("favouriteSong", favouriteSong)
  	  .addParamField("firstName", firstName)
  	  .addParamField("followPermission", followPermission)
  	  .addParamField("lastName", lastName)
  	  .addParamField("profileItemPermissions", profileItemPermissions)
  	  .addParamField("profilePermission", profilePermission)
  	  .addParamField("profilePictureURL", profilePictureURL)
  	  .addParamField("twitterID", twitterID)
  	  .addParamField("twitterProfilePictureURL", twitterProfilePictureURL)
  	  .addParamField("gender", gender)
  	  .addParamField("birthDate", birthdate)
  	  .addParamField("mobilePhone", phoneNumber)
  	  .addParamField("level", level)
  	  .addParamField("serviceCode", serviceCode)
  	  .addParamField("region", regionCode)
  	  .addParamField("message", status);
  	  
  	// No request body is passed to the POST; the data reaches the server only through the param
  	// fields added above.
  	request = new RestfulClient<Void>();
  	request.addRequest(Method.POST, getUrl(), getExtraHeaders(), null, Void.class, listener,
  	    errorListener, logTag, false);
  }

  /** update only the display name, permissions and status **/
  public void updateMember(String memberID, String displayName, String followPermission,
      String profilePermission, String status, String token, Listener<Void> listener,
      ErrorListener errorListener, String logTag) {
	addHeader("access_token", token);
	// Here too status is sent under the message field, the same as in the full update. Fields not
	// listed here, such as email or gender, are not added by this method.
	addParamField("memberID", memberID)
  	  .addParamField("displayName", displayName)
  	  .addParamField("followPermission", followPermission)
  	  .addParamField("profilePermission", profilePermission)
  	  .addParamField("message", status);
	
	request = new RestfulClient<Void>();
	request.addRequest(Method.POST, getUrl(), getExtraHeaders(), null, Void.class, listener,
	    errorListener, logTag, false);
  }

  /**
   * Updates the member's SNS links. Only the Facebook fields are sent;
   * twitterID and twitterProfilePictureURL are ignored.
   */
  public void updateMemberSNS(String memberID, String facebookID, String facebookProfilePictureURL,
      String twitterID, String twitterProfilePictureURL, String token,
      Listener<Void> listener, ErrorListener errorListener, String logTag) {
	addHeader("access_token", token);
    // memberID names the member whose links change.
    addParamField("memberID", memberID)
      .addParamField("facebookID", facebookID)
      .addParamField("facebookProfilePictureURL", facebookProfilePictureURL);

    request = new RestfulClient<Void>();
    request.addRequest(Method.POST, getUrl(), getExtraHeaders(), null, Void.class, listener,
      errorListener, logTag, false);
  }

  @Override
  public void cancelRequest() { }
}
