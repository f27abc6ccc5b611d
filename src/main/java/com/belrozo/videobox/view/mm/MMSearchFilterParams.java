package com.belrozo.videobox.view.mm;

import androidx.annotation.Nullable;

import java.io.Serializable;

/** The filters of a file search: where, what type, when, and sent by whom. */
public class MMSearchFilterParams implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The session searched in, or a placeholder for all sessions or the starred ones. */
    @Nullable
    public String searchInSelectedSessionId;
    /** The file type searched for (0: any). */
    public int fileType;
    /** The time range searched, in ms (0: open). */
    public long startTime;
    public long endTime;
    /** The sender searched for, or the placeholder for anyone. */
    @Nullable
    public String sentBySelectedJid;
}
