/*
 * onCreate stores the application and its context in the companion, so instance() and context work
 * only after the platform has created the application. Before that, the lateinit fields throw
 * UninitializedPropertyAccessException.
 */
package ca.valrivo.carpagesconsumer

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import app.lookup.AppPreferences

class ValrivoApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        app = this
        context = applicationContext
    }

    /** The app's preferences file, the one AppPreferences names. */
    fun preferences(): SharedPreferences = AppPreferences(this).getPreferences()

    companion object {
        /** The application context, for code that has no other. */
        lateinit var context: Context
        private lateinit var app: ValrivoApplication

        fun instance(): ValrivoApplication = app
    }
}
