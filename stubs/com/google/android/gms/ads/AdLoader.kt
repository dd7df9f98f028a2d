// Stand-in for the mobile ads SDK's native ad loader: a unit id loads a NativeAd made from it.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd

class AdLoader private constructor(
    private val unitId: String,
    private val onLoaded: ((NativeAd) -> Unit)?,
    private val listener: AdListener?
) {
    fun loadAd(request: AdRequest) = answerLoad(unitId, { listener?.onAdFailedToLoad(it) }) {
        onLoaded?.invoke(NativeAd(unitId, listener))
    }

    class Builder(context: Context, private val unitId: String) {
        private var onLoaded: ((NativeAd) -> Unit)? = null
        private var listener: AdListener? = null

        fun forNativeAd(onLoaded: (NativeAd) -> Unit) = apply { this.onLoaded = onLoaded }

        fun withAdListener(listener: AdListener) = apply { this.listener = listener }

        fun build() = AdLoader(unitId, onLoaded, listener)
    }
}
