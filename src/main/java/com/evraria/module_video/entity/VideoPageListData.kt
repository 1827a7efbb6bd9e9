/*
 * Gson target for the page list; each DataBean is one page, with its cid and its part name.
 */
package com.evraria.module_video.entity

/** The video site's page list of one video: `code` 0 with its pages in [data], or an error [message]. */
data class VideoPageListData(val code: Int, val message: String?, val data: MutableList<DataBean>?) {
    data class DataBean(val cid: Long, val part: String)
}
