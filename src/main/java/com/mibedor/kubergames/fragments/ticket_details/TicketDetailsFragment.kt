/*
 * Shows one ticket's header fields and its detail rows. The caller supplies the ticket id as a
 * string argument named "ticket_id". onViewCreated attaches TicketDetailsAdaptor to the data list,
 * parses that id to an Int and requests the ticket. A successful reply fills four TextViews,
 * replaces the list contents and notifies the adapter, while a failure or a non-200 reply shows a
 * toast.
 */
package com.mibedor.kubergames.fragments.ticket_details

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mibedor.kubergames.R
import com.mibedor.kubergames.adaptors.TicketDetailsAdaptor
import com.mibedor.kubergames.api.ApiInterface
import com.mibedor.kubergames.api.RetrofitInstance
import com.mibedor.kubergames.data.Ticket
import com.mibedor.kubergames.data.TicketDetails
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TicketDetailsFragment : Fragment() {

    private lateinit var ticketDetailsViewModel: TicketDetailsViewModel

    /**
     * TicketDetailsAdaptor is handed this same list, so a reply clears and refills it in place and
     * then notifies the adapter.
     */
    val data = ArrayList<TicketDetails>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        ticketDetailsViewModel =
            ViewModelProviders.of(this).get(TicketDetailsViewModel::class.java)
        return inflater.inflate(R.layout.fragment_ticket_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.recyclerviewticketdetails).layoutManager =
            LinearLayoutManager(activity)

        requireView().findViewById<RecyclerView>(R.id.recyclerviewticketdetails).adapter =
            TicketDetailsAdaptor(data)

        // This requires a "ticket_id" argument holding a decimal integer: a missing argument makes
        // !! throw, a value like "12a" makes toInt throw NumberFormatException, and "42" gives 42.
        val ticketID = arguments?.getString("ticket_id")!!.toInt()

        getTicketDetails(
            ticketID
        )
    }

    private fun getTicketDetails(ticket_id: Int) {
        val retrofit = RetrofitInstance.getRetrofitInstance().create(ApiInterface::class.java)
        val call = retrofit.getTicketDetails(ticket_id)
        call.enqueue(object : Callback<Ticket> {
            override fun onFailure(call: Call<Ticket>, t: Throwable) {
                // A screen already closed has nothing to toast on.
                if (activity == null) return
                Toast.makeText(activity, t.message, Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<Ticket>,
                response: Response<Ticket>
            ) {
                // A screen already left drops its replies.
                if (view == null) return
                // Only exactly 200 updates the screen; any other code shows the retry toast and
                // leaves the views as they were.
                if (response.code() == 200) {

                    val responseBody = response.body()
                    // A 200 reply with no body skips every view update.
                    if (responseBody != null) {
                        requireView().findViewById<TextView>(R.id.ticket_no).text = responseBody.ticket_no
                        requireView().findViewById<TextView>(R.id.total_amount).text = responseBody.total_amount
                        requireView().findViewById<TextView>(R.id.total_win_amount).text = responseBody.total_win_amount
                        // Name and datetime are joined by one space, so "A" and "10:00" show as "A
                        // 10:00".
                        requireView().findViewById<TextView>(R.id.ticket_name_datetime).text =
                            responseBody.name + " " + responseBody.datetime

                        // Clearing first makes a repeated reply replace the detail rows rather
                        // than append to them.
                        data.clear()
                        data.addAll(responseBody.ticket_details)
                        requireView().findViewById<RecyclerView>(R.id.recyclerviewticketdetails).adapter?.notifyDataSetChanged()
                    }
                    Log.i("Response ", response.body().toString())
                } else {
                    Toast.makeText(activity, "Please Try Again!", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Fragment has no such method to override, so this runs only when called directly. It forwards
     * to the activity when one is attached and logs in either case.
     */
    fun onBackPressed() {
        activity?.onBackPressed()
        Log.i("Response ", "Back button pressed")
    }
}
