/*
 * Takes a short-video link from the text field, which is filled from the clipboard, cleared or
 * typed, and resolves it through EeApiUtils.getVideoMessage. The callback's onLoad opens a loading
 * dialog, and both onError and onSuccess close it. A result with code 200 shows its title and
 * becomes either an image gallery or a video cover. Video results open
 * RemovePlayVideoPreviewActivity with the resolved URL. Image results open an ImagePreview
 * gallery, whose download listener drives the dialog, the toasts and a media scan of the save
 * folder.
 */
package com.evraria.function_remove_watermark.ui.activity

import android.app.Activity
import android.os.Environment
import android.view.View

import cc.shinichi.library.ImagePreview
import cc.shinichi.library.view.listener.OnDownloadListener

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.evraria.function_remove_watermark.databinding.ActivityRemoveEeapiBinding
import com.evraria.function_remove_watermark.entity.EeApiEntity
import com.evraria.function_remove_watermark.entity.EeApiVideoData
import com.evraria.function_remove_watermark.network.EeApiUtils
import com.evraria.lib_base.listener.BaseCallBackListener
import com.evraria.lib_base.model.BaseViewModel
import com.evraria.lib_base.model.BaseViewModelActivity
import com.evraria.lib_base.utils.ImageGlideUtils

import java.io.File

class RemoveEeApiActivity : BaseViewModelActivity<ActivityRemoveEeapiBinding, BaseViewModel>() {
    override fun createViewBinding() = ActivityRemoveEeapiBinding.inflate(layoutInflater)
    override fun createViewModel() = BaseViewModel()

    override fun initView() {
        binding.btnStick.setOnClickListener {
            binding.etVideoUrl.setText(ClipboardUtils.getText())
        }
        binding.btnClear.setOnClickListener {
            binding.etVideoUrl.setText("")
        }
        binding.btnAnalysis.setOnClickListener {
            analysisApi()
        }
    }

    private fun analysisApi() {
        // The URL is read from the field when the button is tapped, so whatever the paste or clear
        // button last wrote is what gets sent; an empty field is sent as an empty string.
        EeApiUtils.getVideoMessage(this, binding.etVideoUrl.text.toString(), object :
            BaseCallBackListener<EeApiEntity>() {
            override fun onLoad() {
                showLoadingDialog()
            }

            override fun onError(message: String) {
                hideLoadingDialog()
                toastShort(message)
            }

            override fun onSuccess(data: EeApiEntity) {
                hideLoadingDialog()
                // Only code 200 counts as success; any other code falls through to the branch
                // below, even though the request itself completed.
                if (data.code == 200) {
                    binding.tvTitle.text = "标题：${data.data.title}"
                    binding.rlVideo.visibility = View.VISIBLE
                    // A non-null images list selects the gallery path, and anything else is
                    // treated as a video, so a result carrying both is shown as images.
                    if (data.data.images != null) {
                        initImage(data.data)
                    } else {
                        initVideo(data.data)
                    }
                } else {
                    // On a non-200 code the API's own title is shown as the message; if reading
                    // data or its title throws, for example because data is missing, a fixed hint
                    // is shown instead.
                    try {
                        val title = data.data.title
                        binding.tvTitle.text = title
                        toastShort(title)
                    } catch (e: Exception) {
                        toastShort("请检查您的短视频链接是否错误或视频链接已过期")
                    }
                }
            }
        })
    }

    private fun initVideo(videoData: EeApiVideoData) {
        ImageGlideUtils.glideLoad(this@RemoveEeApiActivity, videoData.cover, binding.ivCover)
        // An earlier image result's cover would take the tap.
        binding.ivCover.setOnClickListener(null)
        binding.ivCover.isClickable = false
        // Type 1 is passed instead of start's default of 0; the preview's save action treats a
        // non-zero type as a network download rather than a file copy.
        binding.rlVideo.setOnClickListener {
            RemovePlayVideoPreviewActivity.start(
                this@RemoveEeApiActivity,
                videoData.url,
                1
            )
        }
    }

    private fun initImage(videoData: EeApiVideoData) {
        LogUtils.json(videoData.images)
        ImageGlideUtils.glideLoad(this@RemoveEeApiActivity, videoData.cover, binding.ivCover)
        // For image results the preview opens from the cover view itself, not from rlVideo as in
        // the video case, whose listener is dropped.
        binding.rlVideo.setOnClickListener(null)
        binding.ivCover.setOnClickListener {

            // The gallery opens at index 0, the first image, and tapping the cover again rebuilds
            // the whole preview from the same list.
            ImagePreview.getInstance()
                .setContext(this)
                .setIndex(0)
                .setImageList(videoData.images as MutableList<String>)
                .setFolderName(AppUtils.getAppName())
                .setDownloadListener(object : OnDownloadListener() {
                    override fun onDownloadFailed(activity: Activity?, position: Int) {
                        hideLoadingDialog()
                        toastShort("下载失败")
                    }

                    // The dialog opened here is closed by both the success and the failure
                    // callbacks, so each download start is matched by exactly one close.
                    override fun onDownloadStart(activity: Activity?, position: Int) {
                        toastShort("开始下载")
                        showLoadingDialog("下载中...")
                    }

                    override fun onDownloadSuccess(activity: Activity?, position: Int) {
                        hideLoadingDialog()
                        toastShort("下载成功")
                        // Scans Pictures/<app name>, built from the same AppUtils.getAppName()
                        // passed to setFolderName, so new downloads appear in gallery apps.
                        FileUtils.notifySystemToScan("${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)}${File.separator}${AppUtils.getAppName()}")
                    }

                })
                .start()
        }
    }


}
