/*
 * Declares api.php calls that return raw ResponseBody. checkUserLogin puts the credentials and the
 * action in the query, and saveUserRegistration takes no arguments because its query values are
 * fixed in the path.
 */
package com.mibedor.kubergames.api

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface UserApi {

    @GET("api.php")
    fun checkUserLogin(
        @Query("login_id") login_id:String,
        @Query("password") password:String,
        @Query("action") action:String
    ): Call<ResponseBody>

    @POST("api.php?action=register_user&login_id=xxxx&password=yyyy&name=zzzz")
    fun saveUserRegistration(
    ): Call<ResponseBody>


}
