// Stand-in for the mobile ads SDK's native ad listener.
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}

    open fun onAdClicked() {}
}
