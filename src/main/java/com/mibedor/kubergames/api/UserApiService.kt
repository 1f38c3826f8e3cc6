/*
 * Builds a Retrofit with no converter, which is enough because UserApi returns only raw
 * ResponseBody.
 */
package com.mibedor.kubergames.api

import retrofit2.Retrofit

object UserApiService {

    fun create(): UserApi {
        return Retrofit.Builder()
            .baseUrl("https://backend.example/")
            .build()
            .create(UserApi::class.java)
    }

}
