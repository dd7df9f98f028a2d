/*
 * With no Play Store service set up, the referrer request fails. The first try comes at launch,
 * the second five seconds later, and tries stop at four.
 */
package com.tb.locale.okay

import com.tb.locale.okay.refer.ReferManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReferrerRetryTest {
    @Test
    fun failedRequestRetriesEveryFiveSecondsFourTimesAtMost() {
        val host = Host()
        host.launch()
        host.cover(true)
        assertEquals(1, ReferManager.tryCount)
        host.pass(4900)
        assertEquals(1, ReferManager.tryCount)
        host.pass(200)
        assertEquals(2, ReferManager.tryCount)
        host.pass(30000)
        assertEquals(4, ReferManager.tryCount)
    }
}
