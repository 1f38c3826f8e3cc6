/*
 * Checks both outcomes of signing in through the launcher, and how the sign-in request is built.
 */
package com.mibedor.kubergames

import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignInTest : AppTest() {

    @Test
    fun signingInKeepsTheIdsAndOpensResults() {
        val main = signIn()
        // The backend returns user id "1" for login 1000, and that value must be stored in
        // "user_details".
        assertEquals("1", userId(main))
        val results = main.findViewById<RecyclerView>(R.id.recyclerviewresult)
        // The Results list filling up shows that MainActivity opened on Results.
        waitFor { results.adapter!!.itemCount == backend.names.size }
    }

    @Test
    fun aWrongPasswordToastsTheServersMessage() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.edit_login_id).setText("1000")
        login.findViewById<EditText>(R.id.edit_password).setText("9999")
        login.findViewById<Button>(R.id.buttonSignIn).performClick()
        waitFor { toast() != null }
        // A wrong password toasts the server's message, opens nothing and stores no id.
        assertEquals("Invalid login id or password", toast())
        assertNull(shadowOf(login).nextStartedActivity)
        assertNull(userId(login))
    }

    @Test
    fun thePasswordTravelsInTheBodyNotInTheUrl() {
        // request() builds the call without sending it, so only its method and URL are checked.
        val request = api().signin("1000", "2000").request()
        assertEquals("POST", request.method)
        assertNull(request.url.queryParameter("password"))
    }
}
