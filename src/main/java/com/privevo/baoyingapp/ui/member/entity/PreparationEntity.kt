package com.privevo.baoyingapp.ui.member.entity

/**
 * Dict is not declared in this package, so it must resolve from elsewhere.
 */
data class PreparationEntity(
    val dictList: List<Dict>
)
