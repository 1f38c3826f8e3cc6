/*
 * Immutable record of a name-list string, a date, a user id and ten text fields, each a non-null
 * String.
 */
package com.mibedor.kubergames.data

data class SingleTicket(
    val selected_name_list: String,
    val date: String,
    val user_id: String,
    val text_1: String,
    val text_2: String,
    val text_3: String,
    val text_4: String,
    val text_5: String,
    val text_6: String,
    val text_7: String,
    val text_8: String,
    val text_9: String,
    val text_10: String
)
