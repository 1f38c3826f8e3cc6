/*
 * Lets a signed-in user enter ticket quantities into ninety numbered input boxes for a chosen date
 * and game, keeps nine group totals and a grand total current as they type, and sends the whole
 * form as one DpTicket booking. onViewCreated wires everything: it fills the date spinner, asks
 * the server for that date's game names, attaches a text watcher to each box, and hooks up the
 * reset, book and game-picker controls. The server is reached through three asynchronous Retrofit
 * calls (game names, user details, booking), and their callbacks write straight into the views. So
 * the screen's working state lives in view text rather than in fields. Each callback first checks
 * that the view or activity still exists, because replies can arrive after the screen has gone.
 */
package com.mibedor.kubergames.fragments.dp

import android.app.Dialog
import android.content.Context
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
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.mibedor.kubergames.R
import com.mibedor.kubergames.api.ApiInterface
import com.mibedor.kubergames.api.RetrofitInstance
import com.mibedor.kubergames.api.UserBody
import com.mibedor.kubergames.api.UserLoginResponse
import com.mibedor.kubergames.data.DpTicket
import com.mibedor.kubergames.data.NameItem

import java.time.LocalDate

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fragment hosting the booking form; its view is inflated from fragment_dp, and the helpers reach
 * widgets through requireView(), so they must only run while that view exists.
 */
class DpFragment : Fragment() {
    private lateinit var dpViewModel: DpViewModel
    val data = ArrayList<NameItem>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_dp, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ninety boxes text_131 to text_220 in id order; calcDpSum relies on this order,
        // treating positions 0 to 9 as group 1, 10 to 19 as group 2, and so on up to 80 to 89 as
        // group 9.
        val allDpInputs = arrayOf<EditText>(
            requireView().findViewById(R.id.text_131),
            requireView().findViewById(R.id.text_132),
            requireView().findViewById(R.id.text_133),
            requireView().findViewById(R.id.text_134),
            requireView().findViewById(R.id.text_135),
            requireView().findViewById(R.id.text_136),
            requireView().findViewById(R.id.text_137),
            requireView().findViewById(R.id.text_138),
            requireView().findViewById(R.id.text_139),
            requireView().findViewById(R.id.text_140),
            requireView().findViewById(R.id.text_141),
            requireView().findViewById(R.id.text_142),
            requireView().findViewById(R.id.text_143),
            requireView().findViewById(R.id.text_144),
            requireView().findViewById(R.id.text_145),
            requireView().findViewById(R.id.text_146),
            requireView().findViewById(R.id.text_147),
            requireView().findViewById(R.id.text_148),
            requireView().findViewById(R.id.text_149),
            requireView().findViewById(R.id.text_150),
            requireView().findViewById(R.id.text_151),
            requireView().findViewById(R.id.text_152),
            requireView().findViewById(R.id.text_153),
            requireView().findViewById(R.id.text_154),
            requireView().findViewById(R.id.text_155),
            requireView().findViewById(R.id.text_156),
            requireView().findViewById(R.id.text_157),
            requireView().findViewById(R.id.text_158),
            requireView().findViewById(R.id.text_159),
            requireView().findViewById(R.id.text_160),
            requireView().findViewById(R.id.text_161),
            requireView().findViewById(R.id.text_162),
            requireView().findViewById(R.id.text_163),
            requireView().findViewById(R.id.text_164),
            requireView().findViewById(R.id.text_165),
            requireView().findViewById(R.id.text_166),
            requireView().findViewById(R.id.text_167),
            requireView().findViewById(R.id.text_168),
            requireView().findViewById(R.id.text_169),
            requireView().findViewById(R.id.text_170),
            requireView().findViewById(R.id.text_171),
            requireView().findViewById(R.id.text_172),
            requireView().findViewById(R.id.text_173),
            requireView().findViewById(R.id.text_174),
            requireView().findViewById(R.id.text_175),
            requireView().findViewById(R.id.text_176),
            requireView().findViewById(R.id.text_177),
            requireView().findViewById(R.id.text_178),
            requireView().findViewById(R.id.text_179),
            requireView().findViewById(R.id.text_180),
            requireView().findViewById(R.id.text_181),
            requireView().findViewById(R.id.text_182),
            requireView().findViewById(R.id.text_183),
            requireView().findViewById(R.id.text_184),
            requireView().findViewById(R.id.text_185),
            requireView().findViewById(R.id.text_186),
            requireView().findViewById(R.id.text_187),
            requireView().findViewById(R.id.text_188),
            requireView().findViewById(R.id.text_189),
            requireView().findViewById(R.id.text_190),
            requireView().findViewById(R.id.text_191),
            requireView().findViewById(R.id.text_192),
            requireView().findViewById(R.id.text_193),
            requireView().findViewById(R.id.text_194),
            requireView().findViewById(R.id.text_195),
            requireView().findViewById(R.id.text_196),
            requireView().findViewById(R.id.text_197),
            requireView().findViewById(R.id.text_198),
            requireView().findViewById(R.id.text_199),
            requireView().findViewById(R.id.text_200),
            requireView().findViewById(R.id.text_201),
            requireView().findViewById(R.id.text_202),
            requireView().findViewById(R.id.text_203),
            requireView().findViewById(R.id.text_204),
            requireView().findViewById(R.id.text_205),
            requireView().findViewById(R.id.text_206),
            requireView().findViewById(R.id.text_207),
            requireView().findViewById(R.id.text_208),
            requireView().findViewById(R.id.text_209),
            requireView().findViewById(R.id.text_210),
            requireView().findViewById(R.id.text_211),
            requireView().findViewById(R.id.text_212),
            requireView().findViewById(R.id.text_213),
            requireView().findViewById(R.id.text_214),
            requireView().findViewById(R.id.text_215),
            requireView().findViewById(R.id.text_216),
            requireView().findViewById(R.id.text_217),
            requireView().findViewById(R.id.text_218),
            requireView().findViewById(R.id.text_219),
            requireView().findViewById(R.id.text_220),
        )

        // Today's date supplies the first names request; LocalDate.toString gives the ISO
        // year-month-day form, which is the same form the spinner's entries produce, so both paths
        // send date strings in one format.
        val date =LocalDate.now()
        // Fills the spinner with today and tomorrow before the selection listener is attached
        // below.
        getDates()
        val dateToday = date.toString()
        // First names request, for today; its reply fills allGamesList and the selected game
        // label.
        getNextNames(dateToday)
        // This is the spinner that getDates has just filled.
        val spinner = requireView().findViewById<Spinner>(R.id.date_select)

        // Picking a date refetches game names for that date; because the calls are asynchronous,
        // when several requests are in flight, the last reply to arrive decides what the labels
        // show.
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?, view: View?, position: Int, id: Long
            ) {
                // selectedItem is one of the LocalDate objects from getDates, so toString yields
                // the same ISO string format as dateToday above.
                val item = spinner.selectedItem.toString()
                getNextNames(item)

            }

            // Nothing happens when the selection clears; the labels keep whatever the last names
            // reply wrote.
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }
        // Each box gets one watcher, and a keystroke in any box recomputes all nine groups, so the
        // totals always match the current input. Each setText from resetForm fires these watchers
        // too, which brings the totals back to zero.
        allDpInputs.forEach{s->
            s.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {

                }

                override fun beforeTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }

                override fun onTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                    // Totals are recomputed from scratch rather than adjusted by a delta, so the
                    // result depends only on what the boxes hold now.
                    calcDpSum(allDpInputs)
                }
            })

        }

        // Reset clears all boxes, rebuilds the date spinner and reloads today's game names.
        requireView().findViewById<Button>(R.id.buttonReset).setOnClickListener(object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        resetForm(allDpInputs)
                    }
                })


        // Book builds a DpTicket from the current form and hands it to book_dp, unless the grand
        // total reads "0".
        requireView().findViewById<Button>(R.id.buttonBook).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {


                    // This is the grand total label that calcDpSum writes; its text is the guard
                    // for booking.
                    val qtyTotalField=requireView().findViewById<TextView>(R.id.text_amount_total)

                    // This is an exact string comparison: booking is refused only when the label
                    // reads "0", which calcDpSum writes whenever every box is empty or the entries
                    // add up to zero.
                    if(qtyTotalField.text.toString()=="0"){
                        Toast.makeText(
                            activity, "Please enter ticket quantity", Toast.LENGTH_SHORT
                        ).show()
                    }else {
                        // The game name is sent exactly as the label shows it. That can include
                        // the leading space added by getNextNames, or a notice such as "Please
                        // select another date".
                        val gameNameField = requireView().findViewById<TextView>(R.id.selectedGamesList)
                        val gameName = gameNameField.text.toString()
                        // The date is re-read from the spinner at press time, as its ISO string.
                        val date = requireView().findViewById<Spinner>(R.id.date_select).selectedItem.toString()

                        // The user id comes from the "user_details" preferences file; with no
                        // stored value, the default empty string is sent.
                        val user_id = requireActivity().getSharedPreferences("user_details", Context.MODE_PRIVATE)
                            .getString("user_id", "")!!


                        // The boxes are read again by id at press time: text_131 becomes field11,
                        // and each later id feeds the next field.
                        val field11 = requireView().findViewById<EditText>(R.id.text_131).text.toString()
                        val field12 = requireView().findViewById<EditText>(R.id.text_132).text.toString()
                        val field13 = requireView().findViewById<EditText>(R.id.text_133).text.toString()
                        val field14 = requireView().findViewById<EditText>(R.id.text_134).text.toString()
                        val field15 = requireView().findViewById<EditText>(R.id.text_135).text.toString()
                        val field16 = requireView().findViewById<EditText>(R.id.text_136).text.toString()
                        val field17 = requireView().findViewById<EditText>(R.id.text_137).text.toString()
                        val field18 = requireView().findViewById<EditText>(R.id.text_138).text.toString()
                        val field19 = requireView().findViewById<EditText>(R.id.text_139).text.toString()

                        // The same offset continues: text_(n+120) feeds fieldn, so text_140
                        // becomes field20 and text_219 becomes field99.
                        val field20 = requireView().findViewById<EditText>(R.id.text_140).text.toString()
                        val field21 = requireView().findViewById<EditText>(R.id.text_141).text.toString()
                        val field22 = requireView().findViewById<EditText>(R.id.text_142).text.toString()
                        val field23 = requireView().findViewById<EditText>(R.id.text_143).text.toString()
                        val field24 = requireView().findViewById<EditText>(R.id.text_144).text.toString()
                        val field25 = requireView().findViewById<EditText>(R.id.text_145).text.toString()
                        val field26 = requireView().findViewById<EditText>(R.id.text_146).text.toString()
                        val field27 = requireView().findViewById<EditText>(R.id.text_147).text.toString()
                        val field28 = requireView().findViewById<EditText>(R.id.text_148).text.toString()
                        val field29 = requireView().findViewById<EditText>(R.id.text_149).text.toString()

                        val field30 = requireView().findViewById<EditText>(R.id.text_150).text.toString()
                        val field31 = requireView().findViewById<EditText>(R.id.text_151).text.toString()
                        val field32 = requireView().findViewById<EditText>(R.id.text_152).text.toString()
                        val field33 = requireView().findViewById<EditText>(R.id.text_153).text.toString()
                        val field34 = requireView().findViewById<EditText>(R.id.text_154).text.toString()
                        val field35 = requireView().findViewById<EditText>(R.id.text_155).text.toString()
                        val field36 = requireView().findViewById<EditText>(R.id.text_156).text.toString()
                        val field37 = requireView().findViewById<EditText>(R.id.text_157).text.toString()
                        val field38 = requireView().findViewById<EditText>(R.id.text_158).text.toString()
                        val field39 = requireView().findViewById<EditText>(R.id.text_159).text.toString()

                        val field40 = requireView().findViewById<EditText>(R.id.text_160).text.toString()
                        val field41 = requireView().findViewById<EditText>(R.id.text_161).text.toString()
                        val field42 = requireView().findViewById<EditText>(R.id.text_162).text.toString()
                        val field43 = requireView().findViewById<EditText>(R.id.text_163).text.toString()
                        val field44 = requireView().findViewById<EditText>(R.id.text_164).text.toString()
                        val field45 = requireView().findViewById<EditText>(R.id.text_165).text.toString()
                        val field46 = requireView().findViewById<EditText>(R.id.text_166).text.toString()
                        val field47 = requireView().findViewById<EditText>(R.id.text_167).text.toString()
                        val field48 = requireView().findViewById<EditText>(R.id.text_168).text.toString()
                        val field49 = requireView().findViewById<EditText>(R.id.text_169).text.toString()

                        val field50 = requireView().findViewById<EditText>(R.id.text_170).text.toString()
                        val field51 = requireView().findViewById<EditText>(R.id.text_171).text.toString()
                        val field52 = requireView().findViewById<EditText>(R.id.text_172).text.toString()
                        val field53 = requireView().findViewById<EditText>(R.id.text_173).text.toString()
                        val field54 = requireView().findViewById<EditText>(R.id.text_174).text.toString()
                        val field55 = requireView().findViewById<EditText>(R.id.text_175).text.toString()
                        val field56 = requireView().findViewById<EditText>(R.id.text_176).text.toString()
                        val field57 = requireView().findViewById<EditText>(R.id.text_177).text.toString()
                        val field58 = requireView().findViewById<EditText>(R.id.text_178).text.toString()
                        val field59 = requireView().findViewById<EditText>(R.id.text_179).text.toString()

                        val field60 = requireView().findViewById<EditText>(R.id.text_180).text.toString()
                        val field61 = requireView().findViewById<EditText>(R.id.text_181).text.toString()
                        val field62 = requireView().findViewById<EditText>(R.id.text_182).text.toString()
                        val field63 = requireView().findViewById<EditText>(R.id.text_183).text.toString()
                        val field64 = requireView().findViewById<EditText>(R.id.text_184).text.toString()
                        val field65 = requireView().findViewById<EditText>(R.id.text_185).text.toString()
                        val field66 = requireView().findViewById<EditText>(R.id.text_186).text.toString()
                        val field67 = requireView().findViewById<EditText>(R.id.text_187).text.toString()
                        val field68 = requireView().findViewById<EditText>(R.id.text_188).text.toString()
                        val field69 = requireView().findViewById<EditText>(R.id.text_189).text.toString()

                        val field70 = requireView().findViewById<EditText>(R.id.text_190).text.toString()
                        val field71 = requireView().findViewById<EditText>(R.id.text_191).text.toString()
                        val field72 = requireView().findViewById<EditText>(R.id.text_192).text.toString()
                        val field73 = requireView().findViewById<EditText>(R.id.text_193).text.toString()
                        val field74 = requireView().findViewById<EditText>(R.id.text_194).text.toString()
                        val field75 = requireView().findViewById<EditText>(R.id.text_195).text.toString()
                        val field76 = requireView().findViewById<EditText>(R.id.text_196).text.toString()
                        val field77 = requireView().findViewById<EditText>(R.id.text_197).text.toString()
                        val field78 = requireView().findViewById<EditText>(R.id.text_198).text.toString()
                        val field79 = requireView().findViewById<EditText>(R.id.text_199).text.toString()

                        val field80 = requireView().findViewById<EditText>(R.id.text_200).text.toString()
                        val field81 = requireView().findViewById<EditText>(R.id.text_201).text.toString()
                        val field82 = requireView().findViewById<EditText>(R.id.text_202).text.toString()
                        val field83 = requireView().findViewById<EditText>(R.id.text_203).text.toString()
                        val field84 = requireView().findViewById<EditText>(R.id.text_204).text.toString()
                        val field85 = requireView().findViewById<EditText>(R.id.text_205).text.toString()
                        val field86 = requireView().findViewById<EditText>(R.id.text_206).text.toString()
                        val field87 = requireView().findViewById<EditText>(R.id.text_207).text.toString()
                        val field88 = requireView().findViewById<EditText>(R.id.text_208).text.toString()
                        val field89 = requireView().findViewById<EditText>(R.id.text_209).text.toString()

                        val field90 = requireView().findViewById<EditText>(R.id.text_210).text.toString()
                        val field91 = requireView().findViewById<EditText>(R.id.text_211).text.toString()
                        val field92 = requireView().findViewById<EditText>(R.id.text_212).text.toString()
                        val field93 = requireView().findViewById<EditText>(R.id.text_213).text.toString()
                        val field94 = requireView().findViewById<EditText>(R.id.text_214).text.toString()
                        val field95 = requireView().findViewById<EditText>(R.id.text_215).text.toString()
                        val field96 = requireView().findViewById<EditText>(R.id.text_216).text.toString()
                        val field97 = requireView().findViewById<EditText>(R.id.text_217).text.toString()
                        val field98 = requireView().findViewById<EditText>(R.id.text_218).text.toString()
                        val field99 = requireView().findViewById<EditText>(R.id.text_219).text.toString()

                        // text_220 falls outside that pattern; it is read into field00, which is
                        // passed last.
                        val field00 = requireView().findViewById<EditText>(R.id.text_220).text.toString()


                        // Arguments are positional: game name, date, user id, then the ninety box
                        // values in box order, so this order must match DpTicket's constructor.
                        // Values are raw strings, and untouched boxes give empty strings.
                        val newDpTicket = DpTicket(gameName,date,user_id,
                            field11,field12,field13,field14,field15,field16,field17,field18, field19,
                            field20,field21,field22,field23,field24,field25,field26,field27, field28, field29,
                            field30,field31,field32,field33,field34,field35,field36,field37, field38, field39,
                            field40,field41,field42,field43,field44,field45,field46,field47, field48, field49,
                            field50,field51,field52,field53,field54,field55,field56,field57, field58, field59,
                            field60,field61,field62,field63,field64,field65,field66,field67, field68, field69,
                            field70,field71,field72,field73,field74,field75,field76,field77, field78, field79,
                            field80,field81,field82,field83,field84,field85,field86,field87, field88, field89,
                            field90,field91,field92,field93,field94,field95,field96,field97, field98, field99,
                            field00
                        )
                        // book_dp takes over the loading state and the network call, and this
                        // handler returns at once.
                        book_dp(newDpTicket)
                    }
            }
        }
        )
        // Tapping the selected-game label opens a dialog that lists the names from allGamesList,
        // after filtering, for the user to choose from.
        requireView().findViewById<TextView>(R.id.selectedGamesList).setOnClickListener(
            object :View.OnClickListener {
                override fun onClick(view: View?) {
                    // Inflated with a null parent because it becomes the content of a Dialog, not
                    // part of this fragment's view tree.
                    val dialogview: View = layoutInflater.inflate(R.layout.select_game, null)
                    val gamelist=requireView().findViewById<TextView>(R.id.allGamesList)
                    // allGamesList holds one name per line as written by getNextNames, and each
                    // line begins with a space.
                    val gamelistarr = gamelist.text.toString().split("\n").toMutableList()
                    // A header goes in at index 0 and a "-" entry at the end; both are ordinary
                    // rows, so tapping either one also sets the label to its text.
                    gamelistarr.add(0,"--Select Game Name--")
                    gamelistarr.add("-")

                    // Indices to drop, in rising order: entries marked "(...GFD)" plus index 7 where the list has one
                    var dropIndices=listOf<Int>()
                    // Collects every index whose text contains "(...GFD)"; the indices come out in
                    // rising order because the loop walks upward.
                    for (i in 0..gamelistarr.size-1){
                        if(gamelistarr[i].contains("(...GFD)")) {
                             dropIndices=dropIndices+i
                        }
                    }
                    // Index 7 is counted after the header was inserted, so it is the seventh name
                    // from allGamesList. distinct() avoids removing a row twice when that row is
                    // already marked, and sorted() restores rising order after 7 is appended.
                    // Example: a size of 10 with a mark at index 9 gives [9], then [7, 9].
                    if (gamelistarr.size > 7) dropIndices=(dropIndices+7).distinct().sorted()

                    for (i in 0..dropIndices.size-1){
                        // Each earlier removal shifts later rows down by one, so the i-th stored
                        // index is reduced by i. Example: the drop list [3, 7] removes index 3,
                        // then index 6, which now holds the row that was at 7. This works only
                        // because the list is in rising order with no duplicates.
                        gamelistarr.removeAt(dropIndices[i]-i)
                    }


                    // simple_list_item_1 shows each string on a single text line.
                    var gamelistedit=ArrayAdapter<String>(requireActivity(),android.R.layout.simple_list_item_1,gamelistarr)
                    val listView=dialogview.findViewById<ListView>(R.id.gameList)
                    val closebtn=dialogview.findViewById<Button>(R.id.cancel)
                    listView.adapter=gamelistedit

                    // A fresh Dialog is built on every tap; the inflated view becomes its content
                    // before show() is called at the end.
                    val selectgamepopup=Dialog(requireActivity())
                    selectgamepopup.setContentView(dialogview)
                    // Cancel leaves the label unchanged and tells the user that no game was
                    // chosen.
                    closebtn.setOnClickListener{
                        Toast.makeText(activity,"Game Not Selected!",Toast.LENGTH_SHORT).show()
                        selectgamepopup.dismiss()
                        val gamenamefield=requireView().findViewById<TextView>(R.id.selectedGamesList)

                        // The label can read "-" when the trailing "-" row of this list was picked
                        // earlier; in that case, the draw-closed notice is shown as well.
                        if (gamenamefield.text == "-") {
                            Toast.makeText(
                                activity,
                                "Draw Closed For This Date",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    // Picking a row closes the dialog and copies the row's text, leading space
                    // included, into the label that the Book button sends.
                    listView.setOnItemClickListener { _, _, position, _ ->
                        selectgamepopup.dismiss()
                        val gamenamefield=requireView().findViewById<TextView>(R.id.selectedGamesList)
                        gamenamefield.setText(listView.getItemAtPosition(position).toString())
                    }
                    selectgamepopup.show()
                }


            }
        )


        // Fills the login id label and starts the balance request; this runs last, after all
        // listeners are attached.
        getUserDetails()
    }
    /**
     * Clears every given box, then reloads the dates and the names for today, whatever date was
     * selected. Each setText("") fires that box's watcher, so calcDpSum runs once per box and the
     * totals end at zero.
     */
    private fun resetForm(allInputs:Array<EditText>){
        allInputs.forEach { s->
            s.setText("")
        }
        val date =LocalDate.now()
        getDates()
        val dateToday = date.toString()
        getNextNames(dateToday)

    }

    /**
     * Shows the stored login id and asks the server for the user's details so the balance can be
     * displayed. It runs once when the screen opens and again after each booking the server
     * accepts, which refreshes the balance.
     */
    private fun getUserDetails() {
        val apiInterface = RetrofitInstance.retrofitInstance.create(ApiInterface::class.java)
        // Both ids come from the same "user_details" preferences; a missing value becomes an empty
        // string, which is still used.
        val user_id = requireActivity().getSharedPreferences("user_details", Context.MODE_PRIVATE)
            .getString("user_id", "")!!
        val login_id = requireActivity().getSharedPreferences("user_details", Context.MODE_PRIVATE)
            .getString("login_id", "")!!
        val loginId=requireView().findViewById<TextView>(R.id.login_id)

        loginId.text=login_id
        // The request is keyed by user_id alone; login_id is only displayed.
        val call = apiInterface.getUserDetails(user_id)
        call.enqueue(object : Callback<UserBody> {
            override fun onResponse(call: Call<UserBody>, response: Response<UserBody>) {
                // A screen already left drops its replies.
                if (view == null) return

                // Only status 200 counts as success; any other code, including other 2xx codes,
                // leads to the login prompt.
                if (response.code() == 200) {
                    Log.e("Response ", response.body().toString())
                    val balanceField=requireView().findViewById<TextView>(R.id.user_balance)
                    // The balance is copied as the server sent it; when the body is absent the
                    // value is null, and the label ends up empty.
                    balanceField.text=response.body()?.user_balance
                } else {
                    Toast.makeText(
                        activity, "Please Login Again!", Toast.LENGTH_SHORT
                    ).show()
                }

            }

            // Network and conversion failures end up here rather than in onResponse.
            override fun onFailure(call: Call<UserBody>, t: Throwable) {
                // A screen already closed has nothing to toast on.
                if (activity == null) return
                Toast.makeText(
                    activity, "Please try again", Toast.LENGTH_SHORT
                ).show()

            }

        })
    }

    /**
     * Submits a ticket and drives the progress display: the loader appears and the Book button
     * stays disabled until a reply or failure arrives. While a request is in flight, the same form
     * cannot be sent a second time.
     */
    private fun book_dp(newDpTicket: DpTicket) {
        // The loader and the button are captured now, and the callbacks update these same
        // instances.
        val loader=requireView().findViewById<ProgressBar>(R.id.progress_loader)
        loader.visibility=View.VISIBLE

        val buttonBook=requireView().findViewById<Button>(R.id.buttonBook)
        buttonBook.isEnabled=false

        val apiInterface = RetrofitInstance.retrofitInstance.create(ApiInterface::class.java)
        val call = apiInterface.bookDp(newDpTicket)
        call.enqueue(object : Callback<UserLoginResponse> {
            override fun onResponse(
                call: Call<UserLoginResponse>, response: Response<UserLoginResponse>

            ) {
                // requireView() below would throw once the view is gone, so the reply is dropped
                // instead; the loader and the button go away with that view.
                if (view == null) return
                // On a 200 reply, the server's own status field decides whether the booking went
                // through; its message is shown either way.
                if (response.code() == 200) {
                    Log.e("Response ", response.body().toString())

                    val status = response.body()?.status
                    val message = response.body()?.message
                    Log.e("Response Json", status.toString())

                    // The loading state ends before the outcome is checked, so it clears whether
                    // or not the booking was accepted.
                    loader.visibility=View.INVISIBLE
                    buttonBook.isEnabled=true
                    Toast.makeText(
                        activity,
                        message,
                        Toast.LENGTH_SHORT
                    ).show()
                    // status must be an integer string; any value above zero counts as accepted.
                    // Example: "1" clears the form, while "0" keeps the entries so the user can
                    // adjust them and try again.
                    if (Integer.parseInt(status!!) > 0){
                        // These are the same ninety boxes in the same order as in onViewCreated,
                        // looked up afresh from the current view.
                        val allFields=arrayOf<EditText>(
                            requireView().findViewById(R.id.text_131),
                            requireView().findViewById(R.id.text_132),
                            requireView().findViewById(R.id.text_133),
                            requireView().findViewById(R.id.text_134),
                            requireView().findViewById(R.id.text_135),
                            requireView().findViewById(R.id.text_136),
                            requireView().findViewById(R.id.text_137),
                            requireView().findViewById(R.id.text_138),
                            requireView().findViewById(R.id.text_139),
                            requireView().findViewById(R.id.text_140),
                            requireView().findViewById(R.id.text_141),
                            requireView().findViewById(R.id.text_142),
                            requireView().findViewById(R.id.text_143),
                            requireView().findViewById(R.id.text_144),
                            requireView().findViewById(R.id.text_145),
                            requireView().findViewById(R.id.text_146),
                            requireView().findViewById(R.id.text_147),
                            requireView().findViewById(R.id.text_148),
                            requireView().findViewById(R.id.text_149),
                            requireView().findViewById(R.id.text_150),
                            requireView().findViewById(R.id.text_151),
                            requireView().findViewById(R.id.text_152),
                            requireView().findViewById(R.id.text_153),
                            requireView().findViewById(R.id.text_154),
                            requireView().findViewById(R.id.text_155),
                            requireView().findViewById(R.id.text_156),
                            requireView().findViewById(R.id.text_157),
                            requireView().findViewById(R.id.text_158),
                            requireView().findViewById(R.id.text_159),
                            requireView().findViewById(R.id.text_160),
                            requireView().findViewById(R.id.text_161),
                            requireView().findViewById(R.id.text_162),
                            requireView().findViewById(R.id.text_163),
                            requireView().findViewById(R.id.text_164),
                            requireView().findViewById(R.id.text_165),
                            requireView().findViewById(R.id.text_166),
                            requireView().findViewById(R.id.text_167),
                            requireView().findViewById(R.id.text_168),
                            requireView().findViewById(R.id.text_169),
                            requireView().findViewById(R.id.text_170),
                            requireView().findViewById(R.id.text_171),
                            requireView().findViewById(R.id.text_172),
                            requireView().findViewById(R.id.text_173),
                            requireView().findViewById(R.id.text_174),
                            requireView().findViewById(R.id.text_175),
                            requireView().findViewById(R.id.text_176),
                            requireView().findViewById(R.id.text_177),
                            requireView().findViewById(R.id.text_178),
                            requireView().findViewById(R.id.text_179),
                            requireView().findViewById(R.id.text_180),
                            requireView().findViewById(R.id.text_181),
                            requireView().findViewById(R.id.text_182),
                            requireView().findViewById(R.id.text_183),
                            requireView().findViewById(R.id.text_184),
                            requireView().findViewById(R.id.text_185),
                            requireView().findViewById(R.id.text_186),
                            requireView().findViewById(R.id.text_187),
                            requireView().findViewById(R.id.text_188),
                            requireView().findViewById(R.id.text_189),
                            requireView().findViewById(R.id.text_190),
                            requireView().findViewById(R.id.text_191),
                            requireView().findViewById(R.id.text_192),
                            requireView().findViewById(R.id.text_193),
                            requireView().findViewById(R.id.text_194),
                            requireView().findViewById(R.id.text_195),
                            requireView().findViewById(R.id.text_196),
                            requireView().findViewById(R.id.text_197),
                            requireView().findViewById(R.id.text_198),
                            requireView().findViewById(R.id.text_199),
                            requireView().findViewById(R.id.text_200),
                            requireView().findViewById(R.id.text_201),
                            requireView().findViewById(R.id.text_202),
                            requireView().findViewById(R.id.text_203),
                            requireView().findViewById(R.id.text_204),
                            requireView().findViewById(R.id.text_205),
                            requireView().findViewById(R.id.text_206),
                            requireView().findViewById(R.id.text_207),
                            requireView().findViewById(R.id.text_208),
                            requireView().findViewById(R.id.text_209),
                            requireView().findViewById(R.id.text_210),
                            requireView().findViewById(R.id.text_211),
                            requireView().findViewById(R.id.text_212),
                            requireView().findViewById(R.id.text_213),
                            requireView().findViewById(R.id.text_214),
                            requireView().findViewById(R.id.text_215),
                            requireView().findViewById(R.id.text_216),
                            requireView().findViewById(R.id.text_217),
                            requireView().findViewById(R.id.text_218),
                            requireView().findViewById(R.id.text_219),
                            requireView().findViewById(R.id.text_220),
                        )
                        // Clearing fires each box's watcher, which brings the totals to zero, and
                        // today's names are reloaded.
                        resetForm(allFields)
                        // Refetches the balance after a booking the server accepted.
                        getUserDetails()
                    }
                } else {
                    // A non-200 reply leaves the form untouched and turns booking back on.
                    Toast.makeText(
                        activity, "Please Try Again!", Toast.LENGTH_SHORT
                    ).show()
                    loader.visibility=View.INVISIBLE
                    buttonBook.isEnabled=true
                }

            }

            // On a transport failure, the exception message is shown and the form is kept for
            // another try.
            override fun onFailure(call: Call<UserLoginResponse>, t: Throwable) {
                // Returning here also skips resetting the loader and the button, which belong to
                // the discarded view.
                if (activity == null) return
                Toast.makeText(
                    activity, t.message, Toast.LENGTH_SHORT
                ).show()
                loader.visibility=View.INVISIBLE
                buttonBook.isEnabled=true
            }
        })
    }

    /**
     * Offers exactly two dates, today and tomorrow. Each LocalDate is shown through its toString,
     * and these objects are what the spinner's selectedItem later returns.
     */
    private fun getDates() {

        val dates = arrayOf(
            LocalDate.now(),LocalDate.now().plusDays(1))

        val spinner = requireView().findViewById<Spinner>(R.id.date_select)
        // Without an attached activity, the adapter is null and the spinner is left with no
        // entries.
        val adapter = activity?.let {
            ArrayAdapter(
                it, android.R.layout.simple_list_item_1, dates
            )
        }
        spinner.adapter = adapter

    }

    /**
     * Fetches the game names for one ISO date string and writes them into two labels. allGamesList
     * is the one the picker dialog reads, and selectedGamesList is the one the Book button sends.
     */
    private fun getNextNames(date_str: String) {
        val apiInterface = RetrofitInstance.retrofitInstance.create(ApiInterface::class.java)
        val call = apiInterface.getNextNames(date_str)
        call.enqueue(object : Callback<List<NameItem>> {
            override fun onResponse(call: Call<List<NameItem>>, response: Response<List<NameItem>>) {
                // Dropping the reply here keeps requireView() from throwing after the view is
                // destroyed.
                if (view == null) return
                Log.i("Alex",response.code().toString())
                // Only code 200 is handled; any other code just shows a toast and leaves the
                // labels as they were.
                if (response.code() == 200) {
                    val names = response.body()
                    // An absent or empty list means the date is closed. The selected label then
                    // shows a notice, while allGamesList keeps the names from the previous date.
                    if (names == null || names.isEmpty()){
                        Toast.makeText(activity,"Booking closed for this date. Please select another date",Toast.LENGTH_LONG).show()
                        requireView().findViewById<TextView>(R.id.selectedGamesList).text="Please select another date"
                    }else {
                        // Turns the list's toString into one name per line. Example: a list
                        // printing as "[A, B]" becomes "A, B", then "A\n B"; the space after each
                        // comma stays at the start of the following line. A comma inside an
                        // element's own text also becomes a line break.
                        requireView().findViewById<TextView>(R.id.allGamesList).text =
                            response.body()!!.toString().trim('[').trim(']')
                                .replace(',', '\n')
                        // Prefixing a space gives the first line the same leading space as the
                        // others, so "A\n B" becomes " A\n B".
                        requireView().findViewById<TextView>(R.id.allGamesList).text =
                            " " + requireView().findViewById<TextView>(R.id.allGamesList).text
                        // The first line, such as " A", becomes the default selected game.
                        var gname =
                            requireView().findViewById<TextView>(R.id.allGamesList).text.split(
                                "\n"
                            )[0]

                        requireView().findViewById<TextView>(R.id.selectedGamesList).text = gname
                    }
                    Log.i("Response ", response.body().toString())
                }else {
                    Toast.makeText(
                        activity, "Please Try Again!", Toast.LENGTH_SHORT
                    ).show()

                }

            }

            // A failure leaves both labels as they were and shows the exception message.
            override fun onFailure(call: Call<List<NameItem>>, t: Throwable) {
                if (activity == null) return
                Toast.makeText(
                    activity, t.message, Toast.LENGTH_SHORT
                ).show()
            }

        })
    }
    /**
     * Adds up the ninety boxes in nine groups of ten. Each group's sum goes into both its quantity
     * label and its amount label, and the grand total goes into both total labels. Empty boxes
     * count as zero; any other text goes to Integer.parseInt, so it must be a whole number within
     * Int range.
     */
    fun calcDpSum(allDpInputs:Array<EditText>){
        // Slice 0..9 includes both ends, so it holds exactly ten boxes, text_131 to text_140.
        val group1=allDpInputs.sliceArray(0..9)
        var sum1=0
        group1.forEach{ m ->
            if( m.text.toString() != "") {
                // Example: boxes holding "2", "" and "5", with the rest empty, give sum1 = 7,
                // which is shown in both labels.
                sum1 += Integer.parseInt(m.text.toString())
            }
        }
        requireView().findViewById<TextView>(R.id.text_quantity_1).text=sum1.toString()
        // The amount equals the quantity one to one; no price factor is applied.
        requireView().findViewById<TextView>(R.id.text_amount_1).text=sum1.toString()

        // Slice 10..19 holds text_141 to text_150.
        val group2=allDpInputs.sliceArray(10..19)
        var sum2=0
        group2.forEach{ m ->
            Log.i("Content",m.text.toString())
            if( m.text.toString() != "") {
                sum2 += Integer.parseInt(m.text.toString())
            }
        }
        requireView().findViewById<TextView>(R.id.text_quantity_2).text=sum2.toString()
        requireView().findViewById<TextView>(R.id.text_amount_2).text=sum2.toString()
        // Slice 20..29 holds text_151 to text_160.
        val group3=allDpInputs.sliceArray(20..29)
        var sum3=0
        group3.forEach{ m ->
            if( m.text.toString() != "") {
                sum3 += Integer.parseInt(m.text.toString())
            }
        }
        requireView().findViewById<TextView>(R.id.text_quantity_3).text=sum3.toString()
        requireView().findViewById<TextView>(R.id.text_amount_3).text=sum3.toString()
        // Slice 30..39 holds text_161 to text_170.
        val group4=allDpInputs.sliceArray(30..39)
        var sum4=0
        group4.forEach{ m ->
            if( m.text.toString() != "") {
                sum4 += Integer.parseInt(m.text.toString())
            }
        }
        requireView().findViewById<TextView>(R.id.text_quantity_4).text=sum4.toString()
        requireView().findViewById<TextView>(R.id.text_amount_4).text=sum4.toString()
        // Slice 40..49 holds text_171 to text_180.
        val group5=allDpInputs.sliceArray(40..49)
        var sum5=0
        group5.forEach{ m ->
            if( m.text.toString() != "") {
                sum5 += Integer.parseInt(m.text.toString())
            }
        }
        requireView().findViewById<TextView>(R.id.text_quantity_5).text=sum5.toString()
        requireView().findViewById<TextView>(R.id.text_amount_5).text=sum5.toString()
        // Slice 50..59 holds text_181 to text_190.
        val group6=allDpInputs.sliceArray(50..59)
        var sum6=0
        group6.forEach{ m ->
            if( m.text.toString() != "") {
                sum6 += Integer.parseInt(m.text.toString())
            }
        }
        requireView().findViewById<TextView>(R.id.text_quantity_6).text=sum6.toString()
        requireView().findViewById<TextView>(R.id.text_amount_6).text=sum6.toString()
        // Slice 60..69 holds text_191 to text_200.
        val group7=allDpInputs.sliceArray(60..69)
        var sum7=0
        group7.forEach{ m ->
            if( m.text.toString() != "") {
                sum7 += Integer.parseInt(m.text.toString())
            }
        }
        requireView().findViewById<TextView>(R.id.text_quantity_7).text=sum7.toString()
        requireView().findViewById<TextView>(R.id.text_amount_7).text=sum7.toString()
        // Slice 70..79 holds text_201 to text_210.
        val group8=allDpInputs.sliceArray(70..79)
        var sum8=0
        group8.forEach{ m ->
            if( m.text.toString() != "") {
                sum8 += Integer.parseInt(m.text.toString())
            }
        }
        requireView().findViewById<TextView>(R.id.text_quantity_8).text=sum8.toString()
        requireView().findViewById<TextView>(R.id.text_amount_8).text=sum8.toString()
        // Slice 80..89 holds text_211 to text_220, the last ten; together, the nine slices cover
        // all ninety boxes with no overlap.
        val group9=allDpInputs.sliceArray(80..89)
        var sum9=0
        group9.forEach{ m ->
            if( m.text.toString() != "") {
                sum9 += Integer.parseInt(m.text.toString())
            }
        }
        requireView().findViewById<TextView>(R.id.text_quantity_9).text=sum9.toString()
        requireView().findViewById<TextView>(R.id.text_amount_9).text=sum9.toString()

        // Example: group sums of 7, 0 and 3, with six zeros, give 10, and the Book button's check
        // against "0" then passes.
        var sumtotal=sum1+sum2+sum3+sum4+sum5+sum6+sum7+sum8+sum9

        requireView().findViewById<TextView>(R.id.text_quantity_total).text=sumtotal.toString()
        // This is the label that the Book button compares with "0".
        requireView().findViewById<TextView>(R.id.text_amount_total).text=sumtotal.toString()

    }
}
