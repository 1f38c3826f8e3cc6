package com.mibedor.kubergames

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.mibedor.kubergames.fragments.chart.ChartFragment
import com.mibedor.kubergames.fragments.dp.DpFragment
import com.mibedor.kubergames.fragments.result.ResultFragment
import com.mibedor.kubergames.fragments.single.SingleFragment
import com.mibedor.kubergames.fragments.tickets.TicketsFragment
import com.mibedor.kubergames.fragments.tp.TpFragment

/**
 * Holds every screen in nav_host_fragment; the action-bar menu opens them, Results first. The
 * detail screens add themselves to the back stack, so Back returns to their list.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (savedInstanceState == null) {
            open(ResultFragment(), getString(R.string.results))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val fragment = when (item.itemId) {
            R.id.nav_results -> ResultFragment()
            R.id.nav_single -> SingleFragment()
            R.id.nav_dp -> DpFragment()
            R.id.nav_tp -> TpFragment()
            R.id.nav_tickets -> TicketsFragment()
            R.id.nav_chart -> ChartFragment()
            else -> return super.onOptionsItemSelected(item)
        }
        open(fragment, item.title)
        return true
    }

    private fun open(fragment: Fragment, title: CharSequence?) {
        // A screen picked from the menu starts afresh, with no detail screen left behind it.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.beginTransaction().replace(R.id.nav_host_fragment, fragment).commit()
        this.title = title
    }
}
