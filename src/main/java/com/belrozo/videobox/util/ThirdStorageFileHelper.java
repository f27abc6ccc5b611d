/*
 * Tracks asynchronous requests for third-party storage links and acts on their results.
 * registerDirectLink and registerDownloadLink ask EmbeddedFileIntegrationMgr for a link and store
 * the request under the id it returns. The singleton's UI callback listener later matches each
 * result to its entry by that request id. A direct link result becomes a chat message in the
 * recorded session, with file-share info when the storage is supported and its root node is
 * cached. A download link result starts a download through ZoomMessenger, and each entry is
 * removed when its result arrives. showStorageAlert opens a storage page at most once per minute,
 * and handleAuthResult clears that limit.
 */
package com.belrozo.videobox.util;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.LauncherActivity;
import com.belrozo.videobox.LoginActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.ptapp.EmbeddedFileIntegrationUICallback;
import com.belrozo.videobox.ptapp.IMProtos.FileIntegrationShareInfo;
import com.belrozo.videobox.ptapp.IMProtos.MessageInput;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos.Download3rdStorageFileByUrlParam;
import com.belrozo.videobox.ptapp.PTAppProtos.FileStorageAuthResult;
import com.belrozo.videobox.ptapp.PTAppProtos.FileStorageBaseResult;
import com.belrozo.videobox.ptapp.PTAppProtos.FileStorageCreateDirectLinkResult;
import com.belrozo.videobox.ptapp.PTAppProtos.FileStorageCreateDownloadLinkResult;
import com.belrozo.videobox.ptapp.mm.BuddyNameUtil;
import com.belrozo.videobox.ptapp.mm.EmbeddedFileIntegrationMgr;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.repository.EmbeddedFileIntegrationRepository;
import com.belrozo.videobox.repository.FileStorageHelper;
import com.belrozo.videobox.im.util.IMUtils;
import com.belrozo.videobox.util.filestorage.FileStorageUtilsKt;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import us.zoom.androidlib.app.ActivityFilterCallback;
import us.zoom.androidlib.app.ForegroundTaskManager;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.widget.ZMToast;
import us.zoom.videomeetings.R;

public class ThirdStorageFileHelper {
    public static final long MIN_SUPPORTED_VERSION = 40300;
    private static final String TAG = "ThirdStorageFileHelper";
    /**
     * Created when the class is initialised; the constructor registers the callback listener, so
     * link results are handled only from then on.
     */
    private static final ThirdStorageFileHelper INSTANCE = new ThirdStorageFileHelper();
    /**
     * Milliseconds of the last opened storage alert; 0 lets the next alert through.
     */
    private long lastAlertTime = 0L;
    /**
     * Forwards both link-creation callbacks to the handlers below.
     */
    EmbeddedFileIntegrationUICallback.IEmbeddedFileIntegrationUICallbackListener uiCallbackListener = new EmbeddedFileIntegrationUICallback.SimpleEmbeddedFileIntegrationUICallbackListener() {

        @Override
        public void onCreateDirectLink(@Nullable FileStorageCreateDirectLinkResult result) {
            handleDirectLinkResult(result);
        }

        @Override
        public void onCreateDownloadLink(@Nullable FileStorageCreateDownloadLinkResult result) {
            handleDownloadLinkResult(result);
        }
    };
    /**
     * Keyed by the request id the create call returned; the matching result carries the same id in
     * its base result.
     */
    private final Map<String, PendingDirectLink> pendingDirectLinks = new HashMap<>();
    private final Map<String, PendingDownload> pendingDownloadLinks = new HashMap<>();

    private ThirdStorageFileHelper() {
        EmbeddedFileIntegrationUICallback.getInstance().addListener(uiCallbackListener);
    }

    public static ThirdStorageFileHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the download for a pending request once its link arrives. A result with no request
     * id, a non-zero return code or no messenger returns before the pending entry is looked up.
     */
    private void handleDownloadLinkResult(@Nullable FileStorageCreateDownloadLinkResult result) {
        if (result == null) {
            return;
        }

        FileStorageBaseResult baseResult = result.getBaseResult();
        if (baseResult == null) {
            return;
        }
        String reqId = baseResult.getReqId();
        if (reqId == null) {
            return;
        }
        if (baseResult.getRetCode() != 0) {
            return;
        }

        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        // Removing instead of reading means a repeated result with the same id finds nothing and
        // is ignored.
        PendingDownload pd = pendingDownloadLinks.remove(reqId);
        if (pd == null) {
            return;
        }

        EmbeddedFileIntegrationMgr embeddedFileIntegrationMgr = PTApp.getInstance().getEmbeddedFileIntegrationMgr();
        if (embeddedFileIntegrationMgr == null) {
            return;
        }
        String previewUrl = result.getDownloadLink();
        if (StringUtils.isEmptyOrNull(previewUrl)) {
            return;
        }
        // The raw link goes through getCorrectLink before it is used as the download URL.
        String correctLink = embeddedFileIntegrationMgr.getCorrectLink(previewUrl);

        // start download
        String downloadSession = zoomMessenger.download3rdStorageFileByUrl(
                Download3rdStorageFileByUrlParam.newBuilder()
                        .setSessionId(pd.sessionId)
                        .setFileId(pd.fileId)
                        .setUrl(correctLink)
                        .setIsPreview(false)
                        .build());
        if (StringUtils.isEmptyOrNull(downloadSession)) {
            // sdk error
            return;
        }
    }

    /**
     * Turns a direct link result into a chat message for the session recorded at registration. The
     * pending entry is removed before the other checks, so a result with an empty session id or
     * link is still consumed. An empty link shows a failure toast.
     */
    private void handleDirectLinkResult(@Nullable FileStorageCreateDirectLinkResult result) {
        if (result == null) {
            return;
        }

        FileStorageBaseResult baseResult = result.getBaseResult();
        if (baseResult == null) {
            return;
        }
        String reqId = baseResult.getReqId();
        if (reqId == null) {
            return;
        }

        PendingDirectLink pd = pendingDirectLinks.remove(reqId);
        if (pd == null) {
            return;
        }

        if (StringUtils.isEmptyOrNull(pd.sessionId)) {
            return;
        }
        String directLinkUrl = result.getDirectLink();
        if (StringUtils.isEmptyOrNull(directLinkUrl)) {
            // prompt error, direct link create failed.
            Context ctx = VideoBoxApplication.getGlobalContext();
            if (ctx == null) {
                return;
            }
            ZMToast.show(ctx,
                    ctx.getString(R.string.zm_alert_share_file_failed), Toast.LENGTH_LONG);
            return;
        }

        EmbeddedFileIntegrationMgr embeddedFileIntegrationMgr = PTApp.getInstance().getEmbeddedFileIntegrationMgr();
        if (embeddedFileIntegrationMgr == null) {
            return;
        }
        String correctLink = embeddedFileIntegrationMgr.getCorrectLink(directLinkUrl);
        if (StringUtils.isEmptyOrNull(correctLink)) {
            return;
        }

        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        Context ctx = VideoBoxApplication.getGlobalContext();
        if (ctx == null) {
            return;
        }
        ZoomBuddy myself = zoomMessenger.getMyself();
        if (myself == null) {
            return;
        }

        // 构造分享文件的消息，带E2E假消息体
        MessageInput.Builder builder = MessageInput.newBuilder();
        // Starts as a plain-text message whose body names the sender and the label for share type
        // 5; this form is sent as is when the storage is not supported.
        builder.setMsgSubType(1);
        builder.setSessionID(pd.sessionId);
        builder.setE2EMessageFakeBody(ctx.getString(R.string.zm_msg_e2e_fake_message));
        builder.setBody(ctx.getString(
                R.string.zm_msg_share_file_unsupported_68764,
                BuddyNameUtil.getBuddyDisplayName(myself, null),
                getShareResourceString(5, ctx),
                ctx.getString(R.string.zm_app_name)
        ));
        FileStorageHelper storageHelper = new FileStorageHelper();
        // If the storage is supported but its root node is not cached, the root node is requested
        // and the method returns without sending; the pending entry is already gone.
        if (storageHelper.isSupportedStorage(pd.storageId)) {
            // 可以共享
            if (embeddedFileIntegrationMgr.getRootNodeInfoFromCache(pd.storageId) == null) {
                embeddedFileIntegrationMgr.getRootNodeInfo(pd.storageId);
                return;
            } else {
                // prepare share data
                int integrationFileType =
                        zoomMessenger.groupFileStorageType(pd.storageId) == 2 ? 5 : 4;
                // The corrected link is stored as the preview URL and the uncorrected direct link
                // as the preview path.
                FileIntegrationShareInfo shareInfo = FileIntegrationShareInfo.newBuilder()
                        .setThirdFileStorage(true)
                        .setIntegrationFileID(pd.integrationFileId)
                        .setType(integrationFileType)
                        .setFileSize(pd.fileSize)
                        .setFileName(pd.fileName)
                        .setPreviewUrl(correctLink)
                        .setPreviewPath(directLinkUrl)
                        .build();
                // For a supported storage, message type 15 with the share info is added to the
                // text message built above.
                builder.setMsgType(15);
                builder.setFileIntegration(shareInfo);
            }
        }

        // A non-empty id means the send was accepted and a success toast is shown. An empty id
        // shows nothing.
        String msgId = zoomMessenger.sendMessage(builder.build());
        if (!StringUtils.isEmptyOrNull(msgId)) {
            ZMToast.show(ctx,
                    ctx.getString(R.string.zm_alert_msg_success), Toast.LENGTH_SHORT);

        }
    }

    /**
     * Looks up the label resource for the share type and resolves it to text through the given
     * context.
     */
    private String getShareResourceString(int fileShareType, Context ctx) {
        return ctx.getString(FileStorageUtilsKt.getShareTypeLabel(fileShareType));
    }

    /**
     * Requests a direct link and stores the share details under the returned request id until
     * handleDirectLinkResult receives the result. Does nothing if the manager is unavailable.
     */
    public void registerDirectLink(@NonNull String storageId,
                                   @NonNull String integrationFileId,
                                   @NonNull String sessionId,
                                   String fileName,
                                   int fileSize,
                                   String fileType) {
        EmbeddedFileIntegrationMgr embeddedFileIntegrationMgr = PTApp.getInstance().getEmbeddedFileIntegrationMgr();
        if (embeddedFileIntegrationMgr == null) {
            return;
        }
        String requestId = embeddedFileIntegrationMgr.createDirectLink(storageId, integrationFileId);
        pendingDirectLinks.put(requestId, new PendingDirectLink(sessionId, fileName, storageId, fileSize, integrationFileId));
    }

    public void registerDownloadLink(@NonNull String storageId,
                                     @NonNull String integrationFileId) {
        EmbeddedFileIntegrationMgr embeddedFileIntegrationMgr = PTApp.getInstance().getEmbeddedFileIntegrationMgr();
        if (embeddedFileIntegrationMgr == null) {
            return;
        }
        String requestId = embeddedFileIntegrationMgr.createDownloadLink(storageId, integrationFileId);
        // An empty request id means no request was started, so nothing is recorded.
        if (StringUtils.isEmptyOrNull(requestId)) {
            return;
        }
        // storageId is kept in the entry's sessionId field, which handleDownloadLinkResult sends
        // as the download's session id.
        pendingDownloadLinks.put(requestId, new PendingDownload(storageId, integrationFileId));
    }

    /**
     * Opens the integration page in a foreground activity, at most once per 60 seconds.
     */
    public void showStorageAlert(@NonNull String integrationId) {
        if (StringUtils.isEmptyOrNull(integrationId)) {
            return;
        }
        // Checked here so that no task is queued, and again in run because time passes before the
        // task runs. Example: an alert opened at t=0 blocks calls up to t=60000 ms; a call at
        // 60001 ms goes through.
        if (new Date().getTime() - lastAlertTime <= 60_000L) {
            // if not much time has passed since last alert
            return;
        }

        ForegroundTaskManager.getInstance().submit(new ActivityFilterCallback() {
            @Override
            public boolean isValidActivity(String activityClsName) {
                // The task is not run on the launcher or login screens.
                return !LauncherActivity.class.getName().equals(activityClsName)
                        && !LoginActivity.class.getName().equals(activityClsName);
            }

            @Override
            public void run(ZMActivity activity) {
                if (activity == null) {
                    return;
                }
                if (new Date().getTime() - lastAlertTime <= 60_000L) {
                    // check again
                    return;
                }
                // The time is recorded before the page opens, so calls in the next minute are
                // blocked.
                lastAlertTime = new Date().getTime();
                IMUtils.openUrl(activity, new EmbeddedFileIntegrationRepository().getCorrectLink(integrationId));
            }
        });
    }

    /**
     * Clears the alert limit first, so after any auth result, even a null or failed one, the next
     * showStorageAlert is not throttled. For a successful result with a session id, it requests
     * root node info for that id unless the info is already cached.
     */
    public void handleAuthResult(@Nullable FileStorageAuthResult result) {
        lastAlertTime = 0L;

        if (result == null) {
            return;
        }
        if (!result.getResult()) {
            return;
        }
        if (StringUtils.isEmptyOrNull(result.getSessionId())) {
            return;
        }

        EmbeddedFileIntegrationMgr embeddedFileIntegrationMgr = PTApp.getInstance().getEmbeddedFileIntegrationMgr();
        if (embeddedFileIntegrationMgr == null) {
            return;
        }
        if (embeddedFileIntegrationMgr.getRootNodeInfoFromCache(result.getSessionId()) == null) {
            embeddedFileIntegrationMgr.getRootNodeInfo(result.getSessionId());
        }
    }

    /**
     * Share details captured at registration and read when the direct link result arrives.
     */
    private static class PendingDirectLink {
        private final String sessionId;
        private final String fileName;
        private final String storageId;
        private final int fileSize;
        private final String integrationFileId;

        public PendingDirectLink(String sessionId, String fileName, String storageId, int fileSize, String integrationFileId) {
            this.sessionId = sessionId;
            this.fileName = fileName;
            this.storageId = storageId;
            this.fileSize = fileSize;
            this.integrationFileId = integrationFileId;
        }
    }

    private static class PendingDownload {
        String sessionId;
        String fileId;

        PendingDownload(String storageId, String fileId) {
            this.sessionId = storageId;
            this.fileId = fileId;
        }
    }
}
