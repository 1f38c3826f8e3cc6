/*
 * Holds thirteen string values: a selected name list, a date, a user id and ten numbered text
 * fields, compared by value as a data class.
 */
package com.mibedor.kubergames.data

data class TpTicket(
    val selected_name_list: String,
    val date: String,
    val user_id: String,
    val text_221: String,
    val text_222: String,
    val text_223: String,
    val text_224: String,
    val text_225: String,
    val text_226: String,
    val text_227: String,
    val text_228: String,
    val text_229: String,
    val text_230: String
)
