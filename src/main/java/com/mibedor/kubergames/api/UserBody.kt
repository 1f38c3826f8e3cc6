/*
 * Gson model returned by getUserDetails, in which even the balance arrives as a String.
 */
package com.mibedor.kubergames.api

data class UserBody(
    val login_id:String,
    val password:String,
    val name:String,
    val mobile:String,
    val user_balance:String
)
