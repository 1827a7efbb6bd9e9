/*
 * Blocking JSON GET helper on one shared OkHttpClient; its callers here run it on worker threads.
 */
package com.evraria.lib_base.utils

import com.google.gson.Gson
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

object HttpJsonUtils {
    private val client = OkHttpClient()

    /** GETs [url]?[name]=[value] on the calling thread and reads the JSON answer as [type]. */
    fun <T> getJson(url: String, name: String, value: String, type: Class<T>): T {
        // addQueryParameter percent-encodes the value, so share text with spaces or Chinese goes
        // through intact; toHttpUrl throws on a malformed base URL.
        val request = Request.Builder().url(url.toHttpUrl().newBuilder().addQueryParameter(name, value).build()).build()
        // The body is parsed whatever the status. An empty body makes fromJson return null, which
        // !! turns into a throw.
        return Gson().fromJson(client.newCall(request).execute().use { it.body!!.string() }, type)!!
    }
}
