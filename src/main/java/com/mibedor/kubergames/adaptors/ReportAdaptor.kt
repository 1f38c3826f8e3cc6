/*
 * Lists Report entries in a RecyclerView, one view_report_layout row per entry, writing serial
 * number, date, sales, pwt and net_to_pay into five TextViews and shading rows by whether slno is
 * even or odd.
 */
package com.mibedor.kubergames.adaptors

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mibedor.kubergames.R
import com.mibedor.kubergames.data.Report

/**
 * Binds straight from resultData by position, with no click handling.
 */
class ReportAdaptor(val resultData: List<Report>) :
    RecyclerView.Adapter<ReportAdaptor.ViewHolder>() {

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        val slno: TextView = view.findViewById(R.id.slno)
        val date: TextView = view.findViewById(R.id.date)
        val sales: TextView = view.findViewById(R.id.sales)
        val pwt: TextView = view.findViewById(R.id.pwt)
        val net_to_pay: TextView = view.findViewById(R.id.net_to_pay)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.view_report_layout, parent, false)
        )
    }

    override fun getItemCount(): Int = resultData.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // slno is converted with toString; the other fields are assigned as they are.
        holder.slno.text = resultData[position].slno.toString()

        holder.date.text = resultData[position].date

        holder.sales.text = resultData[position].sales

        holder.pwt.text = resultData[position].pwt

        holder.net_to_pay.text = resultData[position].net_to_pay

        // alternate row background by serial number
        if (resultData[position].slno % 2 == 0) {
            holder.itemView.setBackgroundColor(Color.parseColor("#780F33"))
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#110F33"))
        }


    }


}
