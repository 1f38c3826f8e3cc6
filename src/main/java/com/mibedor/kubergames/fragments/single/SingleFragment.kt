/*
 * Runs a booking screen where the user picks one of two dates, picks names from a server-supplied
 * list and types up to ten amounts, then submits them as one ticket. Dates come from getDates, the
 * name list from getNextNames, and the running total from getSumSingleRow, which every input edit
 * triggers. The screen's TextViews act as the shared state: allGamesList holds the fetched names,
 * one per line, and selectedGamesList holds the chosen ones, which both the picker dialog and the
 * Book button read. Booking goes through book_single, which on success clears the form with
 * resetForm and reloads the balance with getUserDetails. All server calls are asynchronous
 * Retrofit callbacks that return early once the view or activity is gone.
 */
package com.mibedor.kubergames.fragments.single

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Build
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
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.mibedor.kubergames.R
import com.mibedor.kubergames.api.ApiInterface
import com.mibedor.kubergames.api.RetrofitInstance
import com.mibedor.kubergames.api.UserBody
import com.mibedor.kubergames.api.UserLoginResponse
import com.mibedor.kubergames.data.NameItem
import com.mibedor.kubergames.data.SingleTicket
import java.time.LocalDate
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SingleFragment : Fragment() {

    // Singles
    private lateinit var singleViewModel: SingleViewModel
    val data = ArrayList<NameItem>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The ViewModel is scoped to this fragment, so it outlives view recreation within the same
        // fragment.
        singleViewModel =
            ViewModelProviders.of(this).get(SingleViewModel::class.java)
        return inflater.inflate(R.layout.fragment_single, container, false)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Set values
        val allSingleInputs = arrayOf<EditText>(
            requireView().findViewById(R.id.text_1),
            requireView().findViewById(R.id.text_2),
            requireView().findViewById(R.id.text_3),
            requireView().findViewById(R.id.text_4),
            requireView().findViewById(R.id.text_5),
            requireView().findViewById(R.id.text_6),
            requireView().findViewById(R.id.text_7),
            requireView().findViewById(R.id.text_8),
            requireView().findViewById(R.id.text_9),
            requireView().findViewById(R.id.text_10)
        )


        //Get Dates: now + 1
        val today = LocalDate.now()
        // getDates must run first so the spinner has today's date selected; today.toString() gives
        // the same ISO yyyy-MM-dd text that the spinner entries show.
        getDates()

        //Next Names
        getNextNames(today.toString())

        val dateSpinner = requireView().findViewById<Spinner>(R.id.date_select)
        // A new date selection reloads the name list for that date, replacing allGamesList and
        // resetting the selection to its first entry.
        dateSpinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {

            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                // LocalDate items render through toString, so this yields an ISO date string such
                // as 2024-05-01, the same form getNextNames receives from onViewCreated.
                val date_str = requireView().findViewById<Spinner>(R.id.date_select).selectedItem.toString()
                getNextNames(date_str)
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

        }

        //Alert model
        requireView().findViewById<TextView>(R.id.selectedGamesList).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                val builder = AlertDialog.Builder(activity)
                // The dialog's choices are the lines of allGamesList, leading spaces included, so
                // they compare equal to the lines stored in selectedGamesList.
                val itemsArray = requireView().findViewById<TextView>(R.id.allGamesList).text.split("\n").toTypedArray()
                val len = itemsArray.size

                // The array is shared with the dialog listener and the OK handler, so ticks made
                // in the dialog are what OK reads; Cancel leaves selectedGamesList untouched.
                val checkedItems = BooleanArray(len) { false }

                for (i in 0..len-1) {
                    // Names already in selectedGamesList start out ticked, so reopening the dialog
                    // shows the current selection.
                    if (requireView().findViewById<TextView>(R.id.selectedGamesList).text.split("\n").contains(itemsArray[i])) {
                        checkedItems[i] = true
                    }
                }

                builder.setTitle("Select Names").setMultiChoiceItems(itemsArray, checkedItems, object : DialogInterface.OnMultiChoiceClickListener{

                    override fun onClick(dialog: DialogInterface?, which: Int, isChecked: Boolean) {
                        checkedItems[which] = isChecked
                    }

                })



                builder.setPositiveButton("OK", DialogInterface.OnClickListener { p0, p1 ->

                    var allGames = ""
                    // Checked names are joined in list order, one per line. Example: with " A", "
                    // B", " C" and the first and third ticked, this builds " A\n C\n", and the
                    // trim below drops only the trailing newline.
                    for (i in 0..checkedItems.size-1) {
                        if (checkedItems[i]) {
                            allGames += itemsArray[i] + "\n"
                        }
                    }

                    requireView().findViewById<TextView>(R.id.selectedGamesList).setText(allGames.trim('\n'))

                    // If every box was unticked, the first name of the full list is restored, so
                    // the booking still has a selected name.
                    if (requireView().findViewById<TextView>(R.id.selectedGamesList).text.equals("")) {
                        Toast.makeText(context, "No Game Selected ", Toast.LENGTH_SHORT).show()
                        val firstItem = requireView().findViewById<TextView>(R.id.allGamesList).text.split("\n")[0]
                        requireView().findViewById<TextView>(R.id.selectedGamesList).setText(firstItem)
                    }

                })

                builder.setNegativeButton("Cancel", DialogInterface.OnClickListener { p0, p1 ->

                })


                builder.show()
            }

        })



        //When input amount is changed
        fun EditText.watch(afterTextChanged: (String) -> Unit) {
            addTextChangedListener(object: TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    getSumSingleRow(allSingleInputs, requireView().findViewById(R.id.text_quantity_0), requireView().findViewById(R.id.text_amount_0))
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

            })
        }

        // For all the inputs of Singles
        for(singleInput in allSingleInputs) {
            singleInput.watch { text ->

            }
        }


        //Buttons
        requireView().findViewById<Button>(R.id.buttonReset).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                resetForm(allSingleInputs)
            }
        })

        requireView().findViewById<Button>(R.id.buttonBook).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                //Check if valid
                val tAmount = requireView().findViewById<TextView>(R.id.text_amount_0)
                // text_amount_0 shows the sum written by getSumSingleRow, so "0" means every input
                // is blank or adds up to zero.
                if (tAmount.text.toString().equals("0")) {
                    Toast.makeText(activity, "Please enter ticket quantity", Toast.LENGTH_SHORT).show()
                    return
                }


                //Selected game_name
                val game_name = requireView().findViewById<TextView>(R.id.selectedGamesList).text.toString()

                //Selected date
                val date_str = requireView().findViewById<Spinner>(R.id.date_select).selectedItem.toString()

                //User id
                val user_id = requireActivity().getSharedPreferences("user_details", Context.MODE_PRIVATE).getString("user_id", "")!!

                //Get Inputs
                val val1 = requireView().findViewById<EditText>(R.id.text_1).text.toString()
                val val2 = requireView().findViewById<EditText>(R.id.text_2).text.toString()
                val val3 = requireView().findViewById<EditText>(R.id.text_3).text.toString()
                val val4 = requireView().findViewById<EditText>(R.id.text_4).text.toString()
                val val5 = requireView().findViewById<EditText>(R.id.text_5).text.toString()
                val val6 = requireView().findViewById<EditText>(R.id.text_6).text.toString()
                val val7 = requireView().findViewById<EditText>(R.id.text_7).text.toString()
                val val8 = requireView().findViewById<EditText>(R.id.text_8).text.toString()
                val val9 = requireView().findViewById<EditText>(R.id.text_9).text.toString()
                val val10 = requireView().findViewById<EditText>(R.id.text_10).text.toString()


                // Initialize body
                val newSingleTicket = SingleTicket(game_name, date_str, user_id, val1, val2, val3, val4, val5, val6, val7, val8, val9, val10)

                // ---> Save in server
                book_single(newSingleTicket)
            }

        })


        //User details
        getUserDetails()
    }


    /**
     * Clearing each input fires its watcher, so the quantity and amount fields drop to 0. It then
     * resets the spinner to today and reloads that day's names.
     */
    private fun resetForm(allSingleInputs: Array<EditText>) {
        //Reset Inputs
        for (input in allSingleInputs) {
            input.setText("")
        }

        //Get Dates: now + 1
        val today = LocalDate.now()
        getDates()

        //Next Names
        getNextNames(today.toString())
    }


    /**
     * Shows the stored login_id at once, then fetches the user's record asynchronously and writes
     * user_balance from it on a 200 reply.
     */
    private fun getUserDetails() {
        val apiService: ApiInterface = RetrofitInstance.retrofitInstance.create(ApiInterface::class.java)

        val sharedPref: SharedPreferences = requireActivity().getSharedPreferences("user_details", Context.MODE_PRIVATE)
        // Users ID
        val user_id: String = sharedPref.getString("user_id", "")!!
        val login_id: String = sharedPref.getString("login_id", "")!!
        requireView().findViewById<TextView>(R.id.login_id).setText(login_id)


        apiService.getUserDetails(user_id).enqueue(object: Callback<UserBody> {

            override fun onFailure(call: Call<UserBody>, t: Throwable) {
                // A screen already closed has nothing to toast on.
                if (activity == null) return
                Toast.makeText(activity, "Please try again", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<UserBody>, response: Response<UserBody>) {
                // A screen already left drops its replies.
                if (view == null) return
                if (response.code() == 200) {
                    Log.e("Response ", response.body().toString())
                    // If the body is null, the safe call passes null to setText.
                    requireView().findViewById<TextView>(R.id.user_balance).setText(response.body()?.user_balance)

                } else {
                    Toast.makeText(activity, "Please Login Again!", Toast.LENGTH_SHORT).show()

                }
            }


        })

    }


    /**
     * Shows the loader and disables Book so a second tap cannot submit again while the request is
     * pending. Each callback path below hides the loader and re-enables the button while the view
     * still exists.
     */
    private fun book_single(newSingleTicket: SingleTicket) {

        // Set progress bar and Disable button
        requireView().findViewById<ProgressBar>(R.id.progress_loader).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.buttonBook).isEnabled = false


        val apiService: ApiInterface = RetrofitInstance.retrofitInstance.create(ApiInterface::class.java)
        apiService.bookSingle(newSingleTicket).enqueue(object: Callback<UserLoginResponse> {
            override fun onFailure(call: Call<UserLoginResponse>, t: Throwable) {
                if (activity == null) return
                Toast.makeText(activity, t.message, Toast.LENGTH_SHORT).show()

                //Remove loader
                view?.findViewById<ProgressBar>(R.id.progress_loader)?.visibility = View.INVISIBLE
                view?.findViewById<Button>(R.id.buttonBook)?.isEnabled = true
            }

            // Required because the success path calls resetForm, which uses LocalDate.
            @RequiresApi(Build.VERSION_CODES.O)
            override fun onResponse(call: Call<UserLoginResponse>, response: Response<UserLoginResponse>) {
                if (view == null) return
                if (response.code() == 200) {
                    Log.e("Response ", response.body().toString())
                    val status = response.body()?.status
                    val message = response.body()?.message

                    Log.e("Response Json", status.toString())

                    //Remove loader
                    requireView().findViewById<ProgressBar>(R.id.progress_loader).visibility = View.INVISIBLE
                    requireView().findViewById<Button>(R.id.buttonBook).isEnabled = true

                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()

                    // A positive numeric status counts as a booked ticket. The input array is
                    // rebuilt here because the one from onViewCreated is local to that method. The
                    // form is cleared and the balance reloaded to reflect the charge.
                    if (Integer.parseInt(status!!) > 0) {
                        //Reset forms
                        val allSingleInputs = arrayOf<EditText>(
                            requireView().findViewById(R.id.text_1),
                            requireView().findViewById(R.id.text_2),
                            requireView().findViewById(R.id.text_3),
                            requireView().findViewById(R.id.text_4),
                            requireView().findViewById(R.id.text_5),
                            requireView().findViewById(R.id.text_6),
                            requireView().findViewById(R.id.text_7),
                            requireView().findViewById(R.id.text_8),
                            requireView().findViewById(R.id.text_9),
                            requireView().findViewById(R.id.text_10)
                        )

                        resetForm(allSingleInputs)

                        //Refresh user details
                        getUserDetails()

                    }


                } else {
                    // Non-200 replies keep the form as entered so the user can resubmit.
                    Toast.makeText(activity, "Please Try Again!", Toast.LENGTH_SHORT).show()

                    //Remove loader
                    view?.findViewById<ProgressBar>(R.id.progress_loader)?.visibility = View.INVISIBLE
                    view?.findViewById<Button>(R.id.buttonBook)?.isEnabled = true
                }
            }

        })
    }


    /**
     * Offers exactly two dates, today then tomorrow, so index 0 is selected after each call. If
     * the fragment has no activity, let yields null and the spinner gets no adapter.
     */
    private fun getDates() {
        // Today's and next day dates
        val dates = arrayOf(LocalDate.now(), LocalDate.now().plusDays(1))
        requireView().findViewById<Spinner>(R.id.date_select).adapter = activity?.let { ArrayAdapter(
            it, android.R.layout.simple_list_item_1, dates) }
    }

    /**
     * Fetches the names open for date_str and writes them into allGamesList, then selects the
     * first one; an empty list instead puts a prompt in selectedGamesList.
     */
    private fun getNextNames(date_str: String) {

        // Initialize api class
        val apiService: ApiInterface = RetrofitInstance.retrofitInstance.create(ApiInterface::class.java)
        apiService.getNextNames(date_str).enqueue(object: Callback<List<NameItem>> {
            override fun onFailure(call: Call<List<NameItem>>, t: Throwable) {
                if (activity == null) return
                Toast.makeText(activity, t.message, Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<List<NameItem>>, response: Response<List<NameItem>>) {
                if (view == null) return
                Log.i("Response", response.code().toString())
                if (response.code() == 200) {
                    if (response.body()?.isNotEmpty() == true) {
                        // A list's toString gives "[a, b, c]" built from each element's toString.
                        // Stripping the brackets and turning commas into newlines leaves "a\n b\n
                        // c", with a leading space on every line after the first.
                        requireView().findViewById<TextView>(R.id.allGamesList).setText(response.body()!!.toString().trim('[').trim(']').replace(',', '\n'))
                        // Prefixing a space makes the first line match the others (" a\n b\n c"),
                        // so every dialog entry and the stored selection share one format.
                        requireView().findViewById<TextView>(R.id.allGamesList).setText(" " + requireView().findViewById<TextView>(R.id.allGamesList).text)
                        val firstItem = requireView().findViewById<TextView>(R.id.allGamesList).text.split("\n")[0]

                        requireView().findViewById<TextView>(R.id.selectedGamesList).setText(firstItem)
                    } else {
                        Toast.makeText(activity, "Booking closed for this date. Please select another date", Toast.LENGTH_LONG).show()
                        requireView().findViewById<TextView>(R.id.selectedGamesList).setText("Please select another date")
                    }
                } else {
                    Toast.makeText(activity, "Please Try Again!", Toast.LENGTH_SHORT).show()
                }

            }


        })


    }




    /**
     * Adds up the ten inputs, counting blank ones as zero, and writes the total to both the
     * quantity and the amount fields. Example: inputs 2, blank and 5 with the rest blank give 7 in
     * both fields. The Book handler relies on this total being "0" to reject an empty ticket.
     */
    internal fun getSumSingleRow(allSingleInputs: Array<EditText>, quant: TextView, amt: TextView): Int {
        var sum = 0

        for (singleInput in allSingleInputs) {
            if (singleInput.text.toString() != "")
                sum += Integer.parseInt(singleInput.text.toString())
        }
        quant.setText(sum.toString())
        amt.setText(sum.toString())

        return sum

    }


}
