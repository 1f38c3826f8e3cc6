/*
 * Status and message pair that Gson reads from every ticket booking reply.
 */
package com.mibedor.kubergames.api

import com.google.gson.annotations.SerializedName

data class UserLoginResponse(
    @SerializedName("status") val status : String,
    @SerializedName("message") val message : String
    )
