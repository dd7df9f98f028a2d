/*
 * Checks VpnHelper's weighted server pick and flag lookup, and how VpnViewModel reacts to state
 * changes and service connections. The second test records both callbacks given to initViewModel
 * into calls and checks their full order at the end, together with the shared VpnHelper fields.
 */
package com.tb.locale.okay

import com.doook.vpn.app.ay.R
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.bg.BaseService
import com.tb.locale.okay.data.VpnData
import com.tb.locale.okay.vpn.VpnHelper
import com.tb.locale.okay.vpn.VpnViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VpnRulesTest {
    private fun server(code: String, weight: Double) = VpnData("127.0.0.1", "Land $code", "Town", code, "", "", listOf(1), weight)

    @Test
    fun weightedPickAndFlags() {
        val never = server("us", 0.0)
        val always = server("jp", 2.0)
        // Repeated 20 times: a zero-weight server must never win against a weighted one.
        repeat(20) { assertSame(always, VpnHelper.getRandomVpn(listOf(never, always))) }
        // A lone server is returned even with weight 0, and an empty list gives null.
        assertSame(never, VpnHelper.getRandomVpn(listOf(never)))
        assertNull(VpnHelper.getRandomVpn(emptyList()))
        // Both GB and uk give the UK icon, and an unlisted code gives ic_unknown.
        assertEquals(R.mipmap.ic_uk, VpnHelper.icon(server("GB", 1.0)))
        assertEquals(R.mipmap.ic_uk, VpnHelper.icon(server("uk", 1.0)))
        assertEquals(R.mipmap.ic_unknown, VpnHelper.icon(server("xx", 1.0)))
    }

    @Test
    fun viewModelHandlesStopsConnectsAndOddStates() {
        Host()
        val calls = mutableListOf<String>()
        val model = VpnViewModel()
        model.initViewModel({ calls += "on $it" }, { inter, check, start -> calls += "off $inter $check $start" })
        val picked = server("jp", 1.0)
        // A bare service whose state is a raw ordinal, so an out-of-range value such as 99 can be
        // tried.
        fun service(state: Int) = object : IShadowsocksService {
            override val state = state
        }

        VpnHelper.chooseVpn = picked
        VpnHelper.autoStop = true
        // With autoStop set, the first Stopped keeps the chosen server and clears autoStop; a
        // second Stopped resets the choice to smartVpn.
        model.stateChanged(BaseService.State.Stopped, null, null)
        assertSame(picked, VpnHelper.chooseVpn)
        assertFalse(VpnHelper.autoStop)
        model.stateChanged(BaseService.State.Stopped, null, null)
        assertSame(VpnHelper.smartVpn, VpnHelper.chooseVpn)
        model.stateChanged(BaseService.State.Connected, null, null)
        assertTrue(VpnHelper.hasConnected)
        model.onServiceConnected(service(99))
        model.onServiceConnected(service(BaseService.State.Connecting.ordinal))
        model.onServiceConnected(service(BaseService.State.Connected.ordinal))
        VpnHelper.chooseVpn = picked
        // A service found Stopped on connect also resets the choice to smartVpn and clears
        // hasConnected.
        model.onServiceConnected(service(BaseService.State.Stopped.ordinal))
        assertSame(VpnHelper.smartVpn, VpnHelper.chooseVpn)
        assertFalse(VpnHelper.hasConnected)
        // Seven events give five callback calls, and this list fixes their order and the three
        // flags passed to the stop callback.
        assertEquals(listOf("off false true false", "off true false false", "on true", "on false", "off false false false"), calls)
    }
}
