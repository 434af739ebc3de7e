package com.wellenex.skin.app

import android.app.Application
import android.content.Context

/**
 * The app's Application; get() gives its context once the app is running.
 */
class AppContext : Application() {
    override fun onCreate() {
        super.onCreate()
        app = this
    }

    companion object {
        private lateinit var app: AppContext

        fun get(): Context {
            return app
        }
    }
}
