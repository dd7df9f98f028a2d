/*
 * Checks which install referrers mark a refer user, and that a service disconnect after the answer
 * does not lose it.
 */
package com.tb.locale.okay

import android.os.Looper
import com.tb.locale.okay.refer.ReferManager
import com.tb.locale.okay.utils.getSome
import com.tb.locale.okay.utils.putSome
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReferrerRulesTest {
    @Test
    fun referrerClassification() {
        Host()
        // fb4a, gclid, an unset source (plain or URL-encoded) and youtubeads mark a refer user,
        // but an organic google-play referrer does not.
        val cases = mapOf(
            "utm_source=fb4a" to true, "gclid=abc" to true, "utm_source=(not set)" to true,
            "utm_source=(not%20set)" to true, "utm_source=youtubeads" to true,
            "utm_source=google-play&utm_medium=organic" to false
        )
        cases.forEach { (referrer, refer) ->
            putSome("refer_user", false)
            playStore(referrer)
            // getInfo() runs only when request() returns true, and idling the main looper runs
            // both.
            CoroutineScope(Dispatchers.Main).launch { if (ReferManager.request()) ReferManager.getInfo() }
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(referrer, refer, getSome("refer_user", false))
        }
    }

    @Test
    fun disconnectAfterSetupKeepsTheAnswer() {
        val host = Host()
        playStore("gclid=abc")
        var answer: Boolean? = null
        CoroutineScope(Dispatchers.Main).launch { answer = ReferManager.request() }
        shadowOf(Looper.getMainLooper()).idle()
        // A disconnect after the answer still leaves request() returning true.
        shadowOf(host.app).boundServiceConnections.single().onServiceDisconnected(null)
        assertEquals(true, answer)
    }
}
