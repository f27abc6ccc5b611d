/*
 * Defines the request status enum and a triple of status, data and message that requests hand to
 * the UI. The companion factories fill the message only for errors, and the aliases give the same
 * types other names.
 */
package com.belrozo.videobox.repository.other

/**
 * A value handed to the UI as one piece (usually a [ResourceData] state).
 */
class Resource<out T>(val content: T) {
    /** Where a loading request stands. */
    enum class Status {
        SUCCESS,
        ERROR,
        LOADING
    }
}

/** The state of a request: its status, the data known so far and an error message. */
class Resource2<out T>(val status: Resource.Status, val data: T?, val message: String?) {
    companion object {
        /**
         * success and loading never carry a message. error keeps whatever data was known, so a
         * screen can show that data beside the message.
         */
        fun <T> success(data: T?): Resource2<T> = Resource2(Resource.Status.SUCCESS, data, null)

        fun <T> error(msg: String?, data: T?): Resource2<T> = Resource2(Resource.Status.ERROR, data, msg)

        fun <T> loading(data: T?): Resource2<T> = Resource2(Resource.Status.LOADING, data, null)
    }
}

/** The same request state under the name the live-data helpers use. */
typealias ResourceData<T> = Resource2<T>

/**
 * Lets code name Resource.Status simply as Status.
 */
typealias Status = Resource.Status
