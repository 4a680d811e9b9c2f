/*
 * Holds a mutable name and proportion pair, both kept as strings.
 */
package com.privevo.baoyingapp.ui.returnvisit.entity

data class ProportionBean(
    var proportionName:String,
    var proportion:String
)
