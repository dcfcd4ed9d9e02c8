package com.bravara.dailyreport.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/*
* response model for an employee's report entry
* */

class Employee {
    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("hourTaken")
    var hourTaken: String? = null

    @Expose
    @SerializedName("minuteTaken")
    var minuteTaken: String? = null

    @Expose
    @SerializedName("ddate")
    var ddate: String? = null

    @Expose
    @SerializedName("dstatus")
    var dstatus: String? = null

    @Expose
    @SerializedName("remarks")
    var remarks: String? = null

}
