/*
 * Holds one cameraTag string, which can be reassigned after creation.
 */
package com.privevo.baoyingapp.ui.shopselect.entity

data class ShowGuideEntity(var cameraTag:String)
