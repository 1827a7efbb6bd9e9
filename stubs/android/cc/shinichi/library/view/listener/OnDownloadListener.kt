// Stand-in for the image preview library's download listener (the library is not served here).
package cc.shinichi.library.view.listener

import android.app.Activity

abstract class OnDownloadListener {
    abstract fun onDownloadStart(activity: Activity?, position: Int)

    abstract fun onDownloadSuccess(activity: Activity?, position: Int)

    abstract fun onDownloadFailed(activity: Activity?, position: Int)
}
