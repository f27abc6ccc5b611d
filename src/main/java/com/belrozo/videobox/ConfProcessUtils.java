/*
 * Declares one native check, backed by the confprocess library loaded when the class initializes.
 */
package com.belrozo.videobox;

public class ConfProcessUtils {
    public native static boolean isProcessSamePTProcess();
    static {
        System.loadLibrary("confprocess");
    }
}
