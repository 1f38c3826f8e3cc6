/*
 * Immutable ticket record whose amount and total fields are held as strings, not numbers.
 */
package com.mibedor.kubergames.data

data class Ticket(
    val slno: Int,
    val ticket_id: Int,
    val ticket_no: String,
    val datetime: String,
    val name_id: String,
    val date: String,
    val name: String,
    val amount: String,
    val total_amount: String,
    val total_win_amount: String,
    val ticket_details: List<TicketDetails>,
)
