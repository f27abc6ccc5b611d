/*
 * Opens a file details page in a SimpleActivity, from either an activity or a fragment, with the
 * lookup keys packed by buildArgs. When the view is created, the file is resolved once. A
 * non-empty web file id is looked up in the file content manager; otherwise the file is built from
 * the session id, message id and file index. The name and a line with the short size and owner are
 * then filled in, or a not-found text when nothing resolved.
 */
package com.belrozo.videobox.view.mm;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.ZoomFile;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.videomeetings.R;

/**
 * A chat file's page: its name, size and owner. The file is the file store's by its web id, or
 * else the one at fileIndex of the message.
 */
public class MMContentFileViewerFragment extends ZMDialogFragment {
    private static final String ARG_SESSION_ID = "sessionId";
    private static final String ARG_XMPP_ID = "xmppId";
    private static final String ARG_MESSAGE_ID = "messageId";
    private static final String ARG_FILE_INDEX = "fileIndex";
    private static final String ARG_WEB_ID = "zoomFileWebId";

    /**
     * With a null activity the call does nothing. This overload passes extra options to
     * SimpleActivity, including the slide animation, while the fragment overload uses the shorter
     * form.
     */
    public static void showAsActivity(@Nullable ZMActivity activity, @Nullable String sessionId,
                                      @Nullable String xmppId, @Nullable String messageId, long fileIndex,
                                      @Nullable String webId, int requestCode) {
        if (activity == null) {
            return;
        }
        SimpleActivity.show(activity, 0, MMContentFileViewerFragment.class.getName(),
                buildArgs(sessionId, xmppId, messageId, fileIndex, webId), requestCode, 0, false,
                SimpleActivity.ANIM_SLIDE);
    }

    public static void showAsActivity(@Nullable Fragment fragment, @Nullable String sessionId,
                                      @Nullable String xmppId, @Nullable String messageId, long fileIndex,
                                      @Nullable String webId, int requestCode) {
        SimpleActivity.show(fragment, MMContentFileViewerFragment.class.getName(),
                buildArgs(sessionId, xmppId, messageId, fileIndex, webId), requestCode);
    }

    /**
     * All five values are written, nulls included. The file index is stored as a long and read
     * back with getLong.
     */
    @NonNull
    private static Bundle buildArgs(@Nullable String sessionId, @Nullable String xmppId, @Nullable String messageId,
                                    long fileIndex, @Nullable String webId) {
        Bundle args = new Bundle();
        args.putString(ARG_SESSION_ID, sessionId);
        args.putString(ARG_XMPP_ID, xmppId);
        args.putString(ARG_MESSAGE_ID, messageId);
        args.putLong(ARG_FILE_INDEX, fileIndex);
        args.putString(ARG_WEB_ID, webId);
        return args;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_mm_content_file_viewer, container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        MMZoomFile file = null;
        String webId = args.getString(ARG_WEB_ID);
        // The web id takes priority: when it is set, the session, message and index are ignored
        // even if present.
        if (!StringUtils.isEmptyOrNull(webId)) {
            MMFileContentMgr store = PTApp.getInstance().getZoomFileContentMgr();
            ZoomFile zoomFile = store.getFileWithWebFileID(webId);
            // An unknown web id leaves file null, which leads to the not-found text below.
            if (zoomFile != null) {
                file = MMZoomFile.initWithZoomFile(zoomFile, store);
            }
        } else {
            file = MMZoomFile.initWithMessage(args.getString(ARG_SESSION_ID), args.getString(ARG_MESSAGE_ID),
                    args.getLong(ARG_FILE_INDEX));
        }
        TextView name = view.findViewById(R.id.txtFileName);
        TextView info = view.findViewById(R.id.txtFileInfo);
        // A file without a name also counts as not found. In that case the info line keeps
        // whatever the layout holds.
        if (file == null || file.getFileName() == null) {
            name.setText(R.string.zm_file_not_found);
            return view;
        }
        name.setText(file.getFileName());
        // The size is formatted in short form for the device locale; for example, 1536 bytes shows
        // as about 1.5 kB.
        String size = Formatter.formatShortFileSize(inflater.getContext(), file.getFileSize());
        // The owner is appended after a middle dot only when known, giving "size · owner", and
        // otherwise the size stands alone.
        info.setText(file.getOwnerName() == null ? size : size + " · " + file.getOwnerName());
        return view;
    }
}
