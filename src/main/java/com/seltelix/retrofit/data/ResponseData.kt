/*
 * Wraps a response code string and a list of earthquake event records, both defaulting to empty.
 */
package com.seltelix.retrofit.data

import java.io.Serializable

data class ResponseData(
    val code: String = "",
    val body: List<ResponseBodyData> = ArrayList()
) : Serializable
