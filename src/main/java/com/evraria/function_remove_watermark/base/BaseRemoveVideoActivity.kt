/*
 * Base for screens that show one video. initView, which the parent's onCreate calls, reads the
 * path or URL and its type from the start extras. setDownloadProgress reports a download in a wait
 * dialog.
 */
package com.evraria.function_remove_watermark.base

import android.view.View
import androidx.viewbinding.ViewBinding
import com.evraria.lib_base.model.BaseViewModel
import com.evraria.lib_base.model.BaseViewModelActivity
import com.kongzue.dialogx.dialogs.WaitDialog

/** A screen for the video that its start put in the extras: a local path (type 0) or a URL. */
abstract class BaseRemoveVideoActivity<VB : ViewBinding, V : View> : BaseViewModelActivity<VB, BaseViewModel>() {
    var videoType = 0
    private var path = ""

    override fun createViewModel() = BaseViewModel()

    override fun initView() {
        path = intent.getStringExtra("REMOVE_WATER_KEY") ?: ""
        videoType = intent.getIntExtra("REMOVE_TYPE_KEY", 0)
    }

    fun getVideoPath() = path

    abstract fun createZoomView(): V?

    fun setDownloadProgress(percent: Int) {
        // The dialog's progress runs from 0 to 1, so 45 percent shows as 0.45.
        WaitDialog.show(this, "下载中 $percent%", percent / 100f)
    }
}
