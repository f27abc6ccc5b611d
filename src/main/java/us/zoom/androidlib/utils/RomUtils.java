/*
 * Detects system variants from device properties and runs shell commands. Two property sources
 * exist: getBuildProperty parses build.prop under the system root directory, while
 * getSystemProperty runs getprop through execCommand and returns its output. hasBuildProperty, and
 * therefore isMiuiRom and isEmuiRom, use the shell path. isMiui and isEmui cache a 1/0 answer in
 * the "rom_band" shared preferences, and getMiuiVersionCode caches its result in a static field.
 * execCommand writes the commands into a sh or su process and collects its stdout and stderr.
 */
package us.zoom.androidlib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Properties;

public class RomUtils {
  private static final String TAG = "ZmRomUtils";

  private static final int VERSION_UNSET = -2;
  public static final int STATE_UNKNOWN = -1;
  public static final int STATE_NONE = 0;
  public static final int STATE_ONE = 1;
  public static final int STATE_TWO = 2;
  public static final int STATE_THREE = 3;
  public static final int STATE_FOUR = 4;

  /**
   * VERSION_UNSET (-2) differs from -1, the cached value for a missing or non-numeric property, so
   * a failed lookup is cached and not retried.
   */
  private static int miuiVersionCode = VERSION_UNSET;

  /**
   * These are the values stored in preferences; RESULT_UNKNOWN is only the read default, meaning
   * nothing has been stored yet.
   */
  private static final int RESULT_UNKNOWN = -1;
  private static final int RESULT_FALSE = 0;
  private static final int RESULT_TRUE = 1;

  public static final String KEY_ROM_TYPE_MIUI = "rom_type_miui";
  public static final String KEY_ROM_TYPE_EMUI = "rom_type_emui";
  public static final String PREFS_NAME_ROM_BAND = "rom_band";

  public static @Nullable String getBuildProperty(@Nullable final String key,
      @Nullable String defaultValue) {
    if (key == null) {
      return defaultValue;
    }

    // Any failure, such as a missing or unreadable file, returns defaultValue; the file is read
    // again on every call.
    try {
      final Properties properties = new Properties();

      String value;
      try (FileInputStream stream = new FileInputStream(
          new File(Environment.getRootDirectory(), "build.prop"))) {
        properties.load(stream);

        value = properties.getProperty(key, defaultValue);
      }

      return value;
    } catch (Exception e) {
      return defaultValue;
    }
  }

  /**
   * Despite the name, this queries getprop through a shell rather than build.prop, and empty
   * output counts as absent.
   */
  public static boolean hasBuildProperty(@Nullable final String key) {
    return !TextUtils.isEmpty(getSystemProperty(key));
  }

  public static int getMiuiVersionCode() {
    if (miuiVersionCode == VERSION_UNSET) {
      String strCode = RomUtils.getBuildProperty("ro.miui.ui.version.code", "-1");
      // Setting -1 before parsing means a value that is not a number stays cached as -1.
      miuiVersionCode = -1;

      try {
        miuiVersionCode = Integer.parseInt(strCode);
      } catch (Exception e) {
        // ignore
      }
    }

    return miuiVersionCode;
  }

  /** A translucent status bar (content drawn under it) exists from Android 4.4. */
  public static boolean isTranslucentStatusSupported() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
  }

  public static boolean isMeizu() {
    String finger = Build.FINGERPRINT;

    if (finger == null) {
      return false;
    }
    return finger.contains("Meizu");
  }

  public static boolean isMiuiOrMeizu() {
    // True when the version code parses to 4 or more; a missing property yields -1, so then only
    // the fingerprint check can pass.
    if (getMiuiVersionCode() >= 4) {
      return true;
    }
    if (isMeizu()) {
      return true;
    }
    return false;
  }

  public static boolean isSamsung() {
    return "samsung".equals(Build.BRAND);
  }

  public static boolean isMiui(@Nullable final Context context) {
    return isMiui(context, true);
  }

  public static boolean isMiui(@Nullable final Context context, boolean onlyUseBuildProp) {

    // A device matching the brand check is never reported as this variant, and that check runs
    // before any cache is consulted.
    if (isSamsung()) {
      return false;
    }
    if (context == null) {
      // Without a context there is no cache, and the shell probe runs only when onlyUseBuildProp
      // is false.
      return !onlyUseBuildProp && isMiuiRom();
    }

    int miuiRomType = getPrefInt(context, KEY_ROM_TYPE_MIUI, RESULT_UNKNOWN);
    if (miuiRomType == RESULT_UNKNOWN) {
      // With onlyUseBuildProp true, an empty cache returns false without probing. So the
      // one-argument overload reports true only after an earlier call with false has stored
      // RESULT_TRUE.
      if (onlyUseBuildProp) {
        return false;
      }
      miuiRomType = isMiuiRom() ? RESULT_TRUE : RESULT_FALSE;
      // The probe result is stored, so later calls with either flag read it from preferences.
      putPrefInt(context, KEY_ROM_TYPE_MIUI, miuiRomType);
      return miuiRomType == RESULT_TRUE ? true : false;
    }

    return miuiRomType == RESULT_TRUE ? true : false;
  }

  private static boolean isMiuiRom() {
    return hasBuildProperty("ro.miui.ui.version.code")
        || hasBuildProperty("ro.miui.ui.version.name");
  }

  public static void putPrefInt(@NonNull Context context, @NonNull String key, int value) {
    SharedPreferences pref = context.getSharedPreferences(PREFS_NAME_ROM_BAND, Context.MODE_PRIVATE);
    SharedPreferences.Editor edit = pref.edit();
    edit.putInt(key, value);
    // commit writes synchronously, so the stored value is visible to the very next read.
    edit.commit();
  }
  public static boolean isEmui(@Nullable final Context context) {
    return isEmui(context, true);
  }

  public static boolean isEmui(@Nullable final Context context, boolean onlyUseBuildProp) {
    // Same flow as isMiui, cached under its own key.
    if (isSamsung()) {
      return false;
    }
    if (context == null) {
      return !onlyUseBuildProp && isEmuiRom();
    }
    int emuiRomType = getPrefInt(context, KEY_ROM_TYPE_EMUI, RESULT_UNKNOWN);
    if (emuiRomType == RESULT_UNKNOWN) {
      if (onlyUseBuildProp) {
        return false;
      }
      emuiRomType = isEmuiRom() ? RESULT_TRUE : RESULT_FALSE;
      putPrefInt(context, KEY_ROM_TYPE_EMUI, emuiRomType);
      return emuiRomType == RESULT_TRUE ? true : false;
    }
    return emuiRomType == RESULT_TRUE ? true : false;
  }

  private static boolean isEmuiRom() {
    return !StringUtils.isEmptyOrNull(RomUtils.getSystemProperty("ro.build.version.emui"));
  }

  public static ShellResult execCommand(String command, boolean root) {
    return execCommand(new String[] {command}, root, true);
  }

  public static ShellResult execCommand(List<String> commands, boolean root,
      boolean needResultMsg) {
    // A null list becomes a null array, which returns exit code -1.
    return execCommand(commands == null ? null : commands.toArray(new String[]{}), root,
        needResultMsg);
  }
  /**
   * 执行shell指令，静默执行。指令执行失败不会有任何提示。
   *
   * @param commands command列表
   * @param isRoot 是否需要root权限执行
   * @param needResultMsg 是否需要结果
   * @return  执行结果；无指令或无法启动shell时状态码为-1。有可能状态码是0（执行成功），但是内容是null。
   */
  public static ShellResult execCommand(String[] commands, boolean isRoot,
      boolean needResultMsg) {
    // -1 remains the exit code on every path that does not reach waitFor.
    int result = -1;
    if (commands == null || commands.length == 0) {
      return new ShellResult(result, null, null);
    }

    Process process;
    BufferedReader successResult = null;
    BufferedReader errorResult = null;
    StringBuilder successMsg = null;
    StringBuilder errorMsg = null;

    try {
      // The su binary may be absent; if the process can't start, the result is -1 with null texts.
      process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
    } catch (IOException e) {
      return new ShellResult(result, null, null);
    }

    DataOutputStream os = null;
    try {
      os = new DataOutputStream(process.getOutputStream());

      for (String command : commands) {
        // Null entries are skipped, so an array of only nulls still runs a shell that just exits.
        if (command == null) {
          continue;
        }

        os.write(command.getBytes());
        os.writeBytes("\n");
        os.flush();
      }

      // Without exit the shell keeps reading stdin and never exits.
      os.writeBytes("exit\n");
      os.flush();

      // With needResultMsg false both builders stay null: output is still drained but discarded,
      // and both result texts are null.
      if (needResultMsg) {
        successMsg = new StringBuilder();
        errorMsg = new StringBuilder();
      }
      // Both outputs are read to their end, the error output on its own thread, before waiting
      // for the exit: a shell whose output fills a pipe that nobody reads never exits.
      successResult = new BufferedReader(new InputStreamReader(process.getInputStream(),
          CharsetUtils.getUtf8Charset()));
      errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream(),
          CharsetUtils.getUtf8Charset()));
      final BufferedReader errorReader = errorResult;
      final StringBuilder errorText = errorMsg;
      // stderr is read on its own thread while this thread reads stdout, so neither pipe can fill
      // up while the other is being read.
      Thread errorThread = new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            String s;
            while ((s = errorReader.readLine()) != null) {
              if (errorText != null) {
                errorText.append(s);
              }
            }
          } catch (IOException e) {
            // ignore, keep what was collected so far
          }
        }
      });
      errorThread.start();
      String s;
      while ((s = successResult.readLine()) != null) {
        if (successMsg != null) {
          successMsg.append(s);
        }
      }
      // The join ensures errorMsg is complete before the result is built.
      errorThread.join();

      result = process.waitFor();
    } catch (Throwable e) {
      // ignore, keep what was collected so far
    } finally {
      // Runs on every path after the shell started. A failure leaves exitCode at -1, with
      // whatever text was read so far.
      CloseUtils.closeQuietly(os, successResult, errorResult);

      process.destroy();
    }
    // Lines are appended without separators, so output "a\nb" comes back as "ab".
    return new ShellResult(result, successMsg == null ? null : successMsg.toString(),
          errorMsg != null ? errorMsg.toString() : null);

  }

  /**
   * Result of execCommand: exitCode is the shell's exit status, or -1 when commands were missing
   * or the shell failed; the texts are null when not collected.
   */
  public static class ShellResult {
    public int exitCode;
    public String output;
    public String errorOutput;

    public ShellResult(int exitCode, String output, String errorOutput) {
      this.exitCode = exitCode;
      this.output = output;
      this.errorOutput = errorOutput;
    }
  }
  public static int getPrefInt(@NonNull Context context, @NonNull String key, int defValue) {
    SharedPreferences pref = context.getSharedPreferences(PREFS_NAME_ROM_BAND,
        Context.MODE_MULTI_PROCESS);
    return pref.getInt(key, defValue);
  }
  public static String getSystemProperty(@Nullable String propName) {
    // quote the name so the shell treats it as a single argument
    String quotedName = "'" + String.valueOf(propName).replace("'", "'\\''") + "'";
    ShellResult result = execCommand("getprop " + quotedName, false);

    // Null or empty output, including a failed shell, yields "" rather than null.
    if (!TextUtils.isEmpty(result.output)) {
      return result.output;
    }

    return "";
  }

}
