/*
 * Compares what the Results and Chart screens show with replies fetched straight from the backend
 * through the app's API, so expected values come from the same source as the screens. It also
 * checks that a chart row opens the weekly details and that Back returns to the chart list.
 */
package com.mibedor.kubergames

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mibedor.kubergames.fragments.chart.ChartFragment
import com.mibedor.kubergames.fragments.chart_details.ChartDetailsFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResultsTest : AppTest() {

    @Test
    fun resultsListEveryNameWithItsJodiAndColour() {
        // execute fetches the replies synchronously, before sign-in starts the screen's own
        // requests.
        val expected = api().getAllResult().execute().body()!!
        val main = signIn()
        val list = shown(main).requireView().findViewById<RecyclerView>(R.id.recyclerviewresult)
        // The list is ready once it has one row per backend name.
        waitFor { list.adapter!!.itemCount == backend.names.size }
        val row = row(list, 1)
        assertEquals("Morning Star", row.findViewById<TextView>(R.id.nameText).text)
        // The jodi is open_single followed by close_single; for example "4" and "7" show as "47".
        assertEquals(expected[1].open_single + expected[1].close_single, row.findViewById<TextView>(R.id.jodiText).text)
        assertEquals(expected[1].close_3, row.findViewById<TextView>(R.id.close3Text).text)
        assertEquals(Color.parseColor("#2E7D32"), (row.background as ColorDrawable).color)
    }

    @Test
    fun aTappedNameOpensItsWeeklyChart() {
        // Chart 3 is the one the test expects row 2 (the third name) of the chart list to open.
        val chart = api().getResultChart(3).execute().body()!!
        val main = signIn()
        val names = open(main, R.id.nav_chart).requireView().findViewById<RecyclerView>(R.id.recyclerviewchart)
        waitFor { names.adapter!!.itemCount == backend.names.size }
        click(row(names, 2))

        val details = shown(main)
        assertEquals(ChartDetailsFragment::class.java, details.javaClass)
        val weeks = details.requireView().findViewById<RecyclerView>(R.id.recyclerviewchartdetails)
        waitFor { weeks.adapter!!.itemCount == chart.week_result.size }
        assertEquals("Kuber Day", text(details, R.id.chart_name))
        val week = chart.week_result[1]
        val row = row(weeks, 1)
        // A week's range is its from_date and to_date joined by one space.
        assertEquals(week.from_date + " " + week.to_date, row.findViewById<TextView>(R.id.date_range).text)
        val days = listOf(R.id.jodi_1, R.id.jodi_2, R.id.jodi_3, R.id.jodi_4, R.id.jodi_5, R.id.jodi_6, R.id.jodi_7)
        for ((day, id) in days.withIndex()) {
            val jodi = row.findViewById<TextView>(id)
            // Each of the seven days shows its jodi with a blank line above and below, coloured
            // with the day's color string.
            assertEquals(" \n" + week.result[day].jodi + "\n ", jodi.text)
            assertEquals(Color.parseColor(week.result[day].color), jodi.currentTextColor)
        }
        val sunday = week.result[6]
        // The last day's open column stacks open_1, open_2 and open_3 on separate lines.
        assertEquals(sunday.open_1 + "\n" + sunday.open_2 + "\n" + sunday.open_3, row.findViewById<TextView>(R.id.open_7).text)

        main.onBackPressed()
        settle()
        // Back from the details returns to the chart list, not to Results.
        assertEquals(ChartFragment::class.java, shown(main).javaClass)
    }
}
