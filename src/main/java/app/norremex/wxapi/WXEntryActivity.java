/*
 * Adds no behaviour; all WeChat OAuth callback handling comes from the inherited base activity.
 */
package app.norremex.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
    
}
