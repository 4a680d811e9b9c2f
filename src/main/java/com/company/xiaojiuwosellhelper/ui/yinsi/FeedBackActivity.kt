/*
 * Wires the header back row to finish(). The confirm button rejects content that is empty after
 * trimming; otherwise it shows a thank-you toast and finishes.
 */
package com.company.xiaojiuwosellhelper.ui.yinsi

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.utils.ToastUtils

/**
 * 意见反馈（没有对应接口，提交后只提示并关闭）
 */
class FeedBackActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        findViewById<TextView>(R.id.headTitleTv).text = "意见反馈"
        findViewById<View>(R.id.headBackLL).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Because of trim(), whitespace-only input such as "   " counts as empty, so the
            // prompt appears and the screen stays open.
            if (findViewById<EditText>(R.id.et_content).text.toString().trim().isEmpty()) {
                ToastUtils.showShort(this, "请输入反馈内容")
                return@setOnClickListener
            }
            ToastUtils.showShort(this, "感谢您的反馈")
            finish()
        }
    }
}
