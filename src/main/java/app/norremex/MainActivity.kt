/*
 * Entry activity whose startup and new-intent handling come entirely from PandoraEntry, since both
 * overrides only pass their arguments to the superclass.
 */
package app.norremex

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import io.dcloud.PandoraEntry

class MainActivity : PandoraEntry() {
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent);
    }
}
