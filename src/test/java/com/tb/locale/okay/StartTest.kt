/*
 * Checks app start-up: Host() sets Core's application, makes exactly one Firebase app and logs the
 * ut_user_f user property first. A cold start, leaving to the home screen, returning and a second
 * FirebaseEvent.init then give the start events in a fixed order.
 */
package com.tb.locale.okay

import com.github.shadowsocks.Core
import com.google.firebase.FirebaseApp
import com.tb.locale.okay.firebase.FirebaseEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun appInitsCoreFirebaseAndTracksColdAndHotStarts() {
        val host = Host()
        assertSame(host.app, Core.app)
        assertEquals(1, FirebaseApp.getApps(host.app).size)
        assertEquals("setUserProperty ut_user_f US", host.analytics.first())
        host.toHome()
        host.home()
        host.returnToApp()
        FirebaseEvent.init(host.app)
        // Only these names are kept, so other events logged between them don't affect the order
        // check.
        val tracked = setOf("firstApp_f", "start_c", "coldApp_f", "start_d", "hotApp_f")
        assertEquals(listOf("firstApp_f", "start_c", "coldApp_f", "start_d", "hotApp_f"), host.events.filter { it in tracked })
    }
}
