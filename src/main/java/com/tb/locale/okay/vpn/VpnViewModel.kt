/*
 * Connects the UI to the Shadowsocks background service. initViewModel stores two UI callbacks and
 * binds the service. connect() waits for an interstitial ad and server pings, then builds a
 * profile from one server and starts the service. Service state reports are turned into
 * vpnOn/vpnOff calls. Server choice and connection flags live in VpnHelper and are shared with
 * other code.
 */
package com.tb.locale.okay.vpn

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.github.shadowsocks.Core
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.ShadowsocksConnection
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager
import com.tb.locale.okay.OkayApp
import com.tb.locale.okay.ad.AdPosition
import com.tb.locale.okay.data.VpnData
import com.tb.locale.okay.firebase.FirebaseEvent
import com.tb.locale.okay.utils.toastSome
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class VpnViewModel : ViewModel(), ShadowsocksConnection.Callback {

    /**
     * Both callbacks are lateinit, so initViewModel must run before connect() or any service
     * callback, or access throws. vpnOn gets true for a new connection and false when the service
     * is found already connected at bind time.
     */
    private lateinit var vpnOn: (Boolean) -> Unit
    private lateinit var vpnOff: (Boolean, Boolean, Boolean) -> Unit

    private val shadowsocksConnection = ShadowsocksConnection(true)

    fun initViewModel(vpnOn: (Boolean) -> Unit, vpnOff: (Boolean, Boolean, Boolean) -> Unit) {
        this.vpnOn = vpnOn
        this.vpnOff = vpnOff
        shadowsocksConnection.connect(OkayApp.instance, this)
    }

    fun connect() {
        FirebaseEvent.event("lk_f")
        // The job is kept on VpnHelper, so code outside this ViewModel can reach it.
        VpnHelper.conJob = viewModelScope.launch {
            var pings = listOf<VpnData>()
            try {
                // Minimum wait, interstitial loading and server pinging run together, capped by a timeout
                withTimeoutOrNull(14700) {
                    // withTimeoutOrNull waits for all three children. The attempt therefore takes
                    // at least 2100 ms and at most 14700 ms before pingFinish runs.
                    launch { delay(2100) }
                    launch {
                        AdPosition.Inter.requestAd()?.join()
                    }
                    launch(Dispatchers.IO) {
                        pings = VpnHelper.pingList(this)
                    }
                }
                // If the timeout fires before pingList returns, pings stays empty and pingFinish
                // takes the failure branch.
                pingFinish(pings)
            } catch (e: Throwable) {
                e.printStackTrace()
                // Catching Throwable also catches the CancellationException thrown when conJob is
                // cancelled, so cancelling also reports vpnOff.
                vpnOff(false, false, false)
            }
        }
    }

    private fun pingFinish(list: List<VpnData>) {
        if (list.isEmpty()) {
            VpnHelper.chooseVpn = VpnHelper.smartVpn
            vpnOff(false, false, true)
            toastSome("Try it again.")
        } else {
            FirebaseEvent.event("lisnk_f")
            val data = VpnHelper.getRandomVpn(list)
            // A null pick returns without calling either callback.
            data ?: return
            // When the smart option is selected, chooseVpn keeps smartVpn. connectVpn records the
            // server that is actually used.
            if (VpnHelper.chooseVpn != VpnHelper.smartVpn) {
                VpnHelper.chooseVpn = data
            }
            VpnHelper.connectVpn = data
            Core.switchProfile(ProfileManager.createProfile(Profile().apply {
                password = data.psw
                method = data.method
                host = data.ip
                name = VpnHelper.name(data)
                // One port is picked at random from the server's port list on each connect.
                remotePort = data.port.random()
            }).id)
            Core.startService()
        }
    }

    override fun stateChanged(state: BaseService.State, profileName: String?, msg: String?) {
        when (state) {
            BaseService.State.Connected -> {
                FirebaseEvent.event("linssk1_f")
                VpnHelper.hasConnected = true
                vpnOn(true)
            }
            BaseService.State.Stopped -> {
                VpnHelper.hasConnected = false
                // autoStop marks a stop that the app requested itself. It is cleared after one
                // use, so the next stop takes the user-stop branch.
                if (VpnHelper.autoStop) {
                    vpnOff(false, true, false)
                    VpnHelper.autoStop = false
                } else {
                    VpnHelper.chooseVpn = VpnHelper.smartVpn
                    vpnOff(true, false, false)
                }
            }
            else -> return
        }
    }

    override fun onServiceConnected(service: IShadowsocksService) {
        // An out-of-range state index falls back to Idle, which the else branch ignores.
        when (kotlin.runCatching { BaseService.State.values()[service.state] }
            .getOrDefault(BaseService.State.Idle)) {
            BaseService.State.Connected -> {
                VpnHelper.hasConnected = true
                vpnOn(false)
            }
            BaseService.State.Stopped -> {
                VpnHelper.chooseVpn = VpnHelper.smartVpn
                VpnHelper.hasConnected = false
                vpnOff(false, false, false)
            }
            else -> return
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Releases the binding made in initViewModel.
        shadowsocksConnection.disconnect(OkayApp.instance)
    }

}
