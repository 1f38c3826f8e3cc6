/*
 * Checks that each menu item shows its own screen in MainActivity. It also checks that screens
 * left with Back before their replies or failures arrive leave the activity working, with Results
 * shown once every call has finished.
 */
package com.mibedor.kubergames

import com.mibedor.kubergames.fragments.chart.ChartFragment
import com.mibedor.kubergames.fragments.dp.DpFragment
import com.mibedor.kubergames.fragments.result.ResultFragment
import com.mibedor.kubergames.fragments.single.SingleFragment
import com.mibedor.kubergames.fragments.tickets.TicketsFragment
import com.mibedor.kubergames.fragments.tp.TpFragment
import com.mibedor.kubergames.api.RetrofitInstance
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenu

@RunWith(RobolectricTestRunner::class)
class NavigationTest : AppTest() {

    @Test
    fun eachMenuItemOpensItsScreen() {
        val main = signIn()
        // Signing in lands on Results; the map ends with nav_results, so the loop finishes back on
        // Results.
        assertEquals(ResultFragment::class.java, shown(main).javaClass)
        val screens = mapOf(
            R.id.nav_single to SingleFragment::class.java,
            R.id.nav_dp to DpFragment::class.java,
            R.id.nav_tp to TpFragment::class.java,
            R.id.nav_tickets to TicketsFragment::class.java,
            R.id.nav_chart to ChartFragment::class.java,
            R.id.nav_results to ResultFragment::class.java
        )
        for ((item, screen) in screens) {
            assertEquals(screen, open(main, item).javaClass)
        }
    }

    /** Opens each screen and leaves it with Back before any of its replies is taken. */
    private fun openAndLeaveEachScreen(main: MainActivity) {
        val menu = RoboMenu(main)
        main.onCreateOptionsMenu(menu)
        // Each screen is opened and then popped at once. Starting from Results, every Back returns
        // to Results, which the tests check after the loop.
        for (item in listOf(R.id.nav_single, R.id.nav_dp, R.id.nav_tp, R.id.nav_tickets, R.id.nav_chart, R.id.nav_results)) {
            main.onOptionsItemSelected(menu.findItem(item))
            // The commit is asynchronous, so pending transactions are run here to create the
            // screen and let it send its requests before Back pops it.
            main.supportFragmentManager.executePendingTransactions()
            main.onBackPressed()
        }
    }

    @Test
    fun repliesToScreensLeftWithBackAreDropped() {
        val main = signIn()
        settle()
        openAndLeaveEachScreen(main)
        settle()
        assertEquals(ResultFragment::class.java, shown(main).javaClass)
    }

    @Test
    fun failuresOfScreensLeftWithBackAreDropped() {
        val main = signIn()
        settle()
        // Holding the stand-in's lock keeps every request unanswered until it is cancelled.
        synchronized(backend) {
            openAndLeaveEachScreen(main)
            // Cancelling delivers onFailure to screens that are already gone; the check is that
            // nothing is shown from them.
            RetrofitInstance.client.dispatcher.cancelAll()
            settle()
        }
        assertEquals(ResultFragment::class.java, shown(main).javaClass)
    }
}
