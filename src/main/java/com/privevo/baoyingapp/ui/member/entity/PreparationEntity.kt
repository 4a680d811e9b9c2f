/*
 * Wraps a single list of Dict entries and holds no other state.
 */
package com.privevo.baoyingapp.ui.member.entity

data class PreparationEntity(
    val dictList: List<Dict>
)
