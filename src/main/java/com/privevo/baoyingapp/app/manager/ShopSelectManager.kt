/*
 * Stores two shop choices, the current shop and an area shop, as Gson JSON in the default MMKV
 * instance and reads them back as OfficeTree objects. Each setter removes its key and then writes
 * new JSON. Each getter returns null when the stored string is empty. All instances share that
 * default store, so they all see the same data.
 */
package com.privevo.baoyingapp.app.manager

import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.privevo.baoyingapp.ui.shopselect.entity.OfficeTree

/**
 * @function 获取当前门店
 * 禁止使用混淆
 */
class ShopSelectManager {
    private val SHOP_INFO = "shop_info"
    private val SHOP_AREA_INFO = "shop_area_info"
    /** 保存门店数据*/
    fun setSaveShopInfo(value: OfficeTree?) {
        MMKV.defaultMMKV().remove(SHOP_INFO)
        // Gson writes a null value as the text null, which is not empty, so the getter parses it
        // back to null.
        MMKV.defaultMMKV().encode(SHOP_INFO, Gson().toJson(value))
    }
   /** 获取保存数据*/
    fun getSaveShopInfo(): OfficeTree? {
        var infoTree: OfficeTree? = null
        val saveShopString: String = MMKV.defaultMMKV().decodeString(SHOP_INFO, "")
        if (saveShopString.isNotEmpty()) {
            infoTree = Gson().fromJson(saveShopString, OfficeTree::class.java)
        }
        return infoTree
    }


    fun setSaveAreaShopInfo(value: OfficeTree?) {
        MMKV.defaultMMKV().remove(SHOP_AREA_INFO)
        MMKV.defaultMMKV().encode(SHOP_AREA_INFO, Gson().toJson(value))
    }

    fun getSaveAreaShopInfo(): OfficeTree? {
        var subTree: OfficeTree? = null
        val saveAreaString: String = MMKV.defaultMMKV().decodeString(SHOP_AREA_INFO, "")
        if (saveAreaString.isNotEmpty()) {
            subTree = Gson().fromJson(saveAreaString, OfficeTree::class.java)
        }
        return subTree
    }

    companion object {
        /**
         * The volatile field and the second null check inside the lock mean racing threads create
         * only one instance, and later reads skip the lock.
         */
        @Volatile
        private var shopSelectManager: ShopSelectManager? = null
        @JvmStatic
        val singleton: ShopSelectManager?
            get() {
                if (shopSelectManager == null) {
                    synchronized(ShopSelectManager::class.java) {
                        if (shopSelectManager == null) {
                            shopSelectManager = ShopSelectManager()
                        }
                    }
                }
                return shopSelectManager
            }
    }
}
