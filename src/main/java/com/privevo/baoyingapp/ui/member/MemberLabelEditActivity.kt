/*
 * Lets the user pick up to five labels for the member whose mobile number arrives in the intent.
 * Labels come from three lists: common labels, custom labels, and the member's current labels. The
 * three adapters hold MemberLabel items, and on the common and custom lists param1 is "1" when the
 * label is selected and "0" when it is not. select() keeps those flags and the selected list in
 * step. Loading fetches the common labels first, then the custom ones, and separately fetches the
 * member's labels; confirming sends the selected ids.
 */
package com.privevo.baoyingapp.ui.member

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.base.BaseResult
import com.privevo.baoyingapp.app.base.NewBaseActivity
import com.privevo.baoyingapp.app.utils.KeyboardUtils
import com.privevo.baoyingapp.app.utils.ToastUtils
import com.privevo.baoyingapp.app.utils.setRoundButton
import com.privevo.baoyingapp.ui.member.adapter.MemberLabelAdapter
import com.privevo.baoyingapp.ui.member.entity.AddLabelBean
import com.privevo.baoyingapp.ui.member.entity.AddLabelEntity
import com.privevo.baoyingapp.ui.member.entity.LabelEditBean
import com.privevo.baoyingapp.ui.member.entity.LabelEntity
import com.privevo.baoyingapp.ui.member.entity.LabelListBean
import com.privevo.baoyingapp.ui.member.entity.MemberLabel
import com.privevo.baoyingapp.ui.member.entity.MemberLabelListBean
import com.privevo.baoyingapp.ui.member.viewmodel.MemberViewModel
import kotlinx.android.synthetic.main.activity_member_label_edit.*

class MemberLabelEditActivity: NewBaseActivity<MemberViewModel>() {

    private val TAG = "MemberLabelEditActivity"
    private var commonLabelAdapter = MemberLabelAdapter()
    private var customLabelAdapter = MemberLabelAdapter()
    private var selectLabelAdapter = MemberLabelAdapter()
    private var memberMobile = ""
    // Which label list getLabelList requests: it starts at 0 for common labels and becomes 1 once
    // they arrive, so the next request fetches custom labels.
    private var type = 0


    override fun layoutId(): Int {
        return R.layout.activity_member_label_edit
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitle("补充标签")
        tv_confirm.setRoundButton(this)
        tv_add_custom_label.setRoundButton(this)

        // The screen needs the member's mobile number; if the extra is missing, !! throws and the
        // activity crashes on start.
        memberMobile = intent.getStringExtra("memberMobile")!!

        rv_common_label.layoutManager = GridLayoutManager(this,4)
        commonLabelAdapter.setType(1)
        rv_common_label.adapter = commonLabelAdapter

        rv_custom_label.layoutManager = GridLayoutManager(this,4)
        customLabelAdapter.setType(2)
        rv_custom_label.adapter = customLabelAdapter

        rv_select_label.layoutManager = GridLayoutManager(this,4)
        selectLabelAdapter.setType(3)
        rv_select_label.adapter = selectLabelAdapter

    }

    override fun initData() {
        getLabelList()
        getMemberLabelList()
    }

    override fun setListener() {
        commonLabelAdapter.setOnItemClickListener { adapter, view, position ->
            if (commonLabelAdapter.data[position].param1=="0" && selectLabelAdapter.data.size>=5){
                ToastUtils.showShort(this,"最多可选5个标签")
                return@setOnItemClickListener
            }
            // Flips the state: "0" becomes "1" (select), anything else becomes "0" (deselect).
            select(commonLabelAdapter.data[position],
                if (commonLabelAdapter.data[position].param1=="0") "1" else "0")
        }
        customLabelAdapter.setOnItemClickListener { adapter, view, position ->
            if (customLabelAdapter.data[position].param1=="0" && selectLabelAdapter.data.size>=5){
                ToastUtils.showShort(this,"最多可选5个标签")
                return@setOnItemClickListener
            }
            select(customLabelAdapter.data[position],
                if (customLabelAdapter.data[position].param1=="0") "1" else "0")
        }
        // Tapping a child view of a selected-list item always deselects that label, which also
        // clears its flag in the list it came from.
        selectLabelAdapter.setOnItemChildClickListener { adapter, view, position ->
            select(selectLabelAdapter.data[position],"0")
        }
        tv_add_custom_label.setOnClickListener {
            val customLabel = et_custom_label.text.toString().trim()
            if (customLabel.isEmpty()){
                ToastUtils.showShort(this,"请输入标签内容")
                return@setOnClickListener
            }
            addLabel(customLabel)
        }
        tv_confirm.setOnClickListener {
            if (selectLabelAdapter.data.isEmpty()){
                ToastUtils.showShort(this,"请选择标签")
                return@setOnClickListener
            }
            memberLabelEdit()
        }
    }

    private fun getLabelList(){
        // Requests page 1 with a page size of 1000 for the current type. Requests are chained, not
        // run at once: the result of the type 0 request triggers the type 1 request. If the type 0
        // call fails, type stays 0 and the custom list is never loaded.
        viewModel.getLabelList( LabelListBean(memberMobile, "$type",1,1000)).observe(this,
            Observer<BaseResult<LabelEntity>> {
                if (it.isSuccess1()){
                    if (type==0){
                        commonLabelAdapter.setNewData(it.data.element)
                        // Must change before the recursive call, or the same common list would be
                        // requested again.
                        type = 1
                        getLabelList()
                    }else if (type==1){
                        customLabelAdapter.setNewData(it.data.element)
                    }
                }
            })
    }

    private fun getMemberLabelList(){
        viewModel.getMemberLabelList( MemberLabelListBean(memberMobile)).observe(this,
            Observer<BaseResult<MutableList<MemberLabel>>> {
                if (it.isSuccess1()){
                    selectLabelAdapter.setNewData(it.data)
                }
            })
    }

    // data.type "0" marks a common label and "1" a custom one; the matching source list is
    // searched by id, the last match is updated, and that list is redrawn. Then the label is
    // appended to the selected list when isSelect is "1"; otherwise its last match by id is
    // removed from it.
    private fun select(data: MemberLabel, isSelect: String){
        //选择
        if (data.type=="0"){
            var position = -1
            commonLabelAdapter.data.forEachIndexed { index, item ->
                if (item.id == data.id){
                    position = index
                }
            }
            if (position>-1){
                commonLabelAdapter.data[position].param1 = isSelect
                commonLabelAdapter.notifyDataSetChanged()
            }
        }else if (data.type=="1"){
            var position = -1
            customLabelAdapter.data.forEachIndexed { index, item ->
                if (item.id == data.id){
                    position = index
                }
            }
            if (position>-1){
                customLabelAdapter.data[position].param1 = isSelect
                customLabelAdapter.notifyDataSetChanged()
            }
        }
        if (isSelect == "1"){
            selectLabelAdapter.data.add(data)
        }else{
            var position = -1
            selectLabelAdapter.data.forEachIndexed { index, item ->
                if (item.id == data.id){
                    position = index
                }
            }
            if (position>-1){
                selectLabelAdapter.data.removeAt(position)
            }
        }
        selectLabelAdapter.notifyDataSetChanged()
    }


    private fun addLabel(labelText: String){
        viewModel.addLabel( AddLabelBean(labelText)).observe(this,
            Observer<BaseResult<AddLabelEntity>> {
                if (it.isSuccess1()){
                    ToastUtils.showShort(this,"添加标签成功")
                    et_custom_label.setText("")
                    KeyboardUtils.hideSoftKeyboard(et_custom_label)
                    // Builds the new item from the server's content and id and appends it to the
                    // custom list, so the list is not fetched again, then scrolls to that last
                    // position.
                    customLabelAdapter.addData(MemberLabel(it.data.content,it.data.id,
                        false,"0",1,"1"))
                    rv_custom_label.scrollToPosition(customLabelAdapter.data.size-1)
                }else{
                    ToastUtils.showShort(this,it.getErrorMessage())
                }
            })
    }

    private fun memberLabelEdit(){
        // Ids are sent in the same order as they appear in the selected list.
        val labelIdList = mutableListOf<String>()
        selectLabelAdapter.data.forEach {
            labelIdList.add(it.id)
        }
        viewModel.memberLabelEdit( LabelEditBean(memberMobile,labelIdList)).observe(this,
            Observer<BaseResult<Any>> {
                if (it.isSuccess1()){
                    ToastUtils.showShort(this,"补充标签成功")
                    // The screen closes only after the server accepts the edit; on failure it
                    // stays open and shows the server's message.
                    finish()
                }else{
                    ToastUtils.showShort(this,it.getErrorMessage())
                }
            })
    }

}
