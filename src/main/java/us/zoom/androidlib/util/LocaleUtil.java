package us.zoom.androidlib.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;

import java.util.Locale;

import us.zoom.androidlib.utils.StringUtils;

public class LocaleUtil {
  public static final String LOCALE_PREFS_NAME = "app_locale_config";
  public static final String KEY_LOCALE_ID = "app_locale_id";

  /**
   * Stored as "language" or "language_country". For example, Locale("pt", "BR") is saved as
   * "pt_BR". A country without a language is dropped and "" is saved, which loadLocale treats as
   * unset. commit() writes synchronously.
   */
  public static void saveLocale(Context context, Locale locale) {
    if (context == null || locale == null) {
      return;
    }

    SharedPreferences sharedPrefs =
        context.getSharedPreferences(LOCALE_PREFS_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPrefs.edit();
    String country = locale.getCountry();
    String language = locale.getLanguage();
    String localeId = "";

    if (language.length() != 0) {
      localeId = language;
      if (country.length() != 0) {
        localeId += "_" + country;
      }
    }

    editor.putString(KEY_LOCALE_ID, localeId);
    editor.commit();
  }

  public static void applyLocale(ContextWrapper contextWrapper) {
    Locale locale = loadLocale(contextWrapper);

    // A locale with no language leaves the resources unchanged.
    if (locale == null || StringUtils.isEmptyOrNull(locale.getLanguage())) {
      return;
    }

    Resources resources = contextWrapper.getBaseContext().getResources();
    DisplayMetrics dm = resources.getDisplayMetrics();
    android.content.res.Configuration conf = resources.getConfiguration();
    // Updates the base context's Resources in place rather than creating a new context.
    conf.locale = locale;
    resources.updateConfiguration(conf, dm);
  }

  /**
   * Applies a locale to the configuration of this context and returns the
   * context. If the locale is not set then the context is returned unchanged.
   * <p/>
   * Use this method whenever we want to use the context's resources like this:
   * getResources.get...() Usage: context =
   * LocaleUtil.wrapContext(context);
   * 
   * @param context
   * @return updated context
   */
  public static Context wrapContext(Context context) {
    // fetch stored locale
    Locale locale = loadLocale(context);

    if (locale == null || StringUtils.isEmptyOrNull(locale.getLanguage())) {
      return context;
    }

    // retrieve resources from desired locale
    Resources resources = context.getResources();

    // Change locale settings in the app.
    android.content.res.Configuration conf = resources.getConfiguration();
    conf.locale = locale;
    resources.getDisplayMetrics();
    // Returns a new context. The context passed in keeps its configuration, so callers must use
    // the returned value.
    return context.createConfigurationContext(conf);
  }

  /** The locale the user chose for the app, or the device's when none is saved. */
  @NonNull
  public static Locale getLocale() {
    Locale locale = loadLocale(VideoBoxApplication.getGlobalContext());
    if (locale == null || StringUtils.isEmptyOrNull(locale.getLanguage())) {
      return Locale.getDefault();
    }
    return locale;
  }

  @Nullable
  public static Locale loadLocale(Context context) {
    if (context == null) {
      return null;
    }
    SharedPreferences sharedPrefs =
        context.getSharedPreferences(LOCALE_PREFS_NAME, Context.MODE_PRIVATE);
    String localeId = sharedPrefs.getString(KEY_LOCALE_ID, null);
    Locale locale = null;
    if (!StringUtils.isEmptyOrNull(localeId)) {
      if (localeId.contains("_")) {
        // The limit of 2 keeps everything after the first underscore as the country. For example,
        // "zh_CN_x" becomes ("zh", "CN_x").
        String[] items = localeId.split("_", 2);
        locale = new Locale(items[0], items[1]);
      } else {
        locale = new Locale(localeId);
      }
    }
    return locale;
  }

  public static Resources getLocalizedResources(ContextWrapper contextWrapper) {
    Locale locale = loadLocale(contextWrapper);

    if (locale == null || StringUtils.isEmptyOrNull(locale.getLanguage())) {
      return contextWrapper.getResources();
    }

    Configuration conf = contextWrapper.getResources().getConfiguration();
    conf.locale = locale;
    DisplayMetrics metrics = contextWrapper.getResources().getDisplayMetrics();
    // Builds a separate Resources instance with the stored locale on every call.
    Resources res = new Resources(contextWrapper.getAssets(), metrics, conf);

    return res;
  }

}
