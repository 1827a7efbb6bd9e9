/*
 * Opens a video page with ACTION_VIEW; the site counts pages from 1, so position 1 asks for p=2.
 */
package com.evraria.module_video.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object JumpVideoActivityUtils {
    /** Opens episode [position] (from 0) of the video [bvid] in the app that shows video pages. */
    fun jumpBiliVideo(context: Context, bvid: String, position: Int) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.bilibili.com/video/$bvid?p=${position + 1}")))
    }
}
