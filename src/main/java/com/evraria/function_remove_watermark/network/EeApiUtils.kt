/*
 * Asks the parse service about a share text. onLoad runs at once on the caller's thread, the
 * blocking request runs on a new thread, and onSuccess or onError follows on the main thread.
 */
package com.evraria.function_remove_watermark.network

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.evraria.function_remove_watermark.entity.EeApiEntity
import com.evraria.lib_base.listener.BaseCallBackListener
import com.evraria.lib_base.utils.HttpJsonUtils

object EeApiUtils {
    /** The parse service's address, set by the system property `eeapi.url`. */
    private val apiUrl get() = System.getProperty("eeapi.url", "http://localhost:8686")

    fun getVideoMessage(context: Context, url: String, listener: BaseCallBackListener<EeApiEntity>) {
        listener.onLoad()
        Thread {
            // Network errors and unreadable JSON become a failed Result; an answer with any code,
            // even a failure code, counts as success here.
            val entity = runCatching { HttpJsonUtils.getJson("$apiUrl/api/parse", "url", url, EeApiEntity::class.java) }
            Handler(Looper.getMainLooper()).post {
                entity.onSuccess(listener::onSuccess).onFailure { listener.onError("解析失败：${it.message}") }
            }
        }.start()
    }
}
