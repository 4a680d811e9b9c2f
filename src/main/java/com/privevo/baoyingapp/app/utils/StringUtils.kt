package com.privevo.baoyingapp.app.utils

object StringUtils {
    /** Keeps the first character and masks the rest: "张三丰" -> "张**". Null or empty gives "". */
    fun nameFilter(name: String?): String {
        if (name.isNullOrEmpty()) return ""
        // The masked result keeps the input's length: 3 characters give 1 shown and 2 stars.
        return name.substring(0, 1) + "*".repeat(name.length - 1)
    }

    /**
     * Keeps the first 3 and last 4 characters with "****" between: "13812345678" -> "138****5678".
     * Shorter than 8 characters is returned as it is; null or empty gives "".
     */
    fun phoneFilter(phone: String?): String {
        if (phone.isNullOrEmpty()) return ""
        // "1234567" comes back unchanged.
        if (phone.length < 8) return phone
        // At 8 characters nothing overlaps: "12345678" becomes "123****5678", which is longer than
        // the input.
        return phone.substring(0, 3) + "****" + phone.substring(phone.length - 4)
    }

    /** Comma-joined, no trailing comma. */
    fun listToString(list: List<String>): String {
        // An empty list gives "".
        return list.joinToString(",")
    }
}
