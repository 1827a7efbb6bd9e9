/*
 * Checks that the launch intent's activity is the parse screen with its 解析 button, then renders
 * the whole window into target/launcher.png.
 */
package com.evraria.function_remove_watermark

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import com.evraria.function_remove_watermark.ui.activity.RemoveEeApiActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Opens the app as its launcher does, and writes its picture: the app's start here. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LauncherTest {
    @Test
    fun launcherIntentOpensTheParseScreen() {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() runs create, start, postCreate, resume and visible, so the views are attached
        // and laid out before they are read.
        val activity = Robolectric.buildActivity(screen, intent).setup().get() as RemoveEeApiActivity
        assertEquals("解析", activity.binding.btnAnalysis.text.toString())
        val root = activity.window.decorView
        // The decor view's size comes from the configured qualifier: 360 by 640 dp at xhdpi's
        // density of 2 gives 720 by 1280 pixels.
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // Native graphics mode makes this draw real pixels instead of leaving the bitmap blank.
        root.draw(Canvas(picture))
        // The path is relative to the working directory, and the target folder must already exist
        // or outputStream throws.
        File("target/launcher.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
