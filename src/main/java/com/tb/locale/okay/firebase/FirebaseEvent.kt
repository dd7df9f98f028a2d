/*
 * Sets up Firebase, tags the analytics user with a country code kept in local storage, and sends a
 * first-open event once. event builds a Bundle from an optional lambda, then writes it to the
 * local logger and to Firebase Analytics.
 */
package com.tb.locale.okay.firebase

import android.os.Bundle
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.ktx.initialize
import com.tb.locale.okay.OkayApp
import com.tb.locale.okay.utils.MyLogger
import com.tb.locale.okay.utils.getSome
import com.tb.locale.okay.utils.putSome
import java.util.Locale

object FirebaseEvent {

    private val analytics by lazy { Firebase.analytics }

    var locale: String
        get() = getSome("device_locale", "")
        set(v) = putSome("device_locale", v)

    private var hasFirstOpen: Boolean
        get() = getSome("has_first_open", false)
        set(v) = putSome("has_first_open", v)

    fun init(app: OkayApp) {
        Firebase.initialize(context = app)
        // A stored value takes priority, and only an empty one is replaced, so a later change of
        // device locale is not picked up.
        if (locale.isEmpty())
            locale = Locale.getDefault().country
        // The default country can be empty; then nothing is stored, no property or first-open
        // event is sent, and the next init tries again.
        if (locale.isNotEmpty()) {
            analytics.setUserProperty("ut_user_f", locale)
            MyLogger.logEvent("ut_user_f  $locale")
            if (!hasFirstOpen) {
                // The flag is stored before the event is sent, so the event goes out at most once
                // while the flag stays set.
                hasFirstOpen = true
                event(event = "firstApp_f")
            }
        }

    }

    fun event(event: String, function: (Bundle.() -> Unit)? = null) {
        val bundle = Bundle()
        if (function != null) bundle.run(function)
        MyLogger.logEvent("$event  $bundle")
        analytics.logEvent(event, bundle)
    }

}
