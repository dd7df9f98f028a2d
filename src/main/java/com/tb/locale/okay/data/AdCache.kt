/*
 * Holds a loaded ad object with its metadata; createTime defaults to the construction time in
 * epoch milliseconds.
 */
package com.tb.locale.okay.data

data class AdCache(
    val ad: Any,
    val id: String,
    val order: Int,
    val type: String,
    val loadIP: String,
    val createTime: Long = System.currentTimeMillis(),
)
