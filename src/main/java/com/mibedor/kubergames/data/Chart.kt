/*
 * Holds a chart name with its list of week results.
 */
package com.mibedor.kubergames.data

data class Chart(
    val name :String,
    val week_result : List<WeekResult>
)
