package com.mibedor.kubergames.data

/**
 * Only ApiInterface names it; it carries the same first fields as its sibling tickets.
 */
data class JodiTicket(
    val selected_name_list: String,
    val date: String,
    val user_id: String
)
