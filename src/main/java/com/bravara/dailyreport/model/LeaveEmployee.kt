/*
 * Gson model for one employee leave entry. Each field is filled from the JSON key given in its
 * SerializedName, which can differ from the Kotlin name, as acceptStatus does. Every field is a
 * nullable string and stays null when its key is missing.
 */
package com.bravara.dailyreport.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/*
* response model for an employee leave entry
* */

class LeaveEmployee {
    /**
     * Every field carries Expose, so it is also kept by a Gson instance set to exclude fields
     * without that annotation. Numeric-looking values such as days stay text.
     */
    @Expose
    @SerializedName("days")
    var days: String? = null

    @Expose
    @SerializedName("id")
    var id: String? = null

    @Expose
    @SerializedName("leavetype")
    var leavetype: String? = null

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
    @SerializedName("remarks")
    var remarks: String? = null

    @Expose
    @SerializedName("empid")
    var empid: String? = null

    @Expose
    @SerializedName("accept")
    var accept: String? = null

    @Expose
    @SerializedName("reject")
    var reject: String? = null

    @Expose
    @SerializedName("pending")
    var pending: String? = null

    @Expose
    @SerializedName("accept_status")
    var acceptStatus: String? = null

}
