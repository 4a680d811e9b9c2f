package com.privevo.baoyingapp.app.widget

import android.content.Context
import android.util.AttributeSet
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import skin.support.widget.SkinCompatSupportable

/**
 * description: 支持皮肤切换的 [ClassicsFooter]
 */
class MyClassicsFooter @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ClassicsFooter(context, attrs, defStyleAttr), SkinCompatSupportable {
    /**
     * Both colors start at 0, which means unset: applyColor then keeps the footer's own color.
     * applyColor is called again on every skin change through applySkin.
     */
    private var mPrimaryColor = 0
    private var mAccentColor = 0

    init {
        // This applies the colors once at construction so the footer begins in the same state a
        // skin change would produce.
        applyColor()
    }

    private fun applyColor() {
        if (mAccentColor != 0) setAccentColor(mAccentColor)
        if (mPrimaryColor != 0) setPrimaryColor(mPrimaryColor)
    }

    override fun applySkin() {
        applyColor()
    }
}
