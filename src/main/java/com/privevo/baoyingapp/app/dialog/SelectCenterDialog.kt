/*
 * Shows a wheel picker of strings in a centered Material alert dialog and reports the chosen index
 * through OnConfirmClickListener when confirm is tapped. The wheel's selection listener writes
 * into the local selectedPosition, which the confirm click reads later; cancel only dismisses.
 */
package com.privevo.baoyingapp.app.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.listener.OnConfirmClickListener
import com.weigan.loopview.LoopView
import com.weigan.loopview.OnItemSelectedListener

object SelectCenterDialog {
    /**
     * @param context                      上下文
     */
    fun start(context: Context, list: List<String>, onConfirmClickListener: OnConfirmClickListener<Int>) {
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_select_center, null)

        val cancelTv: TextView = view.findViewById(R.id.tv_cancel)
        val confirmTv: TextView = view.findViewById(R.id.tv_confirm)
        val loopView: LoopView = view.findViewById(R.id.loopView)
        // Starts at 0, so confirming without scrolling reports index 0 (the first item), and 0 is
        // still reported if the list is empty.
        var selectedPosition: Int = 0

        loopView.setItems(list)
        loopView.setListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                selectedPosition = index
            }
        })

        // The builder's default cancelable setting is kept, so a back press or an outside tap
        // closes the dialog without calling the listener.
        var dialog: AlertDialog? = MaterialAlertDialogBuilder(context).setView(view).show()

        cancelTv.setOnClickListener {
            if (dialog?.isShowing == true) {
                dialog?.dismiss()
            }
        }

        confirmTv.setOnClickListener {
            onConfirmClickListener.onConfirmClick(selectedPosition)
            if (dialog?.isShowing == true) {
                dialog?.dismiss()
            }
        }
    }
}
