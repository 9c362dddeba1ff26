/*
 * Slides a BottomNavigationView in step with an AppBarLayout. CoordinatorLayout watches each
 * sibling that layoutDependsOn accepts, and calls onDependentViewChanged whenever that sibling
 * moves.
 */
package com.syrotra.android.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView

class BottomNavigationViewBehaviorWithAppbar(context: Context, attrs: AttributeSet) :
    CoordinatorLayout.Behavior<BottomNavigationView>(context, attrs) {
    override fun layoutDependsOn(
        parent: CoordinatorLayout,
        child: BottomNavigationView,
        dependency: View
    ): Boolean {
        // depends only on the app bar
        return dependency is AppBarLayout
    }

    override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        child: BottomNavigationView,
        dependency: View
    ): Boolean {
        // The formula reduces to -dependency.y. For example, a bar at y = -56 with a 112 px nav
        // view gives -112 * (-0.5) = 56, so the nav view drops as far as the bar rises.
        if (dependency is AppBarLayout) {
            // moves the bottom nav view along with the app bar's vertical position
            child.translationY = -child.height * (dependency.y / child.height)
        }
        // Returning true tells CoordinatorLayout that the child's position changed.
        return true
    }
}
