package com.bravara.dailyreport.model

/** The same reply as LeaveEmployee: the user's own leave request is the same entry the staff list shows. */
typealias LeaveRequest = LeaveEmployee
