/*
 * Holds one earthquake event as a Serializable data class; defaults let any field be omitted.
 */
package com.seltelix.retrofit.data

import java.io.Serializable

data class ResponseBodyData(
    val place: String = "",
    val time: String = "",
    val mag: Float = 0.0f,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val timeMillisec: Long = 0
) : Serializable
