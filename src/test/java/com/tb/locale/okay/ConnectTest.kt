/*
 * Walks a first connect. The VPN asks for consent and the app launches that dialog for a result.
 * On RESULT_OK it shows connecting, pings the two loopback servers from the shipped config and
 * connects to one. It then shows an interstitial, and after that the result screen.
 */
package com.tb.locale.okay

import android.app.Activity
import android.content.Intent
import android.view.View
import com.github.shadowsocks.Core
import com.github.shadowsocks.bg.BaseService
import com.google.android.gms.ads.AdActivity
import com.tb.locale.okay.vpn.VpnHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class ConnectTest {
    @Test
    fun connectAsksConsentPingsServersAndOpensResult() {
        shippedRemoteConfig()
        // This names a package outside the app, so Host records the launch in foreign instead of
        // starting it.
        val consent = Intent().setClassName("com.android.vpndialogs", "com.android.vpndialogs.ConfirmDialog")
        val host = Host()
        val home = host.toHome()
        ShadowVpnService.setPrepareResult(consent)
        home.binding.btnCon.performClick()
        host.pass()
        assertSame(consent, host.foreign.single().intent)
        // The user accepts.
        ShadowVpnService.setPrepareResult(null)
        // Hands RESULT_OK back to the home screen, as the accepted dialog would.
        shadowOf(home).receiveResult(consent, Activity.RESULT_OK, null)
        // Right after consent, the button is disabled and the connecting icon shows.
        assertFalse(home.binding.btnCon.isEnabled)
        assertEquals(View.VISIBLE, home.binding.icConing.visibility)
        assertEquals("img_bg_btn_disconnected", home.binding.btnCon.shown)
        assertTrue(host.until { host.front is AdActivity })
        assertEquals(BaseService.State.Connected, Core.state)
        assertTrue(VpnHelper.hasConnected)
        assertEquals("img_main_on", home.binding.ivState.shown)
        assertEquals("img_btn_connected", home.binding.btnCon.shown)
        // The profile's host is whichever loopback server was picked, and it matches connectVpn.
        assertTrue(Core.currentProfile!!.host in setOf("127.0.0.1", "127.0.0.2"))
        assertEquals(VpnHelper.name(VpnHelper.connectVpn), home.binding.vpnName.text)
        assertEquals(VpnHelper.connectVpn.ip, Core.currentProfile!!.host)
        // One link1_f event with ma set to each server's address shows both servers were pinged.
        assertTrue(host.analytics.containsAll(listOf(
            "logEvent link1_f Bundle[{ma=127.0.0.1}]", "logEvent link1_f Bundle[{ma=127.0.0.2}]")))
        assertTrue(host.events.containsAll(listOf("pm_f", "perm_f", "cc_start_3")))
        // Closing the interstitial opens the result screen.
        host.back()
        assertTrue(host.front is ResultActivity)
    }
}
