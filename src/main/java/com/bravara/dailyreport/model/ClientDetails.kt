/*
 * Gson model of one client as the server sends it, also used for each row of the client list
 * through the Client alias. Every field is a nullable String filled from the key in its
 * annotation, so ids, the amount and the dates arrive as text, and a key absent from the reply
 * leaves its field null.
 */
package com.bravara.dailyreport.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/*
* response model for one client's details
* */

class ClientDetails {
    @Expose
    @SerializedName("id")
    var id: String? = null

    /**
     * name and phone are what ContactsAdapter's search matches; a null in either never matches a
     * query.
     */
    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("phone")
    var phone: String? = null

    @Expose
    @SerializedName("todayDate")
    var todayDate: String? = null

    @Expose
    @SerializedName("responsedate")
    var responsedate: String? = null

    @Expose
    @SerializedName("empname")
    var empname: String? = null

    @Expose
    @SerializedName("remarks")
    var remarks: String? = null

    @Expose
    @SerializedName("response")
    var response: String? = null

    @Expose
    @SerializedName("qamount")
    var qamount: String? = null

    @Expose
    @SerializedName("status")
    var status: String? = null

    @Expose
    @SerializedName("statusName")
    var statusName: String? = null

    @Expose
    @SerializedName("categoryid")
    var categoryid: String? = null

    @Expose
    @SerializedName("catName")
    var catName: String? = null

    @Expose
    @SerializedName("productid")
    var productid: String? = null

    @Expose
    @SerializedName("prdtName")
    var prdtName: String? = null

    /**
     * The annotation, not the field name, has to match the server's key, so renaming the property
     * is harmless but changing the string is not.
     */
    @Expose
    @SerializedName("lead_orginid")
    var lead_orginid: String? = null

    @Expose
    @SerializedName("leads")
    var leads: String? = null

}
