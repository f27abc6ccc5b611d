/*
 * Resolves a domain to plain record strings through the application's global context, and returns
 * an empty array instead of null when the context, the domain or the resolver result is missing.
 */
package us.zoom.net.dns;

import android.content.Context;

import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;

import java.util.List;

class AndroidDnsQuery {

    private static final String TAG = "AndroidDnsQuery";

    public static String[] query(@Nullable String domain, int type) {
        if (VideoBoxApplication.getGlobalContext() == null || domain == null) {
            return new String[0];
        }

        // Locking on AndroidDnsServer.class lets only one lookup through this method run at a
        // time.
        synchronized (AndroidDnsServer.class) {
            List<Record> records = AndroidDnsServer.query(VideoBoxApplication.getGlobalContext(), domain, type);
            if (records == null) {
                return new String[0];
            }
            String[] ret = new String[records.size()];
            for (int i = 0; i < records.size(); i++) {
                ret[i] = records.get(i).getValue();
            }
            return ret;
        }
    }
}
