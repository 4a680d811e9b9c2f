/*
 * Lets the user pick or type a search term, either a phone number or a product name, and hands it
 * back to the caller through setResult before finishing. The selected tab index is held in tag and
 * steers every branch: tab 0 uses the phone history, result code 6 and the "searchPhone" key;
 * other tabs use the goods history, code 7 and "searchGoodName". Each history is kept in SPUtils
 * as one comma-joined string with a trailing comma, read into a HistoryAdapter in initData and
 * appended to when a new term is searched. Tapping a history tag returns that entry, and the
 * dialog opened from ll_right clears only the current tab's history.
 */
package com.privevo.baoyingapp.ui.member

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.tabs.TabLayout
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.base.NewBaseActivity
import com.privevo.baoyingapp.app.dialog.CommonDialog
import com.privevo.baoyingapp.app.utils.SPUtils
import com.privevo.baoyingapp.ui.member.adapter.HistoryAdapter
import com.privevo.baoyingapp.ui.member.viewmodel.MemberViewModel
import com.privevo.baoyingapp.views.flow.TagFlowLayout

import kotlinx.android.synthetic.main.activity_search_goods.*

class SearchGoodsActivity : NewBaseActivity<MemberViewModel>() {

    // Stays null until initData finds at least one stored entry or the clear dialog sets an empty
    // adapter; the tag click listeners dereference these with !!.
    var phoneAdapter : HistoryAdapter? =null
    var goodsAdapter : HistoryAdapter? =null
    override fun layoutId(): Int {
        return R.layout.activity_search_goods
    }

    override fun initView(savedInstanceState: Bundle?) {
    }


    // Selected tab position: 0 means phone, anything else means goods. Starts at 0 and changes
    // only in onTabSelected.
    var tag=0
    private var tablayoutArray = arrayListOf("按手机号搜索","按购买商品搜索")

    override fun initData() {
        for (i in tablayoutArray.indices) {
            tablayout.addTab(tablayout.newTab().setText(tablayoutArray[i]))
        }
        // A stored "a,b," splits to ["a","b",""], and remove("") drops the first empty entry,
        // leaving ["a","b"]. A stored "" splits to [""], which becomes an empty list, so no
        // adapter is set.
        val phoneList = SPUtils.getInstance().getString("searchPhone").toString().split(",").toMutableList()
        phoneList.remove("")
        if (phoneList.isNotEmpty()) {
            // Only the phone view is made visible here; the goods view's visibility is set by tab
            // selection.
            search_phone.visibility=View.VISIBLE
            phoneAdapter = HistoryAdapter(phoneList)
            search_phone.adapter = phoneAdapter
        }
        val goodsList = SPUtils.getInstance().getString("searchGoodName").toString().split(",").toMutableList()
        goodsList.remove("")
        if (goodsList.isNotEmpty()) {
            goodsAdapter = HistoryAdapter(goodsList)
            search_good.adapter = goodsAdapter
        }
    }

    override fun setListener() {

        rl_cancel.setOnClickListener {
            finish()
        }
        ll_right.setOnClickListener {
            // The listener passed here wipes the stored string and swaps in an empty adapter for
            // the current tab only; the other tab's history stays intact.
            CommonDialog.start(this, "提示", "确定删除历史记录吗?","确定", "取消", View.OnClickListener {

                if (tag==0) {
                    SPUtils.getInstance().put("searchPhone", "")
                    phoneAdapter = HistoryAdapter(arrayListOf())
                    search_phone.adapter = phoneAdapter
                }else {
                    SPUtils.getInstance().put("searchGoodName", "")
                    goodsAdapter = HistoryAdapter(arrayListOf())
                    search_good.adapter = goodsAdapter
                }
            })
        }

        // position indexes the adapter set on search_phone, and the chosen entry goes back with
        // code 6, the same code a typed phone search uses.
        search_phone.setOnTagClickListener(TagFlowLayout.OnTagClickListener { view, position, parent ->
            val intent = Intent()
            setResult(6, intent.putExtra("searchData", phoneAdapter!!.getItem(position)))
            finish()
        })
        search_good.setOnTagClickListener(TagFlowLayout.OnTagClickListener { view, position, parent ->
            val intent = Intent()
            setResult(7, intent.putExtra("searchData", goodsAdapter!!.getItem(position)))
            finish()
        })

        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {

                // Only the IME search action is handled; other editor actions fall through untouched.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // An empty box only shows a toast; the screen stays open and nothing is
                    // stored.
                    if (et_search.text.isNullOrEmpty()) {
                        ToastUtils.showShort("请输入搜索内容")

                    } else {
                        if (tag == 0) {
                            val list = SPUtils.getInstance().getString("searchPhone").toString().split(",").toMutableList()
                            // A term already in the list is not stored twice: typing "138" when
                            // the history is "138,150," leaves it unchanged, while "139" makes it
                            // "138,150,139,".
                            if (!list.contains(et_search.text.toString())) {
                                // The preference is read again and the new term plus a comma is
                                // appended, which keeps the trailing-comma format that initData's
                                // split and remove expect.
                                SPUtils.getInstance().put("searchPhone", StringBuffer(SPUtils.getInstance().getString("searchPhone").toString()).append(et_search.text).append(",").toString())
                            }
                            val intent = Intent()
                            setResult(6, intent.putExtra("searchData", et_search.text.toString()))
                            finish()

                        } else {
                            val list = SPUtils.getInstance().getString("searchGoodName").toString().split(",").toMutableList()
                            if (!list.contains(et_search.text.toString())) {
                                SPUtils.getInstance().put("searchGoodName", StringBuffer(SPUtils.getInstance().getString("searchGoodName").toString()).append(et_search.text).append(",").toString())
                            }
                            // Inside this branch tag is never 0, so resultCode is always 7.
                            var resultCode= if (tag==0){
                                6
                            }else{
                                7
                            }
                            val intent = Intent()
                            setResult(resultCode, intent.putExtra("searchData", et_search.text.toString()))
                            finish()
                        }

                    }
                }
                // Returning false reports the action as not handled, so the editor's default
                // handling still runs.
                return false
            }
        })

        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Reselecting the current tab reapplies the same tag and visibility.
                onTabSelected(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Exactly one history view is left visible, matching tag, so the clear dialog and
                // typed searches act on the list the user can see.
                tag=tab!!.position
                if (tag==0) {
                    search_phone.visibility=View.VISIBLE
                    search_good.visibility=View.GONE
                }else{
                    search_phone.visibility=View.GONE
                    search_good.visibility=View.VISIBLE
                }
            }

        })
    }

}
