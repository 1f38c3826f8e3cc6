/*
 * Carries a plain reply made of a numeric status and message text.
 */
package com.mibedor.kubergames.data

data class ResponseMessage(
    val status : Int,
    val message: String
)
