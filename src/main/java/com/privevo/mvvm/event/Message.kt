/*
 * A mutable holder of a code, a text, two numbers and an object.
 */
package com.privevo.mvvm.event

class Message(var code: Int = 0, var msg: String = "", var arg1: Int = 0, var arg2: Int = 0, var obj: Any? = null)
