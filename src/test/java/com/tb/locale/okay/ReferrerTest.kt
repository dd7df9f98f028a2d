/*
 * Sets up the Play Store install-referrer service so the app's referrer lookup can bind to it.
 * Checks that the splash asks once and sets refer_user for a referrer carrying gclid.
 */
package com.tb.locale.okay

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Bundle
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import com.tb.locale.okay.refer.ReferManager
import com.tb.locale.okay.utils.getSome
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Plays the Play Store's install-referrer service, answering [referrer]. */
fun playStore(referrer: String) {
    val app = RuntimeEnvironment.getApplication()
    val service = ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
    val intent = Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(service)
    // Registers the Play Store package, so it shows as installed.
    shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        packageName = service.packageName
        @Suppress("DEPRECATION")
        versionCode = 80837300
    })
    // Makes the bind intent resolve to the referrer service.
    shadowOf(app.packageManager).addResolveInfoForIntent(intent, ResolveInfo().apply {
        serviceInfo = ServiceInfo().apply { packageName = service.packageName; name = service.className }
    })
    // As on a device, unbinding does not report a disconnection.
    shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
    // Binding that intent connects to this binder, whose c override answers each request with the
    // given install_referrer.
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, service, object : IGetInstallReferrerService.Stub() {
        override fun c(request: Bundle) = Bundle().apply { putString("install_referrer", referrer) }
    })
}

@RunWith(RobolectricTestRunner::class)
class ReferrerTest {
    @Test
    fun splashAsksReferrerOnceAndMarksReferUser() {
        playStore("utm_source=google-play&gclid=Cj0KCQ")
        val host = Host()
        host.launch()
        host.pass(100)
        assertTrue(getSome("refer_user", false))
        assertTrue(ReferManager.judgeIsRequested())
        // One try is enough when the service answers.
        assertEquals(1, ReferManager.tryCount)
    }
}
