/*
 * Sends the two typed fields to the API's signin call and waits for the reply. On a reply it
 * stores the returned ids and moves on. In every other case it stays on this screen and shows a
 * toast: the throwable's message when the call fails, a fixed retry text for a non-200 code or an
 * empty body, and the server's own message for any status other than 1.
 */
package com.mibedor.kubergames

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.mibedor.kubergames.api.ApiInterface
import com.mibedor.kubergames.api.RetrofitInstance
import com.mibedor.kubergames.data.LoginResponseMessage
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The launcher: signs in and keeps the user's ids in "user_details", where every screen reads
 * them, then opens MainActivity.
 */
class LoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // The fields are read when the button is tapped, so each tap sends whatever text they hold
        // at that moment.
        findViewById<Button>(R.id.buttonSignIn).setOnClickListener {
            signin(
                findViewById<EditText>(R.id.edit_login_id).text.toString(),
                findViewById<EditText>(R.id.edit_password).text.toString()
            )
        }
    }

    private fun signin(login_id: String, password: String) {
        val apiService = RetrofitInstance.retrofitInstance.create(ApiInterface::class.java)
        // enqueue returns at once, and Retrofit on Android runs these callbacks on the main
        // thread, so they may touch views and start activities.
        apiService.signin(login_id, password).enqueue(object : Callback<LoginResponseMessage> {
            override fun onFailure(call: Call<LoginResponseMessage>, t: Throwable) {
                Toast.makeText(this@LoginActivity, t.message, Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<LoginResponseMessage>,
                response: Response<LoginResponseMessage>
            ) {
                val responseBody = response.body()
                // A 200 with no body is treated like an error code, so responseBody is non-null in
                // both later branches.
                if (response.code() != 200 || responseBody == null) {
                    Toast.makeText(this@LoginActivity, "Please Try Again!", Toast.LENGTH_SHORT).show()
                } else if (responseBody.status == 1) {
                    // apply updates the in-memory preferences at once, so the screens opened next
                    // can already read user_id.
                    getSharedPreferences("user_details", Context.MODE_PRIVATE).edit()
                        .putString("user_id", responseBody.user_id)
                        .putString("login_id", responseBody.login_id)
                        .apply()
                    startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                    // Finishing removes this screen from the task, so Back from MainActivity does
                    // not return to sign-in.
                    finish()
                } else {
                    Toast.makeText(this@LoginActivity, responseBody.message, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
}
