package com.bravara.dailyreport.model

/** The same reply as Projects: an employee's report entry is a project report entry. */
typealias Employee = Projects
