/*
 * Renders each WeekResult as one row with a date range and seven day cells, each cell made of an
 * open, a jodi and a close TextView. onCreateViewHolder inflates view_chart_details_layout, the
 * ViewHolder looks up all twenty-two TextViews once per row, and onBindViewHolder fills them from
 * result[0] through result[6] by fixed index. The adapter reads the list it is given and keeps no
 * other state.
 */
package com.mibedor.kubergames.adaptors

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mibedor.kubergames.R
import com.mibedor.kubergames.data.WeekResult

/**
 * resultData is read by index on every bind; each element's result list must hold at least seven
 * entries, since indices 0 to 6 are read unconditionally and a shorter list throws
 * IndexOutOfBoundsException.
 */
class ChartDetailsAdaptor(val resultData: List<WeekResult>) :
    RecyclerView.Adapter<ChartDetailsAdaptor.ViewHolder>() {

    /**
     * Caches every cell view when the holder is built, so binding does no view lookups; the number
     * suffix on each open, jodi and close field is the index into result plus one.
     */
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        val date_range: TextView = view.findViewById(R.id.date_range)

        val open_1: TextView = view.findViewById(R.id.open_1)
        val jodi_1: TextView = view.findViewById(R.id.jodi_1)
        val close_1: TextView = view.findViewById(R.id.close_1)

        val open_2: TextView = view.findViewById(R.id.open_2)
        val jodi_2: TextView = view.findViewById(R.id.jodi_2)
        val close_2: TextView = view.findViewById(R.id.close_2)

        val open_3: TextView = view.findViewById(R.id.open_3)
        val jodi_3: TextView = view.findViewById(R.id.jodi_3)
        val close_3: TextView = view.findViewById(R.id.close_3)

        val open_4: TextView = view.findViewById(R.id.open_4)
        val jodi_4: TextView = view.findViewById(R.id.jodi_4)
        val close_4: TextView = view.findViewById(R.id.close_4)

        val open_5: TextView = view.findViewById(R.id.open_5)
        val jodi_5: TextView = view.findViewById(R.id.jodi_5)
        val close_5: TextView = view.findViewById(R.id.close_5)

        val open_6: TextView = view.findViewById(R.id.open_6)
        val jodi_6: TextView = view.findViewById(R.id.jodi_6)
        val close_6: TextView = view.findViewById(R.id.close_6)

        val open_7: TextView = view.findViewById(R.id.open_7)
        val jodi_7: TextView = view.findViewById(R.id.jodi_7)
        val close_7: TextView = view.findViewById(R.id.close_7)
    }

    /**
     * parent is passed so layout params come from the RecyclerView, and false leaves attaching the
     * row to the RecyclerView itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.view_chart_details_layout, parent, false)
        )
    }

    /**
     * One row per WeekResult; an empty list shows no rows and onBindViewHolder is never called.
     */
    override fun getItemCount(): Int = resultData.size

    /**
     * Each of the seven blocks below repeats one pattern for result[i]: open and close cells get
     * three values stacked with newlines, the jodi cell gets its value padded above and below, and
     * the jodi text colour comes from that entry's color.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Shows both dates separated by a single space.
        holder.date_range.text =
            resultData[position].from_date + " " + resultData[position].to_date

        // Joining with newlines makes the cell three lines tall, for example open_1 1, open_2 2
        // and open_3 3 give 1, 2 and 3 on separate lines.
        holder.open_1.text =
            resultData[position].result[0].open_1 + "\n" +
                    resultData[position].result[0].open_2 + "\n" +
                    resultData[position].result[0].open_3

        holder.close_1.text =
            resultData[position].result[0].close_1 + "\n" +
                    resultData[position].result[0].close_2 + "\n" +
                    resultData[position].result[0].close_3

        // The leading space-newline and trailing newline-space give the jodi cell three lines as
        // well, putting the jodi value on the middle line level with the second open and close
        // values.
        holder.jodi_1.text =
            " \n" + resultData[position].result[0].jodi + "\n "

        // Color.parseColor throws IllegalArgumentException for a color string it cannot parse,
        // which would stop this row from binding.
        holder.jodi_1.setTextColor(Color.parseColor(resultData[position].result[0].color))

        holder.open_2.text =
            resultData[position].result[1].open_1 + "\n" +
                    resultData[position].result[1].open_2 + "\n" +
                    resultData[position].result[1].open_3

        holder.close_2.text =
            resultData[position].result[1].close_1 + "\n" +
                    resultData[position].result[1].close_2 + "\n" +
                    resultData[position].result[1].close_3

        holder.jodi_2.text =
            " \n" + resultData[position].result[1].jodi + "\n "

        holder.jodi_2.setTextColor(Color.parseColor(resultData[position].result[1].color))

        holder.open_3.text =
            resultData[position].result[2].open_1 + "\n" +
                    resultData[position].result[2].open_2 + "\n" +
                    resultData[position].result[2].open_3

        holder.close_3.text =
            resultData[position].result[2].close_1 + "\n" +
                    resultData[position].result[2].close_2 + "\n" +
                    resultData[position].result[2].close_3

        holder.jodi_3.text =
            " \n" + resultData[position].result[2].jodi + "\n "

        holder.jodi_3.setTextColor(Color.parseColor(resultData[position].result[2].color))

        holder.open_4.text =
            resultData[position].result[3].open_1 + "\n" +
                    resultData[position].result[3].open_2 + "\n" +
                    resultData[position].result[3].open_3

        holder.close_4.text =
            resultData[position].result[3].close_1 + "\n" +
                    resultData[position].result[3].close_2 + "\n" +
                    resultData[position].result[3].close_3

        holder.jodi_4.text =
            " \n" + resultData[position].result[3].jodi + "\n "

        holder.jodi_4.setTextColor(Color.parseColor(resultData[position].result[3].color))

        holder.open_5.text =
            resultData[position].result[4].open_1 + "\n" +
                    resultData[position].result[4].open_2 + "\n" +
                    resultData[position].result[4].open_3

        holder.close_5.text =
            resultData[position].result[4].close_1 + "\n" +
                    resultData[position].result[4].close_2 + "\n" +
                    resultData[position].result[4].close_3

        holder.jodi_5.text =
            " \n" + resultData[position].result[4].jodi + "\n "

        holder.jodi_5.setTextColor(Color.parseColor(resultData[position].result[4].color))

        holder.open_6.text =
            resultData[position].result[5].open_1 + "\n" +
                    resultData[position].result[5].open_2 + "\n" +
                    resultData[position].result[5].open_3

        holder.close_6.text =
            resultData[position].result[5].close_1 + "\n" +
                    resultData[position].result[5].close_2 + "\n" +
                    resultData[position].result[5].close_3

        holder.jodi_6.text =
            " \n" + resultData[position].result[5].jodi + "\n "

        holder.jodi_6.setTextColor(Color.parseColor(resultData[position].result[5].color))

        // The seventh block reads result[6], the highest index this method touches, so it sets the
        // minimum size of result.
        holder.open_7.text =
            resultData[position].result[6].open_1 + "\n" +
                    resultData[position].result[6].open_2 + "\n" +
                    resultData[position].result[6].open_3

        holder.close_7.text =
            resultData[position].result[6].close_1 + "\n" +
                    resultData[position].result[6].close_2 + "\n" +
                    resultData[position].result[6].close_3

        holder.jodi_7.text =
            " \n" + resultData[position].result[6].jodi + "\n "

        // Each jodi colour is set on every bind, so a recycled row never keeps the colour from the
        // item it showed before.
        holder.jodi_7.setTextColor(Color.parseColor(resultData[position].result[6].color))

    }


}
