package com.evraria.module_video.model

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.evraria.lib_base.model.BaseViewModel
import com.evraria.module_video.entity.VideoPageListData
import com.google.gson.Gson
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

class BiliVideoViewModel : BaseViewModel() {
    /** The pages of the last video loaded; empty when loading failed. */
    val videoEpisodeNumber = MutableLiveData<MutableList<VideoPageListData.DataBean>>()
    /** The page-list service's address, set by the system property `bili.api`. */
    private val apiUrl get() = System.getProperty("bili.api", "http://localhost:8686")
    private val client = OkHttpClient()

    fun loadVideoEpisodeNumber(context: Context, bvid: String) {
        val request = Request.Builder()
            .url("$apiUrl/x/player/pagelist".toHttpUrl().newBuilder().addQueryParameter("bvid", bvid).build())
            .build()
        Thread {
            val pageList = runCatching {
                Gson().fromJson(client.newCall(request).execute().use { it.body!!.string() }, VideoPageListData::class.java)!!
            }
            val pages = pageList.getOrNull()?.takeIf { it.code == 0 }?.data
            videoEpisodeNumber.postValue(pages ?: mutableListOf())
            if (pages == null) Handler(Looper.getMainLooper()).post {
                val message = pageList.getOrNull()?.message ?: pageList.exceptionOrNull()?.message
                Toast.makeText(context, message ?: "加载失败", Toast.LENGTH_SHORT).show()
            }
        }.start()
    }
}
