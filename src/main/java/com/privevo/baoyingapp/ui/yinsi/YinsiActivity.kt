/*
 * Shows a page of text under a header title; subclasses override pageTitle and content to show
 * another document on the same layout.
 */
package com.privevo.baoyingapp.ui.yinsi

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privevo.baoyingapp.R

/**
 * 隐私政策; FuWuActivity shows the service agreement on the same page.
 */
open class YinsiActivity : AppCompatActivity() {

    open val pageTitle = "隐私政策"
    open val content = R.string.yinsi_content

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yinsi)
        findViewById<TextView>(R.id.headTitleTv).text = pageTitle
        // content is a string resource id, which setText resolves.
        findViewById<TextView>(R.id.tv_content).setText(content)
        findViewById<View>(R.id.headBackLL).setOnClickListener { finish() }
    }
}
