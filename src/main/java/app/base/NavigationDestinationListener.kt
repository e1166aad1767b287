/*
 * After each navigation change, checks the top fragment in the nav host. When it is a
 * BaseListFragment whose beforePushDestinationId argument equals the new destination, it resets
 * that argument to -1 and allows one pop animation, so each stored id matches once.
 */
package app.base

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import com.dorbetor.minifigscan.R

class NavigationDestinationListener(val fragment: BaseListFragment) :
    NavController.OnDestinationChangedListener {

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?,
    ) {
        val activity = fragment.activity ?: return
        val fragments = (activity.supportFragmentManager.findFragmentById(
            R.id.nav_host_fragment
        ) as NavHostFragment).childFragmentManager.fragments
        val top = fragments.lastOrNull()

        if (top is BaseListFragment) {
            // getInt gives -1 when the key is absent; the id is null only when the fragment has no
            // arguments.
            val returnId = top.arguments?.getInt("beforePushDestinationId", -1)
            if (returnId != null && returnId == destination.id) {
                top.arguments?.putInt("beforePushDestinationId", -1)
                top.allowNextPopAnimationOnce = true
            }
        }
    }
}
