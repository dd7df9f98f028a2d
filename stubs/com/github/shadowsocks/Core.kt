// Stand-in for the shadowsocks VPN core: no tunnel is built; it keeps the current profile and
// walks the service through its states, telling every connected callback on the main thread.
package com.github.shadowsocks

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.github.shadowsocks.aidl.ShadowsocksConnection
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager
import kotlin.reflect.KClass

object Core {
    lateinit var app: Application
    var currentProfile: Profile? = null
    var state = BaseService.State.Idle
    internal val callbacks = linkedSetOf<ShadowsocksConnection.Callback>()
    internal val handler by lazy { Handler(Looper.getMainLooper()) }

    fun init(app: Application, configureClass: KClass<out Any>) {
        this.app = app
    }

    fun switchProfile(id: Long): Profile? {
        currentProfile = ProfileManager.getProfile(id)
        return currentProfile
    }

    fun startService() {
        if (currentProfile != null) moveTo(BaseService.State.Connecting, BaseService.State.Connected)
    }

    fun stopService() = moveTo(BaseService.State.Stopping, BaseService.State.Stopped)

    private fun moveTo(vararg states: BaseService.State) = states.forEach { next ->
        handler.post {
            state = next
            callbacks.toList().forEach { it.stateChanged(next, currentProfile?.name, null) }
        }
    }
}
