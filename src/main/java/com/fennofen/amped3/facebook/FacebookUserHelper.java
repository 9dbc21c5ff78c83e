/*
 * Copies the signed-in user's name, id and email from Facebook SDK objects into the shared
 * FacebookPrefs instance, and reads the name and email back. The name and id come from the
 * GraphUser. The email comes from the "email" property of the response's graph object. A null
 * argument leaves the matching stored values as they were.
 */
package com.fennofen.amped3.facebook;

import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.fennofen.amped3.logging.DebugLog;

/** Saves and reads the Facebook user data kept in preferences. */
public class FacebookUserHelper {

  /**
   * saves the response from Facebook, including user and email data.
   */
  public static void saveFacebookUser(final GraphUser graphUser, final Response response) {
    // A null graphUser leaves the stored name and id unchanged; only the email branch below can
    // still run.
    if (graphUser != null) {
      FacebookPrefs.getInstance().setName(graphUser.getName());
      FacebookPrefs.getInstance().setFbId(graphUser.getId());
    }

    if (response != null) {
      final GraphObject graphObject = response.getGraphObject();
      if (graphObject != null) {
        // A present graph object without an "email" property overwrites any saved email with "". A
        // null response or a null graph object keeps the old email.
        if (graphObject.getProperty("email") == null) {
          FacebookPrefs.getInstance().setEmail("");
          DebugLog.debugWithTag("FbMe", "facebook", "email=null");
        } else {
          // The property is turned into text with toString, so a non-string value is saved in its
          // string form.
          final String email = graphObject.getProperty("email").toString();
          DebugLog.debugWithTag("FbMe", "facebook", "email:" + email);
          FacebookPrefs.getInstance().setEmail(email != null ? email : "");
        }
      }
    }
  }

  public static String getSavedName() {
    return FacebookPrefs.getInstance().getName();
  }

  public static String getSavedEmail() {
    return FacebookPrefs.getInstance().getEmail();
  }
}
