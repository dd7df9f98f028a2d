/*
 * Drives the VPN home screen. A tap on the connect button, the state image or a server choice
 * leads to startCon, which either stops an active connection or gets VPN permission, checks the
 * network and asks the view model to connect. The view model reports back through the two
 * callbacks set in initViewModel. vpnOn and vpnOff then stop the spinner, swap the images and may
 * show an interstitial before the result screen. The enabled flag of btnCon marks whether a
 * connect or disconnect is in progress, and it gates the selector, the state image and the back
 * key.
 */
package com.tb.locale.okay

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.VpnService
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.github.shadowsocks.Core
import com.doook.vpn.app.ay.R
import com.tb.locale.okay.ad.AdPosition
import com.tb.locale.okay.ad.Constant
import com.tb.locale.okay.ad.showInter
import com.tb.locale.okay.ad.showNative
import com.tb.locale.okay.databinding.ActivityMainBinding
import com.tb.locale.okay.firebase.FirebaseEvent
import com.tb.locale.okay.utils.MyLogger
import com.tb.locale.okay.utils.toastSome
import com.tb.locale.okay.vpn.VpnHelper
import com.tb.locale.okay.vpn.VpnViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@SuppressLint("SetTextI18n")
class MainActivity : BaseActivity<ActivityMainBinding>() {

    private val viewModel : VpnViewModel by viewModels()

    /**
     * backPermission is set whatever the user chose, so the next resume skips the home-view event.
     * Only an approved result retries startCon, which now passes the permission check.
     */
    private val vpnLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            backPermission = true
            if (it.resultCode == Activity.RESULT_OK) {
                FirebaseEvent.event("perm_f")
                startCon()
            }
        }

    /**
     * RESULT_OK from the list switches servers. If connected, autoStop is set and the service
     * stopped; otherwise a fresh connection starts.
     */
    private val selectorLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                if (VpnHelper.hasConnected) {
                    VpnHelper.autoStop = true
                    Core.stopService()
                } else {
                    startCon()
                }
            }
        }

    override fun initBinding() = ActivityMainBinding.inflate(layoutInflater)

    override fun init() {
        initViewModel()
    }

    override fun onResume() {
        super.onResume()
        Constant.curNative = Constant.home
        AdPosition.preLoadAd()
        // Both jobs wait 500 ms and then check that the screen is still RESUMED, so leaving
        // quickly skips the ad and the event.
        lifecycleScope.launch {
            delay(500)
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                FirebaseEvent.event("cc_enter_2")
                MyLogger.logTest("MainAd -->join")
                // A null job skips the wait. Otherwise the native ad is shown only after its
                // request finishes.
                AdPosition.Native.requestAd()?.join()
                MyLogger.logTest("MainAd -->Show")
                AdPosition.Native.showNative(Constant.home, this@MainActivity, binding.adRoot)
            }
        }
        // The server name and icon are refreshed on every resume, so a choice made in ListActivity
        // shows up on return.
        binding.vpnName.text = VpnHelper.connectVpnName()
        binding.icVpn.setImageResource(VpnHelper.icon(VpnHelper.chooseVpn))
        lifecycleScope.launch {
            delay(500)
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                if (!backPermission) {
                    FirebaseEvent.event("h_f")
                } else {
                    backPermission = false
                }
            }
        }
    }

    // Set after returning from the VPN permission dialog so that the next resume is not counted as a home view
    private var backPermission = false

    private fun initViewModel() {
        // The first callback handles a finished connection and the second a disconnection. When
        // checkFlag is true, startCon runs right after the off state is drawn, which is why vpnOff
        // leaves btnCon disabled in that case.
        viewModel.initViewModel({
            vpnOn(it)
        }, { interFlag, checkFlag, startCheck ->
            vpnOff(interFlag, checkFlag, startCheck)
            if (checkFlag) {
                startCon()
            }
        })
    }

    private fun vpnOn(interFlag: Boolean) {
        binding.icConing.visibility = View.GONE
        binding.icConing.clearAnimation()
        binding.vpnName.text = VpnHelper.connectVpnName()
        // The button becomes tappable again only 500 ms after the connected state is drawn.
        lifecycleScope.launch {
            delay(500)
            binding.btnCon.isEnabled = true
        }
        binding.btnCon.setImageResource(R.mipmap.img_btn_connected)
        binding.ivState.setImageResource(R.mipmap.img_main_on)
        if (interFlag) {
            FirebaseEvent.event("cc_enter_3")
            AdPosition.Inter.showInter(Constant.connect, this@MainActivity) {
                startResult()
            }
        }
    }

    private fun vpnOff(interFlag: Boolean, checkClick: Boolean, startCheck: Boolean) {
        binding.icConing.visibility = View.GONE
        binding.icConing.clearAnimation()
        binding.vpnName.text = VpnHelper.connectVpnName()
        if (!checkClick) {
            lifecycleScope.launch {
                delay(500)
                binding.btnCon.isEnabled = true
            }
        }
        binding.ivState.setImageResource(R.mipmap.img_main_off)
        binding.btnCon.setImageResource(R.mipmap.img_btn_disconnected)
        // interFlag takes precedence and opens the result screen after the ad. startCheck shows
        // the ad alone, and with neither flag no ad is shown.
        when {
            interFlag -> {
                FirebaseEvent.event("cc_enter_4")
                AdPosition.Inter.showInter(Constant.connect, this@MainActivity) {
                    startResult()
                }
            }

            startCheck -> {
                FirebaseEvent.event("cc_enter_4")
                AdPosition.Inter.showInter(Constant.connect, this@MainActivity)
            }
        }
    }

    /**
     * Disabling btnCon blocks the selector, the state image and the back key until vpnOn or vpnOff
     * enables it again. start picks the connecting image, and false picks the disconnecting one.
     */
    private fun loading(start: Boolean) {
        binding.btnCon.isEnabled = false
        binding.icConing.visibility = View.VISIBLE
        if (start) {
            binding.btnCon.setImageResource(R.mipmap.img_bg_btn_disconnected)
        } else {
            binding.btnCon.setImageResource(R.mipmap.img_btn_bg_connected)
        }
        // The spinner turns a full circle around its own centre every 800 ms until vpnOn or vpnOff
        // clears it.
        binding.icConing.startAnimation(RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 800
            repeatCount = Animation.INFINITE
            start()
        })
    }

    override fun onClick() {
        binding.vpnName.setOnClickListener {
            startActivity(Intent(this@MainActivity, ListActivity::class.java))
        }
        binding.btnCon.setOnClickListener {
            startCon()
        }
        binding.btnSelectVpn.setOnClickListener {
            // Server selection is ignored while a connect or disconnect is in progress.
            if (binding.btnCon.isEnabled) {
                selectorLauncher.launch(Intent(this@MainActivity, ListActivity::class.java))
            }
        }
        binding.ivState.setOnClickListener {
            if (binding.btnCon.isEnabled && !VpnHelper.hasConnected) {
                startCon()
            }
        }
    }

    private fun startCon() {
        if (VpnHelper.hasConnected) {
            stopCon()
        } else {
            // A non-null intent means permission is not yet granted. The dialog is launched and
            // this call ends; vpnLauncher retries on approval.
            VpnService.prepare(this)?.let {
                FirebaseEvent.event("pm_f")
                vpnLauncher.launch(it)
                return
            }
            if (VpnHelper.netOK()) {
                loading(true)
                viewModel.connect()
            } else {
                toastSome("Local network is not turned on.")
            }
        }
    }

    private fun stopCon() {
        FirebaseEvent.event("dislink_f")
        // The job is kept in VpnHelper.conJob. If anything inside fails, the screen returns to the
        // connected state without an ad.
        VpnHelper.conJob = lifecycleScope.launch {
            runCatching {
                loading(false)
                // Keep the disconnecting animation visible for a moment before stopping
                delay(3000)
                Core.stopService()
            }.onFailure {
                it.printStackTrace()
                vpnOn(false)
            }
        }
    }

    private fun startResult() {
        // The result screen is not opened while the app is in the background.
        if (!OkayApp.inBack()) startActivity(Intent(this@MainActivity, ResultActivity::class.java))
    }

    override fun onStop() {
        super.onStop()
        // The button is enabled after leaving the screen, even if a spinner was still running.
        binding.btnCon.isEnabled = true
    }

    override fun onBackPressed() {
        // Back never finishes this activity. It moves the task to the background, and it does
        // nothing while btnCon is disabled.
        if (binding.btnCon.isEnabled) moveTaskToBack(true)
    }
}
