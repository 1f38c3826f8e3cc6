package com.mibedor.kubergames

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.mibedor.kubergames.fragments.chart.ChartFragment
import com.mibedor.kubergames.fragments.dp.DpFragment
import com.mibedor.kubergames.fragments.result.ResultFragment
import com.mibedor.kubergames.fragments.single.SingleFragment
import com.mibedor.kubergames.fragments.tickets.TicketsFragment
import com.mibedor.kubergames.fragments.tp.TpFragment

/**
 * Holds every screen in nav_host_fragment; the action-bar menu opens them, Results first. Every
 * screen opened after the first goes on the back stack, so Back returns to the one before.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // After a recreation the fragment manager restores the shown screen and its back stack,
        // and replacing it again would throw them away.
        if (savedInstanceState == null) {
            // This first screen is not on the back stack, so Back from it closes the activity.
            supportFragmentManager.beginTransaction()
                .replace(R.id.nav_host_fragment, ResultFragment())
                .commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each pick builds a new fragment, even for the screen already shown. Unknown items go to
        // the superclass.
        val fragment = when (item.itemId) {
            R.id.nav_results -> ResultFragment()
            R.id.nav_single -> SingleFragment()
            R.id.nav_dp -> DpFragment()
            R.id.nav_tp -> TpFragment()
            R.id.nav_tickets -> TicketsFragment()
            R.id.nav_chart -> ChartFragment()
            else -> return super.onOptionsItemSelected(item)
        }
        // Back returns to the screen shown before, as it does from a detail screen.
        supportFragmentManager.beginTransaction()
            .replace(R.id.nav_host_fragment, fragment)
            .addToBackStack(null)
            .commit()
        return true
    }
}
