/*
 * Holds ad display settings: show and click limits, an interval time, an action-button flag and
 * four check flags.
 */
package com.tb.locale.okay.data

data class AdConfig(
    val showLimit: Int,
    val clickLimit: Int,
    val onlyActionButton: Boolean,
    val intervalTime: Int,
    val checkLoading: Boolean,
    val checkHome: Boolean,
    val checkConnect: Boolean,
    val checkBackHome: Boolean,
    val checkResult: Boolean,
)
