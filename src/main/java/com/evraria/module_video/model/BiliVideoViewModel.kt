/*
 * Fetches a video's page list on a new thread and publishes it through videoEpisodeNumber,
 * toasting the reason on the main thread when it fails.
 */
package com.evraria.module_video.model

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.evraria.lib_base.model.BaseViewModel
import com.evraria.lib_base.utils.HttpJsonUtils
import com.evraria.module_video.entity.VideoPageListData

class BiliVideoViewModel : BaseViewModel() {
    /** The pages of the last video loaded; empty when loading failed. */
    val videoEpisodeNumber = MutableLiveData<MutableList<VideoPageListData.DataBean>>()
    /** The page-list service's address, set by the system property `bili.api`. */
    private val apiUrl get() = System.getProperty("bili.api", "http://localhost:8686")

    fun loadVideoEpisodeNumber(context: Context, bvid: String) {
        Thread {
            val pageList = runCatching { HttpJsonUtils.getJson("$apiUrl/x/player/pagelist", "bvid", bvid, VideoPageListData::class.java) }
            // Pages count only when the call succeeded, code is 0 and data is present; a code of
            // -404 gives null here.
            val pages = pageList.getOrNull()?.takeIf { it.code == 0 }?.data
            // Uses postValue because this runs off the main thread. An empty list rather than null
            // marks failure, so every call ends with a posted value.
            videoEpisodeNumber.postValue(pages ?: mutableListOf())
            if (pages == null) Handler(Looper.getMainLooper()).post {
                // The service's message is used first, then the exception's, and 加载失败 only when
                // both are null.
                val message = pageList.getOrNull()?.message ?: pageList.exceptionOrNull()?.message
                Toast.makeText(context, message ?: "加载失败", Toast.LENGTH_SHORT).show()
            }
        }.start()
    }
}
