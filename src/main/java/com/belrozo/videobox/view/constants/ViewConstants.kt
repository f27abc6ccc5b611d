/*
 * Declares one public compile-time constant, DEFAULT_LIMIT, set to 3.
 */
package com.belrozo.videobox.view.constants

const val DEFAULT_LIMIT = 3
