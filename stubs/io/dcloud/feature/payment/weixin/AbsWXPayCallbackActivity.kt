package io.dcloud.feature.payment.weixin

/** Stand-in for the runtime's WeChat Pay callback: as the sign-in one, it calls nothing; canceled means unpaid. */
open class AbsWXPayCallbackActivity : io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity()
