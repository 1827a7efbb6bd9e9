// Stand-in for the image preview library (not served here), with only the members the app calls:
// start() shows the image at the index with a 下载 button, which downloads it into
// Pictures/<folder name> and tells the download listener.
package cc.shinichi.library

import android.app.Activity
import android.app.Dialog
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.FrameLayout.LayoutParams
import android.widget.ImageView
import cc.shinichi.library.view.listener.OnDownloadListener
import com.bumptech.glide.Glide
import java.io.File
import java.net.URL

class ImagePreview private constructor() {
    private lateinit var activity: Activity
    private var index = 0
    private var imageList: List<String> = emptyList()
    private var folderName = ""
    private var downloadListener: OnDownloadListener? = null

    fun setContext(context: Activity) = apply { activity = context }

    fun setIndex(index: Int) = apply { this.index = index }

    fun setImageList(imageList: MutableList<String>) = apply { this.imageList = imageList }

    fun setFolderName(folderName: String) = apply { this.folderName = folderName }

    fun setDownloadListener(listener: OnDownloadListener) = apply { downloadListener = listener }

    /**
     * This stub shows only the image at index, in a full-screen dialog with a single 下载 button.
     * The library instead opens its own preview screen that pages through the whole list.
     */
    fun start() {
        val image = ImageView(activity)
        Glide.with(image).load(imageList[index]).into(image)
        val button = Button(activity).apply { text = "下载" }
        val position = index
        val listener = downloadListener
        button.setOnClickListener {
            listener?.onDownloadStart(activity, position)
            download(imageList[position]) { saved ->
                if (saved) listener?.onDownloadSuccess(activity, position) else listener?.onDownloadFailed(activity, position)
            }
        }
        Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
            setContentView(FrameLayout(activity).apply {
                addView(image)
                addView(button, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
            })
        }.show()
    }

    private fun download(url: String, done: (Boolean) -> Unit) {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName)
        Thread {
            val saved = runCatching {
                dir.mkdirs()
                File(dir, Uri.parse(url).lastPathSegment ?: "${System.currentTimeMillis()}.jpg").writeBytes(URL(url).readBytes())
            }.isSuccess
            Handler(Looper.getMainLooper()).post { done(saved) }
        }.start()
    }

    companion object {
        private val instance = ImagePreview()

        @JvmStatic
        fun getInstance() = instance
    }
}
