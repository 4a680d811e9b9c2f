/*
 * Pairs an id and name with a mutable selection flag, so toggling isSelected changes equals and
 * hashCode results.
 */
package com.privevo.baoyingapp.ui.returnvisit.entity

data class TypeBean(
   var id:String,
    var name:String,
    var isSelected: Boolean
)
