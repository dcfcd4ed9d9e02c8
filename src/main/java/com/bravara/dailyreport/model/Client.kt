package com.bravara.dailyreport.model

/** The same reply as ClientDetails: a row of the client list is a client. */
typealias Client = ClientDetails
