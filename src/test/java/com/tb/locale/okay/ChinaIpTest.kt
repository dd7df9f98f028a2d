/*
 * Checks the Chinese-IP rule. When the IP request fails, the default locale decides. When the
 * check finds China, the app shows china_ip_tip, finishes its screens and exits with status 0
 * about three seconds after the tip.
 */
package com.tb.locale.okay

import android.content.Context
import android.net.ConnectivityManager
import com.doook.vpn.app.ay.R
import com.tb.locale.okay.utils.IpUtil
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast
import java.security.Permission
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ChinaIpTest {
    private fun judge(locale: Locale): Boolean {
        Locale.setDefault(locale)
        // Blocks on the suspend check, failing after 20 seconds instead of hanging.
        return runBlocking { withTimeout(20000) { IpUtil.judgeChineseIP() } }
    }

    @Test
    fun failedRequestDecidesByTheLocale() {
        Host()
        assertFalse(judge(Locale.US))
        assertTrue(judge(Locale.CHINA))
    }

    @Test
    fun chinaIpTipsClosesEveryScreenAndEndsTheProcess() {
        Locale.setDefault(Locale.CHINA)
        val host = Host()
        val home = host.toHome()
        val cm = shadowOf(host.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // Reporting a network to each registered callback sets off the IP check.
        cm.networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        assertTrue(host.until { ShadowToast.getTextOfLatestToast() == host.app.getString(R.string.china_ip_tip) })
        // Plays the OS ending the process: the exit is caught and its status kept.
        var exit: Int? = null
        System.setSecurityManager(object : SecurityManager() {
            // Other permission checks are allowed, so only the exit is caught.
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) {
                exit = status
                // Throwing keeps the JVM alive, and runCatching below swallows the throw.
                throw SecurityException("exit $status")
            }
        })
        try {
            runCatching { host.pass(2900) }
            // There is no exit at 2.9 seconds, and the exit with status 0 comes by 3.1 seconds.
            assertEquals(null, exit)
            runCatching { host.pass(200) }
        } finally {
            // Restored in finally, so the manager is removed even when an assertion fails.
            System.setSecurityManager(null)
        }
        assertEquals(0, exit)
        assertTrue(home.isFinishing)
    }
}
