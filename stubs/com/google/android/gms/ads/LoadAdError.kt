// Stand-in for the mobile ads SDK's load error, and its rule: a blank ad unit id loads no ad.
// Each load asked for is written to the Android log (tag "Ads").
package com.google.android.gms.ads

import android.os.Handler
import android.os.Looper
import android.util.Log

class LoadAdError(val message: String, val cause: String?, val responseInfo: String?)

/** Answers on the main thread, as the SDK does: [onLoaded] for a unit id, an error for a blank one. */
internal fun answerLoad(unitId: String, onFailed: (LoadAdError) -> Unit, onLoaded: () -> Unit) {
    Log.i("Ads", "load '$unitId'")
    Handler(Looper.getMainLooper()).post {
        if (unitId.isBlank()) onFailed(LoadAdError("No fill.", "blank ad unit id", "unit '$unitId'"))
        else onLoaded()
    }
}
