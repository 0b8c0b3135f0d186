// Stand-in for Easemob SDK 2.x EaseMobException: a chat call made without a signed-in user.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	public EaseMobException(String message) {
		super(message);
	}
}
