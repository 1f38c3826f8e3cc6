/*
 * Shows one row per ResultBlockItem in a RecyclerView, inflating view_holder_layout for each
 * holder. The nested ViewHolder looks up its TextViews once, and onBindViewHolder refills those
 * same references whenever a row is recycled for another position. The list passed in is read
 * directly, so its contents decide both the row count and what each row shows.
 */
package com.mibedor.kubergames.adaptors

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mibedor.kubergames.R
import com.mibedor.kubergames.data.ResultBlockItem

public class ResultAdaptor(
    val resultData: List<ResultBlockItem>
) : RecyclerView.Adapter<ResultAdaptor.ViewHolder>() {
    /**
     * Inflates with attachToRoot false so RecyclerView attaches the row itself, while passing the
     * parent lets the layout's params resolve against it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultAdaptor.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.view_holder_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return resultData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.nameText.text = resultData[position].name
        holder.openTimeText.text = resultData[position].open_time
        holder.closeTimeText.text = resultData[position].close_time
        holder.open1Text.text = resultData[position].open_1
        holder.open2Text.text = resultData[position].open_2
        holder.open3Text.text = resultData[position].open_3
        holder.close1Text.text = resultData[position].close_1
        holder.close2Text.text = resultData[position].close_2
        holder.close3Text.text = resultData[position].close_3
        // The jodi text joins open_single and close_single, so "4" and "7" show as "47".
        holder.jodiText.text = resultData[position].open_single + resultData[position].close_single
        // background_color must be a colour string Color.parseColor accepts, such as "#RRGGBB".
        // Any other value makes parseColor throw IllegalArgumentException and the bind fails.
        holder.itemView.setBackgroundColor(Color.parseColor(resultData[position].background_color))
    }

    public class ViewHolder(
        val view: View
    ) : RecyclerView.ViewHolder(view) {
        /**
         * Each lookup runs once per holder rather than on every bind.
         */
        val nameText: TextView = view.findViewById(R.id.nameText)
        val openTimeText: TextView = view.findViewById(R.id.openTimeText)
        val closeTimeText: TextView = view.findViewById(R.id.closeTimeText)
        val open1Text: TextView = view.findViewById(R.id.open1Text)
        val open2Text: TextView = view.findViewById(R.id.open2Text)
        val open3Text: TextView = view.findViewById(R.id.open3Text)
        val close1Text: TextView = view.findViewById(R.id.close1Text)
        val close2Text: TextView = view.findViewById(R.id.close2Text)
        val close3Text: TextView = view.findViewById(R.id.close3Text)
        val openSingleText: TextView = view.findViewById(R.id.jodiText)
        val jodiText: TextView = view.findViewById(R.id.jodiText)
    }
}
