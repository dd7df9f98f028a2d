/*
 * Describes one VPN server with its location, credentials and candidate ports; weight defaults to
 * 1.0.
 */
package com.tb.locale.okay.data

data class VpnData(
    val ip: String,
    val country: String,
    val city: String,
    val code: String,
    val psw: String,
    val method: String,
    val port: List<Int>,
    val weight: Double = 1.0
)
