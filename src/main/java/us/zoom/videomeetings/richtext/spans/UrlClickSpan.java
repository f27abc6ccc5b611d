package us.zoom.videomeetings.richtext.spans;

import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.Nullable;

import us.zoom.androidlib.widget.LinkSpanStyle;

/**
 * The URL text span supports the click events, at the same time will keep the URL address
 * information which can be used for retrieval
 */
public class UrlClickSpan extends ClickableSpan implements SpanMarker, RichTextSpan, LinkSpanStyle {

    @Nullable
    private String text;
    private final String address;

    /**
     * Null until a listener is registered; clicks before that are ignored.
     */
    private OnUrlClickListener listener;

    /**
     * Callback when the URL text span be clicked
     */
    public interface OnUrlClickListener {
        /**
         * Callback when user clicks on the URL text
         *
         * @param text display URL text which may be null if no text be set to the span
         * @param url the URL address being clicked
         */
        void onUrlClick(@Nullable String text, @Nullable String url);
    }

    /**
     * URLSpan constructor
     * @param text display text
     * @param address URL address
     */
    public UrlClickSpan(@Nullable String text, String address) {
        super();
        // Address is final, so the link target is fixed for the span's life, while the display
        // text may be null.
        this.address = address;
        this.text = text;
    }

    /**
     * Get URL text
     *
     * @return URL text
     */
    @Nullable
    public String getText() {
        return this.text;
    }

    /**
     * Get URL address
     *
     * @return URL address
     */
    public String getAddress() {
        return this.address;
    }

    @Override
    @Nullable
    public String getUrl() {
        // Returns the same value as getAddress.
        return this.address;
    }

    /**
     * Performs the click action associated with this span.
     */
    @Override
    public void onClick(View widget) {
        // Without a listener the span itself takes no action on click.
        if(this.listener != null) {
            // Text may be null when the span was built without display text; listeners must handle
            // that.
            this.listener.onUrlClick(getText(), getAddress());
        }
    }

    /**
     * Register the URL click listener
     *
     * @param listener URL click listener
     */
    public void setOnURLClickListener(@Nullable OnUrlClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getSpanType() {
        return 0;
    }

    @Override
    public boolean showUnderline() {
        return true;
    }

    @Override
    public boolean hasCustomTextColor() {
        return false;
    }

    @Override
    public boolean hasCustomBackgroundColor() {
        return false;
    }
}
