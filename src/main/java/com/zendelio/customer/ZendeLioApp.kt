/*
 * Creates the process-wide AppContainer when the application starts, then restores the saved
 * session in the background.
 */
package com.zendelio.customer

import android.app.Application
import kotlinx.coroutines.launch

class ZendeLioApp : Application() {

    lateinit var container: AppContainer

    override fun onCreate() {
        super.onCreate()
        container = AppContainer(this)
        // Restore persisted session state in the background.
        container.appScope.launch { container.sessionManager.restoreFromDisk() }
    }
}
