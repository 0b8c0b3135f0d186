/*
 * Extends the library's callback activity without adding any members, so all its behaviour is
 * inherited.
 */
package com.jaldatec.rrp.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{

}
