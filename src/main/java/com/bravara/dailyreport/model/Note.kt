/*
 * Gson model of a note with an id, a title and a body, each a nullable String left null when its
 * key is missing.
 */
package com.bravara.dailyreport.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/*
* response model for a note
* */

class Note {
    @Expose
    @SerializedName("id")
    var id: String? = null

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("note")
    var note: String? = null

}
