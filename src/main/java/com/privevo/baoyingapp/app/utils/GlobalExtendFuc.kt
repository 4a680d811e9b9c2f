/*
 * Extension helpers that give a view a rounded, solid-colour background built from a new
 * GradientDrawable on each call, plus an Activity helper that starts another activity by its type.
 */
package com.privevo.baoyingapp.app.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.privevo.baoyingapp.R

/**
 * Here color is a ready ARGB value and cornerRadius is in pixels, unlike the helpers below, which
 * take colour resource ids.
 */
fun View.setRoundRectBg(color: Int = Color.WHITE, cornerRadius: Int = 15) {
    val drawable = GradientDrawable()
    drawable.setColor(color)
    drawable.cornerRadius = cornerRadius.toFloat()
    this.background = drawable
}

fun View.setRoundButton(
    mContext: Context,
    color: Int = R.color.color_app_theme,
    cornerRadius: Int = 80
) {
    val drawable = GradientDrawable()
    drawable.setColor(ContextCompat.getColor(mContext, color))
    drawable.cornerRadius = cornerRadius.toFloat()
    this.background = drawable
}

fun TextView.setRoundButtonTextColor(
    mContext: Context,
    color: Int = R.color.color_app_theme,
    textColor: Int = R.color.white,
    cornerRadius: Int = 80
) {
    val drawable = GradientDrawable()
    drawable.apply {
        setColor(ContextCompat.getColor(mContext, color))
    }
    // Both color and textColor are resource ids, resolved through the given context.
    this.setTextColor(ContextCompat.getColor(mContext, textColor))
    drawable.cornerRadius = cornerRadius.toFloat()
    this.background = drawable
}

/**
 * reified T lets T::class.java be read at run time; the context argument builds the Intent and the
 * receiver starts it.
 */
inline fun <reified T : Activity>Activity.startActivity(context: Context) {
    val intent: Intent = Intent(context, T::class.java)
    this.startActivity(intent)
}
