package v4

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController

/** The navigation controller of the graph the fragment is in. */
fun Fragment.getNavigation(): NavController = findNavController()
