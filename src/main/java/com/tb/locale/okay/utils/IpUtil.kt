/*
 * Decides whether the device seems to be in China and suspends until a lookup at ipapi.co answers.
 * A JSON country_code of "CN" gives true. A network failure, an empty or unparsable body, or an
 * "error" flag of true fall back to the default Locale's country being "CN".
 */
package com.tb.locale.okay.utils

import android.text.TextUtils
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.gson.Gson
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.Locale

object IpUtil {
    /**
     * Cancelling the coroutine does not cancel the HTTP call.
     */
    suspend fun judgeChineseIP() = suspendCancellableCoroutine<Boolean> {
        val country: String = Locale.getDefault().country
        MyLogger.logTest("本地国家归属：$country")
        sendOkHttpRequest("https://ipapi.co/json", object : okhttp3.Callback {
            override fun onFailure(call: okhttp3.Call, e: IOException) {
                MyLogger.logTest("请求ip网站失败")
                if ("CN" == country) {
                    it.resume(true) {}
                } else {
                    it.resume(false) {}
                }
            }

            override fun onResponse(call: okhttp3.Call, response: Response) {
                // A null body gives null, which TextUtils.isEmpty treats as empty.
                val responseData = response.body?.string()
                MyLogger.logTest("请求ip网站成功$responseData")
                if (!TextUtils.isEmpty(responseData)) {
                    // A body that isn't a JSON object (an HTML error page) decides by the locale too.
                    val data: Map<*,*> =
                        runCatching { Gson().fromJson(responseData, HashMap::class.java) }.getOrNull()
                            ?: return it.resume("CN" == country) {}
                    if ("CN" == data["country_code"]) {
                        it.resume(true) {}
                    } else {
                        //国家不属于中国
                        val error = data["error"] as Boolean?
                        if (error == true) {
                            if ("CN" == country) {
                                it.resume(true) {}
                            } else {
                                it.resume(false) {}
                            }
                        } else {
                            it.resume(false) {}
                        }
                    }
                } else {
                    it.resume("CN" == country) {}
                }
            }
        })
    }

    /**
     * Builds a new OkHttpClient per call; the callback runs on an OkHttp thread.
     */
    private fun sendOkHttpRequest(address: String, callback: okhttp3.Callback) {
        val client = OkHttpClient()
        val request: Request = Request.Builder().url(address).build()
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback)
    }


}
