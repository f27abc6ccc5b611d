/*
 * Bundles a JavaScript dialog's message, default text and pending JsResult so its click listeners
 * can finish it. The nested listener confirms a prompt with the text typed into its EditText.
 */
package app.webview.dialog;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.widget.EditText;

public class JsDialogState {
    public final JsResult result;
    public final String message;
    public final String defaultValue;

    public JsDialogState(String message, JsResult result, String defaultValue) {
        this.message = message;
        this.result = result;
        this.defaultValue = defaultValue;
    }

    public static class PromptInputListener implements DialogInterface.OnClickListener {
        public EditText input;
        public JsPromptResult promptResult;

        public PromptInputListener(EditText input, JsPromptResult promptResult) {
            this.input = input;
            this.promptResult = promptResult;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // If either field is null, the click does nothing and the prompt result is left
            // unanswered.
            if (promptResult != null && input != null)
                promptResult.confirm(input.getText().toString());
        }
    }

}
