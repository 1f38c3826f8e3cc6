/*
 * Pairs a from_date and to_date string with a list of ResultBlockItem values.
 */
package com.mibedor.kubergames.data

data class WeekResult(
    val from_date: String,
    val to_date: String,
    val result: List<ResultBlockItem>
)
