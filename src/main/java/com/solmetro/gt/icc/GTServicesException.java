package com.solmetro.gt.icc;

/**
 * This {@code Exception} indicates an error occurred while using the services framework.
 * 
 */
public class GTServicesException extends ICCException {

    /**
     * Keep this unchanged so serialized instances stay compatible.
     */
    private static final long serialVersionUID = -4003752647920350244L;


	/**
     * These are the error codes of the services framework. The
     * value is used to look up a message.
     * 
     */
    public static enum Code {
        /**
         * A general error has been returned. Use the message code to find the
         * mechanism-level error for specifics.
         */
	    SERVICES_GENERAL(1),

	    /**
         * The application could not be found.
         */
        SERVICES_APP_NOT_FOUND(2),

	    /**
	     * This service is not allowed.
	     */
        SERVICES_NOT_ALLOWED(3),

        /**
         * Some parameters are incorrect.
         */
        SERVICES_INVALID_PARAMS(4),

        /**
         * The method could not be found.
         */
        SERVICES_METHOD_NOT_FOUND(5),

        /**
         * The requested service could not be found.
         */
        SERVICES_SERVICE_NOT_FOUND(6),

        /**
         * The requested service version could not be found.
         */
        SERVICES_SERVICE_VERSION_NOT_FOUND(7),

        /**
         * No certificate was found for the requested service.
         */
        SERVICES_CERTIFICATE_NOT_FOUND(8),

        /**
         * The method is disabled.
         */
        SERVICES_METHOD_DISABLED(9),

        /**
         * The version is disabled.
         */
        SERVICES_VERSION_DISABLED(10),

        /**
         * The requested service is disabled.
         */
        SERVICES_SERVICE_DISABLED(11),

        /**
         * The enterprise user number does not match.
         */
        SERVICES_ENTERPRISE_USER_NOT_MATCH(12),

        /**
         * The service is already in use.
         */
        SERVICES_IN_USE(13),

        /**
         * The connection was null.
         */
        SERVICES_NULL_CONNECTION(14),

        /**
         * The sending application is in the background.
         */
        SERVICES_SENDING_APP_IN_BACKGROUND(15);

        private final int err;

        /**
         * Indexed by err - 1, so the order must follow the code numbers 1 to 15. For example,
         * SERVICES_IN_USE(13) uses messages[12], "Service in use". A new code needs an appended
         * message, or getMsg throws ArrayIndexOutOfBoundsException.
         */
        private static String[] messages = 
        {
            "Generic error",
            "Requested application not found",
            "This service is not allowed",
            "Parameters are not correct",
            "Method not found",
            "Requested service not found",
            "Name of unsupported type provided",
            "Certificate not found, is a signing request in progress ?",
            "Method disabled",
            "Version disabled",
            "Service disabled",
            "Enterprise user number does not match",
            "Service in use",
            "Connection is NULL",
            "Sending application in background"
        };

        /**
         * Returns the integer value of the {@code Code}.
         * 
         * @return The internal value.
         */
        public int errValue() {
            return err;
        }

        /**
         * Returns the message for this {@code Code}.
         * 
         * @return The error message.
         */
        public String getMsg() {
            return messages[err - 1];
        }

        Code(int err) {
            this.err = err;
        }
    }

    private int minor = 0;
    private Code major;
    private String minorMessage = null;

    /**
     * Leaves minor at 0, so getMessage shows only the major text.
     */
    public GTServicesException(Code major) {
        this.major = major;
    }

    public GTServicesException(Code major, int minor, String minorMessage) {
        this.major = major;
        this.minor = minor;
        this.minorMessage = minorMessage;
    }

    /**
     * Returns the {@code Code} for this {@code GTServicesException}.
     * 
     * @return The error code.
     */
    public Code getMajor() {
        return major;
    }

    /**
     * Returns the message for the {@code GTServicesException}.
     * 
     * @return The exception message.
     */
    @Override
    public String getMessage() {
        // A minor of 0 hides minorMessage even if one was given. Otherwise the text is appended,
        // but the minor number itself is not: SERVICES_GENERAL, 5, "timeout" gives "Generic error
        // (Mechanism level: timeout)".
        return minor == 0 ? major.getMsg() : major.getMsg() + " (Mechanism level: " + minorMessage + ")";
    }

    @Override
    public String toString() {
        return "GT_ICCException: " + getMessage();
    }
}
