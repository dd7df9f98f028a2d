/*
 * Checks two connect failures that leave the home screen off. With no active network, a toast
 * appears at once and the button stays enabled. With a server that never answers, the toast is
 * "Try it again.", the off images show and the selection falls back to smartVpn.
 */
package com.tb.locale.okay

import android.content.Context
import android.net.ConnectivityManager
import com.tb.locale.okay.vpn.VpnHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ConnectFailTest {
    @Test
    fun noNetworkAndNoAnsweringServerLeaveTheHomeOff() {
        // A server with no address: ping answers nothing, and no packet leaves this machine.
        remoteConfig("vpn_config" to base64("""[{"ip":"","country":"Japan","city":"Tokyo","code":"jp","port":[1]}]"""))
        val host = Host()
        val home = host.toHome()
        val cm = shadowOf(host.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // An inactive default network is refused before any connect starts.
        cm.setDefaultNetworkActive(false)
        home.binding.btnCon.performClick()
        assertEquals("Local network is not turned on.", ShadowToast.getTextOfLatestToast())
        assertTrue(home.binding.btnCon.isEnabled)

        cm.setDefaultNetworkActive(true)
        home.binding.btnCon.performClick()
        // Waits in real time, since the ping is real.
        assertTrue(host.until { ShadowToast.getTextOfLatestToast() == "Try it again." })
        assertFalse(VpnHelper.hasConnected)
        assertEquals(VpnHelper.smartVpn, VpnHelper.chooseVpn)
        assertEquals("img_main_off", home.binding.ivState.shown)
        assertEquals("img_btn_disconnected", home.binding.btnCon.shown)
    }
}
