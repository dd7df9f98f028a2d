/*
 * Shows the result of the last connect or disconnect, chosen by VpnHelper.hasConnected, and logs
 * matching events in init. On each resume it loads and shows a native ad in adRoot.
 */
package com.tb.locale.okay

import android.annotation.SuppressLint
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.doook.vpn.app.ay.R
import com.tb.locale.okay.ad.AdPosition
import com.tb.locale.okay.ad.Constant
import com.tb.locale.okay.ad.showNative
import com.tb.locale.okay.databinding.ActivityResultBinding
import com.tb.locale.okay.firebase.FirebaseEvent
import com.tb.locale.okay.vpn.VpnHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@SuppressLint("SetTextI18n")
class ResultActivity : BaseActivity<ActivityResultBinding>() {

    override fun initBinding(): ActivityResultBinding {
        return ActivityResultBinding.inflate(layoutInflater)
    }

    override fun init() {
        if (VpnHelper.hasConnected) {
            binding.ivResult.setImageResource(R.mipmap.img_result_on)
            binding.tvResult.text = "Connection succeed"
            binding.tvState.text = "You are very safe right now!"
            FirebaseEvent.event("st_f")
            FirebaseEvent.event("cc_enter_5")
        } else {
            binding.ivResult.setImageResource(R.mipmap.img_result_off)
            binding.tvResult.text = "Disconnection succeed"
            binding.tvState.text = "You have exposed in danger!"
            FirebaseEvent.event("result_f")
            FirebaseEvent.event("cc_enter_6")
        }
    }

    override fun onResume() {
        super.onResume()
        Constant.run {
            // Sets Constant.curNative to the result slot before the ad is requested and shown.
            curNative = result
        }
        lifecycleScope.launch {
            // Waits 500 ms and gives up if the screen is no longer resumed, so no ad is requested
            // for a screen the user has left. Each resume starts a new attempt.
            delay(500)
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return@launch
            // If requestAd returns null, join is skipped and showNative runs at once; otherwise it
            // waits for the request job to finish first.
            AdPosition.Native.requestAd()?.join()
            AdPosition.Native.showNative(Constant.result, this@ResultActivity, binding.adRoot)
        }
    }


    override fun onClick() {
        binding.back.setOnClickListener { onBackPressed() }
    }
}
