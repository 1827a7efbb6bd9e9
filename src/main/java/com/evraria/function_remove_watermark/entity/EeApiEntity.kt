/*
 * Gson maps the parse service's JSON onto these classes; which of url and images is filled depends
 * on the answer.
 */
package com.evraria.function_remove_watermark.entity

/** The parse service's answer; Gson leaves [data] null when the answer has none. */
data class EeApiEntity(val code: Int, val msg: String?, val data: EeApiVideoData)

data class EeApiVideoData(val title: String, val cover: String?, val url: String, val images: List<String>?)
