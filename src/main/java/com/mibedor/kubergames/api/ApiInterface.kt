/*
 * Declares the Retrofit endpoints of the backend's api.php, and each one is picked by an action
 * value fixed in its path. Sign-in and registration post form fields. Lookups of names, results,
 * charts, tickets, user details and sales reports are GETs whose arguments become extra query
 * parameters. Bookings post a ticket object as a JSON body. Each method returns an unstarted Call
 * that the caller must execute or enqueue, and the Retrofit used needs a Gson converter because
 * the response types are data classes.
 */
package com.mibedor.kubergames.api

import com.mibedor.kubergames.data.Chart
import com.mibedor.kubergames.data.DpTicket
import com.mibedor.kubergames.data.JodiTicket
import com.mibedor.kubergames.data.LoginResponseMessage
import com.mibedor.kubergames.data.NameItem
import com.mibedor.kubergames.data.Report
import com.mibedor.kubergames.data.ResponseMessage
import com.mibedor.kubergames.data.ResultBlockItem
import com.mibedor.kubergames.data.SingleTicket
import com.mibedor.kubergames.data.SpTicket
import com.mibedor.kubergames.data.Ticket
import com.mibedor.kubergames.data.TpTicket

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiInterface {

    //e.g. : api.php?action=signin, posting login_id=1000&password=2000

    @FormUrlEncoded
    @POST("api.php?action=signin")
    fun signin(
           @Field("login_id") login_id:String,
           @Field("password") password:String
    ): Call<LoginResponseMessage>

    //e.g. : api.php?action=register, posting login_id=1000&password=2000&name=xyz&mobile=999999999

    @FormUrlEncoded
    @POST("api.php?action=register")
    fun registerUser(
        @Field("login_id") login_id:String,
        @Field("password") password:String,
        @Field("name") name:String,
                                           @Field("mobile") mobile:String
    ):Call<ResponseMessage>

    /**
     * Uses the same action as getNextNames but adds a fixed page=jodi, and Retrofit appends the
     * date, giving api.php?action=get_next_names&page=jodi&date=<date>.
     */
    @Headers("Content-Type:application/json")
    @GET("api.php?action=get_next_names&page=jodi")
    fun getNextJodiNames(
        @Query("date") date: String
    ):Call<List<NameItem>>

    @Headers("Content-Type:application/json")
    @GET("api.php?action=get_next_names")
    fun getNextNames(
        @Query("date") date: String
    ):Call<List<NameItem>>

    @Headers("Content-Type:application/json")
    @GET("api.php?action=get_all_result")
    fun getAllResult():Call<List<ResultBlockItem>>

    /**
     * The Int id is written as text, so a chart_id of 7 requests
     * api.php?action=get_result_chart&id=7.
     */
    @Headers("Content-Type:application/json")
    @GET("api.php?action=get_result_chart")
    fun getResultChart(
        @Query("id") chart_id:Int
    ):Call<Chart>

    @Headers("Content-Type:application/json")
    @GET("api.php?action=get_all_names")
    fun getAllNames():
            Call<List<NameItem>>

    /**
     * All five book methods post to the same action and differ only in the body class, so the
     * server must tell ticket kinds apart from the JSON fields Gson writes. Each reply is read as
     * a status and message pair.
     */
    @Headers("Content-Type:application/json")
    @POST("api.php?action=book_ticket")
    fun bookJodi(
        @Body newJodiTicket: JodiTicket
    ):
            Call<UserLoginResponse>

    @Headers("Content-Type:application/json")
    @POST("api.php?action=book_ticket")
    fun bookSingle(
        @Body newSingleTicket: SingleTicket
    ):
            Call<UserLoginResponse>

    @Headers("Content-Type:application/json")
    @POST("api.php?action=book_ticket")
    fun bookDp(
        @Body newDpTicket: DpTicket
    ):
            Call<UserLoginResponse>

    @Headers("Content-Type:application/json")
    @POST("api.php?action=book_ticket")
    fun bookSp(
        @Body newSpTicket: SpTicket
    ):
            Call<UserLoginResponse>

    @Headers("Content-Type:application/json")
    @POST("api.php?action=book_ticket")
    fun bookTp(
        @Body newTpTicket: TpTicket
    ):
            Call<UserLoginResponse>

    /**
     * The user id goes as plain text in the query, and when the server answers [] Gson yields an
     * empty list.
     */
    @Headers("Content-Type:application/json")
    @GET("api.php?action=get_all_tickets")
    fun getAllTickets(
        @Query("user_id") user_id:String
    ):Call<List<Ticket>>

    @Headers("Content-Type:application/json")
    @GET("api.php?action=get_ticket_details")
    fun getTicketDetails(
        @Query("ticket_id") ticket_id:Int
    ):Call<Ticket>

    @Headers("Content-Type:application/json")
    @GET("api.php?action=cancel_last_ticket")
    fun cancelLastTicket(
        @Query("user_id") user_id:String
    ):Call<ResponseMessage>

    @Headers("Content-Type:application/json")
    @GET("api.php?action=get_user_details")
    fun getUserDetails(
        @Query("user_id") user_id:String
    ):Call<UserBody>

    /**
     * Both dates are sent exactly as given, so their format must match what the server expects
     * because nothing checks them here.
     */
    @Headers("Content-Type:application/json")
    @GET("api.php?action=get_user_total_sales_report")
    fun getUserTotalSalesReport(
        @Query("user_id") user_id:String,
        @Query("from_date") from_date:String,
        @Query("to_date") to_date:String
    ):Call<List<Report>>

}
