/*
 * Shows one picture in a QMUI dialog, loaded by Glide either from a drawable resource id or from a
 * URL string. Both overloads inflate the same picture layout, hand its image view to Glide, then
 * set the view as the dialog content and show it; no reference is kept after showing.
 */
package com.privevo.baoyingapp.app.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.widget.LocationPhotoView

object ImageDialog {
    /**
     * dialog
     *
     * @param context            上下文
     */
    fun start(
        context: Context, imageResId : Int
    ) {
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_picture_show, null)
        val bigPicture: LocationPhotoView = view.findViewById(R.id.iv_big_picture)
        // Glide loads asynchronously, so the dialog can appear before the image has been drawn
        // into the view.
        Glide.with(context).load(imageResId).into(bigPicture)
        val dialog = QMUIDialog(context)
        dialog.setContentView(view)
        dialog.show()
    }

    fun start(
        context: Context, imageUrl : String
    ) {
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_picture_show, null)
        val bigPicture: LocationPhotoView = view.findViewById(R.id.iv_big_picture)
        Glide.with(context).load(imageUrl).into(bigPicture)
        val dialog = QMUIDialog(context)
        dialog.setContentView(view)
        dialog.show()
    }
}
