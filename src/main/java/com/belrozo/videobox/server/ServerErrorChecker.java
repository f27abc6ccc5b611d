/*
 * Classifies an API error code by its remainder modulo 1000. For example, 3502 gives 502 and
 * counts as a server error, while -500 stays -500 and does not.
 */
package com.belrozo.videobox.server;

public class ServerErrorChecker {
    /**
     * 判断是否是服务器错误，只要错误码的后三位是500或者502就算是服务器错误
     */
    public static boolean isServerError(int zoomApiErrorCode) {
        int code = zoomApiErrorCode % 1000;
        return code == 500 || code == 502;
    }
}
