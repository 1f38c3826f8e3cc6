/*
 * Host stand-in: the app's Android host is played by Robolectric. This starts the backend
 * stand-in, points the app's backend.url at it, runs the launcher activity, and saves what the
 * screen shows as PNGs under target/: the sign-in screen, then the main screen after signing in as
 * 1000 / 2000. Run it with the start command in the README.
 */
package stubs

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.mibedor.kubergames.LoginActivity
import com.mibedor.kubergames.MainActivity
import com.mibedor.kubergames.R
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost {

    @Test
    fun start() {
        BackendStub.shared()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        screenshot(login, "login.png")

        login.findViewById<EditText>(R.id.edit_login_id).setText("1000")
        login.findViewById<EditText>(R.id.edit_password).setText("2000")
        login.findViewById<Button>(R.id.buttonSignIn).performClick()
        idleUntil { shadowOf(login).peekNextStartedActivity() != null }
        // Robolectric only records the intent from startActivity, unlike Android, which would open
        // MainActivity itself, so it is built here from that intent.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        idleUntil { main.findViewById<RecyclerView>(R.id.recyclerviewresult).adapter!!.itemCount > 0 }
        screenshot(main, "main.png")
    }

    private fun idleUntil(done: () -> Boolean) {
        for (i in 1..500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        error("no reply from the backend stand-in")
    }

    private fun screenshot(activity: Activity, name: String) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target", name)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved " + file.absolutePath)
    }
}
