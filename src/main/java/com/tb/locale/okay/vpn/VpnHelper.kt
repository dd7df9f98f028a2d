/*
 * Holds app-wide VPN node state and helpers for a shadowsocks-based client: it builds display
 * names and flag icons for nodes, runs a ten-minute auto-disconnect timer, pings nodes
 * concurrently, and picks a node at random weighted by each node's weight. chooseVpn decides
 * whether pingList probes every configured node or only one. hasConnected controls both the name
 * shown and whether the auto-stop timer fires.
 */
package com.tb.locale.okay.vpn

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import com.doook.vpn.app.ay.R
import com.github.shadowsocks.Core
import com.tb.locale.okay.OkayApp
import com.tb.locale.okay.ResultActivity
import com.tb.locale.okay.data.VpnData
import com.tb.locale.okay.firebase.FirebaseConfig
import com.tb.locale.okay.firebase.FirebaseEvent
import com.tb.locale.okay.utils.MyLogger
import java.io.InputStreamReader
import kotlin.coroutines.resume
import kotlin.random.Random
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

object VpnHelper {
    /**
     * Sentinel for automatic selection. name() matches it by code, while pingList compares
     * chooseVpn against it with ==.
     */
    val smartVpn = VpnData(
        "smart", "Smart", "VPN",
        "smart", "", "", listOf(), 0.0
    )

    var chooseVpn = smartVpn
    var connectVpn = smartVpn
    var hasConnected = false
    var conJob: Job? = null
    var autoStop = false
    var autoCancelJob:Job? = null

    fun name(data: VpnData): String {
        return if (data.code == smartVpn.code) {
            "Smart VPN"
        } else {
            "${data.country} - ${data.city}"
        }
    }

    /**
     * Until hasConnected is set, this shows "Smart VPN" whatever connectVpn holds.
     */
    fun connectVpnName() = if (hasConnected) name(connectVpn) else "Smart VPN"

    fun icon(data: VpnData):Int {
        // Lowercasing lets "GB" and "gb" match, and both "gb" and "uk" map to the same icon.
        return when(data.code.lowercase()){
            "de" -> R.mipmap.ic_de
            "fr" -> R.mipmap.ic_fr
            "au" -> R.mipmap.ic_au
            "gb" -> R.mipmap.ic_uk
            "us" -> R.mipmap.ic_us
            "sg" -> R.mipmap.ic_sg
            "jp" -> R.mipmap.ic_jp
            "uk" -> R.mipmap.ic_uk
            "ca" -> R.mipmap.ic_ca
            "smart" -> R.mipmap.ic_smart
            else -> R.mipmap.ic_unknown
        }
    }

    /**
     * The timer is only armed if already connected, and hasConnected is checked again after
     * 600,000 ms (ten minutes) in case the user disconnected meanwhile. Only a ResultActivity gets
     * finished.
     */
    fun autoCancel(activity:Activity){
        if(hasConnected){
            autoCancelJob = CoroutineScope(Dispatchers.Main).launch {
                delay(10*60*1000)
                if(hasConnected){
                    Core.stopService()
                    if(activity is ResultActivity) {
                        activity.finish()
                    }
                }
            }
        }
    }

    /**
     * Pings the candidate nodes (all configured nodes in chunks of 20 in smart mode, otherwise only the chosen one)
     * concurrently and returns those that responded before the timeout.
     */
    suspend fun pingList(scope: CoroutineScope) = suspendCancellableCoroutine<List<VpnData>> {
        it.runCatching {
            // For example, 45 configured nodes give 3 chunks, which sets a 6-second timeout below.
            val ipList = if (chooseVpn == smartVpn) FirebaseConfig.getVpnConfig().chunked(20)
                            else listOf(listOf(chooseVpn))
            val availableList = arrayListOf<VpnData>()
            scope.launch {
                // Chunking only scales the timeout, at two seconds per chunk, because every ping
                // is launched at once rather than chunk by chunk.
                withTimeoutOrNull((ipList.size * 2).seconds.inWholeMilliseconds) {
                    ipList.forEach { subList ->
                        subList.forEach {
                            // Child coroutines of withTimeoutOrNull, so the block waits for them
                            // and cancels the rest when time runs out.
                            launch {
                                if(ping(it)){
                                    availableList.add(it)
                                }
                            }
                        }
                    }
                }
                // Resumes with whichever nodes answered, whether all pings finished or the timeout
                // hit.
                resume(availableList)
            }
        }.onFailure {
            it.printStackTrace()
        }
    }

    fun getRandomVpn(vpnDatas: List<VpnData>):VpnData?{
        val weights = vpnDatas.sumOf { it.weight }

        // A zero or negative total falls back to a uniform pick, and an empty list yields null.
        if (weights <= 0) return vpnDatas.randomOrNull()

        // 生成一个0~weights区间内的随机数
        val randomNumber = Random(System.currentTimeMillis()).nextDouble(weights)
        var start = 0.0
        // 根据随机数选择节点
        for (vpn in vpnDatas) {
            // With weights 1 and 3 the total is 4, so a draw of 2.5 misses [0,1) and lands in
            // [1,4), selecting the second node.
            if (randomNumber in start..<start+vpn.weight) {
                return vpn
            }
            start += vpn.weight
        }
        // 默认情况下返回null
        return null
    }

    suspend fun ping(data: VpnData) = suspendCancellableCoroutine<Boolean> { continuation ->
        try {
            FirebaseEvent.event("link1_f") { putString("ma", data.ip)}
            MyLogger.logVpn("开始ping ${data.ip}")
            // Sends two echo requests and gives up after three seconds in total.
            val p = Runtime.getRuntime().exec("ping -c 2 -w 3 ${data.ip}")
            p.waitFor()

            val lines = InputStreamReader(p.inputStream).readLines()
            p.destroy()
            for (i in lines.indices) {
                // The "avg" summary line only appears when at least one reply arrived, so its
                // presence counts as success.
                if (lines[i].contains("avg")) {
                    continuation.resume(true)
                    MyLogger.logVpn("ping ${data.ip} 详细信息：${lines[i]}")
                    FirebaseEvent.event("linsk1_f") { putString("ma", data.ip)}
                    // Leaves the lambda so the continuation is not resumed a second time with
                    // false.
                    return@suspendCancellableCoroutine
                }
            }
            MyLogger.logVpn("ping ${data.ip} 失败")
            continuation.resume(false)
        }catch (e:Exception){
            e.printStackTrace()
            MyLogger.logVpn("ping ${data.ip} 失败")
            continuation.resume(false)
        }
    }

    fun netOK(): Boolean {
        val cm =
            OkayApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Checks only that some network is active, not that it reaches the internet.
        return cm.activeNetwork != null
    }
}
