package com.evraria.function_remove_watermark.download

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

class DownloadManager private constructor() {
    private val client = OkHttpClient()
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Streams [url] into [savePath] off the main thread; [observer] hears of it on the main thread. */
    fun download(url: String, savePath: String?, observer: DownLoadObserver) {
        client.newCall(Request.Builder().url(url).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { observer.onError(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                runCatching { response.use { save(url, it, File(savePath!!), observer) } }
                    .onSuccess { mainHandler.post { observer.onComplete() } }
                    .onFailure { mainHandler.post { observer.onError(it) } }
            }
        })
    }

    private fun save(url: String, response: Response, file: File, observer: DownLoadObserver) {
        if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
        val body = response.body!!
        val total = body.contentLength()
        file.parentFile?.mkdirs()
        body.byteStream().use { input ->
            file.outputStream().use { output ->
                val buffer = ByteArray(8192)
                var done = 0L
                var read = input.read(buffer)
                while (read != -1) {
                    output.write(buffer, 0, read)
                    done += read
                    if (total > 0) {
                        val info = DownloadInfo(url, total, done * 100.0 / total)
                        mainHandler.post { observer.onNext(info) }
                    }
                    read = input.read(buffer)
                }
            }
        }
    }

    companion object {
        private val instance = DownloadManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
