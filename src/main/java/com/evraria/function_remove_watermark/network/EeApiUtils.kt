package com.evraria.function_remove_watermark.network

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.evraria.function_remove_watermark.entity.EeApiEntity
import com.evraria.lib_base.listener.BaseCallBackListener
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

object EeApiUtils {
    /** The parse service's address, set by the system property `eeapi.url`. */
    private val apiUrl get() = System.getProperty("eeapi.url", "http://localhost:8686")
    private val client = OkHttpClient()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun getVideoMessage(context: Context, url: String, listener: BaseCallBackListener<EeApiEntity>) {
        listener.onLoad()
        val request = Request.Builder()
            .url("$apiUrl/api/parse".toHttpUrl().newBuilder().addQueryParameter("url", url).build())
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { listener.onError("网络请求失败：${e.message}") }
            }

            override fun onResponse(call: Call, response: Response) {
                val entity = runCatching {
                    Gson().fromJson(response.use { it.body!!.string() }, EeApiEntity::class.java)!!
                }
                mainHandler.post {
                    entity.onSuccess(listener::onSuccess).onFailure { listener.onError("解析结果有误：${it.message}") }
                }
            }
        })
    }
}
