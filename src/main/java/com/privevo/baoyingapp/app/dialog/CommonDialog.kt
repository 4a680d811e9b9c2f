package com.privevo.baoyingapp.app.dialog

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.privevo.baoyingapp.R

/**
 * 通用弹窗
 */
object CommonDialog {

    /**
     * dialog
     *
     * @param context            上下文
     * @param title              标题
     * @param message            内容
     * @param confirm            确定按钮文字
     * @param cancel             取消按钮文字
     * @param onClickListener   确定回调
     * @param isMessageCenter
     */
    fun start(
        context: Context, title: String, message: String, confirm: String, cancel: String,
        onClickListener: View.OnClickListener?, isMessageCenter: Boolean, cancelable: Boolean
    ) {

        // The view is inflated with no parent, so the dialog owns its layout; a fresh view is
        // built for every call.
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_common_new, null, false)

        val titleTv: TextView = view.findViewById(R.id.tv_title)
        val messageNsv: NestedScrollView = view.findViewById(R.id.nsv_message)
        val messageTv: TextView = view.findViewById(R.id.tv_message)
        // This id comes from a different R class than the other views; it must exist in
        // dialog_common_new or findViewById fails at runtime.
        val confirmTv: TextView = view.findViewById(R.id.tv_confirm)
        val dividerView: View = view.findViewById(R.id.view_divider)
        val cancelTv: TextView = view.findViewById(R.id.tv_cancel)

        if (!TextUtils.isEmpty(title)) {
            titleTv.text = title
            titleTv.visibility = View.VISIBLE
        } else {
            titleTv.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(message)) {
            messageTv.text = message
            messageTv.visibility = View.VISIBLE
            messageNsv.visibility = View.VISIBLE
        } else {
            messageTv.visibility = View.GONE
            messageNsv.visibility = View.GONE
        }

        // The divider sits between confirm and cancel, so it is shown only when both buttons have
        // text.
        if (!TextUtils.isEmpty(confirm)) {
            confirmTv.text = confirm
            confirmTv.visibility = View.VISIBLE
            dividerView.visibility = View.VISIBLE
        } else {
            confirmTv.visibility = View.GONE
            dividerView.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(cancel)) {
            cancelTv.text = cancel
            cancelTv.visibility = View.VISIBLE
        } else {
            // Hiding the divider here as well keeps it gone when cancel is empty, even though
            // confirm turned it on above.
            cancelTv.visibility = View.GONE
            dividerView.visibility = View.GONE
        }

        val builder = MaterialAlertDialogBuilder(context)
        // show() is called before the click listeners are set, so the dialog reference the
        // listeners capture already exists.
        var dialog: AlertDialog? = builder.setView(view).setCancelable(cancelable).show()

        // The confirm listener runs the callback first, then dismisses; nulling the reference
        // stops a second tap from dismissing again.
        view.findViewById<TextView>(R.id.tv_confirm)
            .setOnClickListener {
                onClickListener?.onClick(it)
                if (dialog != null) {
                    dialog!!.dismiss()
                    dialog = null
                }
            }
        // Cancel only dismisses; it never calls onClickListener.
        view.findViewById<TextView>(R.id.tv_cancel)
            .setOnClickListener { if (dialog != null) {
                dialog!!.dismiss()
                dialog = null
            } }
    }

    /**
     * dialog
     *
     * @param context            上下文
     * @param title              标题
     * @param message            内容
     * @param confirm            确定按钮文字
     * @param cancel             取消按钮文字
     * @param onClickListener   确定回调
     */
    fun start(
        context: Context, title: String, message: String, confirm: String, cancel: String,
        onClickListener: View.OnClickListener?
    ) {
        // Defaults both flags to true; isMessageCenter is accepted but not read by the full
        // overload.
        start(context, title, message, confirm, cancel, onClickListener, true, true)
    }

    /**
     * dialog
     *
     * @param context            上下文
     * @param title              标题
     * @param confirm            确定按钮文字
     * @param cancel             取消按钮文字
     * @param onClickListener   确定回调
     */
    fun start(
        context: Context, title: String, confirm: String, cancel: String,
        onClickListener: View.OnClickListener?
    ) {
        // An empty message hides both the message text and its scroll container.
        start(context, title, "", confirm, cancel, onClickListener, true, true)
    }

    /**
     * dialog
     *
     * @param context            上下文
     * @param title              标题
     * @param confirm            确定按钮文字
     * @param cancel             取消按钮文字
     */
    fun start(
        context: Context, title: String,  confirm: String, cancel: String
    ) {
        start(context, title, "", confirm, cancel, null, true, true)
    }

    /**
     * dialog
     *
     * @param context            上下文
     * @param title              标题
     * @param confirm            确定按钮文字
     */
    fun start(
        context: Context, title: String, confirm: String
    ) {
        // An empty cancel text hides the cancel button and the divider, leaving a single confirm
        // button.
        start(context, title, "", confirm, "", null, true, true)
    }

    /**
     * dialog
     *
     * @param context            上下文
     * @param title              标题
     * @param confirm            确定按钮文字
     * @param onClickListener   确定回调
     */
    fun start(
        context: Context, title: String, confirm: String, onClickListener: View.OnClickListener?
    ) {
        start(context, title, "", confirm, "", onClickListener, true, true)
    }

}
