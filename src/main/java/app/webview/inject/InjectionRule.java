package app.webview.inject;

import java.util.ArrayList;

/**
 * Provides pattern of javascript code for script injection into web page
 */
public class InjectionRule {
  /**
   * Lowercase byte patterns that trigger this rule.
   */
  public ArrayList<byte[]> patterns;
  /**
   * Needs one %s, which receives the script text.
   */
  public final String format;
  public InjectionRule(String format) {
    this.format = format;
    patterns = new ArrayList<>();
  }
}
