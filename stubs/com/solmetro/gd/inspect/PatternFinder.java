// Stand-in for a device-security helper of the secure-container SDK runtime (a class the runtime's
// native checks reach through the SDK's Java callbacks): finds, among what this process has mapped (/proc/self/maps), the first line matching a
// regular expression.
package com.solmetro.gd.inspect;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

public final class PatternFinder {

    private static final PatternFinder instance = new PatternFinder();

    public static PatternFinder getInstance() {
        return instance;
    }

    /** The first mapped line matching pattern, or null (also when the maps cannot be read). */
    public String find(String pattern) {
        Pattern compiled = Pattern.compile(pattern);
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (compiled.matcher(line).find()) {
                    return line;
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }
}
