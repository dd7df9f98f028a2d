/*
 * Checks disconnecting. After a connect, a second tap shows the stopping image with the button
 * disabled. The service stays Connected for about three seconds, then stops. The off images show,
 * then an interstitial and after it the result screen.
 */
package com.tb.locale.okay

import com.github.shadowsocks.Core
import com.github.shadowsocks.bg.BaseService
import com.google.android.gms.ads.AdActivity
import com.tb.locale.okay.vpn.VpnHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DisconnectTest {
    @Test
    fun disconnectShowsStoppingForThreeSecondsThenOffAndResult() {
        shippedRemoteConfig()
        val host = Host()
        val home = host.toHome()
        home.binding.btnCon.performClick()
        assertTrue(host.until { host.front is AdActivity })
        // The two backs close the interstitial and then the result screen.
        host.back()
        host.back()
        assertTrue(host.front is MainActivity)
        host.pass(600)

        home.binding.btnCon.performClick()
        assertEquals("img_btn_bg_connected", home.binding.btnCon.shown)
        assertFalse(home.binding.btnCon.isEnabled)
        // The service is still Connected at 2.9 seconds and Stopped by 3.1 seconds.
        host.pass(2900)
        assertEquals(BaseService.State.Connected, Core.state)
        host.pass(200)
        assertEquals(BaseService.State.Stopped, Core.state)
        assertFalse(VpnHelper.hasConnected)
        assertEquals("img_main_off", home.binding.ivState.shown)
        assertEquals("img_btn_disconnected", home.binding.btnCon.shown)
        assertTrue(host.front is AdActivity)
        assertTrue("cc_start_4" in host.events)
        host.back()
        assertTrue(host.front is ResultActivity)
    }
}
