/*
 * Drives the parse screen against a MockWebServer that answers each path from the answers map. It
 * covers pasting and clearing, a video answer opening the player, an image answer previewing and
 * downloading, and the toasts for failed answers.
 */
package com.evraria.function_remove_watermark

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Environment
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.evraria.function_remove_watermark.ui.activity.RemoveEeApiActivity
import com.evraria.function_remove_watermark.ui.activity.RemovePlayVideoPreviewActivity
import com.evraria.idleUntil
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RemoveEeApiActivityTest {
    /**
     * Keyed by the encoded path; a path with no entry is answered 404.
     */
    private val answers = mutableMapOf<String, MockResponse>()
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answers[request.requestUrl!!.encodedPath] ?: MockResponse().setResponseCode(404)
        }
        // Runs while the test instance is built, before activity is created below, so EeApiUtils
        // reads this server's address. Trimming the slash keeps the joined path to a single slash.
        System.setProperty("eeapi.url", url("").toString().trimEnd('/'))
    }
    /**
     * JUnit builds a new test instance per test, so each test gets a fresh server and screen.
     */
    private val activity = Robolectric.buildActivity(RemoveEeApiActivity::class.java).setup().get()
    private val binding = activity.binding

    @After
    fun tearDown() = server.shutdown()

    /**
     * Sets the next parse answer, taps 解析 and waits for a new toast or a filled title. It returns
     * the new toast's text, or null when only the title changed.
     */
    private fun parse(answer: String): String? {
        answers["/api/parse"] = MockResponse().setBody(answer)
        val toasts = ShadowToast.shownToastCount()
        // Cleared so a title from an earlier parse cannot end the wait at once.
        binding.tvTitle.text = ""
        binding.etVideoUrl.setText("看看 https://v.example/share/1")
        binding.btnAnalysis.performClick()
        idleUntil { ShadowToast.shownToastCount() > toasts || binding.tvTitle.text.isNotEmpty() }
        return if (ShadowToast.shownToastCount() > toasts) ShadowToast.getTextOfLatestToast() else null
    }

    private fun tapCover() {
        // Idles first so layout has run and the location read next is real.
        shadowOf(Looper.getMainLooper()).idle()
        val at = IntArray(2).also { binding.ivCover.getLocationInWindow(it) }
        // The touch is routed by position from the root. Whichever view lies on top one pixel
        // inside ivCover's corner handles it, not necessarily ivCover itself.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) binding.root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 1f, at[1] + 1f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pasteAndClear() {
        activity.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("", "https://v.example/1"))
        binding.btnStick.performClick()
        assertEquals("https://v.example/1", binding.etVideoUrl.text.toString())
        binding.btnClear.performClick()
        assertEquals("", binding.etVideoUrl.text.toString())
    }

    @Test
    fun videoAnswerOpensThePreview() {
        // An image answer comes first, so the asserts below show the video answer replacing its
        // state.
        parse("""{"code":200,"data":{"title":"图","images":["https://v.example/a.png"]}}""")
        parse("""{"code":200,"data":{"title":"小猫","url":"https://v.example/1.mp4"}}""")
        // The first recorded request is the image parse; its url parameter is the whole share
        // text, not just the link.
        assertEquals("看看 https://v.example/share/1", server.takeRequest().requestUrl!!.queryParameter("url"))
        assertEquals("标题：小猫", binding.tvTitle.text.toString())
        assertEquals(View.VISIBLE, binding.rlVideo.visibility)
        tapCover()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(RemovePlayVideoPreviewActivity::class.java.name, started.component!!.className)
        assertEquals("https://v.example/1.mp4", started.getStringExtra("REMOVE_WATER_KEY"))
        // Type 1 marks a URL, where type 0 would be a local path.
        assertEquals(1, started.getIntExtra("REMOVE_TYPE_KEY", 0))
    }

    @Test
    fun imageAnswerPreviewsAndDownloads() {
        val image = byteArrayOf(1, 2, 3)
        // The image is served by the mock server; b.png has no entry and would get 404.
        answers["/a.png"] = MockResponse().setBody(Buffer().write(image))
        parse("""{"code":200,"data":{"title":"小猫","url":"https://v.example/1.mp4"}}""")
        // A video answer comes first, so the image answer must replace it: tapping rlVideo then
        // starts nothing.
        parse("""{"code":200,"data":{"title":"三张图","images":["${server.url("/a.png")}","${server.url("/b.png")}"]}}""")
        binding.rlVideo.performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        binding.ivCover.performClick()
        // The preview dialog's content holds the image and then the 下载 button, so child 1 is the
        // button.
        val preview = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (preview.getChildAt(1) as Button).performClick()
        // Checked at once, since the start callback runs inside the click before the download
        // thread starts.
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast())
        idleUntil { ShadowToast.getTextOfLatestToast() != "开始下载" }
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast())
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // The image lands in Pictures under the app name, named after the URL's last path segment.
        assertArrayEquals(image, File(pictures, "${activity.getString(R.string.app_name)}/a.png").readBytes())
    }

    @Test
    fun failedAnswersToastWhy() {
        // A 404 code toasts data.title.
        assertEquals("链接已失效", parse("""{"code":404,"data":{"title":"链接已失效"}}"""))
        // A 400 answer without data toasts a fixed hint instead of msg.
        assertEquals("请检查您的短视频链接是否错误或视频链接已过期", parse("""{"code":400,"msg":"缺少链接"}"""))
        // With the server down the call throws, so the toast starts with EeApiUtils' 解析失败 prefix.
        server.shutdown()
        assert(parse("{}")!!.startsWith("解析失败"))
    }
}
