/*
 * Works like the string popup adapter but over Dict entries, showing each entry's label in
 * item_popu_chose. The two-argument constructor must be used so that mInflater and data are set
 * before the list asks for a count or a view.
 */
package com.privevo.baoyingapp.ui.returnvisit.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.ui.member.entity.Dict

class PopuAdapter : BaseAdapter {
    var mInflater: LayoutInflater? = null
    var data: List<Dict>? = null

    constructor()

    constructor(context: Context, data1: List<Dict>) : this() {
        mInflater = LayoutInflater.from(context)
        this.data = data1
    }

    override fun getCount(): Int {
        return data!!.size
    }

    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Inflates a fresh row with no parent on each call and writes data[position].label into its
     * text view.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val view: View? = mInflater?.inflate(R.layout.item_popu_chose, null)
        val textView: TextView = view?.findViewById<TextView>(R.id.text) as TextView
        textView.text = data!![position].label
        return view
    }
}
