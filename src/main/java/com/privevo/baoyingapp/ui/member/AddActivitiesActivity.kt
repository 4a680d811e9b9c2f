/*
 * Collects a new activity for a member and submits it. Two date pickers fill the start and end
 * fields as "yyyy-MM-dd" strings. The confirm button checks that both dates and the content are
 * filled in before addActive sends them with the member's mobile number and the current user id.
 * On a successful result the screen closes; otherwise the server's message is shown and the form
 * stays open for another try.
 */
package com.privevo.baoyingapp.ui.member

import android.app.DatePickerDialog
import android.os.Bundle
import android.widget.DatePicker

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.base.BaseResult
import com.privevo.baoyingapp.app.base.NewBaseActivity
import com.privevo.baoyingapp.app.config.UserConfig
import com.privevo.baoyingapp.app.utils.setRoundButton
import com.privevo.baoyingapp.app.utils.ToastUtils
import com.privevo.baoyingapp.ui.member.viewmodel.MemberViewModel
import kotlinx.android.synthetic.main.activity_add_activities.*

import java.text.SimpleDateFormat
import java.util.Calendar

class AddActivitiesActivity : NewBaseActivity<MemberViewModel>() {

    /**
     * Read from the intent in initData; the !! there throws if the extra is absent.
     */
    private var memberMobile = ""
    /**
     * startTime and endTime stay empty until a date is picked, and confirm refuses to submit while
     * either is empty.
     */
    private var startTime = ""
    private var endTime = ""

    override fun initView(savedInstanceState: Bundle?) {
        setTitle("添加活动")

        // The three cards get the same corner radius, shadow and shadow colour; a missing view is
        // skipped through the nullable lookups.
        val qmuill1 = findViewById<QMUILinearLayout?>(R.id.qmuill1)
        qmuill1?.setRadiusAndShadow(
            20,
            3,
            0.5f
        )
        qmuill1?.setShadowColor(ContextCompat.getColor(this, R.color.color_BBD1EC))
        val qmuill2 = findViewById<QMUILinearLayout?>(R.id.qmuill2)
        qmuill2?.setRadiusAndShadow(
            20,
            3,
            0.5f
        )
        qmuill2?.setShadowColor(ContextCompat.getColor(this, R.color.color_BBD1EC))
        val qmuill3 = findViewById<QMUILinearLayout?>(R.id.qmuill3)
        qmuill3?.setRadiusAndShadow(
            20,
            3,
            0.5f
        )
        qmuill3?.setShadowColor(ContextCompat.getColor(this, R.color.color_BBD1EC))
        tv_confirm.setRoundButton(this)
    }

    override fun initData() {
        memberMobile = intent.getStringExtra("memberMobile")!!
    }

    override fun setListener() {
        super.setListener()
        // Type 1 fills the start date and type 2 fills the end date, as handled in
        // showDatePickerDialog.
        tv_start_time.setOnClickListener {
            showDatePickerDialog(1)
        }
        tv_end_time.setOnClickListener {
            showDatePickerDialog(2)
        }
        tv_confirm.setOnClickListener {
            val activityContent = et_content.text.toString().trim()
            val activityRemark = et_remark.text.toString().trim()
            // Checks run in this order and stop at the first failure with a toast. The remark may
            // be empty.
            if (startTime.length == 0) {
                ToastUtils.showShort(this@AddActivitiesActivity, "请选择开始时间")
                return@setOnClickListener
            }
            if (endTime.length == 0) {
                ToastUtils.showShort(this@AddActivitiesActivity, "请选择结束时间")
                return@setOnClickListener
            }
            if (activityContent.isEmpty()) {
                ToastUtils.showShort(this@AddActivitiesActivity, "请输入活动内容")
                return@setOnClickListener
            }
            addActive(startTime, endTime, activityContent, activityRemark)

        }

    }

    /**
     * The dialog opens on today's date. type selects which field and label the picked date
     * updates.
     */
    private fun showDatePickerDialog(type: Int) {
        val c = Calendar.getInstance()
        DatePickerDialog(
            this,
            object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
                    when (type) {
                        1 -> {
                            // DatePicker months are 0-based. Picking March 5 gives month 2, which
                            // is passed as 3, turned back to MONTH 2 in getDateFormat, and
                            // formatted as "yyyy-03-05".
                            startTime = getDateFormat(year, month + 1, day)
                            tv_start_time.text = startTime
                        }
                        2 -> {
                            endTime = getDateFormat(year, month + 1, day)
                            tv_end_time.text = endTime
                        }
                    }
                }
            },
            c.get(Calendar.YEAR),
            c.get(Calendar.MONTH),
            c.get(Calendar.DATE)
        ).show()
    }

    /**
     * Starts from the current time and overwrites year, month and day. Only the date part is
     * formatted, so the time of day has no effect on the result.
     */
    private fun getDateFormat(year: Int, month: Int, day: Int): String {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month - 1)
        calendar.set(Calendar.DATE, day)
        val date = calendar.time
        val df = SimpleDateFormat("yyyy-MM-dd")
        return df.format(date)
    }

    /**
     * Shares the validated form values and this screen's memberMobile with the view model, then
     * observes its result.
     */
    private fun addActive(
        startTime: String, endTime: String, activityContent: String, activityRemark: String
    ) {
        viewModel.addActivities(
            mapOf(
                "userId" to UserConfig.singleton?.userId()!!,
                "memberMobile" to memberMobile,
                "activityStartTime" to startTime,
                "activityEndTime" to endTime,
                "activityContent" to activityContent,
                "remark" to activityRemark
            )
        ).observe(this, Observer<BaseResult<Any>> {
            // Success toasts and closes the screen. Failure shows the server message and keeps the
            // inputs for another attempt.
            if (it.isSuccess()) {
                ToastUtils.showShort(this@AddActivitiesActivity, "添加活动成功")
                finish()
            } else {
                ToastUtils.showShort(this@AddActivitiesActivity, it.msg)
            }
        })
    }

    override fun layoutId(): Int {
        return R.layout.activity_add_activities
    }
}
