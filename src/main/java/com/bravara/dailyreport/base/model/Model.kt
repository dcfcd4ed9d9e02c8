/*
 * Immutable data class holding a name, a status, estimated and worked hours and a date, all as
 * strings, plus a color Int.
 */
package com.bravara.dailyreport.base.model

data class Model(
    val name: String,
    val status: String,
    val estimHours: String,
    val workedHours: String,
    val date: String,
    val color: Int
    )
