/*
 * Lazily created shared object that stores a date header string in AppPrefs as the discover
 * last-modified value. Its default value is always the empty string.
 */
package com.fennofen.amped3.storage;

import com.fennofen.amped3.util.AppPrefs;
import com.fennofen.amped3.util.DateUtil;

public class DateHeaderManager {

  static DateHeaderManager instance;

  public static DateHeaderManager getInstance() {
    if (instance == null) {
      instance = new DateHeaderManager();
    }
    return instance;
  }

  /**
   * The string is passed through unchanged; nothing here parses or checks the date.
   */
  public void writeDateHeader(String date) {
    AppPrefs.setDiscoverLastModified(date);
  }

  public String getDefaultValue() {
    String value = "";
    return value;
  }
}
