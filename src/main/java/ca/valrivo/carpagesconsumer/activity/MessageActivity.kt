/*
 * The send button starts a SendMessageTask on an ActionThread, passing the vehicle id and the four
 * fields. The MessageSender carries the result back: its loading flag blocks a second send while
 * one is in progress, and its onDone runs onSent, which either shows the error or closes the
 * screen.
 */
package ca.valrivo.carpagesconsumer.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.lookup.AppPreferences
import app.lookup.MessageSender
import app.lookup.SendMessageTask
import ca.valrivo.carpagesconsumer.R
import threads.ActionThread

/**
 * Writes to the seller of the vehicle named by the "vehicleId" extra. Name, e-mail and phone start
 * from the contact that the last accepted message saved.
 */
class MessageActivity : AppCompatActivity() {

    private lateinit var sender: MessageSender

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)
        // The value is cast to MessageSender; a value of any other type throws ClassCastException.
        sender = AppPreferences(applicationContext).messageSender.value as MessageSender
        val name = findViewById<EditText>(R.id.message_name)
        val email = findViewById<EditText>(R.id.message_email)
        val phone = findViewById<EditText>(R.id.message_phone)
        val comments = findViewById<EditText>(R.id.message_comments)
        // After recreation the fields restore what was typed.
        if (savedInstanceState == null) {
            name.setText(sender.getStringPreference(R.string.preferences_key_contact_name))
            email.setText(sender.getStringPreference(R.string.preferences_key_contact_email))
            phone.setText(sender.getStringPreference(R.string.preferences_key_contact_phone))
        }
        sender.onDone = Runnable { onSent() }
        findViewById<TextView>(R.id.message_send).setOnClickListener {
            // A click while loading is set does nothing, so repeated taps send only one message.
            if (!sender.loading) {
                sender.loading = true
                ActionThread(SendMessageTask(intent.getStringExtra("vehicleId"), name.text.toString(),
                    email.text.toString(), phone.text.toString(), comments.text.toString(), sender)).start()
            }
        }
    }

    private fun onSent() {
        if (sender.failed) {
            findViewById<TextView>(R.id.message_errors).text = sender.errorMessage
        } else {
            Toast.makeText(this, R.string.message_sent, Toast.LENGTH_SHORT).show()
            // On success the screen closes; on failure it stays open with the typed text and shows
            // the sender's error message.
            finish()
        }
    }
}
