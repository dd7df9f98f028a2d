/*
 * Pairs an ad id with its order value.
 */
package com.tb.locale.okay.data

data class AdData(
    val id: String,
    val order: Int
)
