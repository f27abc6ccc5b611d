package app.webview.inject;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.solmetro.gd.apachehttp.entity.ContentType;
import com.solmetro.gd.ndkproxy.GDLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wrapper of WebResourceResponse. Delegates to the wrapped response.
 * More importantly, it inserts injector in the input stream, provides the original and reworked (with injected nonce)
 * CSP header
 */
public class ScriptInjectingResponse extends WebResourceResponse {
	/** A default-src directive (not default-src-something) and its sources. */
	private static final Pattern DEFAULT_SRC = Pattern.compile("default-src(?![-\\w])([^;]*)", Pattern.CASE_INSENSITIVE);
	public final String clientName;
	public final String clientId;
	public final String logTag = "BBWebView-" + ScriptInjectingResponse.class.getSimpleName() + "_" + hashCode();
	/**
	 * Null until rewriteCspHeaders takes a nonce from a CSP header. getData adds it to the script
	 * tags only when non-empty.
	 */
	public String nonce;
	/**
	 * CSP-rewritten headers served by getResponseHeaders. Null when the wrapped response has none.
	 */
	public final Map<String,String> headers;
	public final WebResourceResponse wrappedResponse;
	public final ArrayList<String> extraScripts;

	// we expect only html document responses
	public boolean isHtmlDocument() {
		final String mimeType = wrappedResponse.getMimeType();
		// This is a prefix match, so a value carrying parameters after "text/html" also counts.
		return mimeType != null && mimeType.toLowerCase().startsWith(ContentType.TEXT_HTML.getMimeType()) &&
				// 204 don't have content. No need to inject scripts into it.
				wrappedResponse.getStatusCode() != 204;
	}

	/**
	 * Rewrite CSP headers from wrapped WebResourceResponse. If a nonce-based policy can be applied, a nonce is
	 * added to the script-src directive and used in Script tag injections. The rewritten value replaces the
	 * value of the CSP header.
	 *
	 * @return Response headers with rewritten CSP headers for HTML pages
	 */
	public final Map<String, String> rewriteCspHeaders() {

		// we will override CSP for HTML pages only
		if (!isHtmlDocument()) {
			return wrappedResponse.getResponseHeaders();
		}

		// The map from the wrapped response is edited in place and returned.
		final Map<String, String> headers = wrappedResponse.getResponseHeaders();
		if (headers == null) {
			return headers;
		}

		// Both the enforced and the report-only header are rewritten, each by its own CspHeader.
		// Once an earlier header has set nonce, later ones are built with it, so rewritePolicy
		// reuses it and one nonce serves every header.
		for (Map.Entry<String, String> header : headers.entrySet()) {
			if (header.getKey().equalsIgnoreCase("Content-Security-Policy") ||
					header.getKey().equalsIgnoreCase("Content-Security-Policy-Report-Only")) {
				String rewrittenCSP;
				CspHeader cspHeader = new CspHeader(clientName, header.getValue(), nonce);
				Matcher defaultSrc = DEFAULT_SRC.matcher(header.getValue());
				if (cspHeader.originalPolicy.isEmpty() && defaultSrc.find()) {
					// Without script-src, default-src rules scripts: the same sources are given as
					// script-src, so the checks below can keep it or add a nonce to it
					cspHeader = new CspHeader(clientName, header.getValue() + "; script-src" + defaultSrc.group(1), nonce);
				}
				if (cspHeader.originalPolicy.isEmpty()) {
					GDLog.DBGPRINTF(16, cspHeader.getLogTag(), "CSP headers don't have script-src");
					// No script-src or default-src directive: keep the policy as it is
					rewrittenCSP = cspHeader.policy;
				} else if (!cspHeader.nonce.isEmpty()) {
					GDLog.DBGPRINTF(16, cspHeader.getLogTag(),"CSP has 'nonce-' attribute:" + cspHeader.nonce);
					// If page uses already nonces it can be use to inject our scripts
					rewrittenCSP = cspHeader.policy;
				} else if (cspHeader.hashSources.size() > 0) {
					// Hashes are checked before 'unsafe-inline' because under CSP a hash or nonce
					// source makes browsers ignore 'unsafe-inline', so the injected inline code
					// would be blocked without a nonce.
					GDLog.DBGPRINTF(16, cspHeader.getLogTag(),"CSP has hashes" );
					// add a nonce to script-src
					rewrittenCSP = cspHeader.rewritePolicy();
				} else if (!cspHeader.unsafeInlineSource.isEmpty()) {
					// Inline scripts already run here. Adding a nonce would make browsers ignore
					// 'unsafe-inline' and block the page's own inline scripts.
					GDLog.DBGPRINTF(16,cspHeader.getLogTag(),"CSP has 'unsafe-inline'" );
					// if CSP policy is built within relaxed restrictions we need to keep it the same
					rewrittenCSP = cspHeader.policy;
				} else {
					// script-src has no nonce, hashes or 'unsafe-inline': add a nonce
					rewrittenCSP = cspHeader.rewritePolicy();
				}

				// keep the page's nonce for the injected script tags
				if (cspHeader.nonce != null && !cspHeader.nonce.isEmpty()) {
					// After rewritePolicy, cspHeader re-parses its new policy, so this also
					// carries a freshly generated nonce on to getData.
					nonce = cspHeader.nonce;
				}
				headers.put(header.getKey(), rewrittenCSP);
			}
		}
		return headers;
	}

	/**
	 * Inject registered scripts into stream according to specified rules. The injection will happen
	 * if HTML can be identified by http response header (if available). If HTML pattern can't be
	 * identified, the stream won't be modified.
	 *
	 * @return in stream with applied script include tag injections
	 */
	@Override
	public InputStream getData() {
		final InputStream in = wrappedResponse.getData();

		if (!isHtmlDocument()) {
			return in;
		}

		// we want to inject nonce-aware inline script if possible
		String scriptOpenTag = "<script";
		if (nonce != null && !nonce.isEmpty()) {
			scriptOpenTag += " nonce=\"" + nonce + "\"";
		}
		scriptOpenTag += ">";
		GDLog.DBGPRINTF(14, clientName != null ? clientName + " " + logTag : logTag,
				"Response is a web page. Will insert scripts (" + scriptOpenTag + ") for client(" +
						clientId + ")");

		// Used when a body tag comes first: a whole head element holding the script is inserted
		// ahead of it.
		InjectionRule injectAfterTagHead = new InjectionRule(
				"<head>" + scriptOpenTag +"\r\n%s</script></head>\r\n");
		// The space and tab variants match body tags with attributes while excluding longer tag
		// names.
		injectAfterTagHead.patterns.add("<body>".toLowerCase().getBytes());
		injectAfterTagHead.patterns.add("<body ".toLowerCase().getBytes());
		injectAfterTagHead.patterns.add("<body\t".toLowerCase().getBytes());

		// The script goes just before the matched </head>, which still follows it in the output.
		InjectionRule injectBeforeTagHead = new InjectionRule(
				scriptOpenTag + "\r\n%s</script>\r\n");
		injectBeforeTagHead.patterns.add("</head>".toLowerCase().getBytes());

		// Puts the script ahead of the page's first script tag.
		InjectionRule injectAfterTagScript = new InjectionRule(
				scriptOpenTag + "\r\n%s</script>\r\n");
		injectAfterTagScript.patterns.add("<script>".toLowerCase().getBytes());
		injectAfterTagScript.patterns.add("<script ".toLowerCase().getBytes());
		injectAfterTagScript.patterns.add("<script\t".toLowerCase().getBytes());

		ArrayList<InjectionRule> rules = new ArrayList<>();
		// order of entries here is important. The first match of 'rule' will be used
		rules.add(injectBeforeTagHead);
		rules.add(injectAfterTagHead);
		rules.add(injectAfterTagScript);

		// Each script is followed by CRLF. With no scripts, an empty script element is still
		// inserted.
		String jsFullCode = "";
		for(int i=0; i<extraScripts.size(); i++) {
			jsFullCode+= extraScripts.get(i) + "\r\n";
		}

		return new ScriptInjectingStream(clientName, clientId, in, rules, jsFullCode);
	}

	/**
	 * Constructor
	 *
	 * @param scripts script body to inject
	 * @param request request the response belongs to (not used)
	 * @param wrappedResponse wrapped WebResourceResponse
	 */
	public ScriptInjectingResponse(ArrayList<String> scripts, WebResourceRequest request, WebResourceResponse wrappedResponse) {
		// Superclass values are never read, because every getter and getData are overridden to use
		// wrappedResponse or headers.
		super("", "", new ByteArrayInputStream(new byte[1]));
		String clientName = null;
		String clientId = "unknown";
		// Only an exact class match counts, so subclasses keep clientId "unknown" and a null
		// clientName.
		if(wrappedResponse.getClass() == ClientWebResourceResponse.class){
			clientId = ((ClientWebResourceResponse) wrappedResponse).getClientId();
			clientName = ((ClientWebResourceResponse) wrappedResponse).getClientName();
		}
		this.extraScripts = scripts;
		this.clientName = clientName;
		this.clientId = clientId;
		this.wrappedResponse = wrappedResponse;
		// Must come last: rewriteCspHeaders reads wrappedResponse and clientName, and may set
		// nonce for getData.
		this.headers = rewriteCspHeaders();
	}

	//region ==============delegated methods==============
	@Override
	public String getEncoding() {
		return wrappedResponse.getEncoding();
	}

	@Override
	public String getMimeType() {
		return wrappedResponse.getMimeType();
	}

	@Override
	public String getReasonPhrase() {
		return wrappedResponse.getReasonPhrase();
	}

	@Override
	public Map<String, String> getResponseHeaders() {
		return headers;
	}

	@Override
	public int getStatusCode() {
		return wrappedResponse.getStatusCode();
	}

	@Override
	public void setData(InputStream data) {
		// If the superclass constructor calls this setter, wrappedResponse is still null at that
		// point.
		if (wrappedResponse != null) wrappedResponse.setData(data);
	}

	@Override
	public void setEncoding(String encoding) {
		if (wrappedResponse != null) wrappedResponse.setEncoding(encoding);
	}

	@Override
	public void setMimeType(String mimeType) {
		if (wrappedResponse != null) wrappedResponse.setMimeType(mimeType);
	}

	@Override
	public void setResponseHeaders(Map<String, String> headers) {
		if (wrappedResponse != null) wrappedResponse.setResponseHeaders(headers);
	}

	@Override
	public void setStatusCodeAndReasonPhrase(int statusCode, String reasonPhrase) {
		if (wrappedResponse != null) wrappedResponse.setStatusCodeAndReasonPhrase(statusCode, reasonPhrase);
	}
	//endregion ==============delegated methods==============
}
