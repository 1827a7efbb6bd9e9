/*
 * Plays one video in a DK player view whose controller is built from completion, error, prepare, a
 * custom title bar, VOD controls and gestures. Tapping the title bar's sys_time view asks for
 * storage permission. It then builds a timestamped save path with creationFile and saves the
 * video. With videoType 0 the video is copied on a background thread; otherwise it is downloaded
 * through DownloadManager with progress updates. Lifecycle callbacks pause, resume and release the
 * player, and the back button is offered to the player before the activity handles it.
 */
package com.evraria.function_remove_watermark.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Environment
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.evraria.function_remove_watermark.R
import com.evraria.function_remove_watermark.base.BaseRemoveVideoActivity
import com.evraria.function_remove_watermark.databinding.ActivityRenovePreviewPlayVideoBinding
import com.evraria.function_remove_watermark.download.DownLoadObserver
import com.evraria.function_remove_watermark.download.DownloadInfo
import com.evraria.function_remove_watermark.download.DownloadManager
import com.evraria.function_remove_watermark.view.WaterVideoTitleView
import com.evraria.module_permission.requestPermission
import com.kongzue.dialogx.dialogs.WaitDialog

import java.io.File

import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videocontroller.component.CompleteView
import xyz.doikki.videocontroller.component.ErrorView
import xyz.doikki.videocontroller.component.GestureView
import xyz.doikki.videocontroller.component.PrepareView
import xyz.doikki.videocontroller.component.VodControlView
import xyz.doikki.videoplayer.util.PlayerUtils

class RemovePlayVideoPreviewActivity :
    BaseRemoveVideoActivity<ActivityRenovePreviewPlayVideoBinding, View>() {

    /**
     * Lazy, so the controller is created on first use in initView, once the activity can serve as
     * its context.
     */
    private val mController: StandardVideoController by lazy {
        StandardVideoController(
            this
        )
    }
    /**
     * Null until the first save; creationFile overwrites it before each save, so every save gets a
     * fresh timestamped name.
     */
    var sSavePath: String? = null //视频保存路径

    companion object {
        @JvmStatic
        fun start(context: Context, path: String, type: Int = 0) {
            context.startActivity(
                Intent(
                    context,
                    RemovePlayVideoPreviewActivity::class.java
                ).putExtra("REMOVE_WATER_KEY", path).putExtra("REMOVE_TYPE_KEY", type)
            )
        }
    }

    override fun createViewBinding() = ActivityRenovePreviewPlayVideoBinding.inflate(layoutInflater)
    override fun initView() {
        super.initView()
        setTitle("视频预览")
        mController.addControlComponent(CompleteView(this))
        mController.addControlComponent(ErrorView(this))
        mController.addControlComponent(PrepareView(this))
        val titleView = WaterVideoTitleView(this)
        titleView.findViewById<View>(R.id.back).setOnClickListener {
            // Back is refused while the controls are locked; in full screen it exits full screen
            // and resets the orientation instead of finishing, and only otherwise closes the
            // activity.
            if (mController.isLocked) {
                toastShort(R.string.dkplayer_lock_tip)
                return@setOnClickListener
            }
            if (binding.jzvd.isFullScreen) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                binding.jzvd.stopFullScreen()
                return@setOnClickListener
            } else {
                finish()
            }
        }
        // The sys_time view in the title bar is reused as the save button.
        titleView.findViewById<TextView>(R.id.sys_time).setOnClickListener {
            requestPermission(
                mutableListOf(Manifest.permission.MANAGE_EXTERNAL_STORAGE),
                "需要以下权限保存视频"
            ) {
                // This must run first because both save branches read sSavePath.
                creationFile()
                //创建保存路径
                if (videoType == 0) {
                    WaitDialog.show("保存中...")
                    // The copy runs off the main thread and finishes before postDelayed is called.
                    // The one-second delay only keeps the wait dialog visible before the result toast.
                    Thread {
                        val copy = FileUtils.copy(getVideoPath(), sSavePath)
                        binding.jzvd.postDelayed({
                            if (copy) {
                                FileUtils.notifySystemToScan(sSavePath)
                                toastShort("保存成功")
                            } else {
                                toastShort("保存失败")
                            }
                            WaitDialog.dismiss()
                        }, 1000)
                    }.start()
                } else {
                    // The loading dialog is closed only in onComplete, and this observer overrides
                    // no error callback.
                    showLoadingDialog()
                    DownloadManager.getInstance()
                        //开始下载
                        .download(getVideoPath(), sSavePath, object : DownLoadObserver() {
                            override fun onNext(downloadInfo: DownloadInfo) {
                                //下载进度
                                setDownloadProgress(downloadInfo.progress.toInt())
                            }

                            override fun onComplete() {
                                hideLoadingDialog()
                                FileUtils.notifySystemToScan(sSavePath)
                                toastShort("下载完成")
                            }
                        })
                }


            }
        }
        mController.addControlComponent(titleView)
        val videoView = VodControlView(this)
        // The cast requires the parent of total_time in the VodControlView layout to be a
        // LinearLayout.
        val layoutParams =
            videoView.findViewById<View>(R.id.total_time).layoutParams as LinearLayout.LayoutParams
        layoutParams.rightMargin = PlayerUtils.dp2px(this, 16f)
        mController.addControlComponent(videoView)
        mController.addControlComponent(GestureView(this))
        // The controller must be attached before setAsJzvdConfig starts playback.
        binding.jzvd.setVideoController(mController)
        setAsJzvdConfig()
    }

    fun creationFile() {
        // The app name is passed as the directory type, giving a top-level folder named after the
        // app on external storage; if that folder cannot be created or found, the public Movies
        // folder is used instead.
        val saveDirFile = Environment.getExternalStoragePublicDirectory(AppUtils.getAppName())
        //判断保存地址是否存在
        val saveFile = if (!FileUtils.createOrExistsDir(
                saveDirFile
            )
        ) {
            //使用默认文件夹
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
        } else saveDirFile
        // Logs the preferred directory even when the Movies fallback was chosen.
        LogUtils.d(saveDirFile.absolutePath)
        val fileType =
            if (videoType == 0) ".${FileUtils.getFileExtension(getVideoPath())}" else ".mp4"
        sSavePath =
            saveFile.absolutePath + File.separator + "视频" + File.separator + System.currentTimeMillis() + fileType
    }

    override fun createZoomView(): View? = null
    private fun setAsJzvdConfig() {
        binding.jzvd.setUrl(getVideoPath())
        binding.jzvd.start()
    }

    override fun onPause() {
        super.onPause()
        binding.jzvd.pause()
    }

    override fun onResume() {
        super.onResume()
        binding.jzvd.resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.jzvd.release()
    }

    /**
     * The player handles back first, for example to leave full screen, and only when it declines
     * does the activity close.
     */
    override fun onBackPressed() {
        if (binding.jzvd.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }
}
