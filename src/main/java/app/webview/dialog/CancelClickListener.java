/*
 * Cancels the pending JavaScript dialog result held in the given state when its button is clicked.
 */
package app.webview.dialog;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public final JsDialogState state;

    public CancelClickListener(final JsDialogState state) {
        this.state = state;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        state.result.cancel();
    }
}
