/*
 * Returns the UTF-8 Charset, using the StandardCharsets constant when ZmOsUtils.isAtLeastKLP()
 * holds and a lookup by name otherwise.
 */
package us.zoom.androidlib.utils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class CharsetUtils {
    public static Charset getUtf8Charset() {
        if (ZmOsUtils.isAtLeastKLP()) {
            return StandardCharsets.UTF_8;
        }
        return Charset.forName("UTF-8");
    }
}
