// Working replacement for the Anko internals that LoadHeader uses to inflate and attach its header view.
package org.jetbrains.anko.internals

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

object AnkoInternals {
    fun getContext(manager: ViewManager): Context = when (manager) {
        is ViewGroup -> manager.context
        else -> throw IllegalArgumentException("$manager is not a ViewGroup")
    }

    fun wrapContextIfNeeded(ctx: Context, theme: Int): Context = if (theme != 0) ContextThemeWrapper(ctx, theme) else ctx

    fun addView(manager: ViewManager, view: View) = when (manager) {
        is ViewGroup -> manager.addView(view)
        else -> throw IllegalArgumentException("$manager is not a ViewGroup")
    }
}
