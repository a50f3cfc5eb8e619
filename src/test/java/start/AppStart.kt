/*
 * Launches the app's launcher activity under Robolectric after starting the two servers it talks
 * to. The sync server's URL goes in as a system property, and the SSH server's address and
 * credentials are printed. The activity's decor view is then measured, laid out and drawn at a
 * fixed phone size. Its visible texts are printed depth-first, and the drawing is saved as a PNG.
 * Both servers are closed at the end.
 */
package start

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import sshserver.LoopbackSshServer
import syncserver.SyncServer
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as the Android host would: its launcher activity, under Robolectric, with the
 * stand-ins it talks to (the sync server and an SSH server on 127.0.0.1). Prints the texts the
 * screen shows and saves a picture of it to target/start.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class AppStart {
    @Test
    fun start() {
        val syncServer = SyncServer()
        System.setProperty("sync_server_url", syncServer.url)
        val sshServer = LoopbackSshServer().start()
        println("Sync server stand-in at ${syncServer.url}")
        println("SSH server at ${LoopbackSshServer.HOST}:${sshServer.port}, user ${sshServer.username}, password ${sshServer.password}")
        val app = RuntimeEnvironment.getApplication()
        // When the manifest yields no launch intent, a plain MAIN/LAUNCHER intent for the package
        // is built instead.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // A fallback intent has no component, so the first activity that resolves it is taken; if
        // none resolves, `first()` throws `NoSuchElementException`.
        val component = launch.component ?: app.packageManager.queryIntentActivities(launch, 0).first()
            .activityInfo.let { android.content.ComponentName(it.packageName, it.name) }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component.className) as Class<android.app.Activity>
        // `setup()` takes the activity through create, start, post-create, resume and visible, so
        // the screen is as the user first sees it.
        val activity = Robolectric.buildActivity(type, launch.setComponent(component)).setup().get()
        val root = activity.window.decorView
        // 1080×1920 pixels is 360×640 dp at xxhdpi's factor of 3, which matches the `@Config`
        // qualifiers, so layout and drawing use the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        println("Started ${component.className}; the screen shows:")
        printTexts(root)
        // The bitmap has the same size as the layout, so the whole decor view fits it.
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Creates the folder first, since opening the file's stream fails when the folder is
        // missing.
        File("target").mkdirs()
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/start.png")
        sshServer.close()
        syncServer.close()
    }

    /**
     * Walks the tree depth-first, so texts print in view order, from top to bottom of the
     * hierarchy.
     */
    private fun printTexts(view: View) {
        // Both invisible and gone views return here, and so does their whole subtree, so hidden
        // texts are never printed.
        if (view.visibility != View.VISIBLE) return
        // Empty texts are skipped. Every line gets the same two-space indent, whatever the view's
        // depth.
        if (view is TextView && view.text.isNotEmpty()) println("  " + view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
