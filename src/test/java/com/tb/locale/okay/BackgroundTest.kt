/*
 * Sends the app to the background at three points: during a connect, with an interstitial in
 * front, and with the result screen in front after a connect.
 */
package com.tb.locale.okay

import com.github.shadowsocks.Core
import com.github.shadowsocks.bg.BaseService
import com.google.android.gms.ads.AdActivity
import com.tb.locale.okay.vpn.VpnHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackgroundTest {
    private val minutes = 60 * 1000L

    @Test
    fun backgroundCancelsConnectClosesAdsAndDisconnectsAfterTenMinutes() {
        shippedRemoteConfig()
        val host = Host()
        val home = host.toHome()
        home.binding.btnCon.performClick()
        host.home()
        // Fifteen seconds in the background after tapping connect leave the VPN unconnected.
        host.pass(15000)
        assertNotEquals(BaseService.State.Connected, Core.state)
        // A return that does not enter through the splash opens the splash.
        host.returnToApp()
        assertTrue(host.front is FirstActivity)
        host.throughSplash()

        home.binding.btnCon.performClick()
        assertTrue(host.until { host.front is AdActivity })
        val ad = host.front!!
        // Going home finishes the interstitial that was in front.
        host.home()
        assertTrue(ad.isFinishing)
        host.returnToApp()
        host.throughSplash()
        // Eleven minutes with the app in front keep the connection.
        host.pass(11 * minutes)
        assertTrue(VpnHelper.hasConnected)

        val result = host.start(ResultActivity::class.java)
        host.home()
        // Ten minutes in the background stop the VPN and finish the result screen.
        host.pass(10 * minutes)
        assertEquals(BaseService.State.Stopped, Core.state)
        assertFalse(VpnHelper.hasConnected)
        assertTrue(result.isFinishing)
    }
}
