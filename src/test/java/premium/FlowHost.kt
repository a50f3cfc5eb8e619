package premium

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Hosts one of the app's navigation graphs in an activity, the way the app's offer and purchase
 * activities would, starting at the given destination with the given arguments.
 */
class FlowHost(graph: Int, start: Int, args: Bundle?) {
    val activity: AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val host = NavHostFragment()
    val navController: NavController

    init {
        // The nav host sits in a container of its own, as in the app's activity layouts.
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        activity.supportFragmentManager.beginTransaction()
            .add(container.id, host)
            .setPrimaryNavigationFragment(host)
            .commitNow()
        navController = host.navController
        val navGraph = navController.navInflater.inflate(graph)
        navGraph.startDestination = start
        navController.setGraph(navGraph, args)
        idle()
    }

    val screen: Fragment
        get() = host.childFragmentManager.primaryNavigationFragment!!

    fun idle() {
        repeat(3) { shadowOf(Looper.getMainLooper()).idle() }
    }

    fun <T : View> view(id: Int): T = screen.requireView().findViewById<T>(id)!!

    fun click(id: Int) {
        view<View>(id).performClick()
        idle()
    }

    fun back() {
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
    }
}
