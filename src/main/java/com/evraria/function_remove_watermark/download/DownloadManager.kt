/*
 * Downloads a URL to a file on a new thread per call, copying in 8 KB chunks. Progress, completion
 * or failure goes to a DownLoadObserver through a handler on the main looper. The one shared
 * instance holds a single OkHttpClient and no per-download state, so downloads run independently
 * of each other.
 */
package com.evraria.function_remove_watermark.download

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

class DownloadManager private constructor() {
    private val client = OkHttpClient()
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Streams [url] into [savePath] off the main thread; [observer] hears of it on the main thread. */
    fun download(url: String, savePath: String?, observer: DownLoadObserver) = Thread {
        // Every throw inside ends in onError instead of onComplete, whether it comes from an
        // unsuccessful status, a missing body, a null savePath or a failed write.
        runCatching {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                val body = response.body!!
                // contentLength is -1 when the server sends no length; then no onNext is posted
                // and only onComplete follows.
                val total = body.contentLength()
                // Parent folders are made first, since outputStream throws when the folder is
                // missing.
                val file = File(savePath!!).apply { parentFile?.mkdirs() }
                file.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    var done = 0L
                    body.byteStream().use { input ->
                        var read = input.read(buffer)
                        while (read != -1) {
                            output.write(buffer, 0, read)
                            done += read
                            if (total > 0) {
                                // Progress in percent: after 8192 of 20,000 bytes, 819200 / 20000
                                // gives 40.96.
                                val info = DownloadInfo(url, total, done * 100.0 / total)
                                // info is a new value for each chunk, so every posted callback
                                // sees its own numbers.
                                mainHandler.post { observer.onNext(info) }
                            }
                            read = input.read(buffer)
                        }
                    }
                }
            }
        }.onSuccess { mainHandler.post { observer.onComplete() } }
            .onFailure { mainHandler.post { observer.onError(it) } }
    }.start()

    companion object {
        private val instance = DownloadManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
