/*
 * Shows a picture from a URL in a QMUI dialog and hands the nested string lists in location to the
 * image view's setLocation.
 */
package com.privevo.baoyingapp.app.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.widget.LocationPhotoView

object LocationImageDialog {
    /**
     * dialog
     *
     * @param context            上下文
     * @param imageUrl           图片路径
     * @param location           AI视觉定位数据
     */
    fun start(
        context: Context, imageUrl : String?,location: List<List<String>>?
    ) {
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_picture_show, null)
        val bigPicture: LocationPhotoView = view.findViewById(R.id.iv_big_picture)
        // Target.SIZE_ORIGINAL asks Glide to decode at the image's own pixel size instead of
        // scaling to the view's size.
        Glide.with(context).load(imageUrl).override(Target.SIZE_ORIGINAL).into(bigPicture)

        if (null != bigPicture) {
            // This runs right after the asynchronous load starts, usually before the image
            // arrives; location may be null as passed in.
            bigPicture.setLocation(location)
        }
        val dialog = QMUIDialog(context)
        dialog.setContentView(view)
        dialog.show()
    }
}
