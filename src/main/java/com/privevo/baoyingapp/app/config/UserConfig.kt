/*
 * Keeps the logged-in account, stored as Gson JSON in the default MMKV store under one key, behind
 * a lazily created shared instance. Every read of accountBean decodes the stored string again, and
 * every write replaces it. Login state is simply whether that decode yields a User. Each role
 * check compares newUserType against a fixed code. versionLogout performs at most one forced
 * logout per user id and app version code, and records that it ran through DataSaveManager.
 */
package com.privevo.baoyingapp.app.config

import android.content.Context
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.privevo.baoyingapp.app.manager.DataSaveManager
import com.privevo.baoyingapp.app.utils.PackageUtils
import com.privevo.baoyingapp.ui.user.entity.User

class UserConfig {

    companion object {

        /**
         * Volatile combined with the double-checked lock in getSingleton means that concurrent
         * first callers share one instance and see it fully built.
         */
        @Volatile
        private var userConfig: UserConfig? = null
        @JvmStatic
        fun getSingleton(): UserConfig? {
            if (userConfig == null) {
                synchronized(UserConfig::class.java) {
                    if (userConfig == null) {
                        userConfig = UserConfig()
                    }
                }
            }
            return userConfig
        }

        /**
         * This gives Java callers a singleton() accessor. The value is never null, because
         * getSingleton assigns the field before returning and nothing shown clears it.
         */
        val singleton: UserConfig? @JvmName("singleton") get() = getSingleton()
    }

    /**需要储存的内容key**/
    private val TAG_ACCOUNT = "account_data"

    var accountBean: User?
        /**账户信息**/
        get() {
            var accountBean: User? = null
            // A missing key yields the empty default, which leaves accountBean null, meaning
            // logged out.
            val jsonString = MMKV.defaultMMKV().decodeString(TAG_ACCOUNT, "")
            if (jsonString.isNotEmpty()) {
                // A new Gson instance parses the JSON on every access. For example, isManager can
                // run up to five role checks, and so up to five parses, in one call.
                accountBean = Gson().fromJson(jsonString, User::class.java)
            }
            return accountBean
        }
        set(accountBean) {
            // Assigning null stores Gson's "null" text. On the next read that string is not empty,
            // and fromJson returns null for it, so clearing still reads back as logged out.
            MMKV.defaultMMKV().remove(TAG_ACCOUNT)
            MMKV.defaultMMKV().encode(TAG_ACCOUNT, Gson().toJson(accountBean))
        }

    fun userId(): String? {
        return accountBean?.id
    }

    fun userName(): String? {
        return accountBean?.name
    }
    /**是否登录判断**/
    fun isLogin(): Boolean {
        // This reads through the shared instance, but every instance reads the same MMKV key, so
        // the answer does not depend on which instance is asked.
        return getSingleton()?.accountBean != null
    }

    /**清除用户信息**/
    fun clearUserInfo() {
        getSingleton()?.accountBean = null
    }


    /** 登出 */
    fun logout() {
        // Logging out only clears the stored account; nothing else is reset here.
        clearUserInfo()
    }

    /**
     * 当前登录账号是否为系统管理员
     *
     */
    fun isSystemManager(): Boolean = accountBean?.newUserType == "1"

    /**
     * 当前登录账号是否为公司管理员
     *
     */
    fun isCompanyManager(): Boolean = accountBean?.newUserType == "2"

    /**
     * 当前登录账号是否为系统或公司管理员
     *
     */
    fun isCompanyBigManager(): Boolean = isSystemManager() || isCompanyManager()

    /**
     * 当前登录账号是否为管理员
     *
     */
    fun isManager(): Boolean = isSystemManager() || isCompanyManager() || isProvinceManager() || isCityManager() || isAreaManager()

    /**
     * 当前登录账号是否为省份
     *
     */
    fun isProvinceManager(): Boolean = accountBean?.newUserType == "3"

    /**
     * 当前登录账号是否为市
     *
     */
    fun isCityManager(): Boolean = accountBean?.newUserType == "4"

    /**
     * 当前登录账号是否为区
     *
     */
    fun isAreaManager(): Boolean = accountBean?.newUserType == "5"

    /**
     * 当前登录账号是否为商圈
     *
     */
    fun isShopManager(): Boolean = accountBean?.newUserType == "6"

    /**
     * 当前登录账号是否为销售会员
     *
     */
    fun isSalesMember(): Boolean = accountBean?.newUserType == "8"

    /**
     * 当前登录账号是否为商品会员
     *
     */
    fun isCommodityMember(): Boolean = accountBean?.newUserType == "9"

    /**
     * 当前登录账号是否为销售会员或商品会员
     *
     */
    fun isShopMember(): Boolean = isSalesMember() || isCommodityMember()

    /**
     * 当前登录账号是否为监听管理
     *
     */
    fun isMonitorManager(): Boolean = accountBean?.newUserType == "10"

    /**
     * 当前登录账号是否为任务单管理
     *
     */
    fun isTaskManager(): Boolean = accountBean?.newUserType == "11"

    /**需要强制登出功能**/
    fun versionLogout(context: Context, isNeedLogout: Boolean) {
        if (!isNeedLogout) {
            // Callers pass AppConfig.IS_NEED_LOGOUT or a similar flag; when it is false, no key is
            // read or written.
            return//如果不需要强制登出功能，直接return
        }
        //如果需要执行
        val versionLogOutKEY =
                Constant.KEY_VERSION_LOGOUT + "_" + getSingleton()?.userId() + "_" + PackageUtils.getVersionCode(
                        context
                )
        // The key is "version_logout_<userId>_<versionCode>". When nobody is logged in, userId()
        // is null and the key looks like "version_logout_null_12". Marking that key only records
        // the logged-out case; it never matches the key of a real user.
        if (!isLogin()) {
            DataSaveManager.saveBoolean(versionLogOutKEY, true)//没有登录,把[用户id+版本号]储存为已处理
            return
        }
        // Once the flag is saved, later calls for the same user and version skip the logout. A new
        // version code produces a new key, so each account is logged out again once after an
        // update.
        if (!DataSaveManager.getBoolean(versionLogOutKEY)) {//当前版本尚未对此账号执行过登出
            logout()//立即退出登陆
            DataSaveManager.saveBoolean(versionLogOutKEY, true)//把[用户id+版本号]储存为已处理
        }

    }
}
