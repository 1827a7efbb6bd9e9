package com.evraria.function_remove_watermark.download

/** How far the download of [url] has come: [progress] percent of [total] bytes. */
data class DownloadInfo(val url: String, val total: Long, val progress: Double)
