/*
 * Feeds a list of strings into a ListView-style popup, one inflated item_popu_chose row per
 * string, with the string placed in its text view. Only the two-argument constructor fills
 * mInflater and data, and getCount and getView both need them set.
 */
package com.privevo.baoyingapp.ui.returnvisit.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.privevo.baoyingapp.R

class AreaPopuAdapter : BaseAdapter {
    var mInflater: LayoutInflater? = null
    var data: List<String>? = null

    constructor()

    constructor(context: Context, data1: List<String>) : this() {
        mInflater = LayoutInflater.from(context)
        this.data = data1
    }

    override fun getCount(): Int {
        return data!!.size
    }

    /**
     * Returns the position itself, not the string at that position.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val view: View? = mInflater?.inflate(R.layout.item_popu_chose, null)
        val textView: TextView = view?.findViewById<TextView>(R.id.text) as TextView
        textView.text = data!![position]
        return view
    }
}
