/*
 * Shows a list of NameItem entries in a RecyclerView, one inflated view_chart_layout row per item,
 * and forwards row clicks to the NameRecyclerViewClickListener the caller supplies.
 */
package com.mibedor.kubergames.adaptors

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mibedor.kubergames.R
import com.mibedor.kubergames.data.NameItem

class ChartAdaptor (val resultData: List<NameItem>, val listener: NameRecyclerViewClickListener) :
    RecyclerView.Adapter<ChartAdaptor.ViewHolder>() {

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        val name: TextView = view.findViewById(R.id.name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.view_chart_layout, parent, false)
        )
    }

    override fun getItemCount(): Int = resultData.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The name_id goes into the TextView tag, so code holding the view can read the id back
        // without the list.
        holder.name.tag = resultData[position].name_id

        holder.name.text = resultData[position].name

        // Color.parseColor throws IllegalArgumentException if background_color is not a colour
        // string it accepts.
        holder.itemView.setBackgroundColor(Color.parseColor(resultData[position].background_color))

        holder.itemView.setOnClickListener {
            listener.onRecyclerViewItemClick(holder.itemView, resultData[position])
        }

    }


}
