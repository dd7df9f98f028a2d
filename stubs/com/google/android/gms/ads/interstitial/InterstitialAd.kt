// Stand-in for the mobile ads SDK's interstitial: a unit id loads one, and show() opens AdActivity.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.answerLoad

class InterstitialAd private constructor(val adUnitId: String) {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity) {
        showing = this
        activity.startActivity(Intent(activity, AdActivity::class.java))
    }

    companion object {
        internal var showing: InterstitialAd? = null

        /**
         * Ignores context and request, unlike the SDK, which fetches over the network; here any
         * non-blank unit id succeeds.
         */
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) =
            answerLoad(adUnitId, { callback.onAdFailedToLoad(it) }) { callback.onAdLoaded(InterstitialAd(adUnitId)) }
    }
}
