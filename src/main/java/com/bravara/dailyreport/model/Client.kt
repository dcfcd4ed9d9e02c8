package com.bravara.dailyreport.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/*
* response model for a client in the client list
* */

class Client {
    @Expose
    @SerializedName("id")
    var id: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("phone")
    var phone: String? = null

}
