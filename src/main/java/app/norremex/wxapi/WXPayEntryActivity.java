/*
 * Adds no behaviour; all WeChat payment callback handling comes from the inherited base activity.
 */
package app.norremex.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
}
