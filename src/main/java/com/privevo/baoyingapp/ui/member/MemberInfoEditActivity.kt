/*
 * Edits one member's profile, where the member is picked by the "memberMobile" intent extra. It
 * first loads three dictionary lists one after another (importance, nature, stickiness), then
 * loads the member, because its stored codes are turned into labels from those lists. The user
 * changes values in text fields, in selection dialogs that record dictionary codes into the code
 * fields, and in a date picker. Confirm copies all of it into editBean and posts it as JSON. The
 * screen then closes with RESULT_OK on success.
 */
package com.privevo.baoyingapp.ui.member

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.DatePicker

import com.google.gson.Gson
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.base.NewBaseActivity
import com.privevo.baoyingapp.app.config.UserConfig
import com.privevo.baoyingapp.app.manager.MemberInfoDisplayManager
import com.privevo.baoyingapp.app.utils.setRoundButton
import com.privevo.baoyingapp.app.utils.ToastUtils
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.OnStatusChildClickListener
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutHelper
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutManager
import com.privevo.baoyingapp.ui.member.entity.Dict
import com.privevo.baoyingapp.ui.member.entity.MemberInfoEditBean
import com.privevo.baoyingapp.ui.member.entity.MemberInfoEntity
import com.privevo.baoyingapp.ui.member.viewmodel.MemberViewModel

import kotlinx.android.synthetic.main.activity_member_info_edit.*

import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 会员信息编辑
 */
class MemberInfoEditActivity : NewBaseActivity<MemberViewModel>(), OnStatusChildClickListener {

    /**
     * Built in initData over rl_content, and switched to the success or empty layout by the
     * request callbacks.
     */
    private var statusLayoutManager: StatusLayoutManager? = null
    private var memberMobile = ""
    /**
     * Controls the dictionary chain: its value says which list the next response fills and which
     * type to request next.
     */
    private var drawerType = ""
    /**
     * Set only in the importance dialog, where it is true when the chosen label differs from the
     * label shown at load.
     */
    private var isUpdateImportance = false //客户重要度是否被修改
    /**
     * Filled locally by setSexList, never from the server.
     */
    private var sexDictList = arrayListOf<Dict>() //性别字典列表
    private var importanceTypeDictList = listOf<Dict>() //客户重要度字典列表
    private var stickinessDictList = listOf<Dict>() //粘性度字典列表
    private var natureDictList = listOf<Dict>() //客户性质字典列表

    private var memberName = ""
    /**
     * This and the following selection fields hold dictionary codes, not the labels on screen;
     * they are what get submitted.
     */
    private var sex = "" // 性别
    private var birthday = ""
    private var importanceType = "" // 客户重要度
    private var stickiness = "" // 粘性度
    private var nature = "" // 客户性质
    /**
     * Holds the importance label shown at load, kept so the dialog can compare against it.
     */
    private var importance = ""

    /**
     * The same instance is reused on every confirm tap, and each tap overwrites all the fields it
     * sets.
     */
    private var editBean = MemberInfoEditBean()

    override fun layoutId(): Int = R.layout.activity_member_info_edit

    override fun initView(savedInstanceState: Bundle?) {
        setTitle("会员信息修改")
        qmuiLiner?.setRadiusAndShadow(20, 3, 0.50f)
        tv_confirm.setRoundButton(this)
    }

    override fun initData() {
        // A missing extra throws here, because of the non-null assertion.
        memberMobile = intent.getStringExtra("memberMobile")!!
        statusLayoutManager =
            StatusLayoutHelper.getDefaultStatusManager(rl_content, this, this)
        // 设置性别字典列表
        setSexList()
        // Starts the chain with importance type; each successful response requests the next type.
        drawerType = "member_importance_type"
        getPreparationList()
    }

    override fun setListener() {
        ll_sex?.setOnClickListener { showSelectDialog(1) }
        ll_yin_birthday?.setOnClickListener { showDatePickerDialog() }
        ll_importance?.setOnClickListener { showSelectDialog(2) }
        ll_stickiness?.setOnClickListener { showSelectDialog(3) }
        ll_value?.setOnClickListener { showSelectDialog(4) }
        tv_confirm?.setOnClickListener {
            val name = et_name.text.toString().trim()
            val workUnit = et_work_unit.text.toString().trim()
            val hobby = et_hobby.text.toString().trim()
            val income = et_income.text.toString().trim()
            val loveBrand = et_love_brand.text.toString().trim()
            val duty = et_duty.text.toString().trim()
            val wechat = et_wechat.text.toString().trim()
            val expenseCalendar = et_expense_calendar.text.toString().trim()
            val remarks = et_remarks.text.toString().trim()

            // 姓名，文本框未输入时，取原名
            editBean.memberName = if (name.isNotEmpty()) name else memberName
            editBean.memberSex = sex
            editBean.memberWorkUnit = workUnit
            editBean.memberHobby = hobby
            editBean.memberIncome = income
            editBean.memberLoveBrand = loveBrand
            editBean.memberYinBirthday = birthday
            editBean.memberDuty = duty
            // Codes come from setMemberInfo, or from the last dialog choice if the user picked
            // one.
            editBean.memberImportance = importanceType
            editBean.memberStickiness = stickiness
            editBean.memberNature = nature
            editBean.isWechatFriend = wechat
            editBean.expenseCalendar = expenseCalendar
            editBean.remarks = remarks
            memberInfoEdit()
        }
    }

    /**
     * The status layout's child clicks do nothing, so an empty or error layout offers no retry.
     */
    override fun onCustomerChildClick(view: View?) {}

    override fun onEmptyChildClick(view: View?) {}

    override fun onErrorChildClick(view: View?) {}

    /** 设置性别字典列表 */
    private fun setSexList() {
        // These pair the labels with codes "1" and "2", the same codes setMemberInfo maps to these
        // labels.
        sexDictList.add(Dict("", "", "", false, "男", "", "", 0, "", "", "1"))
        sexDictList.add(Dict("", "", "", false, "女", "", "", 0, "", "", "2"))
    }

    /** 字典列表 */
    private fun getPreparationList() {
        val hashMap = mapOf(
            "type" to drawerType
        )
        // Each call observes a new LiveData. A failure at any step shows a toast and the empty
        // layout, and stops the chain, so member info is never requested.
        viewModel.getPreparationList(hashMap).observe(this) { it ->
            if (it.isSuccess) {
                if (drawerType == "member_importance_type") {
                    // 会员重要类型
                    importanceTypeDictList = it.data.dictList
                    drawerType = "member_nature"
                    getPreparationList()
                } else if (drawerType == "member_nature") {
                    // 会员性质
                    natureDictList = it.data.dictList
                    drawerType = "member_stickiness"
                    getPreparationList()
                } else if (drawerType == "member_stickiness") {
                    // 客户粘性度
                    stickinessDictList = it.data.dictList
                    // Cleared so that no branch matches again once all three lists are loaded.
                    drawerType = ""
                    getMemberInfo()
                }
            } else {
                ToastUtils.showShort(this, it.msg)
                statusLayoutManager?.showEmptyLayout()
            }
        }
    }

    /** 获取会员信息 */
    private fun getMemberInfo() {
        // Throws if UserConfig has no singleton or no user id.
        val hashMap = mapOf(
            "userId" to UserConfig.singleton?.userId()!!,
            "memberMobile" to memberMobile,
        )
        viewModel.getMemberInfo(hashMap).observe(this) { it ->
            if (it.isSuccess) {
                // The content layout is shown only here, after all three dictionaries and the
                // member have loaded.
                setMemberInfo(it.data.memberInfo)
                statusLayoutManager?.showSuccessLayout()
            } else {
                ToastUtils.showShort(this, it.msg)
                statusLayoutManager?.showEmptyLayout()
            }
        }
    }

    /** 设置控件展示 */
    private fun setMemberInfo(memberInfo: MemberInfoEntity.MemberBean) {
        memberInfo.let {
            memberName = it.memberName
            sex = it.memberSex
            // Normalizes a null birthday to an empty string, so an empty value is submitted
            // instead of null.
            birthday = if (it.memberYinBirthday.isNullOrEmpty()) "" else it.memberYinBirthday
            importanceType = it.memberImportance
            stickiness = it.memberStickiness
            nature = it.memberNature

            // Sex codes map straight to labels without using sexDictList; any code other than "1"
            // or "2" shows blank but is still kept in sex.
            val memberSex = when (it.memberSex) {
                "1" -> "男"
                "2" -> "女"
                else -> ""
            }
            var memberImportance = ""
            // Scans the whole list, so if values repeat the last match wins. A code with no match
            // shows a blank label, but importanceType still holds it and it is resubmitted.
            if (importanceTypeDictList.isNotEmpty() && !it.memberImportance.isNullOrEmpty()) {
                for (item in importanceTypeDictList) {
                    if (it.memberImportance == item.value) {
                        memberImportance = item.label
                    }
                }
            }

            var memberStickiness = ""
            if (stickinessDictList.isNotEmpty() && !it.memberStickiness.isNullOrEmpty()) {
                for (item in stickinessDictList) {
                    if (it.memberStickiness == item.value) {
                        memberStickiness = item.label
                    }
                }
            }

            var memberNature = ""
            if (natureDictList.isNotEmpty() && !it.memberNature.isNullOrEmpty()) {
                for (item in natureDictList) {
                    if (it.memberNature == item.value) {
                        memberNature = item.label
                    }
                }
            }

            // Put in the hint, not the text; see the fallback in the confirm handler.
            et_name.hint = MemberInfoDisplayManager.memberNameFilter(memberName)
            tv_sex.text = memberSex
            et_work_unit.setText(it.memberWorkUnit)
            et_hobby.setText(it.memberHobby)
            et_income.setText(it.memberIncome)
            et_love_brand.setText(it.memberLoveBrand)
            tv_birthday.text = birthday
            et_duty.setText(it.memberDuty)
            tv_importance.text = memberImportance // 客户重要度
            // Saves the label (for example "A") so that picking "A" again in the dialog leaves
            // isUpdateImportance false.
            importance = memberImportance
            tv_stickiness.text = memberStickiness // 粘性度
            tv_nature.text = memberNature // 客户性质
            et_wechat.setText(it.isWechatFriend)
            et_expense_calendar.setText(it.expenseCalendar)
            et_remarks.setText(it.remarks)
        }
    }

    /** 会员信息编辑 */
    private fun memberInfoEdit() {
        val hashMap = mapOf(
            "userId" to UserConfig.singleton?.userId()!!,
            "memberMobile" to memberMobile,
            "params" to Gson().toJson(editBean),
        )
        viewModel.memberInfoEdit(hashMap).observe(this) { it ->
            if (it.isSuccess) {
                ToastUtils.showShort(this, "信息更改成功")
                // The screen closes only on success, telling the member list to refresh. On failure
                // it stays open with the input kept, so the user can retry.
                setResult(RESULT_OK)
                finish()
            } else ToastUtils.showShort(this, it.msg)
        }
    }

    /**
     * 展示选项弹框
     * type 1：性别，2：客户重要类型，3：客户粘性，4：客户性质
     */
    private fun showSelectDialog(type: Int) {
        // Labels are added in list order, so the dialog's index `which` maps back to the same Dict
        // in the matching list.
        val items = arrayListOf<CharSequence>()
        when (type) {
            // 性别
            1 -> for (item in sexDictList) {
                items.add(item.label)
            }
            // 客户重要类型
            2 -> for (item in importanceTypeDictList) {
                items.add(item.label)
            }
            // 客户粘性
            3 -> for (item in stickinessDictList) {
                items.add(item.label)
            }
            // 客户性质
            4 -> for (item in natureDictList) {
                items.add(item.label)
            }
        }
        // An empty list gives an empty dialog, for example when the dictionaries have not loaded
        // yet.
        AlertDialog.Builder(this).setItems(items.toTypedArray()) { dialog, which ->
            when (type) {
                1 -> {
                    // Stores the code for submission and the label for display.
                    sex = sexDictList[which].value;tv_sex.text = items[which]
                }

                2 -> {
                    importanceType = importanceTypeDictList[which].value
                    tv_importance.text = items[which]
                    // Compares the new label with the label captured at load, not with the code.
                    isUpdateImportance = importance != items[which].toString()

                }

                3 -> {
                    stickiness = stickinessDictList[which].value
                    tv_stickiness.text = items[which]
                }

                4 -> {
                    nature = natureDictList[which].value
                    tv_nature.text = items[which]
                }
            }
            // Runs after every choice; the dialog has no other confirm step.
            dialog.dismiss()
        }.show()
    }

    /** 出生日期选择器 */
    private fun showDatePickerDialog() {
        // The picker always opens on today's date, not on the current birthday.
        val calendar = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(
            this, { _: DatePicker, year: Int, month: Int, dayOfMonth: Int ->
                birthday = getDateFormat(year, month + 1, dayOfMonth)
                // Only the display and the birthday field change; it is submitted on the next
                // confirm.
                tv_birthday.text = birthday
            },
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        )
        datePickerDialog.show()
    }

    /** 获取年月日期格式 */
    private fun getDateFormat(year: Int, month: Int, day: Int): String {
        val calendar = Calendar.getInstance()
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = month - 1
        calendar[Calendar.DAY_OF_MONTH] = day
        // Uses the default locale, and the pattern gives a zero-padded year-month-day string.
        return SimpleDateFormat("yyyy-MM-dd").format(calendar.time)
    }
}
