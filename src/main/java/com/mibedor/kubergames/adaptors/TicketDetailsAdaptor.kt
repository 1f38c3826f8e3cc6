/*
 * Shows TicketDetails entries one per row from view_ticket_details_layout. It uses the same
 * inflate-and-bind flow as the ticket list but has no click handling.
 */
package com.mibedor.kubergames.adaptors

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mibedor.kubergames.R
import com.mibedor.kubergames.data.TicketDetails

class TicketDetailsAdaptor(
    val resultData: List<TicketDetails>
) : RecyclerView.Adapter<TicketDetailsAdaptor.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.view_ticket_details_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return resultData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.slno.text = resultData[position].slno.toString()
        holder.series.text = resultData[position].series
        // The numeric fields slno and quantity go through toString, while amount and win_amount
        // are assigned as text directly.
        holder.quantity.text = resultData[position].quantity.toString()
        holder.amount.text = resultData[position].amount
        holder.win_amount.text = resultData[position].win_amount
        // Rows alternate by slno parity: an even slno such as 2 gets "#780F33" and an odd one such
        // as 3 gets "#110F33". Setting a colour in both branches keeps recycled rows from showing
        // stale shading.
        if (resultData[position].slno % 2 == 0)
            holder.itemView.setBackgroundColor(Color.parseColor("#780F33"))
        else
            holder.itemView.setBackgroundColor(Color.parseColor("#110F33"))
    }

    public class ViewHolder(
        val view: View
    ) : RecyclerView.ViewHolder(view) {
        val slno: TextView = view.findViewById(R.id.slno)
        val series: TextView = view.findViewById(R.id.series)
        val quantity: TextView = view.findViewById(R.id.quantity)
        val amount: TextView = view.findViewById(R.id.amount)
        val win_amount: TextView = view.findViewById(R.id.win_amount)
    }
}
