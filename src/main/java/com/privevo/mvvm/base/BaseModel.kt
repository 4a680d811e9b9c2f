/*
 * An empty open class with no members for subclasses to extend.
 */
package com.privevo.mvvm.base

open class BaseModel
