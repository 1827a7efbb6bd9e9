package com.evraria.module_video.model

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.evraria.lib_base.model.BaseViewModel
import com.evraria.module_video.entity.VideoPageListData
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class BiliVideoViewModel : BaseViewModel() {
    /** The pages of the last video loaded; empty when loading failed. */
    val videoEpisodeNumber = MutableLiveData<MutableList<VideoPageListData.DataBean>>()
    /** The page-list service's address, set by the system property `bili.api`. */
    private val apiUrl get() = System.getProperty("bili.api", "http://localhost:8686")
    private val client = OkHttpClient()

    fun loadVideoEpisodeNumber(context: Context, bvid: String) {
        val url = "$apiUrl/x/player/pagelist".toHttpUrl().newBuilder().addQueryParameter("bvid", bvid).build()
        client.newCall(Request.Builder().url(url).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = fail(context, e.message)

            override fun onResponse(call: Call, response: Response) {
                val pageList = runCatching {
                    Gson().fromJson(response.use { it.body!!.string() }, VideoPageListData::class.java)
                }.getOrNull()
                val pages = pageList?.data
                if (pageList?.code == 0 && pages != null) videoEpisodeNumber.postValue(pages)
                else fail(context, pageList?.message)
            }
        })
    }

    private fun fail(context: Context, message: String?) {
        videoEpisodeNumber.postValue(mutableListOf())
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, message ?: "加载失败", Toast.LENGTH_SHORT).show()
        }
    }
}
