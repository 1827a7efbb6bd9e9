/*
 * Exercises the video preview screen with Robolectric's shadow media player. It covers playing,
 * back with the lock on and off, saving a local file (which needs all-files storage access), and
 * downloading a remote video into the app's 视频 folder.
 */
package com.evraria.function_remove_watermark

import android.os.Environment
import android.os.Looper
import android.view.View
import com.evraria.function_remove_watermark.ui.activity.RemovePlayVideoPreviewActivity
import com.evraria.idleUntil
import com.kongzue.dialogx.dialogs.WaitDialog
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.app.AppOpsManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration
import xyz.doikki.videoplayer.player.VideoView

@RunWith(RobolectricTestRunner::class)
class RemovePlayVideoPreviewActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The folder is external storage, then the app name, then 视频; orEmpty gives no files while it
     * does not exist.
     */
    private val videos get() = File(Environment.getExternalStoragePublicDirectory(app.getString(R.string.app_name)), "视频").listFiles().orEmpty()

    private fun open(path: String, type: Int): RemovePlayVideoPreviewActivity {
        ShadowEnvironment.addExternalDir("sdcard")
        // Registers a 5000 ms clip with no preparation delay; the shadow player rejects a data
        // source it has no info for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(5000, 0))
        // start only records the intent on the app. The activity is then built from that intent,
        // so it sees start's own extras.
        RemovePlayVideoPreviewActivity.start(app, path, type)
        return Robolectric.buildActivity(RemovePlayVideoPreviewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    private fun save(path: String): String? {
        // Type 0 makes the path count as local; tapping sys_time, the title bar's save text,
        // starts the save.
        open(path, 0).findViewById<View>(R.id.sys_time).performClick()
        // Each round moves the clock a second so the dialogs' delays run, until no WaitDialog
        // shows.
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); WaitDialog.getInstance()?.isShow != true }
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * Sets the all-files storage op for this app; MODE_ERRORED counts as denied.
     */
    private fun allowStorage(mode: Int) = shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, mode)

    @Test
    fun playsAndGoesBack() {
        val activity = open("https://v.example/1.mp4", 1)
        // Idles so the prepared player reaches the playing state.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("视频预览", activity.title)
        assertEquals(VideoView.STATE_PLAYING, activity.binding.jzvd.currentPlayState)
        // With the lock on, back only toasts the lock tip; after unlocking, back finishes the
        // screen.
        activity.findViewById<View>(R.id.lock).performClick()
        activity.findViewById<View>(R.id.back).performClick()
        assertEquals(activity.getString(R.string.dkplayer_lock_tip), ShadowToast.getTextOfLatestToast())
        activity.findViewById<View>(R.id.lock).performClick()
        activity.findViewById<View>(R.id.back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun savesALocalFileOnlyWithThePermission() {
        val clip = File(app.cacheDir, "clip.mov").apply { writeBytes(byteArrayOf(7, 8, 9)) }
        allowStorage(AppOpsManager.MODE_ERRORED)
        save(clip.path)
        // With access denied, the save asks for the permission. Tapping the dialog's negativeBtn
        // declines, and nothing is written.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.negativeBtn).performClick()
        assertEquals(0, videos.size)
        allowStorage(AppOpsManager.MODE_ALLOWED)
        assertEquals("保存成功", save(clip.path))
        // The saved copy keeps the source's .mov extension and its bytes.
        assertTrue(videos.single().name.endsWith(".mov"))
        assertArrayEquals(clip.readBytes(), videos.single().readBytes())
        // A missing source file ends in 保存失败.
        assertEquals("保存失败", save(File(app.cacheDir, "gone.mov").path))
    }

    @Test
    fun downloadsARemoteVideo() {
        // 20,000 bytes, more than fit in two 8 KB reads, so the copy must loop.
        val bytes = ByteArray(20_000) { it.toByte() }
        val server = MockWebServer().apply { enqueue(MockResponse().setBody(Buffer().write(bytes))) }
        open(server.url("/v.mp4").toString(), 1).findViewById<View>(R.id.sys_time).performClick()
        // Waits for 下载完成, the completion toast.
        idleUntil { ShadowToast.getTextOfLatestToast() == "下载完成" }
        assertTrue(videos.single().name.endsWith(".mp4"))
        assertArrayEquals(bytes, videos.single().readBytes())
        server.shutdown()
    }
}
