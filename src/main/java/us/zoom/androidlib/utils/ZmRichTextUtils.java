/*
 * Turns a TextView's whole text into one clickable span that forwards taps to a
 * View.OnClickListener.
 */
package us.zoom.androidlib.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

public class ZmRichTextUtils {
    public static void setClickableText(TextView tv, String text, View.OnClickListener clickListener) {
        // Null or empty text returns early, leaving the view's previous text and movement method
        // as they were.
        if (StringUtils.isEmptyOrNull(text)) {
            return;
        }
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString spannableString = new SpannableString(text);

        // A URLSpan with an empty URL has onClick overridden, so a tap calls the listener instead
        // of opening a link. LinkMovementMethod, set above, is what delivers the tap to the span.
        spannableString.setSpan(new URLSpan("") {
            @Override
            public void onClick(View widget) {
                if (clickListener != null) {
                    clickListener.onClick(widget);
                }
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(spannableString);
    }
}
