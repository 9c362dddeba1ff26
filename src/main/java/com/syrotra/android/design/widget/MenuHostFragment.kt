package com.syrotra.android.design.widget

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import com.syrotra.android.R

/**
 * Hosts Home's tabs (graph in xml/nav_graph). Each destination keeps one fragment instance, which
 * is shown and hidden instead of replaced, so a tab keeps its view and its EventBus/LiveData
 * registrations.
 */
open class MenuHostFragment : NavHostFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        if (arguments == null) {
            arguments = create(R.xml.nav_graph).arguments
        }
        super.onCreate(savedInstanceState)
    }

    @Suppress("OverridingDeprecatedMember")
    override fun createFragmentNavigator(): Navigator<out FragmentNavigator.Destination> =
        TabNavigator(requireContext(), childFragmentManager, id)

    @Navigator.Name("fragment")
    class TabNavigator(
        private val context: Context,
        private val manager: FragmentManager,
        private val containerId: Int
    ) : FragmentNavigator(context, manager, containerId) {

        /**
         * Only the first navigation (the start destination) enters the back stack; switching tabs
         * adds nothing to it.
         */
        override fun navigate(
            destination: Destination,
            args: Bundle?,
            navOptions: NavOptions?,
            navigatorExtras: Navigator.Extras?
        ): NavDestination? {
            val tag = destination.id.toString()
            val current = manager.primaryNavigationFragment
            var target = manager.findFragmentByTag(tag)
            val transaction = manager.beginTransaction()
            if (current != null && current != target) {
                transaction.hide(current)
            }
            if (target == null) {
                target = manager.fragmentFactory.instantiate(context.classLoader, destination.className)
                target.arguments = args
                transaction.add(containerId, target, tag)
            } else {
                transaction.show(target)
            }
            transaction.setPrimaryNavigationFragment(target)
            transaction.setReorderingAllowed(true)
            transaction.commitNow()
            return if (current == null) destination else null
        }
    }
}
