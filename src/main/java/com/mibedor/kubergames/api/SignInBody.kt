package com.mibedor.kubergames.api

/**
 * The property names match the signin form fields, and Gson would use them unchanged as JSON keys.
 */
data class SignInBody (
    val login_id:String,
    val password:String
        )
//In Android, when using Retrofit to make API requests, you typically define a data
// model or class to represent the parameters required for the API call.
// This model or class helps structure the data
// that will be sent to the server as part of the request.
// It provides a convenient way to organize and pass the required
// parameters in a structured format.
