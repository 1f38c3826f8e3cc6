/*
 * Holds one report row: serial number, date, and amounts kept as strings.
 */
package com.mibedor.kubergames.data

data class Report (
    val slno : Int,
    val date : String,
    val sales : String,
    val purchase : String,
    val pwt : String,
    val gross_profit : String,
    val net_to_pay : String
)
