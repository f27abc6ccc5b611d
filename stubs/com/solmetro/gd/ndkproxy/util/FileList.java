// Stand-in for the secure-container SDK runtime's content-check proxy: IPs, URLs and messages are
// checked against the threat list the enterprise loaded into the runtime (held in memory); each
// check gets a request id and its result reaches the delegate later, on the main thread. With no
// list loaded the result is UNAVAILABLE.
package com.solmetro.gd.ndkproxy.util;

import android.os.Handler;
import android.os.Looper;

import com.garrobex.security.detect.ContentChecker;

import java.util.Collection;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class FileList {

    private static final AtomicLong nextRequest = new AtomicLong(1);
    private static final Set<String> unsafeEntries = ConcurrentHashMap.newKeySet();
    private static volatile boolean listLoaded;

    private ContentChecker delegate;
    private boolean initialized;

    /** The enterprise loads the list of unsafe IPs and URLs (hosts or full URLs). */
    public static void loadThreatList(Collection<String> entries) {
        unsafeEntries.clear();
        for (String entry : entries) {
            unsafeEntries.add(entry.toLowerCase(Locale.ROOT));
        }
        listLoaded = true;
    }

    public void init() {
        initialized = true;
    }

    public void setDelegate(ContentChecker delegate) {
        this.delegate = delegate;
    }

    public long checkIP(String ip) {
        return answer(isListed(ip.trim()));
    }

    public long checkURL(String url) {
        String lower = url.trim().toLowerCase(Locale.ROOT);
        String host = android.net.Uri.parse(lower).getHost();
        return answer(isListed(lower) || (host != null && isListed(host)));
    }

    public long checkMessage(String content, String from, ContentChecker.MsgType msgType) {
        boolean unsafe = false;
        if (content != null) {
            for (String word : content.toLowerCase(Locale.ROOT).split("\\s+")) {
                String host = android.net.Uri.parse(word).getHost();
                if (isListed(word) || (host != null && isListed(host))) {
                    unsafe = true;
                    break;
                }
            }
        }
        return answer(unsafe);
    }

    private static boolean isListed(String value) {
        return unsafeEntries.contains(value.toLowerCase(Locale.ROOT));
    }

    private long answer(boolean unsafe) {
        final long request = nextRequest.getAndIncrement();
        final ContentChecker.Result result = !initialized || !listLoaded ? ContentChecker.Result.UNAVAILABLE
                : unsafe ? ContentChecker.Result.UNSAFE : ContentChecker.Result.SAFE;
        final ContentChecker target = delegate;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onResult(request, result);
                }
            });
        }
        return request;
    }
}
