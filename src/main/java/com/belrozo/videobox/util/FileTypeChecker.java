/*
 * Answers two yes/no questions for chat file handling: whether a file type code is a picture type,
 * and whether the current account allows sending files.
 */
package com.belrozo.videobox.util;

/** Rules on the chat engine's file type codes. */
public final class FileTypeChecker {
    /** Picture file types: 1 (image), 4 (GIF), 5 (PNG). */
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_GIF = 4;
    private static final int TYPE_PNG = 5;

    private FileTypeChecker() {
    }

    public static boolean isImageType(int fileType) {
        return fileType == TYPE_IMAGE || fileType == TYPE_GIF || fileType == TYPE_PNG;
    }

    /** Whether the account lets files be sent at all. */
    public static boolean canSendFile() {
        // Nothing is cached here; every call asks PTApp again.
        return !com.belrozo.videobox.ptapp.PTApp.getInstance().isFileTransferDisabled();
    }
}
