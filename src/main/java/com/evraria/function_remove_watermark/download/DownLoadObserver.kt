/*
 * Receives one download's events from DownloadManager, which posts each on the main thread: onNext
 * per chunk read when the size is known, then onComplete or onError once.
 */
package com.evraria.function_remove_watermark.download

import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog

abstract class DownLoadObserver {
    abstract fun onNext(downloadInfo: DownloadInfo)

    abstract fun onComplete()

    /** Turns the loading dialog into a failure tip. */
    open fun onError(e: Throwable) {
        TipDialog.show("下载失败", WaitDialog.TYPE.ERROR)
    }
}
