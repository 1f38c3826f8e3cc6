/*
 * Describes one named result block with colors, open and close times, three open and three close
 * values, single values, and jodi, all as strings.
 */
package com.mibedor.kubergames.data

data class ResultBlockItem(
    val background_color : String,
    val color: String,
    val close_1: String,
    val close_2 : String,
    val close_3 : String,
    val close_single : String,
    val close_time : String,
    val name : String,
    val open_1 : String,
    val open_2 : String,
    val open_3 : String,
    val open_single : String,
    val open_time : String,
    val jodi : String
)
