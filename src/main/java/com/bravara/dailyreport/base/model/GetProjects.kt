package com.bravara.dailyreport.base.model

/**
 * One spinner or list entry: a project, status, employee (title = name), product, category or lead
 * origin (catName). A prompt entry made here keeps the id "0" unless it is given the client's own.
 */
class GetProjects {
    var id: String? = "0"
    var title: String? = null
    var catName: String? = null
}
