/*
 * Lists Ticket items in rows inflated from view_ticket_layout. Rows are shaded by serial number,
 * and taps are forwarded to the TicketRecyclerViewClickListener given at construction.
 */
package com.mibedor.kubergames.adaptors

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mibedor.kubergames.R
import com.mibedor.kubergames.data.Ticket

class TicketAdaptor(
    val resultData: List<Ticket>,
    val listenerTicket: TicketRecyclerViewClickListener
) : RecyclerView.Adapter<TicketAdaptor.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.view_ticket_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return resultData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.slno.text = resultData[position].slno.toString()
        holder.ticket_no.text = resultData[position].ticket_no
        // Stores ticket_id on the ticket number view as its tag, separate from the ticket_no text
        // it displays.
        holder.ticket_no.tag = resultData[position].ticket_id
        holder.datetime.text = resultData[position].datetime
        holder.name.text = resultData[position].name
        holder.amount.text = resultData[position].amount
        // Shading follows slno parity, not list position: slno 4 gets "#742F80" and slno 5 gets
        // "#63106C". Both branches set a colour, so a recycled row never keeps the previous row's
        // shade.
        if (resultData[position].slno % 2 == 0)
            holder.itemView.setBackgroundColor(Color.parseColor("#742F80"))
        else
            holder.itemView.setBackgroundColor(Color.parseColor("#63106C"))
        // Each bind replaces the row's previous listener with one that passes the row view and the
        // Ticket at the position given to this bind.
        holder.itemView.setOnClickListener {
            listenerTicket.onRecyclerViewItemClick(holder.itemView, resultData[position])
        }
    }

    public class ViewHolder(
        val view: View
    ) : RecyclerView.ViewHolder(view) {
        val slno: TextView = view.findViewById(R.id.slno)
        val ticket_no: TextView = view.findViewById(R.id.ticket_no)
        val datetime: TextView = view.findViewById(R.id.datetime)
        val name: TextView = view.findViewById(R.id.name)
        val amount: TextView = view.findViewById(R.id.amount)
    }
}
