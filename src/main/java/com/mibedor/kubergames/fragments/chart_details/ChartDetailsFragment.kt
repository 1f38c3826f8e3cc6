/*
 * Turns the "name_id" argument into an Int, requests that name's chart, and fills a week list from
 * the reply. The list object in data is given to ChartDetailsAdaptor once. Each reply refills that
 * same list, and the adaptor is then told to redraw, so the adaptor never needs replacing. Replies
 * that arrive after the view is destroyed are ignored, and failures toast only while an activity
 * is attached.
 */
package com.mibedor.kubergames.fragments.chart_details

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mibedor.kubergames.R
import com.mibedor.kubergames.adaptors.ChartDetailsAdaptor
import com.mibedor.kubergames.api.ApiInterface
import com.mibedor.kubergames.api.RetrofitInstance
import com.mibedor.kubergames.data.Chart
import com.mibedor.kubergames.data.WeekResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shows the weekly result chart of the name whose id is passed in the "name_id" argument.
 */
class ChartDetailsFragment : Fragment() {

    /**
     * The list is owned by the fragment rather than the view, so it outlives a view destroyed on
     * the back stack. When the view is rebuilt, the new adaptor gets the old weeks until the next
     * reply replaces them.
     */
    val data = ArrayList<WeekResult>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_chart_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout manager has to be set before any rows can be laid out; the adaptor below
        // shares data by reference.
        requireView().findViewById<RecyclerView>(R.id.recyclerviewchartdetails).layoutManager =
            LinearLayoutManager(activity)

        // A new adaptor is attached on every view creation, so onResponse can always find one
        // through adapter.
        requireView().findViewById<RecyclerView>(R.id.recyclerviewchartdetails).adapter =
            ChartDetailsAdaptor(data)

        // ChartFragment puts the name's id as a numeric string.
        val nameID = arguments?.getString("name_id")!!.toInt()

        // The request starts only after the adaptor is attached, so a reply always has a list to
        // fill. For example, an argument of "3" requests chart 3.
        getResultChart(nameID)
    }

    private fun getResultChart(name_id: Int) {
        // Creates a service from the shared Retrofit instance for each request.
        val retrofit = RetrofitInstance.retrofitInstance.create(ApiInterface::class.java)
        val call = retrofit.getResultChart(name_id)
        call.enqueue(object : Callback<Chart> {
            override fun onFailure(call: Call<Chart>, t: Throwable) {
                // A screen already closed has nothing to toast on.
                if (activity == null) return
                Toast.makeText(activity, t.message, Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<Chart>,
                response: Response<Chart>
            ) {
                // A screen already left drops its replies.
                if (view == null) return
                // A non-200 code toasts and leaves the current rows as they are.
                if (response.code() == 200) {
                    val responseBody = response.body()
                    // A 200 with no body changes nothing on screen; only the log line below runs.
                    if (responseBody != null) {
                        requireView().findViewById<TextView>(R.id.chart_name).text = responseBody.name

                        // The list is cleared before it is refilled, so a second reply replaces
                        // rows instead of appending. With 4 weeks shown and 4 weeks received, the
                        // list still holds 4, not 8.
                        data.clear()
                        data.addAll(responseBody.week_result)
                        requireView().findViewById<RecyclerView>(R.id.recyclerviewchartdetails).adapter?.notifyDataSetChanged()
                    }
                    Log.i("Response ", response.body().toString())
                } else {
                    Toast.makeText(activity, "Please Try Again!", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
}
