/*
 * Receives a tapped ticket row; the empty default body lets implementers skip overriding it.
 */
package com.mibedor.kubergames.adaptors

import android.view.View

import com.mibedor.kubergames.data.Ticket

interface TicketRecyclerViewClickListener {
    fun onRecyclerViewItemClick(view: View,
                                    ticket: Ticket
    ) {
    }
}
