/*
 * Rounds a view's corners by clipping it to a rounded outline, with the radius given in dp and
 * converted to pixels using the screen density.
 */
package com.tb.locale.okay.utils

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.tb.locale.okay.OkayApp

/**
 * Kotlin view ext functions.
 *
 */

fun View.setRadius(radius: Int) {
    clipToOutline = true
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline?) {
            outline?.setRoundRect(0, 0, view.width, view.height, getPx(radius))
        }
    }
}

fun getPx(dpValue: Int): Float {
    val scale = OkayApp.instance.resources.displayMetrics.density
    // For example, 8 dp at density 2.0 gives 16 px.
    return scale * dpValue
}

fun View.getRadius() : Int {
    return 0
}
