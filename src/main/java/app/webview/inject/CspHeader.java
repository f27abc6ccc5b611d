package app.webview.inject;

import com.solmetro.gd.ndkproxy.GDLog;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper class to work with Content-Security-Policy header
 */
public class CspHeader {
    public final String clientName;
    public final String logTag = "GDWebView-" + CspHeader.class.getSimpleName() + "_" + hashCode();
    // value of the Content Security Policy header, original or updated
    public String policy;
    // script-src directive of the policy
    public String originalPolicy = "";
    // value of the 'nonce-' source of script-src
    public String nonce = "";
    // 'unsafe-inline' source of script-src, if present
    public String unsafeInlineSource = "";
    // hash sources of script-src
    public ArrayList<String> hashSources = new ArrayList<>();
    /**
     * A nonce handed in by the caller, which rewritePolicy reuses instead of generating one.
     */
    public String existingNonce = "";

    /**
     * These are compared lowercase against each script-src word.
     */
    public static final String[] CSP_HASH_PREFIXES = new String[] {
            "'sha1-", "'sha256-", "'sha384-", "'sha512-",
            "'sha-256-", "'sha-384-", "'sha-512-"
    };
    // pool for generating random salt for nonce CSP-attribute
    public static SecureRandom RANDOM = new SecureRandom();

    /**
     * Rewrite original CSP header. A nonce source is added to the script-src directive.
     * If an existing nonce was provided, it will be reused.
     * Otherwise a random nonce will be generated.
     *
     * @return rewritten CSP policy
     */
    public final String rewritePolicy() {
        String newNonce;
        if(existingNonce!=null && !existingNonce.isEmpty()) {
            // reuse the provided nonce for the injected script tags
            newNonce = existingNonce;
        } else {
            // Twenty characters from this 64-character alphabet give 20 × 6 = 120 random bits.
            StringBuilder sb = new StringBuilder(20);
            final String AB = "+/0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
            for (int i = 0; i < 20; i++)
                sb.append(AB.charAt(RANDOM.nextInt(AB.length())));
            newNonce = sb.toString();
        }
        // The nonce source goes right after the directive name, so "script-src 'self'" becomes
        // "script-src 'nonce-X' 'self'".
        String newPolicy = originalPolicy.replaceFirst("(?i)script-src", "script-src 'nonce-" + newNonce + "'");
        GDLog.DBGPRINTF(14 ,getLogTag(), "new CSP was provided:" + newPolicy);
        // This is a literal replace of the directive text. parsePolicy then re-reads it, so nonce
        // holds the new value.
        policy = policy.replace(originalPolicy, newPolicy);
        parsePolicy();
        return policy;
    }

    /**
     * Constructor. Parse and store values for further processing
     * @param clientName name of the client
     * @param policy value of the Content Security Policy header
     * @param existingNonce nonce value if exists
     */
    public CspHeader(String clientName, String policy, String existingNonce) {
        this.clientName = clientName;
        this.policy = policy;
        this.existingNonce = existingNonce;
        parsePolicy();
    }

    /**
     * Parse Content Security Policy header value
     */
    public final void parsePolicy() {
        // Takes the first script-src directive up to the next ';'. If nothing follows the name,
        // there is no match and originalPolicy stays empty.
        Matcher matcher = Pattern.compile("(script-src(?![-\\w])[^;]+)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(policy);
        if (matcher.find()) {
            originalPolicy = matcher.group(1);
            for (String word:
                 originalPolicy.split("[ \t]+")) {
                // If several nonce sources exist, the last one is kept.
                if (word.toLowerCase().startsWith("\'nonce-")) {
                    Matcher nonceMatcher = Pattern.compile("'nonce-([^']+)'", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(word);
                    if (nonceMatcher.find()) {
                        nonce = nonceMatcher.group(1);
                    }
                }
                if (word.equalsIgnoreCase("\'unsafe-inline\'")) {
                    unsafeInlineSource = word;
                }
                for (int i = 0; i < CSP_HASH_PREFIXES.length; i++) {
                    if (word.toLowerCase().startsWith(CSP_HASH_PREFIXES[i].toLowerCase())) {
                        hashSources.add(word);
                        break;
                    }
                }
            }
        }
    }

    public final String getLogTag() {
        return clientName != null ? clientName + " " + logTag : logTag;
    }

}
