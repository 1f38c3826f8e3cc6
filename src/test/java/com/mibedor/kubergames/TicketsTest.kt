/*
 * Books single tickets dated tomorrow straight through the API, then checks the My Tickets screen.
 * It covers the list, the balance line, cancelling through a confirmation dialog, and opening a
 * ticket's details and returning with Back. One test leaves the details before their reply
 * arrives, and one cancels with no ticket booked.
 */
package com.mibedor.kubergames

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.mibedor.kubergames.data.SingleTicket
import com.mibedor.kubergames.fragments.ticket_details.TicketDetailsFragment
import com.mibedor.kubergames.fragments.tickets.TicketsFragment
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TicketsTest : AppTest() {

    private fun bookOnServer(quantity: String) {
        val tomorrow = LocalDate.now().plusDays(1).toString()
        // Only the first quantity field is filled; the server must answer with status "1".
        val ticket = SingleTicket(" 01 #  Sunrise", tomorrow, "1", quantity, "", "", "", "", "", "", "", "", "")
        assertEquals("1", api().bookSingle(ticket).execute().body()!!.status)
    }

    private fun cancelLastTicket(screen: Fragment) {
        tap(screen, R.id.cancelTicket)
        // Cancelling happens only after the dialog's positive button is tapped.
        click((ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))
    }

    /** Books one ticket on the server and opens My Tickets, which lists it. */
    private fun ticketsListingOne(main: MainActivity): RecyclerView {
        // A quantity of "5" gives one ticket with a total of 5.
        bookOnServer("5")
        val list = open(main, R.id.nav_tickets).requireView().findViewById<RecyclerView>(R.id.recyclerviewtickets)
        waitFor { list.adapter!!.itemCount == 1 }
        return list
    }

    private fun background(row: android.view.View) = (row.background as ColorDrawable).color

    @Test
    fun myTicketsListsTheBookingsAndCancelRefunds() {
        bookOnServer("3")
        bookOnServer("4")
        val screen = open(signIn(), R.id.nav_tickets)
        val list = screen.requireView().findViewById<RecyclerView>(R.id.recyclerviewtickets)
        // Tickets of 3 and 4 cost 7 in all, so the balance drops from 10000 to 9993.
        waitFor { list.adapter!!.itemCount == 2 && text(screen, R.id.user_balance).endsWith("9993") }
        assertEquals("Welcome : 1000 Balance : 9993", text(screen, R.id.user_balance))
        // Rows take different background colours by position.
        assertEquals(Color.parseColor("#63106C"), background(row(list, 0)))
        assertEquals(Color.parseColor("#742F80"), background(row(list, 1)))

        cancelLastTicket(screen)
        waitFor { list.adapter!!.itemCount == 1 && text(screen, R.id.user_balance).endsWith("9997") }
        // The last ticket, TK1002, is cancelled and refunds its 4: the balance goes from 9993 to
        // 9997 and one row is left.
        assertEquals("Ticket TK1002 cancelled, 4 refunded", toast())
    }

    @Test
    fun aTicketRowOpensItsDetailsAndBackReturns() {
        val main = signIn()
        val list = ticketsListingOne(main)
        click(row(list, 0))

        val details = shown(main)
        assertEquals(TicketDetailsFragment::class.java, details.javaClass)
        val rows = details.requireView().findViewById<RecyclerView>(R.id.recyclerviewticketdetails)
        waitFor { rows.adapter!!.itemCount == 1 }
        // The only ticket booked is TK1001, with a total of 5 and one series row showing "1".
        assertEquals("TK1001", text(details, R.id.ticket_no))
        assertEquals("5", text(details, R.id.total_amount))
        assertEquals("1", row(rows, 0).findViewById<android.widget.TextView>(R.id.series).text)

        main.onBackPressed()
        settle()
        assertEquals(TicketsFragment::class.java, shown(main).javaClass)
    }

    @Test
    fun detailsLeftWithBackBeforeTheirReplyAreDropped() {
        val main = signIn()
        val list = ticketsListingOne(main)
        // The row is laid out before the lock is taken, and settle lets the list's replies finish.
        val row = row(list, 0)
        settle()
        // Holding the stand-in's lock keeps the details unanswered until Back is pressed.
        synchronized(backend) {
            row.performClick()
            // The details screen is created and sends its request before Back pops it.
            main.supportFragmentManager.executePendingTransactions()
            main.onBackPressed()
        }
        settle()
        assertEquals(TicketsFragment::class.java, shown(main).javaClass)
    }

    @Test
    fun cancellingWithNoTicketLeftIsRefused() {
        val screen = open(signIn(), R.id.nav_tickets)
        settle()
        cancelLastTicket(screen)
        // With no ticket booked, cancel is refused and the balance stays at 10000.
        waitFor { toast() == "No ticket to cancel" }
        assertEquals(10000, backend.users[0].balance)
    }
}
