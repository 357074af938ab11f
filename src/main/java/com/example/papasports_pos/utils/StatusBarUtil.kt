/*
 * Sets an activity's status bar color from a color resource, and throws IllegalArgumentException
 * when given any context that is not an Activity.
 */
package com.example.papasports_pos.utils

import android.app.Activity
import android.content.Context

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object StatusBarUtil {
    fun setStatusBarColor(context: Context, @ColorRes colorResId: Int) {
        if (context is Activity) {
            val color = ContextCompat.getColor(context, colorResId)
            context.window.statusBarColor = color
        } else {
            throw IllegalArgumentException("Context must be an instance of Activity")
        }
    }
}
