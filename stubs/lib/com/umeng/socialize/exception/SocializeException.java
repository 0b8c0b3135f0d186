// Stand-in for Umeng social SocializeException: a failed sign-in, as UMAuthListener.onError names it.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
}
