package com.mibedor.kubergames

import com.mibedor.kubergames.fragments.chart.ChartFragment
import com.mibedor.kubergames.fragments.dp.DpFragment
import com.mibedor.kubergames.fragments.result.ResultFragment
import com.mibedor.kubergames.fragments.single.SingleFragment
import com.mibedor.kubergames.fragments.tickets.TicketsFragment
import com.mibedor.kubergames.fragments.tp.TpFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NavigationTest : AppTest() {

    @Test
    fun eachMenuItemOpensItsScreen() {
        val main = signIn()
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
}
