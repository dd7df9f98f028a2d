// Stand-in for the mobile ads SDK's full-screen ad page: it names the interstitial being shown,
// reports the impression when shown, a click when tapped and the dismissal when closed.
package com.google.android.gms.ads

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.google.android.gms.ads.interstitial.InterstitialAd

class AdActivity : Activity() {
    private val ad = InterstitialAd.showing
    private var closed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = "Ad ${ad?.adUnitId}"
            gravity = Gravity.CENTER
            setOnClickListener { ad?.fullScreenContentCallback?.onAdClicked() }
        })
        ad?.fullScreenContentCallback?.onAdImpression()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() = finish()

    override fun finish() {
        if (!closed) {
            closed = true
            ad?.fullScreenContentCallback?.onAdDismissedFullScreenContent()
        }
        super.finish()
    }
}
