/*
 * Sends debug messages to Logcat with a separate tag for each area, such as ads, VPN or events, so
 * each stream can be filtered on its own. Every method checks the single canLog switch before
 * writing.
 */
package com.tb.locale.okay.utils

import android.util.Log

object MyLogger {

    private const val REFER_LOG = "refer_tag"
    private const val VPN_LOG = "vpn_tag"
    private const val AD_LOG = "ad_tag"
    private const val TBA_LOG = "tab_tag"
    private const val EVENT_LOG = "event_tag"
    private const val ADMIN_LOG = "admin_tag"
    private const val TEST_LOG = "mango_test_tag"

    /**
     * While this is false, every log method returns without writing anything.
     */
    private const val canLog = false

    fun logAd(msg: String) {
        if (canLog) Log.d(AD_LOG, msg)
    }

    fun logRefer(msg: String) {
        if (canLog) Log.d(REFER_LOG, msg)
    }

    fun logVpn(msg: String) {
        if (canLog) Log.d(VPN_LOG, msg)
    }

    fun logTBA(msg: String) {
        if (canLog) Log.d(TBA_LOG, msg)
    }

    fun logEvent(msg: String) {
        if (canLog) Log.d(EVENT_LOG, msg)
    }

    fun logAdmin(msg: String) {
        if (canLog) Log.d(ADMIN_LOG, msg)
    }

    fun logTest(msg: String) {
        if (canLog) Log.d(TEST_LOG, msg)
    }
}
