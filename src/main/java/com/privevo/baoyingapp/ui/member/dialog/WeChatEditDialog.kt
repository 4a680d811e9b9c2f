/*
 * Shows a Material dialog for entering a customer's WeChat ID, prefilled from the member's
 * isWechatFriend value. A trimmed, non-empty entry goes to the listener and closes the dialog.
 * Blank input only shows a toast and leaves the dialog open.
 */
package com.privevo.baoyingapp.ui.member.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.listener.OnConfirmClickListener
import com.privevo.baoyingapp.app.utils.ToastUtils
import com.privevo.baoyingapp.ui.member.entity.MemberInfoEntity

object WeChatEditDialog {
    /**
     * 弹出维护微信号的弹框
     * */
    fun start(context: Context, memberInfo: MemberInfoEntity.MemberBean, onConfirmClickListener: OnConfirmClickListener<String>) {
        val root = LayoutInflater.from(context).inflate(R.layout.dialog_wechat_edit, null, false)
        val tvTitle = root.findViewById<TextView>(R.id.tv_title)
        val etContent = root.findViewById<EditText>(R.id.et_content)
        val tvCancel = root.findViewById<TextView>(R.id.tv_cancel)
        val tvConfirm = root.findViewById<TextView>(R.id.tv_confirm)

        tvTitle.text = "维护微信"
        etContent.hint = "请输入客户微信号"
        val wechatFriend = memberInfo.isWechatFriend
        if (!wechatFriend.isNullOrEmpty()) {
            etContent.setText(wechatFriend)
            // Puts the cursor after the prefilled text so editing starts at its end.
            etContent.setSelection(wechatFriend.length)
        }

        val dialog = MaterialAlertDialogBuilder(context)
                .setView(root)
                .show()
        // The handlers are attached after show() so they can close the dialog instance that show()
        // returns.
        tvCancel.setOnClickListener { dialog.dismiss() }
        tvConfirm.setOnClickListener {
            // Trimming makes input of only spaces count as empty, and "  abc " becomes "abc".
            val trim = etContent.text.toString().trim()
            if (trim.isEmpty()) {
                ToastUtils.showShort(context, "请输入客户微信号")
                return@setOnClickListener
            }
            // The listener runs before the dialog is dismissed.
            onConfirmClickListener.onConfirmClick(trim)
            dialog.dismiss()
        }
    }
}
