/*
 * Lists the signed-in user's tickets, shows a welcome and balance line, and lets the user cancel
 * their last ticket. The user id comes from the "user_details" shared preferences, both when the
 * view is created and again when a cancellation is confirmed. onViewCreated starts two independent
 * requests, one for the ticket list and one for the balance line. The cancel link opens a
 * confirmation dialog whose Yes button calls cancelLastTicket, and that call reruns both fetches
 * when the server reports status 1. Tapping a ticket swaps in TicketDetailsFragment, passing it
 * the id stored in the row's tag.
 */
package com.mibedor.kubergames.fragments.tickets

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mibedor.kubergames.R
import com.mibedor.kubergames.adaptors.TicketAdaptor
import com.mibedor.kubergames.adaptors.TicketRecyclerViewClickListener
import com.mibedor.kubergames.api.ApiInterface
import com.mibedor.kubergames.api.RetrofitInstance
import com.mibedor.kubergames.api.UserBody
import com.mibedor.kubergames.data.ResponseMessage
import com.mibedor.kubergames.data.Ticket
import com.mibedor.kubergames.fragments.ticket_details.TicketDetailsFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * TicketAdaptor receives this fragment as its click listener, so row taps arrive in
 * onRecyclerViewItemClick.
 */
class TicketsFragment : Fragment(), TicketRecyclerViewClickListener {

    private lateinit var ticketsViewModel: TicketsViewModel

    /**
     * The adapter holds this same list, so each refresh clears and refills it in place instead of
     * building a new adapter.
     */
    val data = ArrayList<Ticket>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        ticketsViewModel =
            ViewModelProviders.of(this).get(TicketsViewModel::class.java)
        return inflater.inflate(R.layout.fragment_tickets, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.recyclerviewtickets).layoutManager =
            LinearLayoutManager(activity)

        requireView().findViewById<RecyclerView>(R.id.recyclerviewtickets).adapter =
            TicketAdaptor(data, this)

        // When no user_id is stored, getString returns the given default, so the !! does not throw
        // on a missing key.
        val login_user_id = requireActivity().getSharedPreferences("user_details", Context.MODE_PRIVATE).getString("user_id", "")!!

        // The two requests run concurrently, so their callbacks can arrive in either order; each
        // one updates separate views.
        getAllTickets(login_user_id)
        getUserDetails(login_user_id)

        requireView().findViewById<TextView>(R.id.cancelTicket).setOnClickListener {
            basicAlert()
        }
    }

    /**
     * The id is read again at click time rather than reused from onViewCreated; requireActivity
     * throws if the fragment is no longer attached.
     */
    val positiveButtonClick = { dialog: DialogInterface, which: Int ->
        val login_user_id = requireActivity().getSharedPreferences("user_details", Context.MODE_PRIVATE).getString("user_id", "")!!
        cancelLastTicket(login_user_id)
    }

    /**
     * Only the Yes button leads to a cancellation, and AlertDialog dismisses itself after either
     * button is pressed.
     */
    val negativeButtonClick = { dialog: DialogInterface, which: Int -> }

    /**
     * Building the dialog sends no request; the server is contacted only from positiveButtonClick.
     */
    fun basicAlert() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle("Cancel Ticket")
        builder.setMessage("Cancel last ticket ?")


        builder.setPositiveButton("Yes", positiveButtonClick)
        builder.setNegativeButton("No", negativeButtonClick)

        builder.show()
    }

    private fun getUserDetails(user_id: String) {
        val retrofit = RetrofitInstance.getRetrofitInstance().create(ApiInterface::class.java)
        val call = retrofit.getUserDetails(user_id)
        call.enqueue(object : Callback<UserBody> {
            override fun onFailure(call: Call<UserBody>, t: Throwable) {
                // A screen already closed has nothing to toast on.
                if (activity == null) return
                Toast.makeText(activity, t.message, Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<UserBody>,
                response: Response<UserBody>
            ) {
                // A screen already left drops its replies.
                if (view == null) return
                // Any code other than exactly 200 is treated as a lost session and asks the user
                // to log in again.
                if (response.code() == 200) {
                    Log.e("Response ", response.body().toString())
                    // With a null body, the safe calls yield null and the concatenation prints it,
                    // so the line reads "Welcome : null Balance : null".
                    requireView().findViewById<TextView>(R.id.user_balance).text =
                        "Welcome : " + response.body()?.login_id + " Balance : " + response.body()?.user_balance
                } else {
                    Toast.makeText(activity, "Please Login Again!", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    private fun getAllTickets(login_user_id: String) {
        val retrofit = RetrofitInstance.getRetrofitInstance().create(ApiInterface::class.java)
        val call = retrofit.getAllTickets(login_user_id)
        call.enqueue(object : Callback<List<Ticket>> {
            override fun onFailure(call: Call<List<Ticket>>, t: Throwable) {
                if (activity == null) return
                Toast.makeText(activity, t.message, Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<List<Ticket>>,
                response: Response<List<Ticket>>
            ) {
                // Replies that arrive after the view is gone are dropped before requireView could
                // throw.
                if (view == null) return
                if (response.code() == 200) {

                    val responseBody = response.body()
                    // A 200 reply with no body keeps the rows already shown.
                    if (responseBody != null) {
                        // Clearing first makes a refresh after a cancellation replace the rows
                        // rather than append duplicates.
                        data.clear()
                        data.addAll(responseBody)
                        requireView().findViewById<RecyclerView>(R.id.recyclerviewtickets).adapter?.notifyDataSetChanged()
                    }
                    Log.i("Response ", response.body().toString())
                } else {
                    Toast.makeText(activity, "Please Try Again!", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    private fun cancelLastTicket(login_user_id: String) {
        val retrofit = RetrofitInstance.getRetrofitInstance().create(ApiInterface::class.java)
        val call = retrofit.cancelLastTicket(login_user_id)
        call.enqueue(object : Callback<ResponseMessage> {
            override fun onFailure(call: Call<ResponseMessage>, t: Throwable) {
                if (activity == null) return
                Toast.makeText(activity, t.message, Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<ResponseMessage>,
                response: Response<ResponseMessage>
            ) {
                // This checks the activity rather than the view, so the result toast can still
                // show after the view is gone; the refetches it starts then hit their own view
                // check and return early.
                if (activity == null) return
                if (response.code() == 200) {

                    // A 200 reply with no body makes the !! throw NullPointerException here.
                    val responseBody = response.body()!!
                    // The server's message is shown whatever the status, so a refused cancellation
                    // is reported as well.
                    Toast.makeText(activity, responseBody.message, Toast.LENGTH_SHORT).show()
                    // Refresh the list and balance once the cancellation succeeded
                    if(responseBody.status == 1){
                        getAllTickets(login_user_id)
                        getUserDetails(login_user_id)
                    }
                    Log.i("Response ", response.body().toString())
                } else {
                    Toast.makeText(activity, "Please Try Again!", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * The id is taken from the tag on the row's ticket_no view, so TicketAdaptor has to set that
     * tag for the details screen to receive a valid number.
     */
    override fun onRecyclerViewItemClick(view: View, ticket: Ticket) {
        val ticketNo = view.findViewById<TextView>(R.id.ticket_no)
        Log.i("Clicked ", ticketNo.tag.toString())
        val fragment = TicketDetailsFragment()
        val bundle = Bundle()
        // TicketDetailsFragment parses this string with toInt, so the tag's text must be a plain
        // integer such as "42".
        bundle.putString("ticket_id", view.findViewById<TextView>(R.id.ticket_no).tag.toString())
        fragment.arguments = bundle
        val transaction: FragmentTransaction =
            requireActivity().supportFragmentManager.beginTransaction()
        // The fragment replaces the current nav host content, and addToBackStack lets Back return
        // to this list.
        transaction.replace(R.id.nav_host_fragment, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }
}
