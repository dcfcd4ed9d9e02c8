/*
 * Gson model of one daily report entry, also used through the Employee alias. All fields are
 * nullable Strings taken from their annotated keys; hourTaken and minuteTaken arrive as text, so
 * any arithmetic on the time needs parsing first.
 */
package com.bravara.dailyreport.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/*
* response model for a daily report entry
* */

class Projects {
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

    @Expose
    @SerializedName("domainname")
    var domainname: String? = null

    @Expose
    @SerializedName("pdate")
    var pdate: String? = null

    @Expose
    @SerializedName("duration")
    var duration: String? = null

}
