/*
 * Gson model of one message: every field is a nullable String read from the JSON key in its
 * annotation, so senderid and status come as text and stay null when absent.
 */
package com.bravara.dailyreport.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/*
* response model for a sent or received message
* */

class Message {
    @Expose
    @SerializedName("id")
    var id: String? = null

    @Expose
    @SerializedName("message")
    var message: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("senderid")
    var senderid: String? = null

    @Expose
    @SerializedName("status")
    var status: String? = null

}
