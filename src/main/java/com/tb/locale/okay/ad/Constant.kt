/*
 * Screen name strings; AdPosition's native click listener reads curNative.
 */
package com.tb.locale.okay.ad

object Constant {
    val loading = "loading"

    val home = "home"

    val connect = "connect"

    val backHome = "backHome"

    val result = "result"

    var curNative = home

}
