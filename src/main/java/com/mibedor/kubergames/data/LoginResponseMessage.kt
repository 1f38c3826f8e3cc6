/*
 * Carries a login reply: numeric status, message text and two identifier strings.
 */
package com.mibedor.kubergames.data

data class LoginResponseMessage(
    val status : Int,
    val message :String,
    val user_id : String,
    val login_id : String


)
