/*
 * Turns each search history string into a TextView tag for a flow layout.
 */
package com.privevo.baoyingapp.ui.member.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.views.flow.FlowLayout
import com.privevo.baoyingapp.views.flow.TagAdapter

/**
 * 搜索历史标签的适配器
 */
class HistoryAdapter(datas: List<String>) : TagAdapter<String>(datas) {
    override fun getView(parent: FlowLayout, position: Int, t: String): View {
        // The layout's root must be a TextView; it is not attached here because TagFlowLayout adds
        // it itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_search_history, parent, false) as TextView
        view.text = t
        return view
    }
}
