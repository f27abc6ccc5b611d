/*
 * Turns plain or HTML-styled text into clickable and styled TextView content, builds the small
 * link and policy views used in dialogs, and produces one-line previews of chat messages. Phone
 * detection runs in two passes. findPhoneNumberRanges collects broad matches that are not inside
 * existing URL spans. linkifyPhoneNumbers then adds narrower digit patterns, rewrites the existing
 * URL spans so clicks reach an OnLinkClickListener, and drops phone ranges that a rewritten link
 * already covers. Message previews flow from getSessionMessagePreview through
 * getSessionMessagePreviewWithFlag, which resolves the session, into buildMessagePreview, which
 * chooses the wording by message type, sender and encryption state.
 */
package com.belrozo.videobox.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.im.util.IMUtils;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.BuddyNameUtil;
import com.belrozo.videobox.ptapp.mm.GroupAction;
import com.belrozo.videobox.ptapp.mm.RevokeAction;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.OnLinkClickListener;
import com.belrozo.videobox.view.mm.MMMessageItem;
import com.belrozo.videobox.view.mm.MMZoomFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.HtmlLinkUtil;
import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.CollectionUtils;
import us.zoom.androidlib.utils.RegionUtil;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.videomeetings.R;

/**
 * Stateless collection of static helpers; the only shared data is the constant scheme list, which
 * both scheme lookups read.
 */
public class ZmViewUtil {
    private static final String TAG = "ZmViewUtil";

    /**
     * Schemes recognised when detecting and normalising web links, all lowercase. Neither entry is
     * a prefix of the other, so the order of the entries does not change which one matches.
     */
    @NonNull
    public static final List<String> URL_PREFIXES = Arrays.asList(new String[]{
            "http://",
            "https://"
    });


    @Nullable
    public static View createPolicyLinkView(@Nullable ZMActivity activity, @Nullable CharSequence text, @Nullable String linkText, @Nullable final String url, boolean useLinkMovementMethod) {
        if (activity == null) {
            return null;
        }

        View policyView = View.inflate(
                new ContextThemeWrapper(activity, R.style.ZMDialog_Material), R.layout.zm_link_layout,
                null);

        TextView txtMessage = (TextView) policyView.findViewById(R.id.txtMessage);
        TextView btnPolicy = (TextView) policyView.findViewById(R.id.btnPolicy);

        // An empty or null text leaves whatever text the layout already holds.
        if (!StringUtils.isEmptyOrNull(text)) {
            txtMessage.setText(text);
        }
        // Needed only when the message itself carries link spans; without the movement method,
        // taps on those spans do nothing.
        if (useLinkMovementMethod) {
            txtMessage.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // The link button is shown only when it has a label. Without a label it is set to GONE, so
        // it takes no space and any url is ignored.
        if (!StringUtils.isEmptyOrNull(linkText)) {
            btnPolicy.setVisibility(View.VISIBLE);
            btnPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            btnPolicy.getPaint().setAntiAlias(true);
            btnPolicy.setText(linkText);
            // Announces the label as a link to screen readers, because the underline alone is
            // visual.
            btnPolicy.setContentDescription(activity.getString(R.string.zm_accessibility_link_99842, linkText));
            // With a label but no url, the button is visible and underlined but has no click
            // action.
            if (!StringUtils.isEmptyOrNull(url)) {
                btnPolicy.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UrlOpener.openUrl(activity, url, linkText);
                    }

                });
            }
        } else {
            btnPolicy.setVisibility(View.GONE);
        }

        return policyView;
    }

    /**
     * Adds clickable spans to a TextView for phone numbers and re-targets its existing URL spans,
     * so that every click is reported to the listener instead of opening an app directly. A null
     * listener leaves the new spans clickable but inert.
     */
    public static void linkifyPhoneNumbers(@Nullable TextView txtMessage, @Nullable OnLinkClickListener listener) {
        if (txtMessage == null) {
            return;
        }

        CharSequence html = txtMessage.getText();

        // First pass, which uses the broader pattern and already skips text inside existing links;
        // these ranges take priority over the narrower matches below.
        List<PhoneMatch> removeRanges = findPhoneNumberRanges(txtMessage);

        Pattern phoneNumberPattern;
        // The look-behind and look-ahead on every alternative stop a match from starting or ending
        // inside a longer digit run. For example, a 12-digit run yields no 9-to-11-digit match at
        // all.
        phoneNumberPattern = Pattern.compile(
                "(?<!\\d)(?:([0-9]{9,11}))(?!\\d)"  //9到11位的连续数字
                        + "|(?<!\\d)(?:([0-9]{3})-([0-9]{3})-([0-9]{3,5}))(?!\\d)"  //xxx-yyy-zzzz
                        + "|(?<!\\d)(?:([0-9]{3}) ([0-9]{3}) ([0-9]{3,5}))(?!\\d)"  //xxx yyy zzzz
                        + "|(?<!\\d)(?:([0-9]{3})-([0-9]{4})-([0-9]{3,4}))(?!\\d)"
                        + "|(?<!\\d)(?:([0-9]{3}) ([0-9]{4}) ([0-9]{3,4}))(?!\\d)"
        );

        Matcher m = phoneNumberPattern.matcher(html);

        ArrayList<PhoneMatch> matches = new ArrayList<>();

        while (m.find()) {
            boolean isRemoveRange = false;
            // A second-pass match that lies wholly inside a first-pass range is dropped, so the
            // same number is not spanned twice. For "12345678901", the first pass matches all 11
            // digits, and the 11-digit match found here falls inside that range and is skipped.
            for (PhoneMatch r : removeRanges) {
                if (m.start() >= r.start && m.end() <= r.end) {
                    isRemoveRange = true;
                    break;
                }
            }

            if (isRemoveRange) {
                continue;
            }

            PhoneMatch ph = new PhoneMatch();
            ph.end = m.end();
            ph.start = m.start();
            ph.rawText = m.group();
            // Only dashes and spaces are stripped here, because these patterns cannot contain
            // brackets. "123-456-7890" becomes "1234567890".
            ph.number = ph.rawText.replace("-", "").replace(" ", "");
            matches.add(ph);

        }

        // First-pass ranges join the list so that they also receive phone spans in the final loop.
        matches.addAll(removeRanges);

        // Plain text cannot hold spans, so it is wrapped and written back to the view before any
        // span is added. When nothing matched, the text is left alone.
        if (matches.size() > 0 && !(html instanceof Spannable)) {
            html = new SpannableString(html);
            txtMessage.setText((SpannableString) html);
        }

        if (!(html instanceof Spannable)) {
            return;
        }


        Spannable spannable = (Spannable) html;

        URLSpan[] urlSpans = txtMessage.getUrls();

        // There is nothing to rewrite and nothing to add.
        if ((urlSpans == null || urlSpans.length < 1) && matches.size() == 0) {
            return;
        }

        if (urlSpans != null && urlSpans.length > 0) {
            for (int i = 0; i < urlSpans.length; i++) {
                URLSpan urlSpan = urlSpans[i];
                String oldUrl = urlSpan.getURL();
                String url;
                if (oldUrl.startsWith("http://https://")
                        || oldUrl.startsWith("http://http://")) {
                    url = oldUrl.substring(7);
                } else if (oldUrl.startsWith("tel:")) {
                    url = oldUrl.substring(4);
                } else {
                    url = oldUrl;
                }

                // A supported scheme replaces the original span at the same range and with the
                // same flags, so the visible link is unchanged and only the click target differs.
                if (IMUtils.isSchemeSupported(url)) {
                    URLSpan iURLSpan = new URLSpan(url) {

                        @Override
                        public void onClick(View widget) {
                            if (listener != null) {
                                listener.onClickSchemeLink(url);
                            }
                        }
                    };
                    int start = spannable.getSpanStart(urlSpan);
                    int end = spannable.getSpanEnd(urlSpan);
                    int flags = spannable.getSpanFlags(urlSpan);
                    // getSpanStart returns -1 for a span that is not attached; the check avoids
                    // calling setSpan with an invalid range.
                    if (start >= 0 && end > start) {
                        spannable.removeSpan(urlSpan);
                        spannable.setSpan(iURLSpan, start, end, flags);
                    }

                    // Phone matches inside this link are discarded, so a number that is part of a
                    // URL does not get a second, overlapping span.
                    removeRangesWithin(matches, start, end);
                } else if (IMUtils.isPhoneNumber(url)) {
                    URLSpan iURLSpan = new URLSpan(url) {

                        @Override
                        public void onClick(View widget) {
                            if (listener != null) {
                                listener.onClickPhoneNumber(url);
                            }
                        }
                    };
                    int start = spannable.getSpanStart(urlSpan);
                    int end = spannable.getSpanEnd(urlSpan);
                    int flags = spannable.getSpanFlags(urlSpan);
                    if (start >= 0 && end > start) {
                        spannable.removeSpan(urlSpan);
                        spannable.setSpan(iURLSpan, start, end, flags);
                    }
                    removeRangesWithin(matches, start, end);
                }
            }
        }

        for (PhoneMatch r : matches) {
            // Each remaining match gets a span whose URL and reported value are the normalised
            // number rather than the raw text.
            URLSpan iURLSpan = new URLSpan(r.number) {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onClickPhoneNumber(r.number);
                    }
                }
            };
            // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the number outside the span.
            if (r.start >= 0 && r.end > r.start) {
                spannable.setSpan(iURLSpan, r.start, r.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    @Nullable
    public static View createRealNameView(@Nullable ZMActivity txtMsgContent, int strResId, @Nullable final String link, final String title1) {
        if (txtMsgContent == null) {
            return null;
        }

        final ZMActivity zmActivity = txtMsgContent;
        View realNameView = View.inflate(new ContextThemeWrapper(zmActivity,
                R.style.ZMDialog_Material), R.layout.zm_real_name_layout, null);

        String message = zmActivity.getString(strResId, link);
        TextView txtMsg = (TextView) realNameView.findViewById(R.id.txtMsgContent);

        txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
        txtMsg.setText(HtmlLinkUtil.toLinkedText(zmActivity, message, new HtmlLinkUtil.LinkClickListener() {
            @Override
            public void onLinkClick(View widget, String url, String text) {
                UrlOpener.openUrl(zmActivity, url, title1);
            }
        }));
        // The content description is built from the linked text that was just set, so it must come
        // after setText.
        txtMsg.setContentDescription(zmActivity.getString(R.string.zm_accessibility_link_99842, txtMsg.getText()));
        // With spoken feedback on, the whole text view becomes one click target that opens link.
        // Individual spans are hard to activate by touch exploration.
        if (AccessibilityUtil.isSpokenFeedbackEnabled(zmActivity)) {
            txtMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlOpener.openUrl(zmActivity, link, title1);
                }
            });
        } else {
            // Clears a listener that may remain from an earlier call on the same view when spoken
            // feedback was on.
            txtMsg.setOnClickListener(null);
        }

        return realNameView;
    }

    @Nullable
    public static View createPrivacyPolicyView(@Nullable ZMActivity txtMsgContent, int strResId) {
        if (txtMsgContent == null) {
            return null;
        }

        PTApp ptApp = PTApp.getInstance();
        final ZMActivity zmActivity = txtMsgContent;
        String title = zmActivity.getString(R.string.zm_title_privacy_policy);

        final String url = StringUtils.safeString(ptApp.getURLByType(RegionUtil.isSpecialRegion() ? 20 : 21));

        return createRealNameView(txtMsgContent, strResId, url, title);
    }

    /**
     * Same URL and title choice as createPrivacyPolicyView, but it fills an existing TextView
     * instead of inflating a new view. Unlike that method, activity is dereferenced here before
     * any null check.
     */
    public static void setPrivacyPolicyText(final ZMActivity activity, final TextView txtMsg, int strResId) {
        PTApp ptApp = PTApp.getInstance();
        String url = StringUtils.safeString(ptApp.getURLByType(RegionUtil.isSpecialRegion() ? 20 : 21));
        String title = activity.getString(R.string.zm_title_privacy_policy);
        setLinkedText(activity, txtMsg, strResId, title, url);
    }

    /**
     * Returns without changes when activity or view is null, or when strResId is 0, since 0 is
     * never a valid resource id. Span clicks pass the tapped link's own text as the title, while
     * the accessibility click below opens url under title1.
     */
    public static void setLinkedText(final ZMActivity activity, final TextView txtMsg, int strResId, final String title1, final String url) {
        if (activity == null || txtMsg == null || strResId == 0) {
            return;
        }
        // Set before the linked text so the anchor spans respond to taps.
        txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
        String message = activity.getString(strResId, url);
        txtMsg.setText(HtmlLinkUtil.toLinkedText(activity, message, new HtmlLinkUtil.LinkClickListener() {
            @Override
            public void onLinkClick(View widget, String link, String text) {
                UrlOpener.openUrl(activity, link, text);
            }
        }));
        txtMsg.setContentDescription(activity.getString(R.string.zm_accessibility_link_99842, txtMsg.getText()));
        if (AccessibilityUtil.isSpokenFeedbackEnabled(activity)) {
            txtMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlOpener.openUrl(activity, url, title1);
                }
            });
            txtMsg.setContentDescription(activity.getString(R.string.zm_accessibility_link_99842, txtMsg.getText()));
        } else {
            txtMsg.setOnClickListener(null);
        }
    }

    /**
     * Removes, in place, every range that lies wholly inside [start, end]; partly overlapping
     * ranges are kept. Nothing happens for an empty list or a range that is not valid, including
     * the -1 positions of a span that is not attached.
     */
    private static void removeRangesWithin(@Nullable List<PhoneMatch> ranges, int start, int end) {
        if (CollectionUtils.isEmpty(ranges)) {
            return;
        }

        if (start < 0 || start >= end) {
            return;
        }

        for (int i = 0; i < ranges.size(); i++) {
            PhoneMatch r = ranges.get(i);

            if (r.start >= start
                    && r.end <= end) {
                ranges.remove(i);
                // Steps back after a removal because the next element has shifted into index i;
                // without this it would be skipped.
                --i;
            }
        }
    }

    /**
     * Keeps a URL span only when the trimmed text of the whole view equals its URL, in which case
     * a supported scheme is rerouted to the listener. Empty text returns at once.
     */
    public static void linkifyUrls(@Nullable TextView txtMessage, @Nullable OnLinkClickListener listener) {
        if (txtMessage == null) {
            return;
        }

        CharSequence html = txtMessage.getText();

        if (StringUtils.isEmptyOrNull(html)) {
            return;
        }

        // The wrapped copy is a separate object from the view's text, so spans changed on it are
        // applied to that copy.
        if (!(html instanceof Spannable)) {
            html = new SpannableString(html);
        }

        Spannable spannable = (Spannable) html;
        URLSpan[] urlSpans = txtMessage.getUrls();

        if (urlSpans != null && urlSpans.length >= 1) {
            for (int i = 0; i < urlSpans.length; i++) {
                URLSpan urlSpan = urlSpans[i];
                String oldUrl = urlSpan.getURL();
                String url;
                if (oldUrl.startsWith("http://https://")
                        || oldUrl.startsWith("http://http://")) {

                    // Drops the first of two stacked schemes, as in linkifyPhoneNumbers.
                    url = oldUrl.substring(7);

                } else {
                    url = oldUrl;
                }

                if (!TextUtils.equals(html.toString().trim(), url.trim())) {
                    // 如果url不能与文本匹配，这里的替换掉Span，以去掉链接效果
                    spannable.removeSpan(urlSpan);
                    continue;
                }

                if (IMUtils.isSchemeSupported(url)) {
                    URLSpan iURLSpan = new URLSpan(url) {

                        @Override
                        public void onClick(View widget) {
                            if (listener != null) {
                                listener.onClickSchemeLink(url);
                            }
                        }
                    };
                    int start = spannable.getSpanStart(urlSpan);
                    int end = spannable.getSpanEnd(urlSpan);
                    int flags = spannable.getSpanFlags(urlSpan);
                    if (start >= 0 && end > start) {
                        spannable.removeSpan(urlSpan);
                        spannable.setSpan(iURLSpan, start, end, flags);
                    }
                }


                // Processing ends after the first span whose URL matches the whole text, whether
                // or not it was replaced.
                return;
            }

            // Reached only when the loop ran to the end, which means every URL span was removed
            // for not matching; any foreground colors are then removed too.
            ForegroundColorSpan[] tSpans = spannable.getSpans(0, spannable.length(), ForegroundColorSpan.class);

            if (tSpans != null) {
                for (ForegroundColorSpan t : tSpans) {
                    spannable.removeSpan(t);
                }

            }
        }
    }

    public static String stripDuplicateScheme(@Nullable String url) {
        if (StringUtils.isEmptyOrNull(url)) {
            return "";
        }

        for (String prefix: URL_PREFIXES) {
            if (url.toLowerCase().startsWith(prefix)) {

                return prefix + url.substring(prefix.length());
            }
        }

        return url;
    }

    @NonNull
    private static List<PhoneMatch> findPhoneNumberRanges(@Nullable TextView txtMessage) {

        ArrayList<PhoneMatch> ranges = new ArrayList<>();

        if (txtMessage == null) {
            return ranges;
        }

        CharSequence html = txtMessage.getText();

        if (!(html instanceof Spannable)) {
            html = new SpannableString(html);
        }

        Spannable spannable = (Spannable) html;

        // The negative look-aheads for line breaks let separator whitespace match spaces but never
        // a line break, so a number cannot span two lines.
        Pattern phoneNumberPattern = Pattern.compile("\\+*\\d{6,13}(,+)\\d{9,11}#((,+)\\d+?#(,+)\\d{6,11}#)?|"
                + "\\+\\d{1,3}(?![\\r\\n])\\s*\\(?\\d{3}\\)?(?![\\r\\n])\\s*\\d{3}(?:(?![\\r\\n])\\s*|-)\\d{4}"
                + "|\\(?\\d{3,4}\\)?(?![\\r\\n])\\s*\\d{3,4}(?:(?![\\r\\n])\\s*|-)\\d{4}"
                + "|\\d{3,4}(?:(?![\\r\\n])\\s*|-)\\d{4}"
                + "|(?<!\\d)(?:^0\\d{2,3}(?:(?![\\r\\n])\\s*|-)\\d{7,8})(?<!\\d)");

        Matcher m = phoneNumberPattern.matcher(html);


        URLSpan[] urlSpans = txtMessage.getUrls();
        boolean hasSpan = (urlSpans != null && urlSpans.length > 0);

        outer:
        while (m.find()) {
            final int start = m.start();
            final int end = m.end();

            if (hasSpan) {
                boolean isRemoveRange = false;
                for (int i = 0; i < urlSpans.length; i++) {
                    int startSpan = spannable.getSpanStart(urlSpans[i]);
                    int endSpan = spannable.getSpanEnd(urlSpans[i]);

                    // The skip applies only when the match is fully contained in a link; a match
                    // that only partly overlaps a link is kept.
                    if (start >= startSpan
                            && end <= endSpan) {
                        isRemoveRange = true;
                        break;
                    }
                }

                if (isRemoveRange) {
                    continue outer;
                }

            }

            PhoneMatch ph = new PhoneMatch();
            ph.rawText = m.group();
            // Brackets are stripped here as well as dashes and spaces. "(555) 123-4567" is
            // recorded as "5551234567", while rawText keeps the original form.
            ph.number = ph.rawText.replace("-", "").replace(" ", "").replace("(", "").replace(")", "");
            ph.start = start;
            ph.end = end;
            ranges.add(ph);

        }

        return ranges;
    }

    /**
     * One detected number: start and end are character offsets in the view's text, with end
     * exclusive as returned by Matcher; number is the digits left after separators are removed.
     */
    static class PhoneMatch {
        public String number;
        public String rawText;
        public int start;
        public int end;
    }

    /**
     * A character range in the text with an exclusive end, used for detected web links.
     */
    static class TextRange {
        public int start;
        public int end;
    }

    /**
     * Returns a new Spannable in which every token containing a scheme gets a clickable URL span
     * from the last scheme in the token to the token's end. Empty input is returned as it is.
     */
    public static CharSequence linkifyLinks(@Nullable CharSequence html) {
        if (TextUtils.isEmpty(html)) {
            return html;
        }

        String htmlText = html.toString().toLowerCase();

        // Tokens are split at any non-ASCII character, newline, carriage return, comma or space,
        // so a link ends at the first of these.
        String[] txts = htmlText.split("[^\\x00-\\x7F]|[\n, \r]");

        if (txts == null){
            return html;
        }

        ArrayList<TextRange> matches = new ArrayList<>();

        int last = 0;
        for (String t : txts) {
            if (TextUtils.isEmpty(t)) {
                continue;
            }

            int schemeIndex = lastSchemeIndex(t);
            if (schemeIndex == -1) {
                continue;
            }

            // Searching from the end of the previous link keeps a repeated token from being mapped
            // again to its first occurrence. Tokens without a scheme do not move last.
            int textStart = htmlText.indexOf(t, last);
            int textEnd = textStart + t.length();

            if (textStart < 0) {
                continue;
            }


            TextRange m = new TextRange();
            m.start = textStart + schemeIndex;

            m.end = textEnd;
            matches.add(m);
            last = textEnd;
        }//for

        String textHtml = html.toString();
        Spannable spannable = new SpannableStringBuilder(html);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(VideoBoxApplication.getNonNullInstance().getResources().getColor(us.zoom.androidlib.R.color.zm_v2_txt_action));

        for (TextRange r : matches) {
            // Skips empty ranges and ranges beyond the original text, so substring and setSpan get
            // only valid bounds.
            if (r.start >= r.end || r.end > textHtml.length()) {
                continue;
            }

            String url = textHtml.substring(r.start, r.end);
            // ZMURLSpan is used so that a tap on a URL no app can open is swallowed instead of
            // crashing.
            spannable.setSpan(new ZMURLSpan(stripDuplicateScheme(url)), r.start, r.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(foregroundColorSpan, r.start, r.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    /**
     * URLSpan whose click ignores the ActivityNotFoundException thrown when no installed app
     * handles the URL; any other exception still propagates.
     */
    static class ZMURLSpan extends URLSpan {

        public ZMURLSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {

            try {
                super.onClick(widget);
            } catch (ActivityNotFoundException e) {
                // no app can open this link
            }
        }
    }

    private static int lastSchemeIndex(@Nullable String text) {
        if (TextUtils.isEmpty(text)) {
            return -1;
        }

        int index = -1;
        for (String prefix : URL_PREFIXES) {
            int currentIndex = text.lastIndexOf(prefix);
            if (currentIndex == -1) {
                continue;
            }

            if (index < 0) {
                index = currentIndex;
                continue;
            }

            index = Math.max(currentIndex, index);
        }

        return index;
    }

    @Nullable
    public static CharSequence getSessionMessagePreview(@Nullable Context context, @Nullable String sessionId,
                                                        @NonNull ZoomMessage msg) {
        return getSessionMessagePreviewWithFlag(context, sessionId, msg, false);
    }

    @Nullable
    public static CharSequence getSessionMessagePreviewWithFlag(@Nullable Context context,
                                                                @Nullable String sessionId, @NonNull ZoomMessage msg,
                                                                boolean mustShowSenderName) {
        if (StringUtils.isEmptyOrNull(sessionId)
                || context == null) {
            return null;
        }

        PTApp ptApp = PTApp.getInstance();
        ZoomMessenger zm = ptApp.getZoomMessenger();
        if (zm == null) {
            return null;
        }

        // get the zoom session object

        ZoomChatSession session = zm.getSessionById(sessionId);

        if (session == null) {
            return null;
        }

       return buildMessagePreview(context, session, msg, zm, mustShowSenderName);
    }


    @Nullable
    public static CharSequence getMessagePreview(@NonNull Context context, @NonNull ZoomChatSession session,
                                                 @NonNull ZoomMessage msg, @NonNull ZoomMessenger zm) {

       return buildMessagePreview(context, session, msg, zm, false);
    }


    @Nullable
    public static CharSequence buildMessagePreview(@NonNull Context context, @NonNull ZoomChatSession session,
                                                   @NonNull ZoomMessage msg, @NonNull ZoomMessenger zm, boolean mustShowSenderName) {
        boolean isMyMsg = false;

        String fromId = msg.getSenderID();
        ZoomBuddy fromBuddy = zm.getBuddyWithJID(fromId);
        String fromName = "";

        boolean isGroup = session.isGroup();

        boolean isMeetingChat = ChatSessionUtil.isMeetingChatSession(session.getSessionId());


        ZoomBuddy myself = zm.getMyself();
        if (myself == null) {
            return null;
        }

        // The sender is the user when the ids match. If the sender is someone else and cannot be
        // found as a buddy, the name stays "" and any prefix reads ": ".
        if (StringUtils.isSameString(fromId, myself.getJid())) {
            isMyMsg = true;
            fromName = BuddyNameUtil.getBuddyDisplayName(myself, null, false);
        } else if (fromBuddy != null) {
            fromName = BuddyNameUtil.getBuddyDisplayName(fromBuddy, null);
        }
        String name = fromName;

        // The name is omitted in every one-to-one session, and on the user's own messages unless
        // mustShowSenderName is set. For example, a group message "hi" from Ann reads "Ann: hi",
        // while the same message in a one-to-one chat reads "hi".
        boolean mustIgnoreSenderName = (isMyMsg && !mustShowSenderName) || !isGroup;

        CharSequence lastMessage = "";
        if (msg.couldReallySupport()) {
            switch (msg.getMessageType()) {
                case 0:
                    if (mustIgnoreSenderName) {
                        lastMessage = msg.getBody();
                    } else {
                        lastMessage = TextUtils.concat(name, ": ", msg.getBody());
                    }
                    // Checked after the normal text is built so the failure text replaces it. The
                    // name prefix is kept, so the row still shows who sent it.
                    if (msg.isE2EMessage() && !isDecryptedState(msg.getMessageState())) {
                        lastMessage = (mustIgnoreSenderName ? "" : name + ": ") + context.getResources().getString(R.string.zm_msg_e2e_chatslist_decrypt_failed);
                    }
                    break;
                case 1:
                case 5:
                case 6:
                case 12:
                    String picsMsg;
                    if (mustIgnoreSenderName) {
                        picsMsg = context.getString(R.string.zm_mm_lbl_message_picture_137127);
                    } else {
                        picsMsg = name + ": " + context.getString(R.string.zm_mm_lbl_message_picture_137127);
                    }
                    if (msg.isE2EMessage() && !isDecryptedState(msg.getMessageState())) {
                        lastMessage = (mustIgnoreSenderName ? "" : name + ": ") + context.getResources().getString(R.string.zm_msg_e2e_chatslist_decrypt_failed);
                    } else {
                        lastMessage = picsMsg;
                    }
                    break;
                case 4:
                    if (mustIgnoreSenderName) {
                        lastMessage = context.getString(R.string.zm_mm_lbl_message_meeting_invitation);
                    } else {
                        lastMessage = name + ": " + context.getString(R.string.zm_mm_lbl_message_meeting_invitation);
                    }
                    break;
                case 17:
                    boolean hasBody = !TextUtils.isEmpty(msg.getBody());
                    List<MMZoomFile> files = msg.getAllMMZoomFiles();
                    CharSequence body = "";
                    int fileCount = 0;
                    int imageCount = 0;
                    String firstFile = "";
                    String firstImage = "";
                    if (files != null) {
                        for (MMZoomFile file : files) {
                            if (file == null) {
                                continue;
                            }

                            // Images and other files are counted apart. The first non-image file
                            // name becomes the fallback body, and the first image name is
                            // recorded.
                            if (FileTypeChecker.isImageType(file.getFileType())) {
                                imageCount++;
                                if (StringUtils.isEmptyOrNull(firstImage)) {
                                    firstImage = file.getFileName();
                                }
                            } else {
                                fileCount++;
                                if (StringUtils.isEmptyOrNull(firstFile)) {
                                    firstFile = file.getFileName();
                                    body = firstFile;
                                }
                            }
                        }
                    }

                    // Message text, when present, wins over any file summary. Without text: images
                    // only gives the single-picture label for one image and the counted label
                    // otherwise; with at least one other file and more than one attachment in
                    // total, the first file name is shown with the remaining count. For one
                    // document plus two images, the count passed is 2.
                    if (!hasBody) {
                        if (fileCount == 0) {
                            if (imageCount == 1) {
                                body = context.getString(R.string.zm_mm_lbl_message_picture_137127);
                            } else {
                                body = context.getString(R.string.zm_mm_lbl_message_x_pictures_137127, imageCount);
                            }
                        } else {
                            int allFiles = imageCount + fileCount;
                            if (allFiles > 1) {
                                body = context.getString(R.string.zm_mm_lbl_message_more_files_137127, body, allFiles - 1);
                            }
                        }
                    } else {
                        body = msg.getBody();
                    }

                    if (mustIgnoreSenderName) {
                        lastMessage = body;
                    } else {
                        lastMessage = TextUtils.concat(name, ": ", body);
                    }
                    if (msg.isE2EMessage() && !isDecryptedState(msg.getMessageState())) {
                        lastMessage = (mustIgnoreSenderName ? "" : name + ": ") + context.getResources().getString(R.string.zm_msg_e2e_chatslist_decrypt_failed);
                    }
                    break;

                case 2:
                case 7:
                    String voiceMsg = "";
                    // Only the duration of the first audio item, index 0, is shown.
                    String length = IMUtils.formatDuration(msg.getAudioLength(0));
                    if (mustIgnoreSenderName) {
                        voiceMsg = context.getString(R.string.zm_mm_lbl_message_voice_with_time_137127, length);
                    } else {
                        voiceMsg = name + ": " + context.getString(R.string.zm_mm_lbl_message_voice_with_time_137127, length);
                    }
                    if (msg.isE2EMessage() && !isDecryptedState(msg.getMessageState())) {
                        lastMessage = (mustIgnoreSenderName ? "" : name + ": ") + context.getResources().getString(R.string.zm_msg_e2e_chatslist_decrypt_failed);
                    } else {
                        lastMessage = voiceMsg;
                    }
                    break;

                case 10:
                    ZoomMessage.FileInfo fileInfo = msg.getFileInfo(0L);
                    if (fileInfo != null) {
                        // When file transfer is disabled, a generic file label replaces the file
                        // name and the sender prefix.
                        if (PTApp.getInstance().isFileTransferDisabled()) {
                            lastMessage = context.getString(R.string.zm_msg_message_file_86061);
                        } else if (mustIgnoreSenderName) {
                            lastMessage = fileInfo.name;
                        } else {
                            lastMessage = name + ": " + fileInfo.name;
                        }
                    } else {
                        lastMessage = null;
                    }
                    if (msg.isE2EMessage() && !isDecryptedState(msg.getMessageState())) {
                        lastMessage = (mustIgnoreSenderName ? "" : name + ": ") + context.getResources().getString(R.string.zm_msg_e2e_chatslist_decrypt_failed);
                    }
                    break;

                case 13:
                    ZoomMessage.FileInfo snippetInfo = msg.getFileInfo(0L);
                    String filename = null;
                    if (snippetInfo != null && !TextUtils.isEmpty(snippetInfo.name)) {
                        filename = snippetInfo.name;
                        // A dotted name keeps only its first two parts: "main.test.java" becomes
                        // "main.test", while "a.py" stays as it is.
                        String[] parts = filename.split("\\.");
                        if (parts.length > 1) {
                            filename = parts[0] + "." + parts[1];
                        }
                    }
                    // The generic snippet label is used when there is no file info or no file
                    // name.
                    if (StringUtils.isEmptyOrNull(filename)) {
                        filename = context.getString(R.string.zm_mm_lbl_message_code_snippet_31945);
                    }
                    String code_snippet;
                    if (mustIgnoreSenderName) {
                        code_snippet = context.getString(R.string.zm_mm_lbl_message_code_snippet_137127, filename);
                    } else {
                        code_snippet = name + ": " + context.getString(R.string.zm_mm_lbl_message_code_snippet_137127, filename);
                    }
                    if (msg.isE2EMessage() && !isDecryptedState(msg.getMessageState())) {
                        lastMessage = (mustIgnoreSenderName ? "" : name + ": ") + context.getResources().getString(R.string.zm_msg_e2e_chatslist_decrypt_failed);
                    } else {
                        lastMessage = code_snippet;
                    }
                    break;

                case 15:
                    IMProtos.FileIntegrationShareInfo fileIntegrationShareInfo = msg.getFileIntegrationShareInfo();
                    String fileIntegrationMessage = "";

                    if (fileIntegrationShareInfo != null) {

                        if (mustIgnoreSenderName) {
                            fileIntegrationMessage = fileIntegrationShareInfo.getFileName();
                        } else {
                            fileIntegrationMessage = name + ": " + fileIntegrationShareInfo.getFileName();
                        }
                    } else {
                        fileIntegrationMessage = null;
                    }
                    if (msg.isE2EMessage() && !isDecryptedState(msg.getMessageState())) {
                        lastMessage = (mustIgnoreSenderName ? "" : name + ": ") + context.getResources().getString(R.string.zm_msg_e2e_chatslist_decrypt_failed);
                    } else {
                        lastMessage = fileIntegrationMessage;
                    }
                    break;
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                    // The body is parsed as a group action; if parsing fails, the raw body is
                    // shown as it stands.
                    lastMessage = msg.getBody();
                    GroupAction action = GroupAction.loadFromString(lastMessage == null ? null : lastMessage.toString());
                    if (action != null) {
                        lastMessage = action.toMessage(context);
                    }
                    break;
                case 80:
                    lastMessage = msg.getBody();
                    // The body is parsed first as a revoke action. Failing that, it is read as the
                    // id of whoever deleted the message. An unknown id, or a buddy that cannot be
                    // found, ends as an empty preview rather than null.
                    RevokeAction ra = RevokeAction.loadFromString(lastMessage == null ? null : lastMessage.toString());
                    if (ra != null) {
                        lastMessage = ra.toMessage(context);
                    } else {
                        // This cast assumes the body is a String; a body of another CharSequence
                        // type would throw here.
                        String fromSipUri = (String)msg.getBody();
                        if (StringUtils.isSameString(fromSipUri, myself.getJid())) {
                            lastMessage = context.getString(R.string.zm_msg_delete_by_me_24679);
                        } else if (!StringUtils.isEmptyOrNull(fromSipUri)) {
                            ZoomBuddy byeBuddy = zm.getBuddyWithJID(fromSipUri);
                            if (byeBuddy != null) {
                                String nameFrom = BuddyNameUtil.getBuddyDisplayName(byeBuddy, null);
                                lastMessage = context.getString(R.string.zm_msg_delete_by_other_24679, nameFrom);
                            }

                        }
                    }
                    if (StringUtils.isEmptyOrNull(lastMessage)) {
                        lastMessage = "";
                    }
                    break;
                case 88:
                    lastMessage = msg.getBody();
                    break;
                case 70:
                    lastMessage = context.getString(R.string.zm_msg_e2e_get_invite, name);
                    break;
                case 71:
                    lastMessage = context.getString(R.string.zm_msg_e2e_invite_accepted, name);
                    break;
                case 11:
                case 14:
                    lastMessage = context.getString(R.string.zm_msg_webhoot_new_notification, name);
                    break;
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                    Resources resources = context.getResources();
                    if (resources == null) {
                        lastMessage = null;
                    } else {
                        lastMessage = resources.getString(R.string.zm_mm_call_session_list_format, msg.getBody());
                    }
                    break;
                case 55:
                    lastMessage = context.getString(R.string.zm_msg_calling_out_54639);
                    break;
                case 19:
                    // A meet-card chat type of 1 selects the pop-post wording. In a meeting chat,
                    // a value of 2 is the default for the channel-style wording until the target
                    // session is resolved.
                    int otpStatus = msg.getMeetCardChatType();
                    if (isMeetingChat) {
                        MMMessageItem.MeetingCardPostInfo meetingInfo = msg.getMeetingCardPostInfo();
                        String groupJid = meetingInfo == null ? null : meetingInfo.sessionId;
                        boolean isAssist = otpStatus == 2;
                        String name1 = "";
                        // A target that is a group sets the name and takes room status from the
                        // group. A target that is a buddy sets the buddy's name and always uses
                        // the non-channel wording. A target that cannot be found keeps the earlier
                        // default.
                        if (!StringUtils.isEmptyOrNull(groupJid)) {
                            ZoomGroup group = zm.getGroupById(groupJid);
                            if (group != null) {
                                name1 = group.getGroupDisplayName(context);
                                isAssist = group.isRoom();
                            } else {
                                ZoomBuddy buddy = zm.getBuddyWithJID(groupJid);
                                if (buddy != null) {
                                    name1 = BuddyNameUtil.getBuddyDisplayName(buddy, null);
                                    isAssist = false;
                                }
                            }
                        }
                        if (msg.getMeetingCardState() == 1) {
                            // pop cancel post
                            if (otpStatus == 1) {
                                lastMessage = context.getResources().getString(R.string.zm_lbl_meeting2chat_pop_post_title_283901);
                            } else if (isAssist) {
                                // Html.fromHtml followed by toString strips markup from the
                                // resource string, so the preview is plain text.
                                lastMessage = Html.fromHtml(context.getResources().getString(
                                        R.string.zm_lbl_meeting2chat_confirm_post_channel_283901, name1)).toString();
                            } else {
                                lastMessage = Html.fromHtml(context.getResources().getString(
                                        R.string.zm_lbl_meeting2chat_confirm_post_muc_283901, name1)).toString();
                            }
                        } else {
                            // push post
                            if (otpStatus == 1 && StringUtils.isEmptyOrNull(name1)) {
                                String sendToGroup = null;
                                if (meetingInfo != null) {
                                    sendToGroup = meetingInfo.sessionName;
                                    isAssist = meetingInfo.sessionType == 3;
                                }
                                if (StringUtils.isEmptyOrNull(sendToGroup)) {
                                    lastMessage = context.getResources().getString(R.string.zm_lbl_meeting2chat_pop_post_group_chat_283901);
                                } else if (isAssist) {
                                    lastMessage = Html.fromHtml(context.getResources().getString(
                                            R.string.zm_lbl_meeting2chat_channel_posted_283901, sendToGroup)).toString();
                                } else {
                                    lastMessage = Html.fromHtml(context.getResources().getString(
                                            R.string.zm_lbl_meeting2chat_posted_283901, sendToGroup)).toString();
                                }
                            } else {
                                if (isAssist) {
                                    lastMessage = Html.fromHtml(context.getResources().getString(
                                            R.string.zm_lbl_meeting2chat_channel_posted_283901, name1)).toString();
                                } else {
                                    lastMessage = Html.fromHtml(context.getResources().getString(
                                            R.string.zm_lbl_meeting2chat_posted_283901, name1)).toString();
                                }
                            }
                        }
                    } else {
                        // Outside a meeting chat, the card's summary is preferred, then the
                        // message body, then "". The sender prefix applies only to the pop-post
                        // wording.
                        MMMessageItem.MeetingCardSummaryInfo summaryInfo = msg.getMeetingCardSummaryInfo();
                        String summary = summaryInfo == null ? null : summaryInfo.summary;

                        CharSequence summaryInfoStr = "";
                        if (StringUtils.isEmptyOrNull(summary)) {
                            CharSequence msgBody = msg.getBody();
                            if (msgBody != null) {
                                summaryInfoStr = msgBody;
                            }
                        } else {
                            summaryInfoStr = summary;
                        }
                        if (otpStatus == 1) {
                            if (mustIgnoreSenderName) {
                                lastMessage = context.getString(R.string.zm_lbl_meeting2chat_pop_post_title_283901);
                            } else {
                                lastMessage = TextUtils.concat(name, ": ", context.getString(R.string.zm_lbl_meeting2chat_pop_post_title_283901));
                            }
                        } else {
                            lastMessage = context.getString(R.string.zm_lbl_meeting2chat_assets_283901, summaryInfoStr);
                        }
                    }
                    break;
                default:
                    lastMessage = null;
                    break;
            }

            // Applied after the switch, so a deleted thread shows the deleted label whatever the
            // message type.
            if (msg.IsDeletedThread()) {
                lastMessage = context.getResources().getString(R.string.zm_lbl_msg_deleted_thread_88133);
            }
        } else {
            String notSupport = context.getString(R.string.zm_msg_unsupport_message_13802);
            // For unsupported messages, the name is omitted only on the user's own messages when
            // mustShowSenderName is not set; the session type is not checked here.
            if (isMyMsg && !mustShowSenderName) {
                lastMessage = notSupport;
            } else {
                lastMessage = name + ": " + notSupport;
            }
        }

        return lastMessage;
    }

    /**
     * 判断e2e消息处于已解密的状态
     */
    private static boolean isDecryptedState(int messageState) {
        // Message states 1, 2, 4 and 7 count as decrypted; every other state makes the preview
        // show the decrypt-failed text.
        return messageState == 7 || messageState == 4 || messageState == 1 || messageState == 2;
    }

    @Nullable
    public static ZMActivity findHostActivity(@NonNull View view) {
        FragmentActivity activity = ClickUtil.getFragmentActivity(view);
        if (activity instanceof ZMActivity) {
            return (ZMActivity) activity;
        }
        return null;
    }

    /**
     * 设置TextView为彩虹色渐变
     */
    public static void applyGradientText(@NonNull Context context, @NonNull TextView textView) {
        // Three colors are spread along the gradient at 0, 0.4 and the end.
        int [] color = {
                context.getResources().getColor(us.zoom.androidlib.R.color.zm_color_FF6666),
                context.getResources().getColor(us.zoom.androidlib.R.color.zm_color_9A98FF),
                context.getResources().getColor(us.zoom.androidlib.R.color.zm_color_6FAFFF),
        };
        float [] pos = {0f, (float) 0.4, 1f};
        // The length is read now, so call this after the text is set. Text changed later keeps the
        // old gradient width.
        float lastLen = textView.getText().length();
        float textSize = textView.getPaint().getTextSize();
        // The gradient runs diagonally from the origin to (textSize × characters, textSize), which
        // roughly approximates the text's extent. For 40px text with 5 characters, it ends at x =
        // 200. CLAMP repeats the last color beyond that point.
        LinearGradient linearGradient = new LinearGradient(0, 0, textSize * lastLen, textSize, color, pos, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(linearGradient);
        // Redraws the view; without this, setting the shader on the paint alone does not refresh
        // what is already drawn.
        textView.invalidate();
    }
}
