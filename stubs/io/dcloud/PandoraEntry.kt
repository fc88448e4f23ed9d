package io.dcloud

import android.content.Intent

/** Stand-in for the web-app runtime's entry screen: a plain activity. */
open class PandoraEntry : android.app.Activity() {
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
    }
}
