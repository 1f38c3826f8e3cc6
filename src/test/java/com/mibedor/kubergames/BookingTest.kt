/*
 * Signs in, opens the Single, Double Panna and Triple Panna forms from the menu, and enters
 * quantities and names the way a user does. Each test then checks the form's sums, the balance
 * shown, and what the backend recorded in bookings. Some tests set the backend's clock or a user's
 * balance before signing in, to reach the refusal paths. Two tests synchronize on backend, so a
 * booking is still pending when its form is left or its call is cancelled.
 */
package com.mibedor.kubergames

import android.app.AlertDialog
import android.view.View
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.mibedor.kubergames.api.RetrofitInstance
import java.time.Clock
import java.time.LocalDate
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BookingTest : AppTest() {

    /**
     * Waits until the names have loaded (a "#" in selectedGamesList) and the balance reads
     * "10000". It then expects allGamesList to hold every backend name, each prefixed by a space
     * and one per line.
     */
    private fun openForm(menuItem: Int) = open(signIn(), menuItem).also { form ->
        waitFor { text(form, R.id.selectedGamesList).contains("#") && text(form, R.id.user_balance) == "10000" }
        assertEquals(backend.names.joinToString("\n") { " " + it.item }, text(form, R.id.allGamesList))
    }

    /** Each form with the first field it books on. */
    private val forms = listOf(R.id.nav_single to R.id.text_1, R.id.nav_dp to R.id.text_131, R.id.nav_tp to R.id.text_221)

    /** Opens a form and enters one ticket on [field], ready to book. */
    private fun fillForm(main: MainActivity, menuItem: Int, field: Int) = open(main, menuItem).also { form ->
        waitFor { text(form, R.id.selectedGamesList).contains("#") }
        // settle lets the form receive its replies before the caller taps Book.
        type(form, field, "1")
        settle()
    }

    /** Ticks the given rows of the names dialog (the first is ticked already) and confirms. */
    private fun pickNames(form: Fragment, vararg rows: Int) {
        // Tapping the name line opens a multi-choice dialog; each performItemClick toggles the row
        // at that index.
        tap(form, R.id.selectedGamesList)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        for (row in rows) dialog.listView.performItemClick(null, row, row.toLong())
        // Confirms through click, which first settles and then requires the button to be shown.
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE))
    }

    @Test
    fun bookSingleOnThePickedName() {
        val form = openForm(R.id.nav_single)
        // Row 0 starts ticked, so clicking 0 and 2 unticks the first name and ticks the third,
        // which leaves only Kuber Day.
        pickNames(form, 0, 2)
        assertEquals("03 #  Kuber Day", text(form, R.id.selectedGamesList).trim())

        type(form, R.id.text_1, "5")
        type(form, R.id.text_10, "3")
        // 5 + 3 gives a quantity of 8, which is also the cost: the balance goes from 10000 to
        // 9992.
        assertEquals("8", text(form, R.id.text_quantity_0))
        tap(form, R.id.buttonBook)
        waitFor { text(form, R.id.user_balance) == "9992" }
        assertEquals("Kuber Day", backend.bookings.single().ticket.name)
        // After a successful booking the form clears its fields and resets its sums.
        assertEquals("", text(form, R.id.text_1))
        assertEquals("0", text(form, R.id.text_amount_0))
    }

    @Test
    fun bookDoublePannaThroughTheSelectGameDialog() {
        val form = openForm(R.id.nav_dp)
        type(form, R.id.text_131, "2")
        type(form, R.id.text_145, "3")
        type(form, R.id.text_220, "4")
        // Each column keeps its own sums, and a column with nothing entered shows "0". The total
        // is 2 + 3 + 4 = 9, so the balance drops from 10000 to 9991.
        assertEquals("2", text(form, R.id.text_quantity_1))
        assertEquals("3", text(form, R.id.text_amount_2))
        assertEquals("0", text(form, R.id.text_quantity_5))
        assertEquals("4", text(form, R.id.text_quantity_9))
        assertEquals("9", text(form, R.id.text_amount_total))

        tap(form, R.id.selectedGamesList)
        val games = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.gameList)
        // Double Panna picks its name from a single-choice list whose row 0 is a placeholder, so
        // position 2 is the second name.
        assertEquals("--Select Game Name--", games.getItemAtPosition(0))
        games.performItemClick(null, 2, 2)
        assertEquals("02 #  Morning Star", text(form, R.id.selectedGamesList).trim())
        tap(form, R.id.buttonBook)
        waitFor { text(form, R.id.user_balance) == "9991" }
        val ticket = backend.bookings.single().ticket
        assertEquals("Morning Star", ticket.name)
        // The series are sent in the order the fields were filled.
        assertEquals(listOf("131", "145", "220"), ticket.ticket_details.map { it.series })
        assertEquals("0", text(form, R.id.text_quantity_total))
    }

    @Test
    fun bookTriplePanna() {
        val form = openForm(R.id.nav_tp)
        // Row 0 is already ticked and row 1 is added, so two names are booked. At 1 + 2 = 3 each,
        // 6 is taken, which leaves 9994.
        pickNames(form, 1)
        type(form, R.id.text_221, "1")
        type(form, R.id.text_230, "2")
        assertEquals("3", text(form, R.id.text_amount_0))
        tap(form, R.id.buttonBook)
        waitFor { text(form, R.id.user_balance) == "9994" }
        // Each picked name becomes its own booking, in list order, and each carries the same
        // series.
        assertEquals(listOf("Sunrise", "Morning Star"), backend.bookings.map { it.ticket.name })
        assertEquals(listOf("221", "230"), backend.bookings[1].ticket.ticket_details.map { it.series })
        assertEquals("", text(form, R.id.text_230))
    }

    @Test
    fun sumsCountEmptyFieldsAsNothing() {
        val form = openForm(R.id.nav_single)
        type(form, R.id.text_2, "4")
        type(form, R.id.text_3, "6")
        type(form, R.id.text_2, "")
        assertEquals("6", text(form, R.id.text_quantity_0))
        assertEquals("6", text(form, R.id.text_amount_0))
    }

    @Test
    fun bookingWithNothingEnteredIsRefused() {
        // Tapping Book with no quantity is refused on the device; nothing reaches the backend.
        val form = openForm(R.id.nav_tp)
        tap(form, R.id.buttonBook)
        assertEquals("Please enter ticket quantity", toast())
        assertTrue(backend.bookings.isEmpty())
    }

    @Test
    fun tooSmallABalanceKeepsTheForm() {
        backend.users[0].balance = 5
        // This uses open instead of openForm, because openForm waits for a balance of "10000".
        val form = open(signIn(), R.id.nav_single)
        waitFor { text(form, R.id.selectedGamesList).contains("#") }
        type(form, R.id.text_1, "8")
        tap(form, R.id.buttonBook)
        // With a balance of 5, an entry of 8 is refused by the server. The toast carries the
        // balance, and the form keeps its entry, its enabled button and the user's 5.
        waitFor { toast() == "Insufficient balance: 5" }
        assertEquals("8", text(form, R.id.text_1))
        assertTrue(form.requireView().findViewById<android.view.View>(R.id.buttonBook).isEnabled)
        assertEquals(5, backend.users[0].balance)
    }

    @Test
    fun noNamesLeftForTheDayMeansBookingClosed() {
        // At 23:59 no name is left to book today, and the form shows the closing message in the
        // name line.
        val lateToday = LocalDate.now().atTime(23, 59).atZone(ZoneId.systemDefault()).toInstant()
        backend.clock = Clock.fixed(lateToday, ZoneId.systemDefault())
        val form = open(signIn(), R.id.nav_dp)
        waitFor { toast() == "Booking closed for this date. Please select another date" }
        assertEquals("Please select another date", text(form, R.id.selectedGamesList))
    }

    @Test
    fun lateInTheDayTheSelectGameDialogListsTheNamesLeft() {
        // At 20:30 only two names remain. The list shows them between the placeholder row and a
        // "-" row.
        val evening = LocalDate.now().atTime(20, 30).atZone(ZoneId.systemDefault()).toInstant()
        backend.clock = Clock.fixed(evening, ZoneId.systemDefault())
        val form = open(signIn(), R.id.nav_dp)
        waitFor { text(form, R.id.selectedGamesList).contains("#") }
        tap(form, R.id.selectedGamesList)
        val games = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.gameList)
        assertEquals(listOf("--Select Game Name--", " 09 #  Milan Night", " 10 #  Midnight", "-"),
            (0 until games.count).map { games.getItemAtPosition(it) })
    }

    @Test
    fun aBookingReplyAfterTheFormIsLeftIsDropped() {
        val main = signIn()
        for ((menuItem, field) in forms) {
            val form = fillForm(main, menuItem, field)
            // Holding the stand-in's lock keeps the booking unanswered until the form is left.
            synchronized(backend) {
                form.requireView().findViewById<View>(R.id.buttonBook).performClick()
                main.onBackPressed()
            }
            settle()
        }
        assertEquals(3, backend.bookings.size)
    }

    @Test
    fun aFailedBookingGivesTheFormBack() {
        // Too small a balance, so that the stand-in refuses the cancelled bookings when it reads them.
        backend.users[0].balance = 0
        val main = signIn()
        for ((menuItem, field) in forms) {
            val form = fillForm(main, menuItem, field)
            synchronized(backend) {
                form.requireView().findViewById<View>(R.id.buttonBook).performClick()
                RetrofitInstance.client.dispatcher.cancelAll()
                settle()
            }
            assertEquals("Canceled", toast())
            assertEquals(View.INVISIBLE, form.requireView().findViewById<View>(R.id.progress_loader).visibility)
            assertTrue(form.requireView().findViewById<View>(R.id.buttonBook).isEnabled)
        }
    }
}
