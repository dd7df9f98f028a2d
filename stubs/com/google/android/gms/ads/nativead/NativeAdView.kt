// Stand-in for the mobile ads SDK's native ad view: once nativeAd is set, a tap on the call to
// action reports a click to the ad's AdListener.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    var iconView: View? = null
    var headlineView: View? = null
    var bodyView: View? = null
    var callToActionView: View? = null
    var mediaView: MediaView? = null
    var nativeAd: NativeAd? = null
        set(value) {
            field = value
            callToActionView?.setOnClickListener { value?.listener?.onAdClicked() }
        }
}
