/*
 * Stops UpLoadLocationService on any reply. Both switch branches do the same thing, so success and
 * failure end the service alike.
 */
package com.jaldatec.rrp.service;

import android.os.Handler;
import android.os.Message;

class UpLoadLocationHandler extends Handler {

	final UpLoadLocationService service;

	UpLoadLocationHandler(UpLoadLocationService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			service.stopSelf();
			break;

		default:
			service.stopSelf();
			break;
		}
		super.handleMessage(msg);
	}
}
