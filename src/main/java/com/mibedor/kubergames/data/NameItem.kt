/*
 * Pairs a name with its id and background color.
 */
package com.mibedor.kubergames.data

data class NameItem(
    val name_id : String,
    val name : String,
    val background_color : String
){

    /**
     * Pads ids shorter than two characters with zeros, so "7" renders "07 #  " plus name.
     */
    override fun toString(): String {
        return name_id.padStart(2,'0') + " #  " + name
    }
}
