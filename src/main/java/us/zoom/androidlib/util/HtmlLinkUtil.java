package us.zoom.androidlib.util;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.R;
import us.zoom.androidlib.utils.StringUtils;

public class HtmlLinkUtil {

    /**
     * Converts an html string to a character sequence, parsing link tags along the way,
     * and ensures that URLSpans are properly resolved.
     */
    @NonNull
    public static CharSequence toLinkedText(Context context, @NonNull String htmlStr, @NonNull LinkClickListener listener) {
        // Links with an empty URL stay clickable here.
        return buildLinkedText(context, htmlStr, listener, false);
    }

    /**
     * Converts an html string to a character sequence, parsing link tags along the way, and ensures
     * that URLSpans are properly resolved.
     * 
     * @param skipEmptyUrl true skip empty url otherwise not
     */
    @NonNull
    public static SpannableStringBuilder buildLinkedText(@Nullable Context context, @NonNull String htmlStr, @NonNull LinkClickListener listener, boolean skipEmptyUrl) {
        CharSequence htmlSpan = Html.fromHtml(htmlStr);
        SpannableStringBuilder sb = new SpannableStringBuilder(htmlSpan);
        // Verify we have a valid spanned that can contain parsable metadata
        if (htmlSpan instanceof Spannable) {
            int len = htmlSpan.length();

            Spannable parentHtmlSpan = (Spannable) htmlSpan;
            URLSpan[] spans = parentHtmlSpan.getSpans(0, len, URLSpan.class);

            // Drop the copied spans; the link spans are added again below
            sb.clearSpans();

            // Only link spans are restored, so other HTML styling such as bold or italics is lost.
            for (int spanIdx = 0; spanIdx < spans.length; spanIdx++) {
                URLSpan span = spans[spanIdx];
                int start = parentHtmlSpan.getSpanStart(span);
                int end = parentHtmlSpan.getSpanEnd(span);
                // An invalid span stops processing. Links after it are left unstyled and not
                // clickable.
                if ((start == -1 || end == -1 || start > end)) {
                    return sb;
                }

                // With skipEmptyUrl, links with a null or empty URL remain plain text.
                if (skipEmptyUrl && StringUtils.isEmptyOrNull(span.getURL())) {
                    continue;
                }
                // The link text is captured from the builder when the span is created.
                LinkSpan linkSpan = new LinkSpan(span.getURL(), sb.subSequence(start, end).toString()) {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (listener != null) {
                            listener.onLinkClick(widget, getUrl(), getText());
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Without a context a fixed ARGB colour is used, so context may be null.
                        ds.setColor(context == null ? 0xff0e72ed : context.getResources()
                            .getColor(R.color.zm_v2_txt_action));
                        ds.setUnderlineText(false);
                    }
                };
                sb.setSpan(new TypefaceSpan("sans-serif-medium"), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // EXCLUSIVE_INCLUSIVE lets text inserted at the end join the link. The typeface
                // span does not grow.
                sb.setSpan(linkSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }

        return sb;
    }

    /**
     * A clickable text span holding a link url and its text
     *
     */
    public static abstract class LinkSpan extends ClickableSpan {
        private String url;
        private String text;

        LinkSpan(String url, String text) {
            this.url = url;
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public interface LinkClickListener {
        void onLinkClick(@NonNull View view, @NonNull String urlSpan, @NonNull String text);
    }

}
