package com.privevo.baoyingapp.ui.home.entity

/**
 * One date cell's labels, start and end strings, and its selection flag.
 */
data class DateBean(var dateWeek:String = "", var dateDay:String="", var startDate:String="", var endDate:String="", var isSelected:Boolean=false)
