package app.base

import androidx.navigation.fragment.NavHostFragment
import com.dorbetor.minifigscan.R

/**
 * On reaching the destination the top BaseListFragment recorded before a push, resets the record
 * to -1 and allows one pop animation.
 */
class NavigationDestinationListener(val fragment: BaseListFragment) :
    U0.o_2 {

    override fun a(
        controller: U0.A_2,
        destination: U0.x_2,
    ) {
        val activity = fragment.activity ?: return
        val fragments = (activity.supportFragmentManager.findFragmentById(
            R.id.nav_host_fragment
        ) as NavHostFragment).childFragmentManager.fragments
        val top = e5.j_2.u(fragments)

        if (top is BaseListFragment) {
            val returnId = top.arguments?.getInt("beforePushDestinationId", -1)
            // -1 and a missing arguments bundle both mean no recorded destination.
            if (returnId != null && returnId == destination.r.b) {
                top.arguments?.putInt("beforePushDestinationId", -1)
                top.allowNextPopAnimationOnce = true
            }
        }
    }
}
