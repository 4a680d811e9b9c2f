/*
 * Lets the user walk down an organisation tree and pick one node, which is returned to the caller.
 * initData reads the "type" extra, sets up a horizontal breadcrumb list and a vertical node list,
 * and loads the tree from one of two view-model calls. setData seeds the breadcrumb with the root,
 * and the node list with the root followed by its children. Both click handlers change these two
 * shared lists in place and then refresh the adapters. Tapping into a child goes one level deeper,
 * tapping a breadcrumb goes back up, and tapping a leaf or the first entry saves the node and
 * finishes.
 */
package com.privevo.baoyingapp.ui.shopselect

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.base.BaseResult
import com.privevo.baoyingapp.app.base.NewBaseActivity
import com.privevo.baoyingapp.app.config.UserConfig
import com.privevo.baoyingapp.app.manager.ShopSelectManager
import com.privevo.baoyingapp.app.utils.ToastUtils
import com.privevo.baoyingapp.ui.shopselect.adapter.ShopSelectAdapter
import com.privevo.baoyingapp.ui.shopselect.adapter.ShopSelectTypeAdapter
import com.privevo.baoyingapp.ui.shopselect.entity.OfficeTree
import com.privevo.baoyingapp.ui.shopselect.entity.ShopListBean
import com.privevo.baoyingapp.ui.shopselect.entity.ShopSelectEntity
import com.privevo.baoyingapp.ui.shopselect.viewmodel.ShopSelectViewModel
import kotlinx.android.synthetic.main.activity_shop_select.*
import java.io.Serializable

class ShopSelectActivity : NewBaseActivity<ShopSelectViewModel>() {
    private var currentOfficeTree: OfficeTree? = null
    private var type = 0 //1保存区域门店信息 ； 其他 保存门店信息
    private val shopSelectTypeAdapter by lazy {
        ShopSelectTypeAdapter()
    }
    private val shopSelectAdapter by lazy {
        ShopSelectAdapter()
    }
    private var shopSelectTypeList = ArrayList<OfficeTree>()   //门店类型集合
    private var shopSelectList = ArrayList<OfficeTree>() //门店集合


    override fun initView(savedInstanceState: Bundle?) {
        setTitle("选择机构")

        shopSelectTypeAdapter.setOnItemClickListener { adapter, view, position ->
            currentOfficeTree = shopSelectTypeList[position]
            // Drops every crumb after the tapped one, so the trail ends at the chosen level;
            // tapping index 1 of [root, A, B] leaves [root, A].
            shopSelectTypeList.removeAll(shopSelectTypeList.subList(position + 1, shopSelectTypeList.size))
            shopSelectTypeAdapter.notifyDataSetChanged()
            // Scrolls so the last crumb, the current level, stays visible.
            rv_shop_type.scrollToPosition(shopSelectTypeList.size - 1)

            // Rebuilds the node list as the current node at index 0 followed by its children, the
            // same layout setData and the drill-down branch use.
            shopSelectList.clear()
            shopSelectList.add(currentOfficeTree!!)
            shopSelectList.addAll(currentOfficeTree?.childList!!)
            shopSelectAdapter.notifyDataSetChanged()
        }
        shopSelectAdapter.setOnItemClickListener { adapter, view, position ->
            currentOfficeTree = shopSelectList[position]
            // Index 0 is the current level itself, so tapping it selects that node instead of
            // entering it again; a node with no children is also a selection.
            if (currentOfficeTree!!.childList.isNotEmpty() && position != 0) {
                //进入下一级机构
                shopSelectTypeList.add(currentOfficeTree!!)
                shopSelectTypeAdapter.notifyDataSetChanged()
                rv_shop_type.scrollToPosition(shopSelectTypeList.size - 1)

                shopSelectList.clear()
                shopSelectList.add(currentOfficeTree!!)
                shopSelectList.addAll(currentOfficeTree?.childList!!)
                shopSelectAdapter.notifyDataSetChanged()
            } else {
                if (type == 1) {
                    ShopSelectManager.singleton?.setSaveAreaShopInfo(currentOfficeTree)
                } else {
                    ShopSelectManager.singleton?.setSaveShopInfo(currentOfficeTree)
                }
                val intent = Intent()
                // The cast chooses the Serializable overload of putExtra; the caller reads the
                // result under "officeTree".
                intent.putExtra("officeTree", currentOfficeTree as Serializable?)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }


    }

    override fun initData() {
        // A missing extra gives 0, which takes the non-area path both here and when saving.
        type = intent.getIntExtra("type", 0)
        rv_shop_type.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_shop_type.adapter = shopSelectTypeAdapter
        rv_shop.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_shop.adapter = shopSelectAdapter

        // Type 1 loads through officeTtreeUp, and any other value loads through officeTtree; both
        // end in setData.
        if (type == 1) {
            officeTtreeUp()
        } else {
            officeTtree()
        }
    }

    override fun layoutId() = R.layout.activity_shop_select

    //加载门店的列表
    private fun officeTtree() {
        val userId = UserConfig.singleton?.userId()
        viewModel.officeTtree(ShopListBean(userId)).observe(this, Observer {
            setData(it)
        })
    }

    //type 为 1 时加载的机构列表
    private fun officeTtreeUp() {
        val userId = UserConfig.singleton?.userId()
        viewModel.officeTtreeUp(ShopListBean(userId)).observe(this, Observer {
            setData(it)
        })
    }

    private fun setData(result: BaseResult<ShopSelectEntity>?) {
        try {
            // If result is null, !! throws, and the catch below only prints the stack trace, so
            // the lists stay empty.
            if (result!!.isSuccess) {
                if (result.data != null && result.data.officeTree != null) {
                    shopSelectTypeList.add(result.data.officeTree)
                    // Hands the adapters the same lists the click handlers later change.
                    shopSelectTypeAdapter.setNewData(shopSelectTypeList)
                    shopSelectList.add(result.data.officeTree)
                    shopSelectList.addAll(result.data.officeTree.childList)
                    shopSelectAdapter.setNewData(shopSelectList)
                    // The selection starts at the root, so it is set even before any tap.
                    currentOfficeTree = result.data.officeTree
                }
            } else {
                result.msg?.let { msg -> ToastUtils.showShort(this, msg) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
