package com.privevo.baoyingapp.app.base

/**
 * The servers' envelope. The CRM and sellHelper services answer code "200" on success
 * (isSuccess); the camera, push, tag and wgj services answer "SUCCESS" (isSuccess1).
 */
class BaseResult<out T>(
    val code: String?,
    val msg: String?,
    val message: String?,
    @get:JvmName("errorMessageProp") val errorMessage: String?,
    val data: T,
    val total: String
) {
    /**
     * The JvmName renames keep these property getters from clashing on the JVM with the same-named
     * isSuccess() functions below.
     */
    @get:JvmName("isSuccessProp")
    val isSuccess get() = code == "200"

    @get:JvmName("isSuccess1Prop")
    val isSuccess1 get() = code == "SUCCESS"

    fun isSuccess() = isSuccess

    fun isSuccess1() = isSuccess1

    /**
     * Plain accessor for Java callers; the property getter was renamed to errorMessageProp.
     */
    fun getErrorMessage() = errorMessage
}
