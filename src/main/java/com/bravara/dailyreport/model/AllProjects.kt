/*
 * Gson fills each nullable String field from the JSON key named in its @SerializedName. Dates,
 * duration and priority stay the text the server sent, and a key missing from the reply leaves its
 * field null.
 */
package com.bravara.dailyreport.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/*
* response model for a project in the All and Pending lists
* */

class AllProjects {
    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("date")
    var date: String? = null

    @Expose
    @SerializedName("client")
    var client: String? = null

    @Expose
    @SerializedName("duration")
    var duration: String? = null

    @Expose
    @SerializedName("descr")
    var descr: String? = null

    @Expose
    @SerializedName("phone")
    var phone: String? = null

    @Expose
    @SerializedName("status")
    var status: String? = null

    @Expose
    @SerializedName("startdate")
    var startdate: String? = null

    @Expose
    @SerializedName("submitdate")
    var submitdate: String? = null

    @Expose
    @SerializedName("priority")
    var priority: String? = null

    @Expose
    @SerializedName("domainname")
    var domainname: String? = null

    @Expose
    @SerializedName("reference")
    var reference: String? = null

}
