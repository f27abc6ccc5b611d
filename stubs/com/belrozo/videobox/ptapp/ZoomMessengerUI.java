// Stands for the messenger engine's UI event sink: the native side reports connection, buddy,
// group and file events here, and they are handed to the app's listeners. The in-memory
// messenger (ZoomMessenger) raises them.
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.mm.GroupAction;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ZoomMessengerUI {
    /** Connection states. */
    public static final int CONNECTION_STATUS_CONNECTED = 1;
    public static final int CONNECTION_STATUS_CONNECTING = 2;

    public interface IZoomMessengerUIListener {
        void onConnectReturn(int ret);

        void onBeginConnect();

        void onNotify_MUCGroupInfoUpdatedImpl(String groupId);

        void Indicate_BuddyPresenceChanged(String buddyJid);

        void onSearchBuddyByKey(String key, int result);

        void onIndicateInfoUpdatedWithJID(String jid);

        void onGroupAction(int result, GroupAction action, String optionStr);

        void onIndicateBuddyListUpdated();

        void onNotify_ChatSessionListUpdate();

        void Indicate_FileActionStatus(int action, String webFileId, String param2, String param3, String sessionId, String param5);

        void NotifyOutdatedHistoryRemoved(List<String> sessions, long minTs);

        /** The file store's answers and events about chat files. */
        void Indicate_FileDeleted(String reqID, String webId, int result);
        void Indicate_FileShared(String reqID, String webFileId, String sharee, String newSession, String newMsgXmppID, int result);
        void Indicate_FileUnshared(String reqId, String webId, int result);
        void Indicate_FileDownloaded(String reqID, String webId, int result);
        void Indicate_PreviewDownloaded(String id, String webId, int result);
        void FT_DownloadByFileID_OnProgress(String reqId, String fileId, int status, int percent, int state);
        void Indicate_FileAttachInfoUpdate(String reqID, String webId, int result);
        void Indicate_NewFileSharedByOthers(String webId);
        void Indicate_QuerySessionFilesResponse(String reqId, String sid, int errType, List<String> crawlTs, long pageSize, long timeStamp);
        void Indicate_RenameFileResponse(int errorType, String reqId, String webFileId, String fileName);
        void Indicate_ThirdPartyFileStorageEvent(com.belrozo.videobox.ptapp.IMProtos.FileEventInfoRsp resp);

        /** The list of the user's other signed-in devices has been loaded. */
        void Notify_MyDeviceListInfoReady();

        /** One of the user's other devices went on or off line. */
        void Notify_MyDeviceListPresenceChange();
    }

    public static class SimpleZoomMessengerUIListener implements IZoomMessengerUIListener {
        @Override
        public void Notify_MyDeviceListInfoReady() {
        }

        @Override
        public void Notify_MyDeviceListPresenceChange() {
        }

        @Override
        public void onConnectReturn(int ret) {
        }

        @Override
        public void onBeginConnect() {
        }

        @Override
        public void onNotify_MUCGroupInfoUpdatedImpl(String groupId) {
        }

        @Override
        public void Indicate_BuddyPresenceChanged(String buddyJid) {
        }

        @Override
        public void onSearchBuddyByKey(String key, int result) {
        }

        @Override
        public void onIndicateInfoUpdatedWithJID(String jid) {
        }

        @Override
        public void onGroupAction(int result, GroupAction action, String optionStr) {
        }

        @Override
        public void onIndicateBuddyListUpdated() {
        }

        @Override
        public void onNotify_ChatSessionListUpdate() {
        }

        @Override
        public void Indicate_FileActionStatus(int action, String webFileId, String param2, String param3, String sessionId, String param5) {
        }

        @Override
        public void Indicate_FileDeleted(String reqID, String webId, int result) {
        }

        @Override
        public void Indicate_FileShared(String reqID, String webFileId, String sharee, String newSession, String newMsgXmppID, int result) {
        }

        @Override
        public void Indicate_FileUnshared(String reqId, String webId, int result) {
        }

        @Override
        public void Indicate_FileDownloaded(String reqID, String webId, int result) {
        }

        @Override
        public void Indicate_PreviewDownloaded(String id, String webId, int result) {
        }

        @Override
        public void FT_DownloadByFileID_OnProgress(String reqId, String fileId, int status, int percent, int state) {
        }

        @Override
        public void Indicate_FileAttachInfoUpdate(String reqID, String webId, int result) {
        }

        @Override
        public void Indicate_NewFileSharedByOthers(String webId) {
        }

        @Override
        public void Indicate_QuerySessionFilesResponse(String reqId, String sid, int errType, List<String> crawlTs, long pageSize, long timeStamp) {
        }

        @Override
        public void Indicate_RenameFileResponse(int errorType, String reqId, String webFileId, String fileName) {
        }

        @Override
        public void Indicate_ThirdPartyFileStorageEvent(com.belrozo.videobox.ptapp.IMProtos.FileEventInfoRsp resp) {
        }

        @Override
        public void NotifyOutdatedHistoryRemoved(List<String> sessions, long minTs) {
        }
    }

    private static final ZoomMessengerUI INSTANCE = new ZoomMessengerUI();
    private final List<IZoomMessengerUIListener> listeners = new CopyOnWriteArrayList<>();
    private int connectionStatus = CONNECTION_STATUS_CONNECTED;

    @NonNull
    public static ZoomMessengerUI getInstance() {
        return INSTANCE;
    }

    public void addListener(@Nullable IZoomMessengerUIListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(@Nullable IZoomMessengerUIListener listener) {
        listeners.remove(listener);
    }

    public int getConnectionStatus() {
        return connectionStatus;
    }

    /** The messenger's connection changed (connecting, or connected with result ret). */
    public void setConnectionStatus(int status, int ret) {
        connectionStatus = status;
        for (IZoomMessengerUIListener l : listeners) {
            if (status == CONNECTION_STATUS_CONNECTING) {
                l.onBeginConnect();
            } else {
                l.onConnectReturn(ret);
            }
        }
    }

    public void notifyGroupAction(int result, @NonNull GroupAction action, @Nullable String optionStr) {
        for (IZoomMessengerUIListener l : listeners) {
            l.onGroupAction(result, action, optionStr);
        }
    }

    public void notifyGroupInfoUpdated(@NonNull String groupId) {
        for (IZoomMessengerUIListener l : listeners) {
            l.onNotify_MUCGroupInfoUpdatedImpl(groupId);
        }
    }

    public void notifySearchBuddyByKey(@NonNull String key, int result) {
        for (IZoomMessengerUIListener l : listeners) {
            l.onSearchBuddyByKey(key, result);
        }
    }

    public void notifyInfoUpdatedWithJID(@NonNull String jid) {
        for (IZoomMessengerUIListener l : listeners) {
            l.onIndicateInfoUpdatedWithJID(jid);
        }
    }

    public void notifyBuddyListUpdated() {
        for (IZoomMessengerUIListener l : listeners) {
            l.onIndicateBuddyListUpdated();
        }
    }

    public void notifyFileActionStatus(int action, @NonNull String webFileId, @Nullable String sessionId) {
        for (IZoomMessengerUIListener l : listeners) {
            l.Indicate_FileActionStatus(action, webFileId, null, null, sessionId, null);
        }
    }

    public void notifyOutdatedHistoryRemoved(@NonNull List<String> sessions, long minTs) {
        for (IZoomMessengerUIListener l : listeners) {
            l.NotifyOutdatedHistoryRemoved(sessions, minTs);
        }
    }

    public void notifyFileDeleted(@NonNull String reqId, @NonNull String webId, int result) {
        for (IZoomMessengerUIListener l : listeners) {
            l.Indicate_FileDeleted(reqId, webId, result);
        }
    }

    public void notifyFileShared(@NonNull String reqId, @NonNull String webFileId, @NonNull String sessionId) {
        for (IZoomMessengerUIListener l : listeners) {
            l.Indicate_FileShared(reqId, webFileId, sessionId, sessionId, "", 0);
        }
    }
}
