package com.garrobex.security.detect;

import com.solmetro.gd.ndkproxy.util.FileList;

import java.security.InvalidParameterException;

/**
 * Threat management based check support for IP, URL, and generic content checking.
 *
 * Results are delivered to a derived class via {@link #onResult(long, com.garrobex.security.detect.ContentChecker.Result)}.
 *
 */
public abstract class ContentChecker {

	/**
	 * Native check proxy, created and bound to this instance in the constructor; every request id
	 * comes from it.
	 */
	private FileList fileList;

	/**
	 * Check result codes
	 * 
	 */
	
	public enum Result {

		/** Result is "malware not-found", and therefore is safe */
		SAFE (0),

		/** Result is "malware found", and therefore is not safe */
		UNSAFE (1),

		/** Result is "unavailable / unknown" */
		UNAVAILABLE (2);

		private int code = 0;

		private Result ( int code ) {
			this.code = code;
		}

		/**
		 * Overloads the generated valueOf(String). It maps a numeric code back to its constant,
		 * e.g. 1 gives UNSAFE, and returns null for any code not listed, such as 3 or -1.
		 */
		public static Result valueOf ( long code ) {

			final Result [] values = Result.values ();

			for ( Result value : values )
				if ( value.code == code )
					return value;

			return null;
		}
	}

	/** String message content classification */
	public enum MsgType {

		/** Message content type is unknown / generic */
		GENERIC,

		/** Message content type is known to be / likely an SMS */
		SMS
	}

	/**
	 * Constructs the content check system, and initializes
	 * the underlying client threat management
	 * implementation.
	 */
	public ContentChecker () {

		fileList = new FileList ();

		fileList.init ();
		// Registers this object as the proxy's delegate, which is the path for results to reach
		// onResult.
		fileList.setDelegate ( this );
	}

	/**
	 * Receives the result of a check request.
	 * 
	 * @param request  the identifier of the check request
	 * @param result   the result of the check
	 */
	public abstract void onResult (
		long request,
		Result result );

	/**
	 * Request a check against known bad IP addresses
	 * <p/>
	 * Results returned to a derived class via {@link #onResult(long, com.garrobex.security.detect.ContentChecker.Result)}
	 *
	 * @param ip IP address to check
	 * @return Check request identifier (for differentiating multiple requests)
	 */
	public final long checkIp ( String ip ) {

		// Null and empty strings are rejected before any request id is issued; blank but non-empty
		// strings pass through.
		if ( ( ip == null ) || ip.isEmpty () )
			throw new InvalidParameterException (
				"IP value must not be null or empty" );

		return fileList.checkIP ( ip );
	}

	/**
	 * Request a check against known bad URLs
	 * <p/>
	 * Results returned to a derived class via {@link #onResult(long, com.garrobex.security.detect.ContentChecker.Result)}
	 *
	 * @param url URL to check
	 * @return Check request identifier (for differentiating multiple requests)
	 */
	public final long checkUrl ( String url ) {

		if ( ( url == null ) || url.isEmpty () )
			throw new InvalidParameterException (
				"URL value must not be null or empty" );

		return fileList.checkURL ( url );
	}

	/**
	 * Request a check against known bad message content
	 * <p/>
	 * Results returned to a derived class via {@link #onResult(long, com.garrobex.security.detect.ContentChecker.Result)}
	 *
	 * @param content   message content to check
	 * @param from      sender address of the content
	 * @param msgType   Content type (use GENERIC for unknown)
	 * @return Check request identifier (for differentiating multiple requests)
	 */
	public final long checkMessage ( String content, String from, MsgType msgType ) {

		// Unlike the IP and URL checks, nothing is validated here, so null content, sender or type
		// go straight to the proxy.
		return fileList.checkMessage ( content, from, msgType );
	}

}
