package com.privevo.baoyingapp.ui.yinsi

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privevo.baoyingapp.R

/**
 * 服务协议
 */
class FuWuActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yinsi)
        findViewById<TextView>(R.id.headTitleTv).text = "服务协议"
        findViewById<TextView>(R.id.tv_content).setText(R.string.fuwu_content)
        findViewById<View>(R.id.headBackLL).setOnClickListener { finish() }
    }
}
