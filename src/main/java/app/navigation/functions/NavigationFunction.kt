package app.navigation.functions

import app.navigation.context.NavContext
import app.navigation.fragments.FragmentHolder
import app.navigation.helpers.NavContextHelper
import app.navigation.host.ContextNavHost
import app.navigation.host.NavHost
import android.content.Context
import android.view.View
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.ActivityNavigator
import androidx.navigation.AnimBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavControllerViewModelKt
import androidx.navigation.NavDeepLinkBuilder
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.Navigation
import androidx.navigation.Navigator
import androidx.navigation.PopUpToBuilder
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.internal.NavBackStackEntryImpl
import androidx.navigation.internal.NavControllerImpl
import androidx.navigation.internal.NavGraphImpl

// Shared function object; [kind] selects which single-argument function runs.
class NavigationFunction(val kind: Int) : (Any?) -> Any? {
    /**
     * Each branch casts its argument to the type that branch expects, so a wrong argument for the
     * chosen kind throws ClassCastException instead of returning null.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        // Acts as a null predicate: returns true only for a null argument and never casts.
        0 -> p1 == null
        1 -> {
            val context = p1 as NavContext
            // Tries the existing lookup first; a new ContextNavHost is built only when that lookup
            // yields null.
            var host: NavHost? = com.bumptech.glide.d.F(context)
            if (host == null) {
                // When the helper rejects the context, the result stays null rather than falling
                // back to any default host.
                host = if (NavContextHelper.accepts(context)) ContextNavHost(context) else null
            }
            host
        }
        2 -> {
            val context = p1 as NavContext
            var host: NavHost? = com.bumptech.glide.d.F(context)
            if (host == null) {
                host = if (NavContextHelper.accepts(context)) ContextNavHost(context) else null
            }
            // Same host resolution as kind 1, but the found host is passed on; a null host
            // short-circuits to null without calling the conversion.
            host?.let { com.bumptech.glide.c.r(it) }
        }
        3 -> ActivityNavigator.c(p1 as Context)
        4 -> NavController.f(p1 as AnimBuilder)
        5 -> NavController.d(p1 as PopUpToBuilder)
        6 -> NavController.a(p1 as Context)
        7 -> NavControllerViewModelKt.a(p1 as CreationExtras)
        8 -> NavDeepLinkBuilder.b(p1 as Context)
        9 -> NavDeepLinkBuilder.a(p1 as Context)
        10 -> NavDestination.Companion.a(p1 as NavDestination)
        11 -> NavGraph.Companion.a(p1 as NavDestination)
        12 -> NavGraphBuilder.a(p1 as NavDestination)
        13 -> NavOptionsBuilder.c(p1 as PopUpToBuilder)
        14 -> NavOptionsBuilder.b(p1 as PopUpToBuilder)
        15 -> NavOptionsBuilder.a(p1 as PopUpToBuilder)
        16 -> Navigation.a(p1 as View)
        17 -> Navigation.b(p1 as View)
        18 -> Navigator.a(p1 as NavOptionsBuilder)
        19 -> FragmentNavigator.f(p1 as FragmentHolder)
        20 -> FragmentNavigator.k(p1 as CreationExtras)
        21 -> NavBackStackEntryImpl.a(p1 as CreationExtras)
        22 -> NavControllerImpl.b(p1 as NavBackStackEntry)
        23 -> NavControllerImpl.i(p1 as NavDestination)
        24 -> NavControllerImpl.k(p1 as NavDestination)
        25 -> NavControllerImpl.c(p1 as NavBackStackEntry)
        26 -> NavControllerImpl.j(p1 as NavOptionsBuilder)
        27 -> NavControllerImpl.h(p1 as NavDestination)
        else -> NavGraphImpl.a(p1 as NavDestination)
    }
}
