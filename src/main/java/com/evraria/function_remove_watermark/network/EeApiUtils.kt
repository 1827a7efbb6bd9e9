package com.evraria.function_remove_watermark.network

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.evraria.function_remove_watermark.entity.EeApiEntity
import com.evraria.lib_base.listener.BaseCallBackListener
import com.google.gson.Gson
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

object EeApiUtils {
    /** The parse service's address, set by the system property `eeapi.url`. */
    private val apiUrl get() = System.getProperty("eeapi.url", "http://localhost:8686")
    private val client = OkHttpClient()

    fun getVideoMessage(context: Context, url: String, listener: BaseCallBackListener<EeApiEntity>) {
        listener.onLoad()
        val request = Request.Builder()
            .url("$apiUrl/api/parse".toHttpUrl().newBuilder().addQueryParameter("url", url).build())
            .build()
        Thread {
            val entity = runCatching {
                Gson().fromJson(client.newCall(request).execute().use { it.body!!.string() }, EeApiEntity::class.java)!!
            }
            Handler(Looper.getMainLooper()).post {
                entity.onSuccess(listener::onSuccess).onFailure { listener.onError("解析失败：${it.message}") }
            }
        }.start()
    }
}
