/*
 * Copies an image attachment of a PBX message session into the device gallery on a background
 * thread and reports the outcome through SaveCallback. saveToGallery looks up the session and file
 * through PBXMessageManager's data API, wraps the file in a PbxFileItem, rejects anything that is
 * not an image, then picks a local or preview path. The worker thread uses one of three routes:
 * BitmapFileWriter when the Good SDK is in use, a media URI copy on Android Q and later, or a
 * channel copy into the gallery directory followed by a media scan. onSaveStarted is called just
 * before the thread starts.
 */
package com.belrozo.videobox.view.sip.sms.util;

import android.content.Context;
import android.net.Uri;

import com.solmetro.gd.file.File;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.sip.server.IPBXFile;
import com.belrozo.videobox.sip.server.IPBXMessageDataAPI;
import com.belrozo.videobox.sip.server.IPBXMessageSession;
import com.belrozo.videobox.sip.server.PBXMessageManager;
import com.belrozo.videobox.util.BitmapFileWriter;
import com.belrozo.videobox.util.FileTypeChecker;
import com.belrozo.videobox.view.sip.sms.PbxFileItem;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

import us.zoom.androidlib.app.GoodSdkUtils;
import us.zoom.androidlib.utils.FileUriUtils;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.ZmMimeTypeUtils;
import us.zoom.androidlib.utils.ZmOsUtils;

public class SipSmsFileSaver {
    private static final String TAG = "a";

    /**
     * 保存callBack回调
     */
    public interface SaveCallback {
        /**
         * Called on the caller's thread just before the save thread starts, and only after every
         * lookup has succeeded.
         */
        void onSaveStarted(String sessionId, String fileId);

        /**
         * Called synchronously on the caller's thread when validation fails, or later from the
         * "SaveImage" thread with the copy outcome.
         */
        void onSaveResult(String sessionId, String fileId, boolean success);
    }

    /**
     * When saveCallback is null the method does nothing at all, not even the save.
     */
    public static void saveToGallery(final Context context, final String sessionId, final String fileId, final boolean allowPreview, final SaveCallback saveCallback) {
        if (saveCallback != null) {
            // Each early failure reports false synchronously, and onSaveStarted is never called
            // for it.
            if (context == null || StringUtils.isEmptyOrNull(sessionId) || StringUtils.isEmptyOrNull(fileId)) {
                saveCallback.onSaveResult(sessionId, fileId, false);
                return;
            }
            PBXMessageManager messageManager = PBXMessageManager.getInstance();
            IPBXMessageDataAPI dataAPI = messageManager.getMessageDataAPI();
            if (dataAPI == null) {
                saveCallback.onSaveResult(sessionId, fileId, false);
                return;
            }
            IPBXMessageSession session = dataAPI.getSessionById(sessionId);
            if (session == null) {
                saveCallback.onSaveResult(sessionId, fileId, false);
                return;
            }
            IPBXFile pbxFile = session.getFileById(fileId);
            if (pbxFile == null) {
                saveCallback.onSaveResult(sessionId, fileId, false);
                return;
            }
            final PbxFileItem fileItem = PbxFileItem.fromFile(pbxFile);
            // Only image types continue; any other attachment fails at once.
            if (fileItem == null || !FileTypeChecker.isImageType(fileItem.getFileType())) {
                saveCallback.onSaveResult(sessionId, fileId, false);
                return;
            }
            // Without allowPreview the local path is always used. With allowPreview the local path
            // is used only if the file is downloaded and still exists; otherwise the preview path
            // is used. For example, a file that was downloaded but later deleted locally falls
            // back to its preview.
            final String path = allowPreview ? fileItem.isFileDownloaded() ? BitmapFileWriter.isFileExists(fileItem.getLocalPath()) ? fileItem.getLocalPath() : fileItem.getPreviewPath() : fileItem.getPreviewPath() : fileItem.getLocalPath();
            Thread saveThread = new Thread("SaveImage") {
                @Override
                public void run() {
                    // The chosen path may not exist, for example a file not yet downloaded when
                    // allowPreview is false.
                    if (!BitmapFileWriter.isFileExists(path)) {
                        notifyResult(false);
                        return;
                    }
                    File file = new File(path);
                    if (GoodSdkUtils.isUsedGoodSdk()) {
                        notifyResult(BitmapFileWriter.saveImageToGallery(file));
                    } else if (ZmOsUtils.isAtLeastQ()) {
                        Context globalContext = VideoBoxApplication.getGlobalContext();
                        if (globalContext == null) {
                            return;
                        }
                        Uri uri = FileUriUtils.createMediaUri(globalContext, file);
                        if (uri == null || !FileUriUtils.copyFileToUri(globalContext, file, uri)) {
                            notifyResult(false);
                        } else {
                            notifyResult(true);
                        }
                    } else {
                        java.io.File galleryDir = BitmapFileWriter.getGalleryDirectory();
                        if (galleryDir == null) {
                            return;
                        }
                        String dirPath = galleryDir.getPath();
                        // The gallery copy keeps the source file's name.
                        String targetPath = dirPath + java.io.File.separator + file.getName();
                        java.io.File targetFile = new java.io.File(targetPath);
                        // A non-empty file with the same name already in the gallery counts as a
                        // success, and no copy is made.
                        if (targetFile.exists() && targetFile.length() > 0) {
                            notifyResult(true);
                            return;
                        }
                        try (FileInputStream fileInputStream = new FileInputStream(file);
                             FileChannel channel = fileInputStream.getChannel();
                             FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
                             FileChannel targetChannel = fileOutputStream.getChannel()) {
                            // transferFrom returns the number of bytes copied, so an empty source
                            // gives 0 and is treated as a failure.
                            if (targetChannel.transferFrom(channel, 0, channel.size()) > 0) {
                                // The media scan makes the new file visible to gallery apps.
                                ZmMimeTypeUtils.scanMediaFile(context, targetFile, BitmapFileWriter.getMimeType(targetPath));
                                notifyResult(true);
                                return;
                            }
                        } catch (Exception e) {
                            // 复制失败按保存失败处理
                        }
                        // Reached when nothing was copied or when any step of the copy threw.
                        notifyResult(false);
                    }
                }

                // Runs on the worker thread, so callback implementations must switch threads
                // themselves before touching UI.
                private void notifyResult(boolean success) {
                    saveCallback.onSaveResult(sessionId, fileId, success);
                }
            };
            saveCallback.onSaveStarted(sessionId, fileId);
            saveThread.start();
        }
    }
}
