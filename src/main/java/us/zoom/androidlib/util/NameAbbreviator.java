/*
 * Turns a name and locale into its abbreviation.
 */
package us.zoom.androidlib.util;

import java.util.Locale;

public interface NameAbbreviator {
  public String getNameAbbreviation(String name, Locale locale);
}
