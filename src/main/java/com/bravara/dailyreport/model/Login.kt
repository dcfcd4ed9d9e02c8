package com.bravara.dailyreport.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/*
* response model for login and for every call that answers with success and message
* */

class Login {
    @Expose
    @SerializedName("success")
    var success: Boolean? = null

    @Expose
    @SerializedName("message")
    var message: String? = null

    @Expose
    @SerializedName("userid")
    var userid: String? = null

    @Expose
    @SerializedName("desig")
    var desig: String? = null

}
