/*
 * Main screen: a bottom navigation bar with four or five tab fragments, plus a side drawer for
 * account actions. initView reads the "cameraTag" extra before initTabs runs, because that value
 * decides whether the shopping guide tab is added. The title, icon and fragment lists must stay
 * aligned by index. initData binds push and checks overlay permission. onResume asks shop managers
 * and members to confirm their user info once per day and warns about a weak password. LocalEvent
 * messages reach onEvent, which toggles the drawer, requests member receive, rebinds push or
 * forwards a return visit. Logout and withdrawal both unbind push, clear the stored session and
 * open another screen.
 */
package com.privevo.baoyingapp.ui

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.blankj.utilcode.util.SPUtils
import com.company.xiaojiuwosellhelper.ui.yinsi.FeedBackActivity
import com.next.easynavigation.constant.Anim
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.base.NewBaseActivity
import com.privevo.baoyingapp.app.config.Constant
import com.privevo.baoyingapp.app.config.LaunchConfig
import com.privevo.baoyingapp.app.config.UserConfig
import com.privevo.baoyingapp.app.events.LocalEvent
import com.privevo.baoyingapp.app.manager.DataSaveManager
import com.privevo.baoyingapp.app.utils.MyDialogUtils
import com.privevo.baoyingapp.app.utils.TimeUtils
import com.privevo.baoyingapp.app.utils.ToastUtils
import com.privevo.baoyingapp.app.widget.floatwindow.FloatWindowParamManager
import com.privevo.baoyingapp.app.dialog.CommonDialog
import com.privevo.baoyingapp.ui.home.fragment.HomeFragment
import com.privevo.baoyingapp.ui.home.viewmodel.HomeViewModel
import com.privevo.baoyingapp.ui.member.fragment.NewMemberFragment
import com.privevo.baoyingapp.ui.returnvisit.fragment.ReturnVisitFragment
import com.privevo.baoyingapp.ui.shopping_guidie.fragment.ShoppingGuideFragment
import com.privevo.baoyingapp.ui.statistics.fragment.StatisticFragment
import com.privevo.baoyingapp.ui.user.LoginActivity
import com.privevo.baoyingapp.ui.user.entity.BindPushBean
import com.privevo.baoyingapp.ui.user.entity.UserInfoBean
import com.privevo.baoyingapp.ui.user.viewmodel.UserViewModel
import com.privevo.baoyingapp.ui.yinsi.FuWuActivity
import com.privevo.baoyingapp.ui.yinsi.UnregisterActivity
import com.privevo.baoyingapp.ui.yinsi.YinsiActivity

import kotlinx.android.synthetic.main.activity_main0.*

import java.util.ArrayList

/**
 * The viewModel supplied by NewBaseActivity is typed as HomeViewModel and handles push binding,
 * unbinding and member receive requests.
 */
class MainActivity : NewBaseActivity<HomeViewModel>() {

    private var mIndex = 0
    /**
     * Filled once in initTabs. Entry i is the fragment shown for tabText[i] and the icons at index
     * i.
     */
    private val fragments = ArrayList<Fragment>()
    private val homeFragment = HomeFragment.getInstance()
    private val statisticFragment = StatisticFragment.getInstance()
    private val memberFragment = NewMemberFragment.getInstance()
    /**
     * Kept as a field so onEvent can call gotoReturn on the same instance that the navigation bar
     * displays.
     */
    private val returnVisitFragment = ReturnVisitFragment()
    private val shoppingGuideFragment = ShoppingGuideFragment()
    /**
     * Stays empty unless the launching intent carries "cameraTag". Only the value "1" adds the
     * guide tab.
     */
    private var cameraTag = ""
    /**
     * These four-entry defaults match the tab layout without the guide tab. initTabs replaces both
     * icon arrays and tabText when the guide tab is added.
     */
    private var normalIcon: IntArray = intArrayOf(
        R.mipmap.icon_home_normal,
        R.mipmap.icon_statistics_normal,
        R.mipmap.icon_member_normal,
        R.mipmap.icon_return_visit_normal
    )
    private var selectIcon: IntArray = intArrayOf(
        R.mipmap.icon_home_press,
        R.mipmap.icon_statistics_press,
        R.mipmap.icon_member_press,
        R.mipmap.icon_return_visit_press
    )
    private var tabText: Array<String> = arrayOf("首页", "统计", "会员", "回访")
    /**
     * Read once when the activity is constructed, defaulting to true if nothing is stored yet. The
     * drawer switch flips it and writes it back under the same key.
     */
    var isOpenPullPush =
        SPUtils.getInstance().getBoolean("isOpenPullPush", true)


    override fun layoutId(): Int {
        return R.layout.activity_main0
    }

    override fun initView(savedInstanceState: Bundle?) {
        intent?.let {
            // A missing extra becomes an empty string, so the check in initTabs is simply false.
            cameraTag = it.getStringExtra("cameraTag") ?: ""
        }
        // Must run after cameraTag is read, because initTabs picks the tab set from it.
        initTabs()

    }

    override fun initData() {
        initDataNext()
    }


    private fun initDataNext() {
        if (UserConfig.getSingleton()!!.isShopManager() || UserConfig.getSingleton()!!.isShopMember()) {
            TimeUtils.getIsToday(DataSaveManager.getString(Constant.KEY_USER_INFO_HINT))
        }

        // bindPush returns without a request when there is no user id.
        bindPush()
        checkFloatWindowPermission()
    }

    private fun checkFloatWindowPermission() {
        if (!FloatWindowParamManager.checkPermission(this)) {
            //没有悬浮窗权限，打开应用设置界面进行设置
            showOpenPermissionDialog()
        }
    }


    override fun onResume() {
        super.onResume()

        // saveUserInfoHintDate stores the date only after a successful fetch, so a failed fetch is
        // retried on the next resume.
        if (UserConfig.getSingleton()!!.isShopManager() || UserConfig.getSingleton()!!.isShopMember()) {
            // show the user info confirmation at most once a day
            if (!TimeUtils.getIsToday(DataSaveManager.getString(Constant.KEY_USER_INFO_HINT))) {
                getUserInfo()
            }
        }

        checkPwdIsSimple()
    }

    private fun checkPwdIsSimple() {
        // Checked on every resume, so the change-password dialog keeps appearing while the stored
        // password equals this value.
        if (DataSaveManager.getString("user_password") == "123456") {
            MyDialogUtils().showChangePwdDialog(this);
        }
    }

    /**
     * Tab order is home, statistics, optional guide, member, return visit. With cameraTag "1"
     * there are five entries and the guide tab sits at index 2 in every array. Otherwise there are
     * four, matching the default arrays.
     */
    private fun initTabs() {
        fragments.add(homeFragment)
        fragments.add(statisticFragment)

        if (cameraTag == "1") {
            tabText = arrayOf("首页", "统计", "导购", "会员", "回访")
            normalIcon = intArrayOf(
                R.mipmap.icon_home_normal,
                R.mipmap.icon_statistics_normal,
                R.mipmap.icon_shop_guide_normal,
                R.mipmap.icon_member_normal,
                R.mipmap.icon_return_visit_normal
            )
            selectIcon = intArrayOf(
                R.mipmap.icon_home_press,
                R.mipmap.icon_statistics_press,
                R.mipmap.icon_shop_guide_press,
                R.mipmap.icon_member_press,
                R.mipmap.icon_return_visit_press
            )

            // Added between statistics and member so it lines up with the "导购" title and the guide
            // icons at index 2.
            fragments.add(shoppingGuideFragment)
        }
        fragments.add(memberFragment)
        fragments.add(returnVisitFragment)
        // The builder collects titles, fragments and icons; build() is called last to apply them.
        // Selected text uses the theme color and unselected text a fixed gray.
        navigationBar
            .titleItems(tabText)
            .fragmentList(fragments)
            .fragmentManager(supportFragmentManager)
            .selectIconItems(selectIcon)
            .normalIconItems(normalIcon)
            .canScroll(true).anim(Anim.Pulse).mode(0)
            .selectTextColor(ContextCompat.getColor(this, R.color.color_app_theme))
            .normalTextColor(Color.parseColor("#D1D3D7")).build()

        // Drawer views are set up after the tabs, once the layout is in place.
        setDrawerInfo()

    }

    private fun showOpenPermissionDialog() {
        //dialog提示用户去打开浮窗设置
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.no_float_permission)
        builder.setMessage(R.string.go_t0_open_float_ask)
        builder.setPositiveButton(android.R.string.ok) { dialog, which ->
            FloatWindowParamManager.tryJumpToPermissionPage(applicationContext)
            dialog.dismiss()
        }
        builder.setNegativeButton(android.R.string.cancel) { dialog, which -> dialog.dismiss() }
        builder.show()
    }


    /**
     * Fills the drawer header (switch icon, user name, version) and attaches a click listener to
     * each drawer row.
     */
    private fun setDrawerInfo() {
        iv_kaiguan.setImageResource(if (isOpenPullPush) R.mipmap.ic_open else R.mipmap.ic_close)
        tv_user_name.text = UserConfig.getSingleton()?.userName()
        // The version label comes from this app's own package info.
        tv_version_name.text = "版本号：" + packageManager.getPackageInfo(packageName, 0).versionName

        iv_close.setOnClickListener { view -> drawer.closeDrawers() }
        ll_change_password.setOnClickListener { view ->
            LaunchConfig.startChangePasswordActivity(
                this
            )
        }
        ll_logout.setOnClickListener { view -> logout() }
        ll_fedback.setOnClickListener { view ->
            startActivity(
                Intent(
                    this,
                    FeedBackActivity::class.java
                )
            )
        }
        ll_fuwu.setOnClickListener { view ->
            val intent = Intent(this, FuWuActivity::class.java)
            startActivity(intent)
        }
        ll_yinsi.setOnClickListener { view ->
            val intent = Intent(this, YinsiActivity::class.java)
            startActivity(intent)
        }
        ll_unregister.setOnClickListener { view ->
            val intent = Intent(this, UnregisterActivity::class.java)
            startActivity(intent)
        }
        // The agreement flag is cleared before unbinding, so the splash screen opened by
        // unbindPushToSplash sees the agreement as withdrawn.
        ll_chexiao.setOnClickListener { view ->
            SPUtils.getInstance().put("isAgree", false)
            unbindPushToSplash()
        }
        // Each tap inverts the flag, shows the matching toast, updates the icon and persists the
        // new value so the next launch starts in the same state.
        iv_kaiguan.setOnClickListener { view ->
            isOpenPullPush = !isOpenPullPush
            if (isOpenPullPush) {
                ToastUtils.showShort(this, "开启推送成功");
            } else {
                ToastUtils.showShort(this, "关闭推送成功");
            }
            iv_kaiguan.setImageResource(if (isOpenPullPush) R.mipmap.ic_open else R.mipmap.ic_close)
            SPUtils.getInstance().put("isOpenPullPush", isOpenPullPush)
        }
    }


    /**
     * Events are matched on status_type; types not listed are ignored. "receiceWindow" casts data
     * to a non-null String, so any other payload throws.
     */
    override fun onEvent(event: LocalEvent<Any>) {
        // Acts as a toggle: it closes the drawer if it is open, otherwise opens it from the left.
        if (event.status_type == "openDrawer") {
            if (drawer.isDrawerOpen(layout_drawer)) {
                drawer.closeDrawers()
            } else {
                drawer.openDrawer(Gravity.LEFT)
            }
        } else if (event.status_type == "receiceWindow") {
            memberReceive(event.data as String)
        } else if (event.status_type == "bindPush") {
            bindPush()
        } else if (event.status_type == LocalEvent.gotoReturn) {
            // Both payload fields are cast to nullable Strings before being handed to the return
            // visit fragment.
            returnVisitFragment.gotoReturn(event.data as String?, event.data2 as String?)
        }
    }


    fun logout() {
        unbindPush()
    }

    /**
     * With no user id it returns early and leaves the session untouched. Once the response
     * arrives, a failure only shows a toast; the local session is cleared either way, login opens
     * and this activity finishes.
     */
    private fun unbindPush() {

        val userId = UserConfig.getSingleton()?.userId().orEmpty()


        if (userId.isEmpty()) {
            return
        }
        // Observed with this activity as lifecycle owner, so the callback runs only while the
        // activity is active.
        viewModel.unbindPush(BindPushBean(userId, "")).observe(this, Observer { result ->
            if (!result.isSuccess1) {
                ToastUtils.showShort(this, result.msg)
            }
            UserConfig.getSingleton()!!.clearUserInfo()
            DataSaveManager.saveBoolean("isLogin", false)
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        })
    }

    /**
     * Same flow as unbindPush, but it ends on the splash screen. The withdrawal row uses it after
     * clearing "isAgree".
     */
    private fun unbindPushToSplash() {
        val userId = UserConfig.getSingleton()?.userId().orEmpty()
        if (userId.isEmpty()) {
            return
        }
        viewModel.unbindPush(BindPushBean(userId, "")).observe(this, Observer { result ->
            if (!result.isSuccess1) {
                ToastUtils.showShort(this, result.msg)
            }
            UserConfig.getSingleton()!!.clearUserInfo()
            DataSaveManager.saveBoolean("isLogin", false)
            startActivity(Intent(this, SplashActivity::class.java))
            finish()
        })
    }


    private fun getUserInfo() {
        val userViewModel = UserViewModel()
        // A new UserViewModel is created on every call. The !! throws if there is no config or
        // user id.
        userViewModel.getUserInfo(UserInfoBean(UserConfig.getSingleton()?.userId()!!))
            .observe(this, Observer { result ->
                try {
                    if (result.isSuccess) {
                        val contentView =
                            "员工姓名：" + result.data.userName + "\n员工工号：" + result.data.userNo + "\n归属门店：" + result.data.stationName + "\n工作手机号：" + result.data.wgjMobile + "\n工作微信号：" + result.data.wgjWxId + "\n手机设备码：" + result.data.wgjImei
                        // The "不正确 去修改" action opens the user info edit screen. "正确" has no
                        // listener here.
                        CommonDialog.start(
                            this, "请确认个人信息是否正确", contentView, "不正确 去修改", "正确", View.OnClickListener { view ->
                                LaunchConfig.startUserInfoEditActivity(this)
                            }, false, false)

                        // Marks today as done, so later resumes on the same day skip the request.
                        saveUserInfoHintDate()
                    } else if (result != null) {
                        val msg = result.msg
                        if (msg != null) {
                            ToastUtils.showShort(this, msg)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
    }

    /**
     * Saves today's formatted date under KEY_USER_INFO_HINT. onResume compares this value with
     * TimeUtils.getIsToday.
     */
    internal fun saveUserInfoHintDate() {
        DataSaveManager.saveString(Constant.KEY_USER_INFO_HINT, TimeUtils.getTodayDateFormat())
    }

    private fun bindPush() {
        // The elvis return skips the request entirely when no user id is available. The second
        // BindPushBean field is sent empty.
        viewModel.bindPush(BindPushBean(UserConfig.getSingleton()?.userId() ?: return, ""))
    }

    private fun memberReceive(phone: String) {
        // The phone value from the event is sent under the key "textId".
        viewModel.memberReceive(mapOf("textId" to phone))
    }
}
