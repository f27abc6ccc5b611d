/*
 * Generic helper that returns its argument unchanged, static for Java callers.
 */
package com.belrozo.videobox.support

object IdentityUtil {
    @JvmStatic
    fun <T> identity(value: T): T = value
}
