package com.mibedor.kubergames

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.mibedor.kubergames.api.ApiInterface
import com.mibedor.kubergames.api.RetrofitInstance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.fakes.RoboMenu
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.BackendStub
import java.time.Clock
import java.time.LocalDate
import java.time.ZoneId

/** Shared start for the app's tests: the backend stand-in, seeded afresh, with its clock at the day's start. */
abstract class AppTest {

    val backend: BackendStub = BackendStub.shared()

    @Before
    fun seedBackend() {
        // Fixing the clock at the day's start keeps every name of the day open. Tests that need a
        // later hour set their own clock.
        backend.clock = Clock.fixed(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault())
        backend.reset()
    }

    /** Runs the main looper until the backend's replies have made [done] true. */
    fun waitFor(done: () -> Boolean) {
        // There are up to 500 rounds of 10 ms, about five seconds in all. Idling in between runs
        // the callbacks that network threads posted.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("the screen never showed the backend's reply")
    }

    /** Lets the shown screen take every reply it waits for, as a user does before moving on. */
    fun settle() {
        // Zero running calls means no reply is still in flight. The final idle delivers callbacks
        // posted just before that.
        waitFor { RetrofitInstance.client.dispatcher.runningCallsCount() == 0 }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Signs in through the launcher, as a user does, and returns the main activity it opens. */
    fun signIn(): MainActivity {
        // Login id 1000 with password 2000 is accepted and stores user id "1" (see SignInTest).
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.edit_login_id).setText("1000")
        login.findViewById<EditText>(R.id.edit_password).setText("2000")
        login.findViewById<Button>(R.id.buttonSignIn).performClick()
        waitFor { shadowOf(login).peekNextStartedActivity() != null }
        val intent = shadowOf(login).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // Robolectric records the started intent but does not launch the activity, so it is built
        // here from that intent.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    fun userId(activity: Activity): String? =
        activity.getSharedPreferences("user_details", Context.MODE_PRIVATE).getString("user_id", null)

    /** Picks a screen from the action-bar menu and returns the fragment it shows. */
    fun open(main: MainActivity, menuItem: Int): Fragment {
        // Settling first stops late replies for the current screen from arriving after it is
        // replaced.
        settle()
        val menu = RoboMenu(main)
        main.onCreateOptionsMenu(menu)
        main.onOptionsItemSelected(menu.findItem(menuItem))
        shadowOf(Looper.getMainLooper()).idle()
        return shown(main)
    }

    fun shown(main: MainActivity): Fragment = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!

    fun text(fragment: Fragment, id: Int): String = fragment.requireView().findViewById<TextView>(id).text.toString()

    fun type(fragment: Fragment, id: Int, value: String) = fragment.requireView().findViewById<EditText>(id).setText(value)

    fun tap(fragment: Fragment, id: Int) = click(fragment.requireView().findViewById(id))

    /** Clicks [view] as a user does: once the screen has its replies, and only if the view is shown. */
    fun click(view: View) {
        settle()
        assertTrue(view.isShown)
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lays the list out and returns the row at [position]. */
    fun row(list: RecyclerView, position: Int): View {
        // An unmeasured RecyclerView binds no rows, and findViewHolderForAdapterPosition would
        // return null. The 480x4000 size fits the rows that tests read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The app's own API, for what a test reads or books straight from the backend. */
    fun api(): ApiInterface = RetrofitInstance.retrofitInstance.create(ApiInterface::class.java)
}
