package com.evraria.module_main.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.evraria.function_remove_watermark.databinding.inflateLayout
import com.evraria.module_main.R

/** Written out in place of the view bindings that Android's build generates from the layouts. */
class ActivityMainMoreVideoBinding(val rvMoreVideo: RecyclerView) : ViewBinding {
    override fun getRoot() = rvMoreVideo

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = ActivityMainMoreVideoBinding(
            inflateLayout(R.layout.activity_main_more_video, inflater, parent, attach) as RecyclerView
        )
    }
}

class AdapterMainTwoChuBinding(private val rootView: View) : ViewBinding {
    val tvTitle: TextView = rootView.findViewById(R.id.tv_title)
    val ivCover: ImageView = rootView.findViewById(R.id.iv_cover)
    val tvAuthor: TextView = rootView.findViewById(R.id.tv_author)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            AdapterMainTwoChuBinding(inflateLayout(R.layout.adapter_main_two_chu, inflater, parent, attach))
    }
}

class AdapterMainTwoGaoBinding(private val rootView: View) : ViewBinding {
    val tvTitle: TextView = rootView.findViewById(R.id.tv_title)
    val ivCover: ImageView = rootView.findViewById(R.id.iv_cover)
    val tvWatch: TextView = rootView.findViewById(R.id.tv_watch)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            AdapterMainTwoGaoBinding(inflateLayout(R.layout.adapter_main_two_gao, inflater, parent, attach))
    }
}

class AdapterMainThreeBottomBinding(private val rootView: View) : ViewBinding {
    val tvTitle: TextView = rootView.findViewById(R.id.tv_title)
    val tvAuthor: TextView = rootView.findViewById(R.id.tv_author)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            AdapterMainThreeBottomBinding(inflateLayout(R.layout.adapter_main_three_bottom, inflater, parent, attach))
    }
}
