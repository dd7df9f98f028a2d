/*
 * Turns Android network connectivity events into one boolean callback: true when a network becomes
 * available, false when a network is lost.
 */
package com.tb.locale.okay.broad

import android.net.ConnectivityManager
import android.net.Network

class NetworkChangeBroad(private val callback: ChangeCallback) :
    ConnectivityManager.NetworkCallback() {

    /**
     * Declared as a fun interface so callers can pass a lambda.
     */
    fun interface ChangeCallback {
        fun connectStatus(connected: Boolean)
    }

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        callback.connectStatus(true)
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        callback.connectStatus(false)
    }
}
