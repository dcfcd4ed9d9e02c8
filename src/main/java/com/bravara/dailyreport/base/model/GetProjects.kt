package com.bravara.dailyreport.base.model

/**
 * One spinner or list entry: a project, status, employee (title = name), product, category or lead
 * origin (catName).
 */
class GetProjects {
    var id: String? = null
    var title: String? = null
    var catName: String? = null
}
