/*
 * An abstract conference bottom sheet that contributes only the chat sheet's TAG and a static
 * dismiss. dismiss closes whatever sheet is shown under that tag in the given manager.
 */
package com.belrozo.videobox.view;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.ui.bottomsheet.ZmConfBottomSheet;

/**
 * The in-meeting chat sheet of the meeting screen's phone form. The screen only ever closes it
 * (when it shows the security-code sheet), so only its tag and dismiss are here.
 */
public abstract class ChatSheetFragment extends ZmConfBottomSheet {

    public static final String TAG = "ChatSheetFragment";

    /** True if the sheet was open and is now closed. */
    public static boolean dismiss(@Nullable FragmentManager fragmentManager) {
        // Delegates to the inherited dismiss keyed by TAG, so it finds any fragment added with
        // this tag, whatever its class.
        return dismiss(fragmentManager, TAG);
    }
}
