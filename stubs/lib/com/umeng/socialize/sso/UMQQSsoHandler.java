// Stand-in for Umeng social UMQQSsoHandler: the QQ single sign-on handler, only held as a field type by the app.
package com.umeng.socialize.sso;

public class UMQQSsoHandler {
}
