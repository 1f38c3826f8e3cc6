/*
 * A booking screen: ten numeric inputs are summed into a quantity and an amount, a date spinner
 * offers today and tomorrow, and the names offered for the chosen date are fetched from the
 * server. onViewCreated wires every listener, fills the dates, requests today's names and loads
 * the user's balance. Screen state lives in the views themselves: allGamesList holds the fetched
 * names one per line, and selectedGamesList holds the chosen subset in the same format. Booking
 * sends a TpTicket built from those views and the stored user_id. A positive status resets the
 * form and refreshes the balance.
 */
package com.mibedor.kubergames.fragments.tp

import android.app.AlertDialog
import android.content.Context.MODE_PRIVATE
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.mibedor.kubergames.R
import com.mibedor.kubergames.api.ApiInterface
import com.mibedor.kubergames.api.RetrofitInstance
import com.mibedor.kubergames.api.UserBody
import com.mibedor.kubergames.api.UserLoginResponse
import com.mibedor.kubergames.data.NameItem
import com.mibedor.kubergames.data.TpTicket

import java.time.LocalDate

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every network reply is handled in a Retrofit callback that first checks whether the fragment
 * still has an activity or view, because requireView throws once the view is gone.
 */
class TpFragment : Fragment() {

    private lateinit var tpViewModel: TpViewModel
    val data: ArrayList<NameItem> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The ViewModel is scoped to this fragment and is not read anywhere else in this class.
        tpViewModel = ViewModelProviders.of(this).get(TpViewModel::class.java)
        return inflater.inflate(R.layout.fragment_tp, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //INIT INPUT VARIABLES
        val tpInputs = arrayOf(
            requireView().findViewById<EditText>(R.id.text_221),
            requireView().findViewById<EditText>(R.id.text_222),
            requireView().findViewById<EditText>(R.id.text_223),
            requireView().findViewById<EditText>(R.id.text_224),
            requireView().findViewById<EditText>(R.id.text_225),
            requireView().findViewById<EditText>(R.id.text_226),
            requireView().findViewById<EditText>(R.id.text_227),
            requireView().findViewById<EditText>(R.id.text_228),
            requireView().findViewById<EditText>(R.id.text_229),
            requireView().findViewById<EditText>(R.id.text_230)
        )


        //SETUP BY DEFAULT
        // get today date
        val date = LocalDate.now()
        // The spinner adapter must exist before any selection can be read back from it. Today's
        // names are requested directly with the same ISO yyyy-MM-dd text that the spinner shows
        // for a LocalDate.
        getDates()
        getNextNames(date.toString())

        //on select of date get names immediately
        val date_spinner = requireView().findViewById<Spinner>(R.id.date_select)
        // Picking a date replaces both name lists with that date's names. The selected item's
        // toString is the ISO date, so it goes to getNextNames in the same format as the initial
        // call.
        date_spinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                val dateSelected = requireView().findViewById<Spinner>(R.id.date_select)
                    .selectedItem.toString()
                getNextNames(dateSelected)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })

        // input fields text watcher event
        fun addTextWatcher(input: EditText, afterTextChanged: (String) -> Unit) = input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?,start: Int,before: Int,count: Int) {}

            //get sum of all inputs
            override fun afterTextChanged(editable: Editable?) {
                // Any edit to any input recomputes the whole row from scratch, so the order of
                // edits does not matter. Quantity and amount both receive the same total.
                getSumTpRow(tpInputs,requireView().findViewById<TextView>(R.id.text_quantity_0),requireView().findViewById<TextView>(R.id.text_amount_0))
            }
        })

        // when selected list text view is clicked open alert dialog and display names
        val mSelectedGamesList = requireView().findViewById<TextView>(R.id.selectedGamesList)
        // The dialog is rebuilt on every click from the current view texts, so it always reflects
        // the most recently fetched names and the current selection.
        mSelectedGamesList.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
                val allGamesList = requireView().findViewById<TextView>(R.id.allGamesList)
                // The names are split on newlines exactly as getNextNames wrote them, so each
                // entry keeps its leading space.
                val items = allGamesList.text.split("\n")
                val itemsArray: Array<String> = items.toTypedArray()
                val checkedItems = BooleanArray(itemsArray.size) { _ ->
                    false // initial value
                }

                // set status for already SELECTED items
                for (i in 0..(itemsArray.size - 1)) {
                    // An entry starts checked only if the current selection has a line with
                    // exactly the same text, spaces included.
                    if (requireView().findViewById<TextView>(R.id.selectedGamesList)
                            .getText().split("\n").contains(itemsArray.get(i))
                    ) {
                        checkedItems[i] = true
                    }
                }

                builder.setTitle("Select Names")
                builder.setMultiChoiceItems(
                    itemsArray,
                    checkedItems,
                    object : DialogInterface.OnMultiChoiceClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int, isChecked: Boolean) {
                            // The checked flags are local to this dialog, so Cancel drops the
                            // changes simply by not writing them back.
                            checkedItems[which] = isChecked
                        }
                    })
                builder.setPositiveButton("OK", object : DialogInterface.OnClickListener {
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        var selectedGames = ""
                        for (i in checkedItems.indices) {
                            if (checkedItems[i] == true) {
                                // Lines are joined in list order, not in click order. For example,
                                // checking the third and then the first entry gives "first\nthird"
                                // after the trailing newline is trimmed.
                                selectedGames = selectedGames + items[i] + "\n"
                            }
                        }
                        requireView().findViewById<TextView>(R.id.selectedGamesList).setText(
                            selectedGames.trim('\n')
                        )
                        // An empty selection is never kept. The user is told, and the first line
                        // of the full list is put back as the default.
                        if (requireView().findViewById<TextView>(R.id.selectedGamesList).getText() == "") {
                            Toast.makeText(context, "No Game Selected ", Toast.LENGTH_SHORT).show()
                            val defaultFirstOption =
                                requireView().findViewById<TextView>(R.id.allGamesList).getText().split(
                                    "\n"
                                )[0]
                            requireView().findViewById<TextView>(R.id.selectedGamesList).setText(
                                defaultFirstOption
                            )
                        }
                    }
                })
                builder.setNegativeButton("Cancel", object : DialogInterface.OnClickListener {
                    override fun onClick(p0: DialogInterface?, p1: Int) {

                    }

                })

                builder.show()
            }

        })


        //let all inputs fire the same event
        for(index in tpInputs.indices) addTextWatcher(tpInputs[index]) {  }

        //reset button
        requireView().findViewById<Button>(R.id.buttonReset).setOnClickListener {
           // The reset clears the inputs, returns the spinner to today and refetches today's
           // names.
           resetForm(tpInputs)
        }
        //book button
        requireView().findViewById<Button>(R.id.buttonBook).setOnClickListener {

            // The amount view holds the text written by getSumTpRow, so "0" means every input is
            // empty or sums to zero. Empty fields give a sum of 0 after a reset.
            var total = requireView().findViewById<TextView>(R.id.text_amount_0).text.toString()
            if(total == "0"){
                Toast.makeText(activity, "Please enter ticket quantity", Toast.LENGTH_SHORT).show()
            }else {
                val games =
                    requireView().findViewById<TextView>(R.id.selectedGamesList).text.toString()
                val date = requireView().findViewById<Spinner>(R.id.date_select)
                    .selectedItem.toString()
                val pref: SharedPreferences =
                    requireActivity().getSharedPreferences("user_details", MODE_PRIVATE)
                // getString with a non-null default returns "" when no user_id is stored, so the
                // !! does not throw for a missing key.
                val user_id = pref.getString("user_id", "")!!

                val t221 = requireView().findViewById<EditText>(R.id.text_221).text.toString()
                val t222 = requireView().findViewById<EditText>(R.id.text_222).text.toString()
                val t223 = requireView().findViewById<EditText>(R.id.text_223).text.toString()
                val t224 = requireView().findViewById<EditText>(R.id.text_224).text.toString()
                val t225 = requireView().findViewById<EditText>(R.id.text_225).text.toString()
                val t226 = requireView().findViewById<EditText>(R.id.text_226).text.toString()
                val t227 = requireView().findViewById<EditText>(R.id.text_227).text.toString()
                val t228 = requireView().findViewById<EditText>(R.id.text_228).text.toString()
                val t229 = requireView().findViewById<EditText>(R.id.text_229).text.toString()
                val t230 = requireView().findViewById<EditText>(R.id.text_230).text.toString()

                // The inputs are sent as raw strings, so an empty field travels as "" rather than
                // 0.
                val newTpTicket = TpTicket(
                    games,
                    date,
                    user_id,
                    t221,
                    t222,
                    t223,
                    t224,
                    t225,
                    t226,
                    t227,
                    t228,
                    t229,
                    t230
                );
                //call book api
                book_tp(newTpTicket);
            }
        }

        // The balance is loaded on every view creation, after all listeners are in place.
        getUserDetails()
    }

    /**
     * Clearing each field fires its text watcher, which drives the quantity and amount back to 0.
     */
    private fun resetForm(allInputs: Array<EditText>) {
        //reset all
        for (index in allInputs.indices) {
            allInputs[index].setText("")
        }
        // get today date
        val date = LocalDate.now()
        // Rebuilding the adapter resets the spinner to its first entry, today. The names are then
        // fetched for today to match.
        getDates()
        getNextNames(date.toString())
    }

    private fun getUserDetails() {
        val retrofitInstance = RetrofitInstance.retrofitInstance.create(ApiInterface::class.java)
        val pref: SharedPreferences =
            requireActivity().getSharedPreferences("user_details", MODE_PRIVATE)
        val user_id = pref.getString("user_id", "")!!
        val login_id = pref.getString("login_id", "")!!
        val login_id_container = requireView().findViewById<TextView>(R.id.login_id)
        // login_id comes only from local preferences. An absent key shows "".
        login_id_container.setText(login_id)

        // The balance comes from the server for the stored user_id and is written to user_balance
        // only on an HTTP 200.
        retrofitInstance.getUserDetails(user_id)
            .enqueue(object : Callback<UserBody> {
                // onFailure covers network or conversion errors, not HTTP error codes.
                override fun onFailure(call: Call<UserBody>, t: Throwable) {
                    // A screen already closed has nothing to toast on.
                    if (activity == null) return
                    Toast.makeText(activity, "Please try again", Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(
                    call: Call<UserBody>,
                    response: Response<UserBody>
                ) {
                    // A screen already left drops its replies.
                    if (view == null) return
                    // Only 200 counts as success. Any other HTTP code, including other 2xx codes,
                    // asks the user to log in again.
                    if (response.code() == 200) {
                        // Response body
                        Log.e("Response ", response.body().toString())
                        val user_balance_container = requireView().findViewById<TextView>(R.id.user_balance)
                        user_balance_container.setText(response.body()?.user_balance)

                    } else {
                        Toast.makeText(activity, "Please Login Again!", Toast.LENGTH_SHORT).show()
                    }
                }

            })
    }


    /**
     * While a booking request is in flight, the loader is shown and the book button is disabled so
     * the ticket cannot be sent twice. Every outcome below hides the loader and re-enables the
     * button.
     */
    private fun book_tp(newTpTicket: TpTicket) {
        val retrofitInstance = RetrofitInstance.retrofitInstance.create(ApiInterface::class.java)
        val progress_loader = requireView().findViewById<ProgressBar>(R.id.progress_loader)
        progress_loader.visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.buttonBook).setEnabled(false)


        retrofitInstance.bookTp(newTpTicket)
            .enqueue(object : Callback<UserLoginResponse> {
                // The loader reference was captured before the call, so it can be hidden even if
                // the view is gone. The button is looked up null-safely for the same reason.
                override fun onFailure(call: Call<UserLoginResponse>, t: Throwable) {
                    if (activity == null) return
                    Toast.makeText(activity, t.message, Toast.LENGTH_SHORT).show()
                    progress_loader.visibility = View.INVISIBLE
                    view?.findViewById<Button>(R.id.buttonBook)?.setEnabled(true)
                }

                override fun onResponse(
                    call: Call<UserLoginResponse>,
                    response: Response<UserLoginResponse>
                ) {
                    // The server's message is shown for any 200 reply. Only the numeric status
                    // decides whether the form is cleared.
                    if (view == null) return
                    if (response.code() == 200) {
                        // Response body
                        Log.e("Response ", response.body().toString())
                        val resp_status = response.body()?.status
                        val resp_msg = response.body()?.message
                        Log.e("Response Json", resp_status.toString())
                        progress_loader.visibility = View.INVISIBLE
                        requireView().findViewById<Button>(R.id.buttonBook).setEnabled(true)

                        Toast.makeText(activity, resp_msg, Toast.LENGTH_SHORT).show()
                        // The status must be present and convertible to an Int. A value above zero
                        // means the booking was taken. Zero or below keeps the user's inputs for
                        // another try.
                        if(resp_status!!.toInt() > 0){
                            // tpInputs was local to onViewCreated, so the same ten fields are
                            // looked up again here for the reset.
                            val allInputs = arrayOf(
                                requireView().findViewById<EditText>(R.id.text_221),
                                requireView().findViewById<EditText>(R.id.text_222),
                                requireView().findViewById<EditText>(R.id.text_223),
                                requireView().findViewById<EditText>(R.id.text_224),
                                requireView().findViewById<EditText>(R.id.text_225),
                                requireView().findViewById<EditText>(R.id.text_226),
                                requireView().findViewById<EditText>(R.id.text_227),
                                requireView().findViewById<EditText>(R.id.text_228),
                                requireView().findViewById<EditText>(R.id.text_229),
                                requireView().findViewById<EditText>(R.id.text_230)
                            )
                            // The form reset is followed by a balance refresh, since a successful
                            // booking changes the user's balance.
                            resetForm(allInputs)

                            // refresh user amount balance
                            getUserDetails();
                        }

                    } else {
                        // A non-200 reply is shown as a retryable error, and the form keeps its
                        // values.
                        Toast.makeText(activity, "Please Try Again!", Toast.LENGTH_SHORT).show()
                        progress_loader.visibility = View.INVISIBLE
                        requireView().findViewById<Button>(R.id.buttonBook).setEnabled(true)
                    }
                }

            })
    }

    /**
     * Only two dates are offered, today and tomorrow, displayed through LocalDate.toString.
     */
    private fun getDates(){
        val today = LocalDate.now()
        val dates = ArrayList<LocalDate>()
        dates.add(today)
        val tomorrow = today.plusDays(1)
        dates.add(tomorrow)
        // Without an activity the adapter is null, which leaves the spinner with no entries.
        val adapter = activity?.let {
            ArrayAdapter(it, android.R.layout.simple_list_item_1, dates)
        }
        requireView().findViewById<Spinner>(R.id.date_select).adapter = adapter
    }

    /**
     * Fetches the names for one ISO date and rewrites both lists. Each call replaces the previous
     * selection with the new default.
     */
    private fun getNextNames(date_str: String) {
        val retrofitInstance = RetrofitInstance.retrofitInstance.create(ApiInterface::class.java)
        retrofitInstance.getNextNames(date_str)
            .enqueue(object : Callback<List<NameItem>> {
                override fun onFailure(call: Call<List<NameItem>>, t: Throwable) {
                    if (activity == null) return
                    Toast.makeText(activity, t.message, Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(
                    call: Call<List<NameItem>>,
                    response: Response<List<NameItem>>
                ) {
                    // A reply that arrives after the view is destroyed is ignored, since
                    // requireView would throw.
                    if (view == null) return
                    Log.i("DevLog",response.code().toString())
                    if (response.code() == 200) {
                        // Response body

                        if (response.body() != null && !response.body()!!.isEmpty()) {
                            // The list's toString text is turned into lines. Items rendering as A
                            // and B give "[A, B]", then "A, B", then "A\n B".
                            requireView().findViewById<TextView>(R.id.allGamesList).setText(
                                response.body()!!.toString().trim('[').trim(']').replace(',', '\n')
                            )
                            // Prefixing a space makes the first line match the others. " A\n B"
                            // now starts every line with one space, which the dialog relies on for
                            // exact matching.
                            requireView().findViewById<TextView>(R.id.allGamesList)
                                .setText(" " + requireView().findViewById<TextView>(R.id.allGamesList).getText())

                            // The first name becomes the default selection, so a booking always
                            // has at least one name.
                            val defaultFirstOption =
                                requireView().findViewById<TextView>(R.id.allGamesList).getText().split(
                                    "\n"
                                )[0]
                            requireView().findViewById<TextView>(R.id.selectedGamesList).setText(
                                defaultFirstOption
                            )
                        } else {
                            // A null or empty list means nothing can be booked for that date. The
                            // selection view then shows a prompt instead of a name.
                            Toast.makeText(activity, "Booking closed for this date. Please select another date", Toast.LENGTH_LONG).show()
                            requireView().findViewById<TextView>(R.id.selectedGamesList).setText("Please select another date")
                        }
                        Log.i("Response ",response.body().toString())

                    } else {
                        // A non-200 reply leaves both lists as they were.
                        Toast.makeText(activity, "Please Try Again!", Toast.LENGTH_SHORT).show()
                    }
                }

            })
    }

    /**
     * Sums the ten inputs and writes the same total to both the quantity view and the amount view.
     * For example, "2", "" and "3" give 5.
     */
    fun getSumTpRow(allInputs:Array<EditText>,quant:TextView,amt:TextView):Int{
        var total = 0
        for (item in allInputs) {
            // Empty fields count as 0. Non-empty text must parse as an Int, or toInt throws.
            if (item.getText().toString() != "") {
                total = total + item.getText().toString().toInt()
            }
        }
        quant.setText(total.toString())
        amt.setText(total.toString())
        return total
    }
}
