package io.dcloud.feature.oauth.weixin

/** Stand-in for the runtime's WeChat sign-in callback: calls nothing, answers "not signed in" (canceled), finishes. */
open class AbsWXCallbackActivity : android.app.Activity() {
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED)
        finish()
    }
}
