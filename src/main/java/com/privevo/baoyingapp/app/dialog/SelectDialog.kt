/*
 * Shows a wheel picker of strings as a bottom sheet styled with BottomSheetDialog and calls
 * OnConfirmClickListener with the selected index on confirm. The sheet is built and given its
 * content first, the buttons and the wheel listener are wired next, and it is shown only after the
 * items are set.
 */
package com.privevo.baoyingapp.app.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.listener.OnConfirmClickListener
import com.weigan.loopview.LoopView
import com.weigan.loopview.OnItemSelectedListener

object SelectDialog {
    /**
     * @param context                      上下文
     */
    fun start(context: Context, list: List<String>, onConfirmClickListener: OnConfirmClickListener<Int>) {
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_select, null)
        val dialog = BottomSheetDialog(context, R.style.BottomSheetDialog)
        dialog.setContentView(view)

        val cancelTv: TextView = view.findViewById(R.id.tv_cancel)
        val confirmTv: TextView = view.findViewById(R.id.tv_confirm)
        val loopView: LoopView = view.findViewById(R.id.loopView)
        // Starts at 0, so confirming without touching the wheel reports the first item's index.
        var selectedPosition: Int = 0

        cancelTv.setOnClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }

        // The callback runs before dismissal, so a listener that throws leaves the sheet open.
        confirmTv.setOnClickListener {
            onConfirmClickListener.onConfirmClick(selectedPosition)
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        loopView.setListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                selectedPosition = index
            }
        })
        loopView.setItems(list)
        dialog.show()
    }
}
