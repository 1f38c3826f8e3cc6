/*
 * One ticket_details row: series, an integer quantity and string amounts.
 */
package com.mibedor.kubergames.data

data class TicketDetails(
    val slno: Int,
    val series: String,
    val quantity: Int,
    val amount: String,
    val win_amount: String
)
