/*
 * Checks the page-list screen against a MockWebServer. Each display type lists the pages with its
 * own view-count text, and a tapped row opens that page. An error answer leaves the list empty,
 * and an empty id finishes the screen.
 */
package com.evraria.module_main

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.evraria.idleUntil
import com.evraria.module_main.activity.MainMoreVideoActivity
import com.evraria.module_video.utils.RandomUtils
import com.kongzue.dialogx.dialogs.WaitDialog
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainMoreVideoActivityTest {
    /**
     * Set while the test instance is built, before any screen opens, so BiliVideoViewModel reads
     * this server's address.
     */
    private val server = MockWebServer().apply { System.setProperty("bili.api", url("").toString().trimEnd('/')) }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Queues one answer per open; the default lists two pages, cids 11 and 12.
     */
    private fun open(id: String, type: Int, answer: String = """{"code":0,"data":[{"cid":11,"part":"P1"},{"cid":12,"part":"P2"}]}"""): MainMoreVideoActivity {
        server.enqueue(MockResponse().setBody(answer))
        val app = RuntimeEnvironment.getApplication()
        MainMoreVideoActivity.start(app, id, type)
        val activity = Robolectric.buildActivity(MainMoreVideoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Returns once the model has posted a list, or as soon as the screen finishes without
        // loading.
        idleUntil { activity.isFinishing || activity.model.videoEpisodeNumber.value != null }
        return activity
    }

    /**
     * Gives a row's view only if the RecyclerView has laid that row out.
     */
    private fun MainMoreVideoActivity.item(position: Int) = binding.rvMoreVideo.findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun eachTypeListsThePagesAndOpensTheTappedOne() {
        // The count is seeded with P2's cid as text, 12.
        val count = RandomUtils.getSeeCount("12")
        // Type 1 adds 人观看 after the count; types 0 and 2 show the bare number.
        for ((type, expected) in listOf(0 to "$count", 1 to "${count}人观看", 2 to "$count")) {
            val activity = open("BV1xx", type)
            assertEquals("/x/player/pagelist?bvid=BV1xx", server.takeRequest().path)
            // Only type 0 uses a two-column grid.
            assertEquals(if (type == 0) 2 else null, (activity.binding.rvMoreVideo.layoutManager as? GridLayoutManager)?.spanCount)
            // mapNotNull drops ids that a row's layout lacks, so every type must show the title
            // and exactly one count view.
            val texts = listOf(R.id.tv_title, R.id.tv_author, R.id.tv_watch).mapNotNull { activity.item(1).findViewById<TextView>(it) }
            assertEquals(listOf("P2", expected), texts.map { it.text.toString() })
        }
        val activity = open("BV1xx", 0)
        activity.item(1).performClick()
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        // p=2 for the row at position 1, since pages count from 1.
        assertEquals("https://www.bilibili.com/video/BV1ZA411g7Sb?p=2", view.dataString)
    }

    @Test
    fun errorAnswerLeavesTheListEmpty() {
        val activity = open("BV1xx", 1, """{"code":-404,"message":"视频不存在"}""")
        // An error answer still posts a list, an empty one, and toasts the service's message; the
        // loading dialog must be gone.
        assertEquals(0, activity.binding.rvMoreVideo.adapter!!.itemCount)
        assertEquals("视频不存在", ShadowToast.getTextOfLatestToast())
        assertNotEquals(true, WaitDialog.getInstance()?.isShow)
    }

    @Test
    fun missingIdFinishes() {
        assertTrue(open("", 0).isFinishing)
    }
}
