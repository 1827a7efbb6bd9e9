/*
 * A title bar that the player's controller shows and hides. It reuses the player library's title
 * layout and relabels its sys_time text. It ignores play state, player state and progress, so only
 * visibility and lock changes affect it.
 */
package com.evraria.function_remove_watermark.view

import android.content.Context
import android.view.LayoutInflater
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.TextView
import com.evraria.function_remove_watermark.R
import xyz.doikki.videoplayer.controller.ControlWrapper
import xyz.doikki.videoplayer.controller.IControlComponent

/** The player's title bar: back, and `sys_time` as the save button. It shows and hides with the controller. */
class WaterVideoTitleView(context: Context) : FrameLayout(context), IControlComponent {
    init {
        LayoutInflater.from(context).inflate(R.layout.dkplayer_layout_title_view, this, true)
        findViewById<TextView>(R.id.sys_time).text = "保存"
        // Hidden until the controller first calls onVisibilityChanged with true.
        visibility = GONE
    }

    override fun attach(controlWrapper: ControlWrapper) {}

    override fun getView() = this

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {
        visibility = if (isVisible) VISIBLE else GONE
        // The controller's animation, when one is given, plays after the visibility is set.
        anim?.let { startAnimation(it) }
    }

    override fun onPlayStateChanged(playState: Int) {}

    override fun onPlayerStateChanged(playerState: Int) {}

    override fun setProgress(duration: Int, position: Int) {}

    override fun onLockStateChanged(isLocked: Boolean) {
        // Locking hides the bar; unlocking leaves it hidden until the next onVisibilityChanged.
        if (isLocked) visibility = GONE
    }
}
