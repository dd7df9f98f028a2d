/*
 * Sets up each screen from a subclass-supplied view binding, draws content behind transparent
 * status and navigation bars, then calls the subclass hooks init and onClick in that order. It
 * then registers a NetworkChangeBroad callback with the connectivity service. When that callback
 * passes true, an IP check runs in the lifecycle scope. A positive result shows a toast and, three
 * seconds later, finishes every activity in OkayApp.activitys and ends the process.
 */
package com.tb.locale.okay

import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.doook.vpn.app.ay.R
import com.tb.locale.okay.broad.NetworkChangeBroad
import com.tb.locale.okay.utils.IpUtil
import com.tb.locale.okay.utils.toastSome
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.system.exitProcess

abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity() {

    lateinit var binding: VB
    private var manager: ConnectivityManager? = null
    private val callback = NetworkChangeBroad {
        if (it) {
            judgeChinaIp()
        }
    }

    private var ipJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be assigned before setContentView, init and onClick, because subclasses
        // read the lateinit binding there and reading it earlier throws.
        binding = initBinding()
        setContentView(binding.root)
        transparentStatusBar()
        transparentNavigationBar()
        init()
        onClick()
        manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Registering comes after init and onClick, so subclass setup finishes before any network
        // event can trigger the IP check.
        manager?.requestNetwork(NetworkRequest.Builder().build(), callback)
    }

    private fun transparentStatusBar() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT

    }

    private fun transparentNavigationBar() {
        // isNavigationBarContrastEnforced exists only from API 29 (Q), so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = false
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        window.navigationBarColor = Color.TRANSPARENT
    }

    /**
     * 判断是否使用了中国IP上网 如果使用了中国出口的IP上网 直接关闭app做出反应
     */
    fun judgeChinaIp() {
        // Running in lifecycleScope ties the check to this activity, so it is cancelled when the
        // activity is destroyed.
        ipJob = lifecycleScope.launch {
            val chinese = IpUtil.judgeChineseIP()
            if (chinese) {
                runOnUiThread {
                    exitApp()
                }
            }
        }
    }

    private fun exitApp() {
        toastSome(resources.getString(R.string.china_ip_tip))

        lifecycleScope.launch {
            // The 3000 ms wait gives the toast time to show before the process exits.
            delay(3000L)
            OkayApp.activitys.forEach {
                it.finish()
            }
            exitProcess(0)
        }

    }

    abstract fun initBinding(): VB

    abstract fun init()

    abstract fun onClick()

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with requestNetwork in onCreate, so the callback stops firing once the activity is
        // gone.
        manager?.unregisterNetworkCallback(callback)
    }

}
