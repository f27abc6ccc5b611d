/*
 * Serializable folder record with a required id and two optional fields.
 */
package com.belrozo.videobox.model

import java.io.Serializable

data class ZmFolder (
  val id: String,
  val name: String? = null,
  val isZoomNormalSearchWithout3rdPartyFileIntegration: Boolean? = null
): Serializable
