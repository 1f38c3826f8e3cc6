package com.mibedor.kubergames

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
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
        backend.clock = Clock.fixed(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault())
        backend.reset()
    }

    /** Runs the main looper until the backend's replies have made [done] true. */
    fun waitFor(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("the screen never showed the backend's reply")
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Signs in through the launcher, as a user does, and returns the main activity it opens. */
    fun signIn(): MainActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.edit_login_id).setText("1000")
        login.findViewById<EditText>(R.id.edit_password).setText("2000")
        login.findViewById<Button>(R.id.buttonSignIn).performClick()
        waitFor { shadowOf(login).peekNextStartedActivity() != null }
        val intent = shadowOf(login).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    fun userId(activity: Activity): String? =
        activity.getSharedPreferences("user_details", Context.MODE_PRIVATE).getString("user_id", null)
}
