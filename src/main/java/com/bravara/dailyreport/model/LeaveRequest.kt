package com.bravara.dailyreport.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/*
* response model for a leave request of one employee
* */

class LeaveRequest {
    @Expose
    @SerializedName("id")
    var id: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("date")
    var date: String? = null

    @Expose
    @SerializedName("from")
    var from: String? = null

    @Expose
    @SerializedName("to")
    var to: String? = null

    @Expose
    @SerializedName("days")
    var days: String? = null

    @Expose
    @SerializedName("leavetype")
    var leavetype: String? = null

    @Expose
    @SerializedName("remarks")
    var remarks: String? = null

}
