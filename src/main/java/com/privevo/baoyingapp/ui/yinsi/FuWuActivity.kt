/*
 * The policy page, shown with the service agreement's title and text.
 */
package com.privevo.baoyingapp.ui.yinsi

import com.privevo.baoyingapp.R

/**
 * 服务协议
 */
class FuWuActivity : YinsiActivity() {
    override val pageTitle = "服务协议"
    override val content = R.string.fuwu_content
}
