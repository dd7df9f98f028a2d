/*
 * Drives the server list from the home page. It checks the rows the list shows, whether a recycled
 * row keeps a selection mark, what picking a server does to the current profile and the home
 * label, and when going back shows an ad. The helper rows reads bindings through the RecyclerView,
 * and pick runs open, tap, ad and result as one step.
 */
package com.tb.locale.okay

import androidx.recyclerview.widget.RecyclerView
import com.github.shadowsocks.Core
import com.google.android.gms.ads.AdActivity
import com.tb.locale.okay.utils.putSome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServerListTest {
    /**
     * Maps each adapter position to its holder's binding; a row that isn't laid out gives null,
     * and the cast to VH then throws.
     */
    private fun rows(list: ListActivity) = (0 until list.binding.rvList.adapter!!.itemCount).map {
        (list.binding.rvList.findViewHolderForAdapterPosition(it) as ListActivity.VH).itemBinding
    }

    /** Opens the list from the home's selector and picks row [index]; closes the ad and result that follow. */
    private fun pick(host: Host, home: MainActivity, index: Int) {
        home.binding.btnSelectVpn.performClick()
        host.pass()
        rows(host.front as ListActivity)[index].root.performClick()
        host.pass()
        // Picking returns to the home page before the ad opens, so the front page is checked first
        // and the test then waits for AdActivity.
        assertSame(home, host.front)
        assertTrue(host.until { host.front is AdActivity })
        // The first back closes the ad, and the second closes the page that follows it.
        host.back()
        host.back()
        host.pass(600)
    }

    @Test
    fun listShowsServersPicksConnectAndBackShowsAdToReferUsers() {
        shippedRemoteConfig()
        val host = Host()
        val home = host.toHome()
        home.binding.btnSelectVpn.performClick()
        host.pass()
        val list = host.front as ListActivity
        val rows = rows(list)
        assertEquals(listOf("Smart VPN", "United States - New York", "Japan - Tokyo"), rows.map { it.name.text })
        assertEquals(listOf("ic_smart", "ic_us", "ic_jp"), rows.map { it.icon.shown })
        // At first only the smart entry is marked as selected.
        assertEquals(listOf("ic_selected", "ic_un_select", "ic_un_select"), rows.map { it.select.shown })
        // A row view bound again to another server, as when recycled, shows it unselected.
        @Suppress("UNCHECKED_CAST")
        val adapter = list.binding.rvList.adapter as RecyclerView.Adapter<ListActivity.VH>
        val recycled = adapter.createViewHolder(list.binding.rvList, 0).also { adapter.bindViewHolder(it, 0) }
        adapter.bindViewHolder(recycled, 1)
        assertEquals("ic_un_select", recycled.itemBinding.select.shown)
        // Tapping the row that is already selected keeps the list open.
        rows[0].root.performClick()
        host.pass()
        assertSame(list, host.front)
        host.back()
        assertSame(home, host.front)

        pick(host, home, 2)
        assertEquals("127.0.0.2", Core.currentProfile!!.host)
        assertEquals("Japan - Tokyo", home.binding.vpnName.text)
        assertFalse(host.analytics.contains("logEvent link1_f Bundle[{ma=127.0.0.1}]"))

        pick(host, home, 1)
        assertEquals("127.0.0.1", Core.currentProfile!!.host)
        assertEquals("United States - New York", home.binding.vpnName.text)

        // Back shows the backHome ad to refer users only.
        home.binding.vpnName.performClick()
        host.pass()
        host.back()
        assertSame(home, host.front)
        assertFalse("cc_start_7" in host.events)

        // Once refer_user is set, back opens AdActivity before the home page, and cc_start_7 is
        // logged.
        putSome("refer_user", true)
        home.binding.vpnName.performClick()
        host.pass()
        host.back()
        assertTrue(host.front is AdActivity)
        host.back()
        assertSame(home, host.front)
        assertTrue("cc_start_7" in host.events)
        assertEquals(3, host.events.count { it == "return_f" })
    }
}
