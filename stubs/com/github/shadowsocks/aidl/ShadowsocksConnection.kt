// Stand-in for the shadowsocks service connection: connect hands the callback the (stand-in)
// service on the main thread and registers it for state changes; disconnect stops them.
package com.github.shadowsocks.aidl

import android.content.Context
import com.github.shadowsocks.Core
import com.github.shadowsocks.bg.BaseService

class ShadowsocksConnection(listenForDeath: Boolean) {
    interface Callback {
        fun stateChanged(state: BaseService.State, profileName: String?, msg: String?)
        fun onServiceConnected(service: IShadowsocksService)
    }

    private var callback: Callback? = null

    fun connect(context: Context, callback: Callback) {
        this.callback = callback
        Core.callbacks += callback
        Core.handler.post {
            if (this.callback === callback) callback.onServiceConnected(object : IShadowsocksService {
                override val state get() = Core.state.ordinal
            })
        }
    }

    fun disconnect(context: Context) {
        callback?.let { Core.callbacks -= it }
        callback = null
    }
}
