/*
 * Stores the Facebook user's name, email and id as strings in a private shared-preferences file
 * named by prefsName. The context and SharedPreferences are static, so every instance reads and
 * writes the same file. Building an instance with a null context keeps whatever was stored before.
 * Until a non-null context has been supplied, prefs stays null: setters then do nothing and
 * getters return "".
 */
package com.fennofen.amped3.facebook;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores Facebook user data in shared preferences.
 *
 */
public class FacebookPrefs {
  private static FacebookPrefs instance;
  private static Context appContext;
  private static SharedPreferences prefs;

  public static String prefsName = "FbManager";

  /**
   * A null context leaves the static context and prefs unchanged, so an earlier non-null
   * initialization survives a later null one.
   */
  public FacebookPrefs(Context ct) {
    if (ct != null) {
      FacebookPrefs.appContext = ct;
      FacebookPrefs.prefs = getPrefs(appContext);
    }
  }

  public static void initialize(Context appContext) {
    instance = new FacebookPrefs(appContext);
  }

  /**
   * If initialize was never called, this builds the instance with a null context, so the getters
   * return "" and the setters are skipped.
   */
  public static FacebookPrefs getInstance() {
    if (instance == null) {
      instance = new FacebookPrefs(appContext);
    }
    return instance;
  }

  private SharedPreferences getPrefs(Context ct) {
    if (ct == null) return null;
    return ct.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
  }

  public void setName(final String newName) {
    if (prefs != null) {
      // A null value is stored as "", so a later read cannot tell "cleared" apart from "never
      // set".
      final String value = newName != null ? newName : "";
      // commit writes synchronously and blocks until the value is on disk; its boolean result is
      // ignored.
      prefs.edit()
          .putString("PREF_NAME", value)
          .commit();
    }
  }

  public String getName() {
    if (prefs != null) {
      return prefs.getString("PREF_NAME", "");
    }
    return "";
  }

  public void setEmail(final String newEmail) {
    if (prefs != null) {
      final String value = newEmail != null ? newEmail : "";
      prefs.edit()
          .putString("PREF_EMAIL", value)
          .commit();
    }
  }

  public String getEmail() {
    if (prefs != null) {
      return prefs.getString("PREF_EMAIL", "");
    }
    return "";
  }

  public void setFbId(final String newFbId) {
    if (prefs != null) {
      final String value = newFbId != null ? newFbId : "";
      prefs.edit()
          .putString("PREF_FB_ID", value)
          .commit();
    }
  }
}
