/*
 * Checks that ad limits, ad units and VPN servers are read from the remote config set before Host
 * is built. After one getAds call, the main looper is drained so that work posted to it has run
 * before the assertions read FirebaseConfig.
 */
package com.tb.locale.okay

import android.os.Looper
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.tb.locale.okay.ad.AdPosition
import com.tb.locale.okay.data.AdConfig
import com.tb.locale.okay.data.AdData
import com.tb.locale.okay.data.VpnData
import com.tb.locale.okay.firebase.FirebaseConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    @Test
    fun adConfigUnitsAndServersComeFromRemoteConfig() {
        remoteConfig(
            "new_ad_config" to base64("""{"config":{"show_limit":7,"click_limit":3,"click_action_button":false,
                "interval_time":60,"checkLoading":true},"ads":{"Native":[{"id":"n2","order":2},{"id":"n1","order":1}]}}"""),
            "vpn_config" to base64("""[{"ip":"127.0.0.1","country":"France","city":"Paris","code":"fr","psw":"p",
                "method":"m","port":[8388,8389],"weight":2}]""")
        )
        Host()
        FirebaseConfig.getAds(AdPosition.Native)
        shadowOf(Looper.getMainLooper()).idle()
        // Keys left out of the config object, here the last four flags, come out false.
        assertEquals(AdConfig(7, 3, false, 60, true, false, false, false, false), FirebaseConfig.adConfig)
        // Native units come back sorted by order, so n1 comes before n2 even though the config
        // lists it second.
        assertEquals(listOf(AdData("n1", 1), AdData("n2", 2)), FirebaseConfig.getAds(AdPosition.Native))
        // A position with no entry under ads gives an empty list, not an error.
        assertEquals(emptyList<AdData>(), FirebaseConfig.getAds(AdPosition.Inter))
        assertEquals(listOf(VpnData("127.0.0.1", "France", "Paris", "fr", "p", "m", listOf(8388, 8389), 2.0)),
            FirebaseConfig.getVpnConfig())
    }
}
