package com.evraria.function_remove_watermark.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.evraria.function_remove_watermark.R
import xyz.doikki.videoplayer.player.VideoView

/** Written out in place of the view bindings that Android's build generates from the layouts. */
internal fun inflateLayout(layout: Int, inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): View =
    inflater.inflate(layout, parent, false).also { if (attach) parent?.addView(it) }

class ActivityRemoveEeapiBinding(private val rootView: View) : ViewBinding {
    val etVideoUrl: EditText = rootView.findViewById(R.id.et_video_url)
    val btnStick: Button = rootView.findViewById(R.id.btn_stick)
    val btnClear: Button = rootView.findViewById(R.id.btn_clear)
    val btnAnalysis: Button = rootView.findViewById(R.id.btn_analysis)
    val tvTitle: TextView = rootView.findViewById(R.id.tv_title)
    val rlVideo: RelativeLayout = rootView.findViewById(R.id.rl_video)
    val ivCover: ImageView = rootView.findViewById(R.id.iv_cover)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            ActivityRemoveEeapiBinding(inflateLayout(R.layout.activity_remove_eeapi, inflater, parent, attach))
    }
}

class ActivityRenovePreviewPlayVideoBinding(val jzvd: VideoView) : ViewBinding {
    override fun getRoot() = jzvd

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = ActivityRenovePreviewPlayVideoBinding(
            inflateLayout(R.layout.activity_renove_preview_play_video, inflater, parent, attach) as VideoView
        )
    }
}
