/*
 * Immutable id and name pair; as a data class, equality and hashing use both fields.
 */
package com.bravara.dailyreport.base.model

data class Report(
    val id: Int,
    val name: String
)
